/*
 * Manages a fixed directory tree on external storage: one root with pictures, logs and temp
 * subfolders. The getExternal* methods create their folder on demand with mkdirs and return it;
 * the clear* methods empty a folder recursively but keep the folders themselves, while deleteFile
 * removes files and folders and reports success. isSDCardExists is a separate check for callers;
 * none of the other methods call it.
 */
package com.baidu.android.pay.util;

import android.os.Environment;

import java.io.File;

public final class IOUtils {

	/**
	 * Built once at class load from the external storage path; the three subfolders are fixed
	 * relative to it.
	 */
	private static final File externalRoot = new File(
			Environment.getExternalStorageDirectory() + "/ExampleCorp/Wallet/Ebpay/");
	
	/**
	 * The File constructor joins the child to the parent despite its leading slash, so this points
	 * inside the root.
	 */
	public static final File EXT_DIR_FOR_PICTURES = new File(externalRoot, "/pictures/");
	
	public static final File EXT_DIR_FOR_LOG = new File(externalRoot, "/logs/");
	
	public static final File EXT_DIR_FOR_TEMP = new File(externalRoot, "/temp/");
	
	private IOUtils() {
	
	}

	/**
	 * 是否存在sdcard
	 */
	public static boolean isSDCardExists() {
		String sdState = Environment.getExternalStorageState();
		return sdState.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 初始化存放文件、日志等的路径
	 */
	public static File getExternalDir() {
		// Creates the root and any missing parents; the File is returned whether or not mkdirs
		// succeeded.
		if (!externalRoot.exists()) {
			externalRoot.mkdirs();
		}
		return externalRoot;
	}

	public static void clearExternalFiles() {
		clearDir(externalRoot);
	}
	
	public static File getExternalDirForPictures() {
		if (!EXT_DIR_FOR_PICTURES.exists()) {
			EXT_DIR_FOR_PICTURES.mkdirs();
		}
		return EXT_DIR_FOR_PICTURES;
	}

	public static void clearPictureDir() {
		clearDir(EXT_DIR_FOR_PICTURES);
	}

	public static File getExternalDirForLogs() {
		if (!EXT_DIR_FOR_LOG.exists()) {
			EXT_DIR_FOR_LOG.mkdirs();
		}
		return EXT_DIR_FOR_LOG;
	}

	public static File getExternalDirForTemp() {
		if (!EXT_DIR_FOR_TEMP.exists()) {
			EXT_DIR_FOR_TEMP.mkdirs();
		}
		return EXT_DIR_FOR_TEMP;
	}

	public static void clearTempDir() {
		// Only this clear method catches exceptions; the others let them reach the caller.
		try {
			clearDir(EXT_DIR_FOR_TEMP);
		} catch (Exception e) {
			LogUtil.e("commonsdk", "clearTempDir", e);
		}
	}

	public static void clearLogDir() {
		clearDir(EXT_DIR_FOR_LOG);
	}

	/**
	 * Deletes files at every depth but leaves each subfolder in place, now empty; a missing path
	 * or plain file does nothing.
	 */
	public static void clearDir(File dir) {
		if (dir.isDirectory()) {
			File[] mfiles = dir.listFiles();
			// listFiles returns null when the folder can't be read, which ends the loop at once.
			for (int i = 0; mfiles != null && i < mfiles.length; i++) {
				if (mfiles[i].isDirectory()) {
					clearDir(mfiles[i]);
				} else {
					mfiles[i].delete();
				}
			}
		}
	}

	/**
	 * Returns true only if the path existed and it and everything under it were deleted; &= keeps
	 * going after a failure so the rest is still removed, and a missing path gives false.
	 */
	public static boolean deleteFile(File file) {
		boolean rs;
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				rs = true;
				for (int i = 0; files != null && i < files.length; i++) {
					rs &= deleteFile(files[i]);
				}
				rs &= file.delete();
			} else {
				rs = true & file.delete();
			}
		} else {
			rs = false;
		}
		return rs;
	}
}
