package com.tendcloud.tenddata.game;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.zip.CRC32;

/**
 * An exception nothing caught, kept in the store's exception table under the hash of its stack trace: the same
 * exception again only counts up its "repeat" (ExceptionEventTask).
 */
public class ExceptionEvent extends BaseEvent implements HashKeyed {
	private static boolean catching = false;

	private final String gameSessionId;
	private final String stackTrace;

	ExceptionEvent(Throwable throwable) {
		super("G11");
		this.gameSessionId = SessionManager.sessionId;
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		this.stackTrace = writer.toString();
	}

	@Override
	protected void fillParams() {
		put("gameSessionID", this.gameSessionId)
		.put("stackTrace", this.stackTrace)
		.put("repeat", 1);
	}

	@Override
	public String getHashKey() {
		CRC32 crc32 = new CRC32();
		crc32.update(stackTrace.getBytes());
		return Long.toHexString(crc32.getValue());
	}

	/** Stores every uncaught exception before the handler that was there before (which ends the app) sees it. */
	public static synchronized void catchUncaught() {
		if (catching) {
			return;
		}
		catching = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				try {
					EventStore.saveEvent(new ExceptionEvent(throwable));
				} catch (Throwable e) {
					DebugLogger.logTagged("ExceptionEvent", String.valueOf(e));
				}
				if (previous != null) {
					previous.uncaughtException(thread, throwable);
				}
			}
		});
	}
}
