package com.baidu.tiebasdk.frs;

import com.baidu.tiebasdk.util.ImageFileUtil;

/**
 * Started when the screen opens: clears the camera picture a past visit left behind.
 */
final class Callback extends Thread {

	private final FrsActivity activity;

	Callback(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.deleteAllfile(ImageFileUtil.getFile("camera.jpg"));
	}
}
