package com.umeng.update;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import standin.UmengHandlers;

@RunWith(RobolectricTestRunner.class)
public class UmengUpdateAgentTest {

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        UmengUpdateAgent.setHost(StandInServer.start().host());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            public void OnDownloadStart() { heard.add("start"); }
            public void OnDownloadUpdate(int progress) { }
            public void OnDownloadEnd(int result, String file) { heard.add("end " + result + " " + file); }
        });
    }

    @After
    public void noUpdate() {
        UmengHandlers.publishUpdate(91, "1.9.1", "", new byte[1], null);
    }

    /** Waits for the background check to end; returns the dialog it showed after previous, or null. */
    private Dialog awaitDialog(Dialog previous) {
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("umeng-update")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == previous ? null : dialog;
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void ignoredVersionIsNotOfferedAgain() throws Exception {
        UmengHandlers.publishUpdate(93, "1.9.3", "more maps", "apk 93".getBytes("UTF-8"), null);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(activity);
        Dialog offer = awaitDialog(null);
        click(offer, "umeng_update_id_ignore");
        assertNotNull(UpdateConfig.getIgnoredVersion(activity));

        UmengUpdateAgent.update(activity);
        assertNull(awaitDialog(offer));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void onlyWifiChecksOnWifiAlone() throws Exception {
        UmengHandlers.publishUpdate(94, "1.9.4", "new hero", "apk 94".getBytes("UTF-8"), null);
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        setWifi(false);
        UmengUpdateAgent.update(activity);
        assertNull(awaitDialog(null));

        setWifi(true);
        UmengUpdateAgent.update(activity);
        assertNotNull(awaitDialog(null));
    }
}
