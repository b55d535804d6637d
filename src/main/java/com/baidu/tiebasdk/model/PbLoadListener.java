package com.baidu.tiebasdk.model;

import com.baidu.tiebasdk.data.SubPbData;

/**
 * Told when a floor's replies loaded.
 */
public interface PbLoadListener {
	void onSubPbLoaded(boolean ok, int errorCode, String message, SubPbData data);
}
