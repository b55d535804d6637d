package com.obdero.platform;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.impl.DbgUidUtil;
import com.obdero.sword.template.Sword;
import com.obdero.sword.template.SwordStart;
import com.obdero.util.schedulednotification.AlarmBootReceiver;
import com.obdero.util.schedulednotification.AlarmReceiver;
import com.obdero.wiki.GuidesWebView;
import com.obdero.wiki.PlatformGameGuides;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.UmengHandlers;

@RunWith(RobolectricTestRunner.class)
public class PlatformSwordTest {

    private ActivityController<Sword> controller;
    private Sword sword;

    /** Launches the game with the given online config; waits until the analytics stand-in fetched it. */
    private void launch(String... config) throws Exception {
        SwordStart.serve();
        for (int i = 0; i < config.length; i += 2) {
            UmengHandlers.setConfigParam(config[i], config[i + 1]);
        }
        controller = Robolectric.buildActivity(Sword.class).setup();
        sword = controller.get();
        if (config.length > 0) {
            String key = config[config.length - 2];
            waitFor(() -> !MobclickAgent.getConfigParams(sword, key).isEmpty());
        }
        for (int i = 0; i < config.length; i += 2) {
            UmengHandlers.setConfigParam(config[i], "");
        }
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static String collected() throws Exception {
        try (java.io.InputStream in = new java.net.URL(standin.StandInServer.start().url() + "/g/d").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void deviceInfoWithImeiFallingBackToMacThenAndroidIdThenFixedText() throws Exception {
        launch();
        shadowOf(sword.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) sword.getSystemService(Context.TELEPHONY_SERVICE);
        WifiManager wifi = (WifiManager) sword.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setConnectionInfo(info);
        // Android answers "android_id" read through Settings.System from Settings.Secure; Robolectric keeps them apart.
        Settings.System.putString(sword.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        shadowOf(tm).setDeviceId("356938035643809");
        assertEquals("356938035643809", PlatformSword.getIMEI());
        shadowOf(tm).setDeviceId(null);
        assertEquals("aa:bb:cc:dd:ee:ff", PlatformSword.getIMEI());
        shadowOf(info).setMacAddress(null);
        assertEquals("a1b2c3", PlatformSword.getIMEI());
        assertEquals("a1b2c3", PlatformSword.getAndroidId());
        Settings.System.putString(sword.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        assertEquals("Android UNKonw IMEI", PlatformSword.getIMEI());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L << 20;
        shadowOf((ActivityManager) sword.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(512L << 20, PlatformSword.getSystemAvaialbeMemorySize());
        assertEquals(Build.VERSION.SDK_INT, PlatformSword.getSDKlv());
        assertEquals(Build.MODEL + "," + Build.VERSION.RELEASE, PlatformSword.getLocalInfo());
        assertEquals("1.9.1", PlatformSword.appVersion());
        assertEquals(91, PlatformSword.GetAccountChannel());
    }

    /** TalkingData keeps its state in statics: make this test a fresh app start for it, as its own tests do. */
    private static void freshTalkingData() throws Exception {
        java.lang.reflect.Field initialized = TalkingDataGA.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(null)).set(false);
        java.lang.reflect.Field callbacks = TalkingDataGA.class.getDeclaredField("lifecycleCallbacksRegistered");
        callbacks.setAccessible(true);
        callbacks.set(null, false);
        Class<?> helper = Class.forName("com.tendcloud.tenddata.game.EventDatabaseHelper");
        java.lang.reflect.Constructor<?> create = helper.getDeclaredConstructor(Context.class);
        create.setAccessible(true);
        java.lang.reflect.Field store = Class.forName("com.tendcloud.tenddata.game.EventStore").getDeclaredField("dbHelper");
        store.setAccessible(true);
        store.set(null, create.newInstance(org.robolectric.RuntimeEnvironment.getApplication()));
        com.tendcloud.tenddata.game.SessionManager.sessionId = null;
    }

    @Test
    public void eventsGoOnceEverToBothAnalyticsAndAccountChargeAndSimulatorReachThem() throws Exception {
        freshTalkingData();
        launch();
        Looper controllerLooper = TalkingDataGA.controllerThread.getLooper();
        String before = collected();
        PlatformSword.onEvent("FIRST_BOSS");
        PlatformSword.onEvent("FIRST_BOSS");
        PlatformSword.SetTalkingDataAccount(4242);
        PlatformSword.MarkPayingUser();
        ShadowBuild.setModel("sdk_gphone64");
        PlatformSword.reportSimulator();
        shadowOf(controllerLooper).idle();
        SharedPreferences flags = sword.getSharedPreferences("UserDefault", Context.MODE_PRIVATE);
        assertTrue(flags.getBoolean("FIRST_BOSS", false));
        assertTrue(flags.getBoolean("ON_SIMULATOR", false));
        assertEquals("4242", TDGAAccount.currentAccount.getAccountId());
        assertEquals(TDGAAccount.AccountType.REGISTERED, TDGAAccount.currentAccount.getAccountType());

        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(30));
        shadowOf(controllerLooper).idle();
        String sent = collected();
        assertEquals(1, count(sent, "\"eventID\":\"FIRST_BOSS\"") - count(before, "\"eventID\":\"FIRST_BOSS\""));
        assertTrue(sent.contains("\"orderID\":\"order001\""));
        controller.pause();
        waitFor(() -> UmengHandlers.logs().stream().anyMatch(l -> l.contains("FIRST_BOSS")));
        assertEquals(1, UmengHandlers.logs().stream().mapToInt(l -> count(l, "\"FIRST_BOSS\"")).sum());
    }

    @Test
    public void remoteConfigAnswersFromTheFetchedOnlineConfig() throws Exception {
        launch("Particle1.9.1", "true", "notice", "hello");
        assertTrue(PlatformSword.getUMengParamValue("Particle"));
        assertTrue(PlatformSword.ShowMainCityParticle("Particle"));
        assertFalse(PlatformSword.getUMengParamValue("Snow"));
        assertEquals("hello", PlatformSword.getUMengParamConfig("notice"));
        assertEquals("hello", PlatformSword.jniGetRemoteConfig("notice"));
        assertEquals("", PlatformSword.jniGetRemoteConfig("missing"));
    }

    @Test
    public void onAnEmulatorThatTheConfigForbidsSplashGoesAndTheExitDialogFinishesTheGame() throws Exception {
        ShadowBuild.setModel("sdk_gphone64");
        launch("ALLOW_SIMULATOR", "FALSE");
        View splash = ((ViewGroup) ((ViewGroup) sword.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3);
        PlatformSword.setSplashGone();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不允许在模拟器运行", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sword.isFinishing());
    }

    @Test
    public void wikiOpensThePageExitClosesAndBackWalksHistoryThenNeedsTwoPresses() throws Exception {
        launch();
        PlatformSword.showWiki("http://127.0.0.1:1/wiki/boss");
        Intent intent = shadowOf(sword).getNextStartedActivity();
        PlatformGameGuides guides = Robolectric.buildActivity(PlatformGameGuides.class, intent).setup().get();
        assertEquals("Sword", ((TextView) guides.findViewById(com.obdero.swordfun.version91.R.id.guides_title_text)).getText().toString());
        GuidesWebView web = guides.findViewById(com.obdero.swordfun.version91.R.id.guides_webview);
        assertEquals("http://127.0.0.1:1/wiki/boss", shadowOf(web).getLastLoadedUrl());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(10));
        shadowOf(web).setCanGoBack(true);
        guides.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        guides.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键，回到游戏", ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        guides.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(guides.isFinishing());
        guides.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(guides.isFinishing());

        PlatformGameGuides again = Robolectric.buildActivity(PlatformGameGuides.class, intent).setup().get();
        again.findViewById(com.obdero.swordfun.version91.R.id.guides_title_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void lineAndLicenceOpenTheConfiguredUrls() throws Exception {
        launch("LineUrl", "http://127.0.0.1:1/line", "associator_url", "http://127.0.0.1:1/vip");
        PlatformSword.showLine();
        Intent line = shadowOf(sword).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, line.getAction());
        assertEquals("http://127.0.0.1:1/line", line.getDataString());
        PlatformSword.showLiscence();
        assertEquals("http://127.0.0.1:1/vip", shadowOf(sword).getNextStartedActivity().getDataString());
    }

    @Test
    public void lineAndLicenceWithoutTheirUrlsConfiguredLeaveTheGameRunning() throws Exception {
        launch();
        shadowOf(sword.getApplication()).checkActivities(true); // as on a device: no app opens an empty link
        PlatformSword.showLine();
        PlatformSword.showLiscence();
        assertFalse(sword.isFinishing());
    }

    @Test
    public void localNotificationIsArmedShownByTheReceiverKeptOverRebootAndCleared() throws Exception {
        launch();
        AlarmManager alarms = (AlarmManager) sword.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) sword.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = sword.getSharedPreferences("PREF_ALARM_TAG", Context.MODE_PRIVATE);

        PlatformSword.AddLocalNotification(60, "Energy full");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.type);
        assertEquals(android.os.SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
        assertEquals(String.valueOf(org.robolectric.shadows.ShadowSystem.currentTimeMillis() / 1000 + 60), prefs.getString("pref_time", ""));
        assertEquals("Energy full", prefs.getString("pref_msg", ""));

        new AlarmReceiver().onReceive(sword, shadowOf(alarm.operation).getSavedIntent());
        Notification shown = shadowOf(notifications).getNotification(112233);
        assertEquals("Energy full", shown.tickerText);
        assertEquals(Sword.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("", prefs.getString("pref_msg", ""));

        PlatformSword.AddLocalNotification(120, "Boss is back");
        new AlarmBootReceiver().onReceive(sword, new Intent("android.intent.action.ACTION_SHUTDOWN"));
        alarms.cancel(shadowOf(alarms).peekNextScheduledAlarm().operation);
        new AlarmBootReceiver().onReceive(sword, new Intent("android.intent.action.BOOT_COMPLETED"));
        assertEquals(android.os.SystemClock.elapsedRealtime() + 120000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);

        PlatformSword.ClearLocalNotification();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals("0", prefs.getString("pref_time", ""));
        assertNull(shadowOf(notifications).getNotification(112233));
    }

    @Test
    public void resourceUpdateZipIsCopiedToTheAppsUpdateZipAndTheSourceDeleted() throws Exception {
        launch();
        File source = new File(Environment.getExternalStorageDirectory(), "sword_res_update.zip");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "PK zip bytes".getBytes(StandardCharsets.UTF_8));
        PlatformSword.jniCopyResUpdateZip();
        File target = new File(sword.getApplicationInfo().dataDir, "update.zip");
        assertEquals("PK zip bytes", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertFalse(source.exists());
    }

    @Test
    public void moduleBusOnTheRunningGame() throws Exception {
        launch();
        assertEquals(sword, PlatformMgr.getInstance().getActivity());
        assertNull(PlatformMgr.call("Native", "GetServerList", "zone=1"));
        PlatformMgr.getInstance().setNativeEnabled(false);
        try {
            assertEquals(PlatformMgr.CALL_RESULT_SUCCESS, PlatformMgr.callLoginResult("42"));
        } finally {
            PlatformMgr.getInstance().setNativeEnabled(true);
        }
        assertEquals(PlatformMgr.CALL_RESULT_SUCCESS, PlatformMgr.call("User", PlatformMgr.ACT_LOGIN, ""));
        PlatformMgr.getInstance().addVar("zone", 3);
        assertEquals(3, PlatformMgr.getInstance().getVar("zone"));
    }

    @Test
    public void debugUidIsReadFromTheTestUidFileOnly() throws Exception {
        launch();
        File file = new File(Environment.getExternalStorageDirectory(), "d9_dbg_uid.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "testuid.42\n".getBytes(StandardCharsets.UTF_8));
        assertEquals("testuid.42", DbgUidUtil.getDbgUid(sword));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        Files.write(file.toPath(), "player.42".getBytes(StandardCharsets.UTF_8));
        assertNull(DbgUidUtil.getDbgUid(sword));
    }
}
