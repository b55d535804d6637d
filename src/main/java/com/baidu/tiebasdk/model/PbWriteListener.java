package com.baidu.tiebasdk.model;

import com.baidu.tiebasdk.data.VcodeInfo;
import com.baidu.tiebasdk.data.WriteData;

/**
 * Told when a reply was sent, or why not (a captcha to answer comes with its info).
 */
public interface PbWriteListener {
	void onWriteFinished(boolean ok, String message, VcodeInfo vcode, WriteData data);
}
