/*
 * Wraps the DkPlatform SDK in static calls for initialization, the suspend window and session
 * callbacks. init turns a BDGameSDKSetting into DkPlatformSettings and registers an InitCallBack.
 * When init_state reports success, that callback applies the settings through SdkFacade and starts
 * the ConfigManager dispatcher before telling the caller. The nested callbacks each parse a JSON
 * string from the platform, read a state code and map it to SdkFacade actions or IResponse codes.
 * The suspend window callback is a single platform-wide slot, so each setter replaces the previous
 * one.
 */
package com.baidu.bdgame.sdk.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.bean.SynLoginUserInfo;

import org.json.JSONObject;

public class BridetraHelper {

    private BridetraHelper() { }

    /**
     * The game category is always online. App id and key come from SdkConstants only when both are
     * non-empty; otherwise both come from the setting, so a single non-empty SdkConstants value is
     * ignored.
     */
    private static DkPlatformSettings buildSettings(BDGameSDKSetting setting) {
        DkPlatformSettings dkSettings = new DkPlatformSettings();
        dkSettings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        if (!TextUtils.isEmpty(SdkConstants.appId) && !TextUtils.isEmpty(SdkConstants.appKey)) {
            // 用户自定义APPID与APPKEY
            dkSettings.setAppid(SdkConstants.appId);
            dkSettings.setAppkey(SdkConstants.appKey);
        } else {
            dkSettings.setAppid(String.valueOf(setting.getAppID()));
            dkSettings.setAppkey(setting.getAppKey());
        }

        BDGameSDKSetting.Orientation orientation = setting.getOrientation();
        // Only PORTRAIT maps to portrait; every other orientation value falls to landscape.
        switch (orientation) {
            case PORTRAIT:
                dkSettings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                dkSettings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
        }

        return dkSettings;
    }

    public static void initApplication(Application application) {
        DkPlatform.initApplication(application);
    }

    public static void init(Activity activity, BDGameSDKSetting setting, IResponse<Void> callback) {
        Log.i("DKPlatform", "Version: " + DkPlatform.getVersion());
        DkPlatformSettings dkSettings = buildSettings(setting);
        // Settings are built before the platform init. The caller's callback is reached only
        // through InitCallBack, once the platform responds.
        DkPlatform.init(activity, dkSettings, InitCallBack.create(activity, setting, callback));
    }

    public static void registerAuthCallBack(Context context, IResponse<Void> callback) {
        // Installs the auth retry handler as the suspend window callback, replacing any callback
        // set before it.
        setSuspendWindowCallBack(AuthRetryCallBack.create(context, callback));
    }

    public static void setSuspendWindowCallBack(IDKSDKCallBack callback) {
        DkPlatform.setDKSuspendWindowCallBack(callback);
    }

    public static void closeSuspendWindow(Context context) {
        DkPlatform.closeSuspenstWindow();
    }

    public static void showSuspendWindowWithResponse(Context context, IResponse<Void> callback) {
        DkPlatform.showSuspendWindow(SuspendWindowLoginCallBack.createWithResponse(context, callback));
    }

    public static void showSuspendWindow(Context context) {
        DkPlatform.showSuspendWindow(SuspendWindowLoginCallBack.create(context));
    }

    public static void resetSuspendWindow(Context context) {
        setSuspendWindowCallBack(null);
        closeSuspendWindow(context);
    }

    public static void setSuspendWindowVisible(boolean visible) {
        DkPlatform.setSuspensionWindowVisibility(visible);
    }

    public static SynLoginUserInfo getAutoLoginUserInfo() {
        return DkPlatform.getAutoLoginUserInfo();
    }

    /**
     * Reacts to session failure. State code 1004 asks the PageBinder to attach this handler, and
     * closing resets the platform login state. onStateChanged registers or removes it as the
     * session-failed callback, so it receives events only while enabled.
     */
    public static class SessionFailedHandler extends IDKSDKCallBack implements ActionCallback {
        private Context context;
        private PageBinder loginHandler;

        public SessionFailedHandler(Context context, PageBinder loginHandler) {
            this.context = context;
            this.loginHandler = loginHandler;
        }

        @Override
        public void onClose() {
            DkPlatform.resetLoginState();
        }

        @Override
        public void onResponse(String s) {
            int code = 0;
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Malformed JSON or a missing state_code prints the stack trace and returns
                // without any action.
                code = jsonObject.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (code == 1004 && loginHandler != null) {
                loginHandler.attach(context, this);
            }

        }

        @Override
        public void onStateChanged(boolean enabled) {
            if (enabled) {
                DkPlatform.setDkSessionFailedCallBack(this);
            } else {
                DkPlatform.setDkSessionFailedCallBack(null);
            }

        }

        @Override
        public String getTitle() {
            return "BrideTra";
        }

    }

    /**
     * Reports the result of a login started from the suspend window. createWithResponse sets the
     * flag and a response target. create leaves both off, so with create only the welcome toast on
     * success has an effect.
     */
    public static class SuspendWindowLoginCallBack extends IDKSDKCallBack {
        private IResponse<Void> callback;
        private Context context;
        private boolean clearSessionOnFailure = true;

