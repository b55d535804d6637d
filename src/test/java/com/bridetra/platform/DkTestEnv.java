package com.bridetra.platform;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.bdgame.sdk.pay.AccountManager;
import com.baidu.bdgame.sdk.pay.Token2;
import com.baidu.bdgame.sdk.pay.UserAccount;
import com.baidu.platformsdk.BDPlatformUser;
import com.bridetra.platform.net.HttpRequester;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;


import standin.DkHelperService;
import standin.StandInServer;

/** Test set-up shared by the DK tests: the stand-in server setting, the game's init, the platform account. */
public final class DkTestEnv {

    private DkTestEnv() {
    }

    /** The SD card is mounted; the DK hosts point at the stand-in server, through HttpRequester's setting. */
    public static void useStandIn() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty(HttpRequester.SERVER_SETTING, StandInServer.start().url());
    }

    public static String standInUrl() {
        return StandInServer.start().url();
    }

    /** The game starts and inits DK; returns the game's activity. */
    public static Activity initGame() throws Exception {
        useStandIn();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DkPlatform.init(game, new DkPlatformSettings(DkPlatformSettings.GameCategory.ONLINE_Game, "1001", "key"), new Answer());
        return game;
    }

    /** The platform account the user is signed in with (a Baidu account unless the type says otherwise). */
    public static void signIn(String uid, BDPlatformUser.UserType type) {
        Token2 token = new Token2();
        token.setUid(uid);
        token.setType(type == BDPlatformUser.UserType.Bridetra ? 1 : type == BDPlatformUser.UserType._91 ? 2 : 0);
        UserAccount account = new UserAccount();
        account.setLoginInfo(token);
        account.setUid(uid);
        account.setUserName("user" + uid);
        account.setBduss("bduss" + uid);
        AccountManager.getInstance().setSession(RuntimeEnvironment.getApplication(), account);
    }

    /** Signs in to the platform and DK (the window opens); returns the login answer. */
    public static JSONObject login(String uid) throws Exception {
        signIn(uid, BDPlatformUser.UserType.Baidu);
        Answer answer = new Answer();
        DkPlatform.showSuspendWindow(answer);
        waitFor(() -> answer.last != null);
        JSONObject json = new JSONObject(answer.last);
        assertEquals(1021, json.getInt("state_code"));
        return json;
    }

    /** The helper app com.bridetra.game.helper is installed; its user service is the stand-in's, with no calls yet. */
    public static void installHelper() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo helper = new PackageInfo();
        helper.packageName = "com.bridetra.game.helper";
        helper.versionName = "1.0";
        shadowOf(app.getPackageManager()).installPackage(helper);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.bridetra.game.helper.ex.uservice.IDKUserService").setPackage("com.bridetra.game.helper"),
                new ComponentName("com.bridetra.game.helper", "standin.DkHelperService"),
                new DkHelperService().onBind(null));
        DkHelperService.CALLS.clear();
    }

    /** The floating windows on screen: the app's overlays. */
    public static ViewGroup[] overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)))
                .getViews().stream()
                .filter(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PRIORITY_PHONE)
                .toArray(ViewGroup[]::new);
    }

    /** Taps the floating window's icon; returns the menu that opens. */
    public static View openMenu(View window) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** A game callback that keeps the last answer. */
    public static class Answer extends IDKSDKCallBack {
        public volatile String last;

        @Override
        public void onResponse(String response) {
            last = response;
        }
    }
}
