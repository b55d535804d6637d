package com.baidu.bdgame.sdk.pay;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.platformsdk.controller.ViewControllerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import standin.PlatformSecurityHandlers;

/** Test help for the account screens: a signed-in user on the stand-in server and a host for the screens. */
final class AccountScreens {

    final Context context = RuntimeEnvironment.getApplication();
    Activity activity;
    FrameLayout container;
    ViewControllerManager manager;

    private void init() throws Exception {
        SessionHandshakeTest.useStandIn(context);
        DebugConfigLoader.loadDebugConfig(context);
        SdkCore.getInstance().init(context, 1234, "app-key", AccountManager.getInstance());
    }

    /** A 91 account of the stand-in logged in with its password, as the 91 login form does. */
    AccountScreens logIn(String name, String password) throws Exception {
        init();
        final Integer[] code = new Integer[1];
        PlatformSdk.register(context, name, password, (resultCode, desc, data) -> code[0] = resultCode);
        waitFor(() -> code[0] != null);
        assertEquals(Integer.valueOf(0), code[0]);
        return this;
    }

    /** A signed-in player whose access token the stand-in knows, with a session already opened. */
    AccountScreens signIn(String token, String password, String phone, String mail, boolean phoneBound,
            boolean mailBound) throws Exception {
        init();
        SdkCore.getInstance().setSession(null);
        SessionHandshakeTest.report(context, 1);

        PlatformSecurityHandlers.addAccount(token, password, phone, mail);
        Token2 login = new Token2();
        login.setType(2);
        login.setUid("uid-" + token);
        UserAccount account = new UserAccount();
        account.setUid("uid-" + token);
        account.setLoginInfo(login);
        account.setBaiduUid(token);
        account.setBaiduAccountName("player");
        account.setPasswordSaved(phoneBound);
        account.setAutoLoginEnabled(mailBound);
        AccountManager.getInstance().setSession(context, account);
        return this;
    }

    /** Hosts the screens as the SDK's activities do: one container, one controller stack. */
    ViewControllerManager host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        manager = ViewControllerManager.newInstance(activity, container);
        return manager;
    }

    View find(String name) {
        return container.findViewById(ResourceUtil.getId(context, name));
    }

    void type(String field, String text) {
        ((TextView) find(field)).setText(text);
    }

    void click(String button) {
        find(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String string(String name) {
        return context.getString(ResourceUtil.getStringId(context, name));
    }

    /** Waits until a toast with this text shows. */
    static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
