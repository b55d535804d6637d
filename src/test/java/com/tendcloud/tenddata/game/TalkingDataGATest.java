package com.tendcloud.tenddata.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.obdero.platform.PlatformSword;
import com.obdero.sword.template.Sword;
import com.obdero.sword.template.SwordStart;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataGATest {
	private ActivityController<Sword> game;

	@Before
	public void setUp() throws Exception {
		SwordStart.serve();
		// The SDK keeps its state in statics; each test is a fresh app start.
		((AtomicBoolean) field("initialized").get(null)).set(false);
		field("lifecycleCallbacksRegistered").set(null, false);
		EventStore.dbHelper = new EventDatabaseHelper(RuntimeEnvironment.getApplication());
		SessionManager.sessionId = null;
	}

	private static Field field(String name) throws Exception {
		Field field = TalkingDataGA.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The game starts: Sword's onResume starts TalkingData. */
	private void launch() {
		game = Robolectric.buildActivity(Sword.class).setup();
		idle();
	}

	private static void idle() {
		shadowOf(TalkingDataGA.controllerThread.getLooper()).idle();
	}

	private static void advance(int seconds) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		idle();
	}

	private static List<JSONObject> stored() throws Exception {
		List<JSONObject> events = new ArrayList<JSONObject>();
		SQLiteDatabase db = EventStore.dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT event_data FROM normal_event UNION ALL SELECT event_data FROM exception_event", null);
		while (cursor.moveToNext()) {
			events.add(new JSONObject(cursor.getString(0)));
		}
		cursor.close();
		db.close();
		return events;
	}

	private static List<String> types(List<JSONObject> events) throws Exception {
		List<String> types = new ArrayList<String>();
		for (JSONObject event : events) {
			types.add(event.getString("type"));
		}
		return types;
	}

	private static JSONArray collected() throws Exception {
		try (InputStream in = new URL(StandInServer.start().url() + "/g/d").openStream()) {
			return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void firstResumeInitsAndStartsOneSessionPerWindow() throws Exception {
		launch();
		List<JSONObject> events = stored();
		assertEquals(List.of("G1", "G14", "G3"), types(events));
		assertEquals(2, new JSONArray(events.get(1).getJSONObject("eventData").getString("ruas")).length());
		String session = events.get(2).getJSONObject("eventData").getString("gameSessionID");
		assertEquals(SessionManager.sessionId, session);

		game.pause();
		idle();
		advance(10);
		game.resume();
		idle();
		assertEquals(3, stored().size());

		game.pause();
		idle();
		long sessionTime = SystemClock.elapsedRealtime() - PreferenceStore.getSessionStartTime();
		SdkScheduler.stop();
		advance(31);
		game.resume();
		idle();
		events = stored();
		assertEquals(List.of("G1", "G14", "G3", "G4", "G3"), types(events));
		JSONObject end = events.get(3).getJSONObject("eventData");
		assertEquals(session, end.getString("gameSessionID"));
		assertEquals(sessionTime / 1000, end.getLong("duration"));
		JSONObject next = events.get(4).getJSONObject("eventData");
		assertNotEquals(session, next.getString("gameSessionID"));
		assertEquals(31, next.getInt("interval"));
	}

	@Test
	public void restartWithinTheWindowContinuesTheSessionAndSendsNoInitAgain() throws Exception {
		launch();
		String session = SessionManager.sessionId;
		game.pause();
		idle();
		setUp();
		advance(5);
		launch();
		PlatformSword.onEvent("AFTER_RESTART");
		idle();

		List<JSONObject> events = stored();
		assertEquals(List.of("G1", "G14", "G3", "G10"), types(events));
		assertEquals(session, events.get(3).getJSONObject("eventData").getString("gameSessionID"));
	}

	@Test
	public void storedEventsAreSentToTheCollectorAndLeaveTheStore() throws Exception {
		launch();
		TalkingDataGA.onEvent(game.get(), "LEVEL_UP", Collections.singletonMap("level", "7"));
		idle();
		int before = collected().length();

		advance((int) (SdkScheduler.UPLOAD_INTERVAL_MS / 1000));

		assertEquals(0, stored().size());
		JSONArray sent = collected();
		assertEquals(before + 4, sent.length());
		JSONObject custom = sent.getJSONObject(sent.length() - 1);
		assertEquals("G10", custom.getString("type"));
		assertEquals("LEVEL_UP", custom.getJSONObject("eventData").getString("eventID"));
		assertEquals("7", custom.getJSONObject("eventData").getJSONObject("params").getString("level"));

		TalkingDataGA.onEvent(game.get(), "BOSS", null);
		idle();
		advance((int) (SdkScheduler.UPLOAD_INTERVAL_MS / 1000));
		assertEquals(0, stored().size());
		assertEquals(before + 5, collected().length());
	}

	@Test
	public void failedUploadKeepsTheEvents() throws Exception {
		int deadPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		System.setProperty(HttpPoster.HOST_SETTING, "127.0.0.1:" + deadPort);
		launch();

		advance((int) (SdkScheduler.UPLOAD_INTERVAL_MS / 1000));

		assertEquals(List.of("G1", "G14", "G3"), types(stored()));
	}

	@Test
	public void customEventsAreStoredOnlyOnceInitialized() throws Exception {
		TalkingDataGA.onEvent("BEFORE_INIT", null);
		launch();
		TalkingDataGA.onEvent("AFTER_INIT", Collections.singletonMap("gold", 5));
		idle();

		List<JSONObject> events = stored();
		assertEquals(List.of("G1", "G14", "G3", "G10"), types(events));
		JSONObject custom = events.get(3).getJSONObject("eventData");
		assertEquals("AFTER_INIT", custom.getString("eventID"));
		assertEquals(SessionManager.sessionId, custom.getString("gameSessionID"));
		assertEquals(5, custom.getJSONObject("params").getInt("gold"));
	}

	@Test
	public void uncaughtExceptionsAreStoredOncePerStackAndCounted() throws Exception {
		launch();
		for (int i = 0; i < 2; i++) {
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			thread.start();
			thread.join();
		}

		List<JSONObject> events = stored();
		assertEquals(List.of("G1", "G14", "G3", "G11"), types(events));
		JSONObject crash = events.get(3).getJSONObject("eventData");
		assertTrue(crash.getString("stackTrace").contains("IllegalStateException: boom"));
		assertEquals(2, crash.getInt("repeat"));
	}

	@Test
	public void accountSwitchTakesEffectForTheChargesThatFollowAtOnce() throws Exception {
		launch();
		String anonymous = TDGAAccount.currentAccount.getAccountId();
		String session = SessionManager.sessionId;
		PlatformSword.SetTalkingDataAccount(1001);
		PlatformSword.SetTalkingDataAccount(1001);
		PlatformSword.MarkPayingUser();
		idle();

		List<JSONObject> events = stored();
		assertEquals(List.of("G1", "G14", "G3", "G4", "G3", "G6", "G7"), types(events));
		JSONObject end = events.get(3).getJSONObject("eventData");
		assertEquals(session, end.getString("gameSessionID"));
		assertEquals(anonymous, end.getString("userID"));
		assertEquals("1001", events.get(4).getJSONObject("eventData").getString("userID"));
		JSONObject request = events.get(5).getJSONObject("eventData");
		assertEquals("order001", request.getString("orderID"));
		assertEquals(1.0, request.getDouble("currencyAmount"), 0);
		assertEquals("1001", events.get(6).getJSONObject("eventData").getString("userID"));
		assertEquals(SessionManager.sessionId, events.get(6).getJSONObject("eventData").getString("gameSessionID"));
	}
}
