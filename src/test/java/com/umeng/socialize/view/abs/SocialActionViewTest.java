package com.umeng.socialize.view.abs;

import static com.umeng.socialize.SocialTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obdero.swordfun.version91.R;
import com.umeng.socialize.bean.SocializeConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        await(() -> bar.contentView.getVisibility() == View.VISIBLE);
        assertEquals("0", likes.getText().toString());

        like.performClick();
        await(() -> "1".equals(likes.getText().toString()));
        assertTrue(like.isSelected());
        assertTrue(like.isClickable());
        assertEquals(View.GONE, bar.progressBar.getVisibility());

        like.performClick();
        await(() -> "0".equals(likes.getText().toString()));
        assertFalse(like.isSelected());
    }
}
