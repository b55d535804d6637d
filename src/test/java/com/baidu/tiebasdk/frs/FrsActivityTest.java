package com.baidu.tiebasdk.frs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.tiebasdk.ForumTestSupport;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.account.LoginActivity;
import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.pb.NewPbActivity;
import com.baidu.tiebasdk.write.WriteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.ForumHandlers;

@RunWith(RobolectricTestRunner.class)
public class FrsActivityTest {

    private FrsActivity open(Application app, String bar) {
        TiebaSDK.openBar(app, bar);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FrsActivity activity = Robolectric.buildActivity(FrsActivity.class, intent).setup().get();
        ForumTestSupport.waitFor(() -> activity.mForumModel != null && !activity.frsView.isLoading());
        return activity;
    }

    private static String title(FrsActivity activity, int i) {
        return ((ThreadData) activity.frsView.getListAdapter().getItem(i)).getTitle();
    }

    @Test
    public void aBarShowsItsThreadsPagesAndRefreshes() {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("paged");
        ForumTestSupport.signIn(app, "gus");
        for (int i = 1; i <= 37; i++) {
            TiebaSDK.writeThread("t" + i, "c", null, "paged", fid, null, null, null);
        }

        FrsActivity activity = open(app, "paged");
        assertEquals("paged", activity.frsView.title.getText().toString());
        assertEquals(35, activity.frsView.getListAdapter().getCount());
        assertEquals("t37", title(activity, 0));

        activity.frsView.next.performClick();
        ForumTestSupport.waitFor(() -> activity.frsView.currentPage == 2 && !activity.frsView.isLoading());
        assertEquals(2, activity.frsView.getListAdapter().getCount());
        assertEquals("t2", title(activity, 0));

        TiebaSDK.writeThread("t38", "c", null, "paged", fid, null, null, null);
        activity.frsView.refresh.performClick();
        ForumTestSupport.waitFor(() -> activity.frsView.currentPage == 1 && !activity.frsView.isLoading());
        assertEquals("t38", title(activity, 0));
    }

    @Test
    public void anUnknownBarShowsTheCodesMessage() {
        Application app = ForumTestSupport.start();
        FrsActivity activity = open(app, "nowhere");
        ForumTestSupport.waitFor(() -> activity.frsView.error.getText().length() > 0);
        assertEquals(app.getString(TiebaSDK.getStringIdByName(app, "forum_not_exist")), activity.frsView.error.getText().toString());
    }

    @Test
    public void likeAndSignNeedTheLoginGateThenWork() {
        Application app = ForumTestSupport.start();
        ForumHandlers.createForum("likes");
        FrsActivity activity = open(app, "likes");

        activity.frsView.like.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ForumTestSupport.signIn(app, "hal");
        activity.frsView.like.performClick();
        activity.frsView.sign.performClick();
        ForumTestSupport.waitFor(() -> activity.mForumModel.getForumInfo().isSignIn() && activity.mForumModel.getForumInfo().isLike());
        assertEquals(app.getString(TiebaSDK.getStringIdByName(app, "liked")), activity.frsView.like.getText().toString());
        assertEquals(app.getString(TiebaSDK.getStringIdByName(app, "signed")), activity.frsView.sign.getText().toString());
    }

    @Test
    public void aThreadTapOpensItAndNewThreadOpensCompose() {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("taps");
        ForumTestSupport.signIn(app, "ida");
        String tid = TiebaSDK.writeThread("tap me", "c", null, "taps", fid, null, null, null).replaceAll(".*\"tid\":\"(\\d+)\".*", "$1");
        FrsActivity activity = open(app, "taps");

        activity.frsView.list.performItemClick(null, 1, 0);
        Intent pb = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPbActivity.class.getName(), pb.getComponent().getClassName());
        assertEquals(tid, pb.getStringExtra("thread_id"));

        activity.frsView.write.performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(fid, write.getStringExtra("forum_id"));
    }
}
