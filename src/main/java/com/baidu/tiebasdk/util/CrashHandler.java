package com.baidu.tiebasdk.util;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception to the file "fatal_error.log", which FatalErrorService reports, then hands
 * it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(ImageFileUtil.getFile("fatal_error.log"), true));
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			TiebaLog.e("CrashHandler", "uncaughtException", e.getMessage());
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
