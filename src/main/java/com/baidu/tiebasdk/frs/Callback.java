package com.baidu.tiebasdk.frs;

import com.baidu.tiebasdk.util.ImageFileUtil;

import java.io.File;

/**
 * Started when the screen opens: deletes the edited pictures ("tieba<time>.jpg") earlier posts left in
 * the SDK's folder.
 */
final class Callback extends Thread {

	private final FrsActivity activity;

	Callback(FrsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		File[] files = ImageFileUtil.getFile("").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().matches("tieba\\d+\\.jpg")) {
				activity.deleteAllfile(files[i]);
			}
		}
	}
}
