package com.umeng.socialize.view.controller;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obdero.swordfun.version91.R;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.view.abs.ShareDialogHost;
import com.umeng.socom.net.CallbackWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The share editor's @ button: the friends on the platform are listed, and one picked goes into the text. */
@RunWith(RobolectricTestRunner.class)
public class ShareAtControllerTest {

    @Test
    public void atButtonListsFriendsAndPickingOneMentionsThem() throws Exception {
        SocializeConfig.setHost(StandInServer.start().host());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // another user of the service, bound on Sina: a friend to mention
        activity.getSharedPreferences("umeng_socialize", 0).edit().putString("uid", "friend-device").commit();
        UserCenterController friend = new UserCenterController(activity, "at-test");
        List<CallbackWrapper.Result> done = new ArrayList<>();
        friend.bindAccount(friend.getAccounts().get(0), new UserCenterController.ASYNCListener() {
            public void onStart() { }
            public void onComplete(CallbackWrapper.Result result) { done.add(result); }
        });
        waitFor(() -> !done.isEmpty());
        String friendUsid = friend.getAccounts().get(0).mUsid;
        activity.getSharedPreferences("umeng_socialize", 0).edit().putString("uid", "my-device").commit();

        ShareDialogHost editor = Robolectric.buildActivity(ShareDialogHost.class, new Intent()
                .putExtra(ShareDialogHost.EXTRA_DESCRIPTOR, "at-test").putExtra(ShareDialogHost.EXTRA_PLATFORM, "sina"))
                .setup().get();
        EditText text = editor.findViewById(R.id.umeng_socialize_share_edittext);
        ViewGroup area = editor.findViewById(R.id.umeng_socialize_share_bottom_area);
        editor.findViewById(R.id.umeng_socialize_share_at).performClick();
        waitFor(() -> area.getVisibility() == View.VISIBLE);

        ListView friends = (ListView) area.getChildAt(0);
        assertTrue(friendUsid.startsWith("sina_"));
        assertEquals(friendUsid, friends.getAdapter().getItem(friends.getAdapter().getCount() - 1));
        friends.performItemClick(null, friends.getAdapter().getCount() - 1, 0);
        waitFor(() -> area.getVisibility() == View.GONE);
        assertTrue(text.getText().toString().contains("@" + friendUsid + " "));
    }
}
