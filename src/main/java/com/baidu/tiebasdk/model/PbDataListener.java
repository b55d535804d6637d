package com.baidu.tiebasdk.model;

import com.baidu.tiebasdk.data.PbData;

/**
 * Told when a thread page loaded (ok, error code, load type, page, data, message) or its data changed.
 */
public interface PbDataListener {
	void onPbDataLoaded(boolean ok, int errorCode, int type, int page, PbData data, String message);

	void onPbDataUpdated(PbData data);
}
