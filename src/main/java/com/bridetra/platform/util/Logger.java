package com.bridetra.platform.util;

import android.util.Log;

/**
 * Named logger; debug lines are written only while Constants.DEBUG is on.
 */
public class Logger {

	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getLogger(String name) {
		return new Logger(name);
	}

	public void d(String msg) {
		if (Constants.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public void debug(String msg) {
		d(msg);
	}

	public void info(String msg) {
		Log.i(tag, msg);
	}
}
