/*
 * Measures a file by reading it through in 512-byte chunks and summing the counts. If opening or
 * reading fails, it returns what it has counted so far, which is 0 for a missing file.
 */
package com.bridetra.platform.util;

import java.io.File;
import java.io.FileInputStream;

public final class FileSizeUtil {
	public static long getFileSize(String path) {
		long fileSize = 0;
		byte[] buffer = new byte[512];
		
		try {
			File file = new File(path);
			FileInputStream fis = new FileInputStream(file);
			int count = -1;
			while ( (count = fis.read(buffer)) != -1) {
				fileSize += count;
			}
			fis.close();
		} catch (Exception e) {
		}
		
		return fileSize;
	}
}
