package com.baidu.tiebasdk.service;

import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.HttpRequest;
import com.baidu.tiebasdk.util.ImageFileUtil;

import java.io.File;

/**
 * Sends the crash log CrashHandler wrote to the server and deletes it once it is received.
 */
public class FatalErrorService extends BackgroundService {

	@Override
	void work() {
		File log = ImageFileUtil.getFile("fatal_error.log");
		if (!log.exists()) {
			return;
		}
		HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/s/logupload");
		request.addPostData("log", ImageFileUtil.readFileAsString(log));
		request.setNeedSig(true);
		request.postNetData();
		if (request.isRequestSuccess()) {
			log.delete();
		}
	}
}