        private SuspendWindowLoginCallBack(Context context, boolean clearSessionOnFailure, IResponse<Void> callback) {
            this.callback = callback;
            this.context = context;
            this.clearSessionOnFailure = clearSessionOnFailure;
        }

        public static SuspendWindowLoginCallBack createWithResponse(Context context, IResponse<Void> callback) {
            return new SuspendWindowLoginCallBack(context, true, callback);
        }

        public static SuspendWindowLoginCallBack create(Context context) {
            return new SuspendWindowLoginCallBack(context, false, null);
        }

        private void onLoginFailed(String message) {
            if (clearSessionOnFailure) {
                SdkFacade.showFloatView(context);
            }
            if (callback != null) {
                // -21 tells the caller the suspend window login failed, with a message taken from
                // resources.
                callback.onResponse(-21, message, null);
            }
        }

        private void onLoginSuccess() {
            WelcomeToast2.showWelcomeToast(context, PlatformSdk2.getInstance().getCurrentUser(context));
            if (callback != null) {
                String text = ResourceUtil.getString(context, "bd_game_login_success");
                callback.onResponse(0, text, null);
            }
        }

        @Override
        public void onResponse(String s) {
            int code = 0;
            try {
                JSONObject jsonObject = new JSONObject(s);
                code = jsonObject.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();
                String message = ResourceUtil.getString(context, "bd_game_login_suspend_window_fail");
                onLoginFailed(message);
                return;
            }
            // Only state code 1021 counts as success. Any other code, or JSON that fails to parse,
            // takes the failure path with the same message.
            if (code == 1021) {
                onLoginSuccess();
            } else {
                String message = ResourceUtil.getString(context, "bd_game_login_suspend_window_fail");
                onLoginFailed(message);
            }
        }

    }

    /**
     * Handles auth state codes from the suspend window. 2005 logs out with type 1 at once. 2006
     * first runs a plain logout and then logs out with type 2 from its callback. All other codes
     * are ignored.
     */
    static class AuthRetryCallBack extends IDKSDKCallBack {
        private Context context;
        private IResponse<Void> callback;

        private AuthRetryCallBack(Context context, IResponse<Void> callback) {
            this.context = context;
            this.callback = callback;
        }

        public static AuthRetryCallBack create(Context context, IResponse<Void> callback) {
            return new AuthRetryCallBack(context, callback);
        }

        @Override
        public void onResponse(String s) {
            int errorCode = 0;
            try {
                JSONObject jsonObject = new JSONObject(s);
                errorCode = jsonObject.getInt("state_code");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            if (errorCode == 2005) {
                SdkFacade.logoutWithType(context, 1, callback);
            } else if (errorCode == 2006) {
                SdkFacade.logout(context, new Callback<Void>() {
                    @Override
                    public void onResult(int i, String s, Void aVoid) {
                        // Runs only after the first logout reports back, whatever result code it
                        // gave.
                        SdkFacade.logoutWithType(AuthRetryCallBack.this.context, 2, AuthRetryCallBack.this.callback);
                    }
                });
            }
        }

    }

    static class InitCallBack extends IDKSDKCallBack {
        private BDGameSDKSetting setting;
        private IResponse<Void> callback;
        private Context context;

        public static InitCallBack create(Context context, BDGameSDKSetting setting, IResponse<Void> callback) {
            return new InitCallBack(context, setting, callback);
        }

        private InitCallBack(Context context, BDGameSDKSetting setting, IResponse<Void> callback) {
            this.setting = setting;
            this.callback = callback;
            // Keeps the application context rather than the activity passed to init, so this
            // callback holds no reference to that activity.
            this.context = context.getApplicationContext();
        }

        private void onInitSuccess() {
            // The dispatcher is started only on success, and before the caller is told.
            ConfigManager.getInstance().startDispatcher();
            if (callback != null) {
                callback.onResponse(0, ResourceUtil.getString(context, "bd_game_init_success"), null);
            }
        }

        private void onInitFail() {
            if (callback != null) {
                // -10 is reported for every init failure, including a response whose JSON cannot
                // be parsed.
                callback.onResponse(-10, ResourceUtil.getString(context,
                        "bd_game_init_fail"), null);
            }
        }

        private void applySettings() {
            SdkFacade.init(context, setting);
        }

        @Override
        public void onResponse(String s) {
            int initState;
            try {
                JSONObject jsonObject = new JSONObject(s);
                initState = jsonObject.getInt("init_state");
            } catch (Exception e) {
                onInitFail();
                return;
            }
            // init_state 1 is success. SdkFacade.init runs before onInitSuccess, so settings are
            // applied before the dispatcher starts and before the caller hears of it.
            switch (initState) {
            case 1:// 初始化成功
                applySettings();
                onInitSuccess();
                break;
            default:// 初始化失败
                onInitFail();
                break;
            }
        }
    }

}
