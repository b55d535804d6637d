/*
 * Exposes static game-SDK entry points that forward to the PlatformSdk2 singleton and convert
 * between the two APIs. init converts BDGameSDKSetting into BDPlatformSetting, initialises the
 * singleton, and then restores any saved auto-login user. The nested Callback classes translate
 * platform result codes into IResponse codes and show or hide the suspend window through
 * BridetraHelper. pay sends guest users through account binding first, and continues to the real
 * payment only when binding succeeds.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.gamesdk.IResponse;
import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.BDPlatformUser;
import com.baidu.platformsdk.OrderStatus;
import com.baidu.platformsdk.PayOrderInfo;
import com.bridetra.platform.bean.SynLoginUserInfo;

public class SdkFacade {
    /**
     * These are the modes passed to logoutWithType; LoginCallback uses them to decide what a
     * failed login does.
     */
    public static final int TYPE_RELOGIN = 1;
    public static final int TYPE_EXIT = 2;

    private SdkFacade() {
    }

    /**
     * Any domain other than DEBUG maps to online, and any orientation other than PORTRAIT maps to
     * landscape.
     */
    private static BDPlatformSetting toPlatformSetting(BDGameSDKSetting bdSetting) {
        BDPlatformSetting ret = new BDPlatformSetting();
        ret.setAppID(bdSetting.getAppID());
        ret.setAppKey(bdSetting.getAppKey());
        // The constant sits on the left of equals, so a null domain selects online instead of
        // throwing.
        if(BDGameSDKSetting.Domain.DEBUG.equals(bdSetting.getDomain())) {
            ret.setDomain(BDPlatformSetting.Domain.DOMAIN_DEBUG);
        } else {
            ret.setDomain(BDPlatformSetting.Domain.DOMAIN_ONLINE);
        }
        // 1 = portrait, 0 = landscape
        if(BDGameSDKSetting.Orientation.PORTRAIT.equals(bdSetting.getOrientation())) {
            ret.setOrientation(1);
        } else {
            ret.setOrientation(0);
        }
        return ret;
    }

    public static void init(Context c, BDGameSDKSetting bdGameSDKSetting) {
        Log.i("BDPlaform", "Version: " + PlatformSdk2.getInstance().getVersion());
        PlatformSdk2.getInstance().init(c, toPlatformSetting(bdGameSDKSetting));
        // This runs after init so that setCustomUrls acts on an initialised singleton.
        restoreLoginUser();
    }

    private static void restoreLoginUser() {
        final SynLoginUserInfo info = BridetraHelper.getAutoLoginUserInfo();
        // Nothing is restored when there is no saved info or when its dktoken is empty.
        if (info != null && !TextUtils.isEmpty(info.getDktoken())) {
            PlatformSdk2.getInstance().setCustomUrls(info.getUsername(), info.getDktoken());
        }
    }

    /**
     * Forwards the callback to the platform's refreshUserInfo.
     */
    public static void logout(Context c, Callback<Void> callback) {
        PlatformSdk2.getInstance().refreshUserInfo(c, callback);
    }

    /**
     * Starts a platform login whose outcome LoginCallback handles according to type; creating the
     * callback already hides the suspend window.
     */
    public static void logoutWithType(Context c, final int type, final IResponse<Void> response) {
        PlatformSdk2.getInstance().login(c, LoginCallback.create(c, type, response));
    }

    /**
     * Starts the platform auto-login; AutoLoginCallback reports only success and code -1002.
     */
    public static void login(Context context, final IResponse<Void> response) {
        PlatformSdk2.getInstance().autoLogin(context, AutoLoginCallback.of(context, response));
    }

    /**
     * Calls isSessionValid and discards its result.
     */
    public static void showFloatView(Context context) {
        PlatformSdk2.getInstance().isSessionValid(context);
    }

    /**
     * Forwards to the platform's logout.
     */
    public static void hideFloatView(Context context) {
        PlatformSdk2.getInstance().logout(context);
    }

    public static boolean isLoggedIn(Context context) {
        return PlatformSdk2.getInstance().isLoggedIn(context);
    }

    public static String getUserId(Context context) {
        return PlatformSdk2.getInstance().getUserId(context);
    }

    public static String getUserName(Context context) {
        return PlatformSdk2.getInstance().getUserName(context);
    }

    public static String getSdkVersion() {
        return PlatformSdk2.getInstance().getVersion();
    }

    /**
     * Binds a PageBinder to the platform's account listener. When attached it registers itself,
     * when detached it clears the listener, and onClose clears the platform session.
     */
    public static class SdkListener implements ActionCallback, MessageShower {
        private Context context;
        private PageBinder callback;

        public SdkListener(Context c, PageBinder callback) {
            this.context = c;
            this.callback = callback;
        }

        @Override
        public void onClose() {
            PlatformSdk2.getInstance().clearSession(context);
        }

        @Override
        public void showMessage(Context activity, String message) {
            // With a null binder, showMessage does nothing and the message text is unused.
            if (callback != null) {
                callback.attach(activity, this);
            }
        }

        @Override
        public void onStateChanged(boolean attached) {
            if (attached) {
                PlatformSdk2.getInstance().setAccountListener(this);
            } else {
                // The cast selects the MessageShower overload of setAccountListener for the null
                // argument.
                PlatformSdk2.getInstance().setAccountListener((MessageShower) null);
            }
        }

        @Override
        public String getTitle() {
            return "91";
        }
    }

    /**
     * Handles auto-login results. Code 0 reopens the suspend window bound to the response, and
     * -1002 reports -20 with the platform's message. Any other code is ignored, so the response is
     * never called.
     */
    static class AutoLoginCallback implements Callback<Void> {
        private IResponse<Void> callback;
        private Context context;

        private AutoLoginCallback(Context c, IResponse<Void> callback) {
            this.callback = callback;
            context = c;
        }

        public static AutoLoginCallback of(Context c, IResponse<Void> response) {
            return new AutoLoginCallback(c, response);
        }

        private void onLoginSuccess() {
            // The existing window is closed before a new one is shown with this response attached.
            BridetraHelper.closeSuspendWindow(context);
            BridetraHelper.showSuspendWindowWithResponse(context, callback);
        }

        private void onError(String errorMessage) {
            if (callback != null) {
                callback.onResponse(-20, errorMessage, null);
            }
        }

        @Override
        public void onResult(int resultCode, String resultDesc, Void data) {
            switch (resultCode) {
                case 0:
                    onLoginSuccess();
                    break;
                case -1002:
                    onError(resultDesc);
                    break;
            }

        }
    }

    /**
     * Continues a payment after a guest binds an account. The window is hidden when the callback
     * is created. On success the window is reopened and the same order is paid through
     * PayCallback. On failure the window is restored and -30 is reported with the order.
     */
    static class GuestLoginCallback implements Callback<Void> {

        private Context context;
        private PayOrderInfo payInfo;
        private String extraData;
        private IResponse<PayOrderInfo> callback;

        GuestLoginCallback(Context context, PayOrderInfo payInfo, String extraData, IResponse<PayOrderInfo> callback) {
            this.context = context;
            this.payInfo = payInfo;
            this.extraData = extraData;
            this.callback = callback;
            // Hiding happens at construction, that is, as soon as pay starts the bind flow and
            // before any result arrives.
            BridetraHelper.setSuspendWindowVisible(false);
        }

        @Override
        public void onResult(int resultCode, String resultDesc, Void data) {
            if (resultCode == 0) {
                BridetraHelper.closeSuspendWindow(context);
                BridetraHelper.showSuspendWindow(context);
                // The return value of pay is ignored here; the outcome reaches the response only
                // through PayCallback.
                PlatformSdk2.getInstance().pay(context, payInfo, extraData, PayCallback.of(callback));
            } else {
                BridetraHelper.setSuspendWindowVisible(true);
                if (callback != null) {
                    callback.onResponse(-30, resultDesc, payInfo);
                }
            }
        }
    }

    /**
     * Handles results of the login started by logoutWithType. Code 0 is success; every other code
     * is a failure, handled according to mode.
     */
    static class LoginCallback implements Callback<Void> {
        private IResponse<Void> callback;
        private Context context;
        private int mode;

        private LoginCallback(Context context, int mode, IResponse<Void> callback) {
            this.callback = callback;
            this.context = context;
            this.mode = mode;
        }

        public static LoginCallback create(Context c, int mode, IResponse<Void> callback) {
            // The suspend window is hidden when the callback is created, before the login runs.
            BridetraHelper.setSuspendWindowVisible(false);
            return new LoginCallback(c, mode, callback);
        }

        @Override
        public void onResult(int resultCode, String resultDesc, Void data) {
            switch (resultCode) {
                case 0:
                    onLoginSuccess();
                    break;
                default:
                    onLoginFailed(resultDesc);
                    break;

            }
        }

        private void onLoginSuccess() {
            BridetraHelper.closeSuspendWindow(context);
            BridetraHelper.showSuspendWindowWithResponse(context, callback);
        }

        private void onLoginFailed(String resultDesc) {
            // TYPE_RELOGIN only restores the window. TYPE_EXIT calls showFloatView, closes the
            // window and reports -21 with the localized cancel text. Other modes do nothing.
            if (mode == TYPE_RELOGIN) {
                BridetraHelper.setSuspendWindowVisible(true);
            } else if (mode == TYPE_EXIT) {
                SdkFacade.showFloatView(context);
                BridetraHelper.closeSuspendWindow(context);
                if (callback != null) {
                    callback.onResponse(-21, ResourceUtil.getString(context, "bd_game_login_user_cancel"), null);
                }
            }
        }
    }

    static class PayCallback implements Callback<PayOrderInfo> {
        private IResponse<PayOrderInfo> callback;

        private PayCallback(IResponse<PayOrderInfo> callback) {
            this.callback = callback;
        }

        public static PayCallback of(IResponse<PayOrderInfo> response) {
            return new PayCallback(response);
        }

        // Maps platform pay result codes to the game SDK's codes.
        @Override
        public void onResult(int callbackResultCode, String resultDesc, PayOrderInfo info) {
            // For example, -3002 becomes -31, -3001 becomes -30, 0 stays 0, and any other code
            // such as -1 becomes -32. With a null callback the result is dropped.
            if (callback != null) {

                switch (callbackResultCode) {
                    case -3002:
                        callback.onResponse(-31, resultDesc, info);
                        break;
                    case -3001:
                        callback.onResponse(-30, resultDesc, info);
                        break;
                    case 0:
                        callback.onResponse(0, resultDesc, info);
                        break;
                    default:
                        callback.onResponse(-32, resultDesc, info);
                        break;
                }
            }
        }
    }

    /**
     * Forwards the order-status result to the response with the code unchanged; both switch
     * branches pass the same values.
     */
    static class OrderStatusCallback implements Callback<OrderStatus> {

        private IResponse<OrderStatus> callback;

        private OrderStatusCallback(IResponse<OrderStatus> callback) {
            this.callback = callback;
        }

        public static OrderStatusCallback of(IResponse<OrderStatus> response) {
            return new OrderStatusCallback(response);
        }

        @Override
        public void onResult(int errorCode, String msg, OrderStatus info) {
            if (callback != null) {
                switch (errorCode) {
                    case 0:
                        callback.onResponse(0, msg, info);
                        break;
                    default:
                        callback.onResponse(errorCode, msg, info);
                        break;
                }

            }
        }
    }

    /**
     * For a guest user, pay starts account binding and returns true without calling the platform
     * pay directly. A null or non-guest user pays immediately, and the platform's return value is
     * returned.
     */
    public static boolean pay(Context context, final PayOrderInfo payInfo, String extraData, final IResponse<PayOrderInfo> response) {

        final BDPlatformUser user = PlatformSdk2.getInstance().getCurrentUser(context);
        boolean isFloatModePay;
        if (user != null && user.isGuest()) {
            PlatformSdk2.getInstance().bindGuestAccount(context, new GuestLoginCallback(context, payInfo, extraData, response));
            isFloatModePay = true;
        } else {
            isFloatModePay = PlatformSdk2.getInstance().pay(context, payInfo, extraData, PayCallback.of(response));
        }
        return isFloatModePay;
    }

    /**
     * Returns the platform's return value; the status itself arrives through OrderStatusCallback.
     */
    public static boolean queryOrderStatus(Context c, String orderId, final IResponse<OrderStatus> callback) {
        return PlatformSdk2.getInstance().queryOrderStatus(c, orderId, OrderStatusCallback.of(callback));
    }

    /**
     * Forwards visible as the platform's session-persistence flag.
     */
    public static void setFloatViewVisible(Context context, boolean visible) {
        PlatformSdk2.getInstance().setSessionPersistent(context, visible);
    }

}
