package com.baidu.bdgame.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.RemoteException;

import com.baidu.sumeru.sso.aidl.BaiduSSOInfo;
import com.baidu.sumeru.sso.aidl.BaiduSSOInfoListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SSO lookup asks the Baidu apps on the device for their logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class SsoQueryChainTest {

    static class Result implements SsoCallback {
        JSONObject info;
        boolean failed;

        @Override
        public void onSuccess(JSONObject ssoInfo) {
            info = ssoInfo;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    }

    @Test
    public void withNoBaiduAppTheLookupFailsAndGoesOn() {
        Result result = new Result();
        SsoQueryChain chain = SsoQueryChain.create(RuntimeEnvironment.getApplication());
        chain.setCallback(result);
        chain.start();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(result.failed);
        assertNull(result.info);
    }

    @Test
    public void anAppsAccountIsTaken() throws Exception {
        assertEquals("42", lookUpWithServiceIn("com.baidu.searchbox").info.getString("uid"));
    }

    @Test
    public void anotherAppAnsweringTheSameActionIsNotAskedForTheAccount() {
        Result result = lookUpWithServiceIn("com.example.other");
        assertTrue(result.failed);
        assertNull(result.info);
    }

    private static Result lookUpWithServiceIn(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(packageName, packageName + ".SSOService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.baidu.searchbox.action.HandleSSOService"));
        shadowOf(app).setComponentNameAndServiceForBindService(service, new BaiduSSOInfo.Stub() {
            private BaiduSSOInfoListener listener;

            @Override
            public void registerCallback(BaiduSSOInfoListener l) {
                listener = l;
            }

            @Override
            public void unregisterCallback(BaiduSSOInfoListener l) {
                listener = null;
            }

            @Override
            public void getInfo(String param) throws RemoteException {
                listener.onResult("{\"uid\":\"42\",\"displayname\":\"searcher\"}");
            }
        });

        Result result = new Result();
        SsoQueryChain chain = SsoQueryChain.create(app);
        chain.setCallback(result);
        chain.start();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
