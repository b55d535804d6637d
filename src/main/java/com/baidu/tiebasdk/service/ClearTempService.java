package com.baidu.tiebasdk.service;

import com.baidu.tiebasdk.util.ImageFileUtil;

import java.io.File;

/**
 * Deletes cached images ("img_" files) older than a day from the SDK's folder.
 */
public class ClearTempService extends BackgroundService {

	@Override
	void work() {
		File[] files = ImageFileUtil.getFile("").listFiles();
		long limit = System.currentTimeMillis() - 86400000L;
		if (files != null) {
			for (File f : files) {
				if (f.getName().startsWith("img_") && f.lastModified() < limit) {
					f.delete();
				}
			}
		}
	}
}
