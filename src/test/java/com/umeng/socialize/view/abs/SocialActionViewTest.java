package com.umeng.socialize.view.abs;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.obdero.swordfun.version91.R;
import com.umeng.socialize.bean.SocializeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SocialActionViewTest {

    @Test
    public void loadsCountsThenLikeTogglesOnTheServer() throws Exception {
        SocializeConfig.setHost(StandInServer.start().host());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialActionView bar = new SocialActionView(activity, "action-bar");
        activity.setContentView(bar);
        TextView likes = bar.findViewById(R.id.umeng_socialize_action_like_tv);
        View like = bar.findViewById(R.id.umeng_socialize_like_icon);
        waitFor(() -> bar.contentView.getVisibility() == View.VISIBLE);
        assertEquals("0", likes.getText().toString());

        like.performClick();
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertTrue(like.isSelected());
        assertTrue(like.isClickable());
        assertEquals(View.GONE, bar.progressBar.getVisibility());

        like.performClick();
        waitFor(() -> "0".equals(likes.getText().toString()));
        assertFalse(like.isSelected());
    }

    @Test
    public void commentButtonShowsCommentsAndAddsOne() throws Exception {
        SocializeConfig.setHost(StandInServer.start().host());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SocialActionView bar = new SocialActionView(activity, "comments");
        activity.setContentView(bar);
        waitFor(() -> bar.contentView.getVisibility() == View.VISIBLE);

        bar.findViewById(R.id.umeng_socialize_comment_bt).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("nice sword");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> bar.actionBar.getEntity().comments == 1);

        ShadowAlertDialog.reset();
        bar.findViewById(R.id.umeng_socialize_comment_bt).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("nice sword", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().trim());
    }
}
