/*
 * Posts an image count and total to the server's pv endpoint when run. setParam must come before
 * run, since run reads param at that point.
 */
package com.baidu.tiebasdk.account;

import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.HttpRequest;

/**
 * Reports how many images of a page were shown.
 */
public class ImagePvTask implements Runnable {

	private final int imageNum;
	private final int imageTotal;
	private String param;

	public ImagePvTask(int imageNum, int imageTotal) {
		this.imageNum = imageNum;
		this.imageTotal = imageTotal;
	}

	public void setParam(String param) {
		this.param = param;
	}

	@Override
	public void run() {
		HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/s/pv");
		request.addPostData("type", "img");
		request.addPostData("img_num", String.valueOf(imageNum));
		request.addPostData("img_total", String.valueOf(imageTotal));
		request.addPostData("value", param);
		request.setNeedSig(true);
		// A blocking network call, so the task has to run off the main thread.
		request.postNetData();
	}
}
