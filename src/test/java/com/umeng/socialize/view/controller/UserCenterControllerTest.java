package com.umeng.socialize.view.controller;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socom.net.CallbackWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterControllerTest {

    private final List<Object> heard = new ArrayList<>();
    private final UserCenterController.ASYNCListener listener = new UserCenterController.ASYNCListener() {
        public void onStart() { }
        public void onComplete(CallbackWrapper.Result result) { heard.add(result); }
    };

    private OauthItem item(UserCenterController ucc, String keyword) {
        for (OauthItem item : ucc.getAccounts()) {
            if (item.mKeyword.equals(keyword)) {
                return item;
            }
        }
        throw new AssertionError(keyword);
    }

    private void awaitResult(int count) throws InterruptedException {
        waitFor(() -> heard.size() >= count);
        assertEquals(CallbackWrapper.Result.SUCCESS, heard.get(count - 1));
    }

    @Test
    public void bindRefreshLoginAndUnbindAgainstTheServer() throws Exception {
        SocializeConfig.setHost(StandInServer.start().host());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenterController ucc = new UserCenterController(activity, "ucenter");
        List<UserCenterController.SyncState> states = new ArrayList<>();
        ucc.addOBListener(states::add);
        OauthItem sina = item(ucc, "sina");
        assertFalse(sina.mOauth);

        ucc.toggleAccountBinding(sina, listener);
        awaitResult(1);
        assertTrue(sina.mOauth);
        assertTrue(sina.mUsid.startsWith("sina_"));
        assertEquals(List.of(UserCenterController.SyncState.SYNC, UserCenterController.SyncState.STABLE), states.subList(0, 2));

        // a fresh controller knows nothing until it fetches the user's accounts from the server
        UserCenterController fresh = new UserCenterController(activity, "ucenter");
        fresh.fetchUserInfo(listener);
        awaitResult(2);
        assertEquals(sina.mUsid, item(fresh, "sina").mUsid);
        assertNotNull(item(fresh, "sina").mAccount);
        assertFalse(item(fresh, "sina").mBind);

        fresh.showLoginDialog(listener);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // tencent
        awaitResult(3);
        assertTrue(item(fresh, "tencent").mOauth);
        assertTrue(item(fresh, "tencent").mBind);

        ucc.toggleAccountBinding(sina, listener);
        awaitResult(4);
        assertFalse(sina.mOauth);
        assertNull(sina.mUsid);
        ucc.unbindAccount(sina, listener);
        waitFor(() -> heard.size() >= 5);
        assertEquals(CallbackWrapper.Result.FAIL, heard.get(4));
    }
}
