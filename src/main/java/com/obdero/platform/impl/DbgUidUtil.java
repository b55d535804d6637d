/*
 * Reads a debug user id from the first line of a text file in external storage, shows a short
 * toast when one is accepted, logs the outcome and returns the id, or null when the file is
 * absent, unreadable or the line fails the checks.
 */
package com.obdero.platform.impl;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DbgUidUtil {
	public static String getDbgUid(final Activity activity) {
		String ret = null;
		try {
			String path = Environment.getExternalStorageDirectory() + "/d9_dbg_uid.txt";
			File file = new File(path);
			// 判断文件是否存在
			if (file.isFile() && file.exists()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file));
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = bufferedReader.readLine();
				read.close();
				// The eight-character prefix means the length test in effect admits 9 to 14
				// characters: "testuid.42" has 10 and passes, while "testuid." alone has 8 and is
				// rejected.
				if (lineTxt != null && lineTxt.length() > 5 && lineTxt.length() < 15 && lineTxt.startsWith("testuid.")) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
						}
					});

					ret = lineTxt;
				}
			}
		} catch (Exception e) {
		}
		Log.d("Platform.dbguid", "Got:" + ret);
		return ret;
	}
}
