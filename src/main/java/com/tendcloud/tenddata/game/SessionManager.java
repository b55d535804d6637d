/*
 * Tracks game sessions from times kept in PreferenceStore and measured with
 * SystemClock.elapsedRealtime. checkSession keeps the stored session id unless both the last start
 * and the last pause are more than 30 s old. In that case it saves a SessionEndEvent for the old
 * session and starts a new one with a fresh UUID and a GameSessionEvent. An account change closes
 * the current session and opens another at once. saveSessionTime records the pause that the next
 * checkSession compares against.
 */
package com.tendcloud.tenddata.game;

import android.os.SystemClock;

import com.tendcloud.tenddata.TDGAAccount;

import java.util.UUID;

public final class SessionManager {
	private static final long SESSION_TIMEOUT_MS = 30000L;
	public static String sessionId;

	static synchronized void checkSession() {
		long lastResumeTime = PreferenceStore.getSessionStartTime();
		long lastPauseTime = PreferenceStore.getSessionPauseTime();
		String prefSessionId = PreferenceStore.getSessionId();
		long currentTime = SystemClock.elapsedRealtime();

		PreferenceStore.setLastActiveTime(currentTime);
		boolean createNewSession = false;
		int elapsedTime = 0;

		// A stored start time of 868 starts a new session without ending the old one.
		if (lastResumeTime == 868L) {
			createNewSession = true;
		} else {
			// Example: start at 100,000, pause at 150,000, now 200,000. Both gaps exceed 30,000
			// ms, so the old session ends at the pause with a duration of 50 s, and the new
			// session gets an interval of (200,000 - 150,000) / 1000 = 50 s.
			if ((currentTime - lastPauseTime > 30000L)
					&& (currentTime - lastResumeTime > 30000L)) {
				// A pause time of 0 means no pause was recorded since startNewSession reset it, so
				// the session is closed at the current time.
				if (lastPauseTime == 0L) {
					endSession(prefSessionId, lastResumeTime, currentTime);
				} else {
					endSession(prefSessionId, lastResumeTime, lastPauseTime);
					elapsedTime = (int) (currentTime - lastPauseTime) / 1000;
				}
				createNewSession = true;
			}
		}

		if (createNewSession) {
			startNewSession(currentTime, elapsedTime, TDGAAccount.currentAccount);
		} else {
			// Within 30 s of either time, the session continues under its stored id.
			sessionId = prefSessionId;
		}
	}
	
	private static void startNewSession(long currentTime, int elapsedTime, TDGAAccount account) {
		sessionId = UUID.randomUUID().toString();
		PreferenceStore.setSessionId(sessionId);
		PreferenceStore.setSessionStartTime(currentTime);
		PreferenceStore.setSessionPauseTime(0L);

		GameSessionEvent sessionEvent = new GameSessionEvent(sessionId, account, elapsedTime);
		EventStore.saveEvent(sessionEvent);
	}

	/**
	 * Ends the session under the old account before the new one becomes current, so the end event
	 * belongs to the old account.
	 */
	static synchronized void onAccountChanged(TDGAAccount newAccount) {
		switchAccount(TDGAAccount.currentAccount, newAccount);
		TDGAAccount.currentAccount = newAccount;
	}

	static synchronized void switchAccount(TDGAAccount oldAccount,
			TDGAAccount newAccount) {
		long lastResumeTime = PreferenceStore.getSessionStartTime();
		String prefSessionId = PreferenceStore.getSessionId();
		long currentTime = SystemClock.elapsedRealtime();
		// Duration runs from the session start in whole seconds, with no pauses subtracted.
		long duration = (currentTime - lastResumeTime) / 1000L;
		SessionEndEvent sessionEndEvent = new SessionEndEvent(prefSessionId, oldAccount,
				lastResumeTime, duration);
		EventStore.saveEvent(sessionEndEvent);

		startNewSession(currentTime, 0, newAccount);
	}

	private static void endSession(String sessionId, long lastResumeTime,
			long timePoint) {
		PreferenceStore.setSessionPauseTime(timePoint);
		long duration = (timePoint - lastResumeTime) / 1000L;
		SessionEndEvent sessionEndEvent = new SessionEndEvent(sessionId,
				TDGAAccount.currentAccount, lastResumeTime, duration);
		EventStore.saveEvent(sessionEndEvent);
	}

	/**
	 * Also copies the last active time, which checkSession sets, into the last exit time.
	 */
	public static synchronized void saveSessionTime() {
		long currentTime = SystemClock.elapsedRealtime();
		PreferenceStore.setSessionPauseTime(currentTime);
        long lastActiveTime = PreferenceStore.getLastActiveTime();
        PreferenceStore.setLastExitTime(lastActiveTime);
	}

	SessionManager() {
	}
}
