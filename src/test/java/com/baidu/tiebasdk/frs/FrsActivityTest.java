package com.baidu.tiebasdk.frs;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.baidu.tiebasdk.ForumTestSupport;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.account.LoginActivity;
import com.baidu.tiebasdk.data.ThreadData;
import com.baidu.tiebasdk.mention.MentionActivity;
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
        waitFor(() -> activity.mForumModel != null && !activity.frsView.isLoading());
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
        waitFor(() -> activity.frsView.currentPage == 2 && !activity.frsView.isLoading());
        assertEquals(2, activity.frsView.getListAdapter().getCount());
        assertEquals("t2", title(activity, 0));

        TiebaSDK.writeThread("t38", "c", null, "paged", fid, null, null, null);
        activity.frsView.refresh.performClick();
        waitFor(() -> activity.frsView.currentPage == 1 && !activity.frsView.isLoading());
        assertEquals("t38", title(activity, 0));
    }

    @Test
    public void anUnknownBarShowsTheCodesMessage() {
        Application app = ForumTestSupport.start();
        FrsActivity activity = open(app, "nowhere");
        waitFor(() -> activity.frsView.error.getText().length() > 0);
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
        waitFor(() -> activity.mForumModel.getForumInfo().isSignIn() && activity.mForumModel.getForumInfo().isLike());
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

    @Test
    public void theGoodPageShowsOnlyGoodThreads() throws Exception {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("goods");
        ForumTestSupport.signIn(app, "uma");
        TiebaSDK.writeThread("plain", "c", null, "goods", fid, null, null, null);
        String tid = new org.json.JSONObject(TiebaSDK.writeThread("fine", "c", null, "goods", fid, null, null, null)).getString("tid");
        ForumHandlers.setGood(tid);
        FrsActivity activity = open(app, "goods");
        assertEquals(2, activity.frsView.getListAdapter().getCount());

        activity.frsView.good.performClick();
        waitFor(() -> activity.mIsGood && !activity.frsView.isLoading() && activity.frsView.getListAdapter().getCount() == 1);
        assertEquals("fine", title(activity, 0));
    }

    @Test
    public void aCameraPictureStartsANewThreadWithIt() throws Exception {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("snaps");
        ForumTestSupport.signIn(app, "val");
        FrsActivity activity = open(app, "snaps");
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // the screen's own start
        }
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ForumTestSupport.savePicture("camera.jpg", 30, 30, android.graphics.Color.TRANSPARENT);

        activity.frsView.camera.performClick();
        assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity).receiveResult(new Intent("android.media.action.IMAGE_CAPTURE"), android.app.Activity.RESULT_OK, new Intent());
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        com.baidu.tiebasdk.write.WriteImageActivity editor = Robolectric.buildActivity(com.baidu.tiebasdk.write.WriteImageActivity.class, edit).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        android.widget.ImageView shown = (android.widget.ImageView) ((android.view.ViewGroup) root.getChildAt(2)).getChildAt(0);
        waitFor(() -> shown.getDrawable() != null);
        ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        Intent write = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(fid, write.getStringExtra("forum_id"));
        assertTrue(write.getBooleanExtra("refresh_pic", false));
    }

    @Test
    public void aSignedInUserOpensThePageWithNoBarName() {
        Application app = ForumTestSupport.start();
        ForumTestSupport.signIn(app, "noa");
        com.baidu.tiebasdk.SdkManager.setPvSource(null);
        FrsActivity activity = Robolectric.buildActivity(FrsActivity.class).setup().get();
        waitFor(() -> activity.frsView.error.getText().length() > 0);
    }

    @Test
    public void newMessageCountsReachTheSideMenuWhichOpensThem() {
        Application app = ForumTestSupport.start();
        ForumHandlers.createForum("counts");
        ForumTestSupport.signIn(app, "yan");
        FrsActivity activity = open(app, "counts");

        com.baidu.tiebasdk.SdkManager.getInstance().updateMsgCounts(3, 2, 0, 0);
        waitFor(() -> activity.mSidebarModel.getAtMeCount() == 2);

        assertEquals(app.getString(TiebaSDK.getStringIdByName(app, "sidebar_counts"), 2L, 3L), activity.frsView.sidebar.getText().toString());

        activity.frsView.sidebar.performClick();
        assertEquals(MentionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFanOfAStarsForumIsKeptAndCountedForTheStar() throws Exception {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("fans");
        ForumHandlers.setStar("fans", 100);
        FrsActivity activity = open(app, "fans");

        activity.frsView.fan.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ForumTestSupport.signIn(app, "fay");
        activity.frsView.fan.performClick();
        String added = app.getString(TiebaSDK.getStringIdByName(app, "add_fan_success"));
        waitFor(() -> added.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        TiebaSDK.writeThread("hi", "hello @sam and @nobody", null, "fans", fid, null, null, null);

        ForumHandlers.addManager("fans", ForumTestSupport.signIn(app, "sam"));
        com.baidu.tiebasdk.SdkManager.getInstance().setMsgFrequency(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Robolectric.buildService(com.baidu.tiebasdk.service.TiebaMessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> {
            java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent counts = sent.get(sent.size() - 1);
            return counts.getLongExtra("fans", 0) == 1 && counts.getLongExtra("at_me", 0) == 1;
        });
    }

    @Test
    public void aStarsForumCountsDown() {
        Application app = ForumTestSupport.start();
        ForumHandlers.createForum("star");
        ForumHandlers.setStar("star", 100);
        FrsActivity activity = open(app, "star");

        assertEquals(FrsActivity.STAR_FRS, activity.mPageType);
        String left = app.getString(TiebaSDK.getStringIdByName(app, "star_time"), activity.mForumModel.getStarInfo().getStarTime());
        assertTrue(activity.frsView.info.getText().toString().endsWith("(" + left + ")"));

        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        activity.mStarSyncTime -= 5;
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\((\\D*)(\\d+)").matcher(activity.frsView.info.getText());
        assertTrue(m.find());
        long shown = Long.parseLong(m.group(2));
        long start = activity.mForumModel.getStarInfo().getStarTime();
        assertTrue(shown <= start - 5 && shown >= start - 7);
    }

    @Test
    public void aPhotoBarListsItsPictureThreadsWhichOpen() throws Exception {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("photos");
        ForumTestSupport.signIn(app, "pia");
        TiebaSDK.writeThread("words", "c", null, "photos", fid, null, null, null);
        String tid = new org.json.JSONObject(TiebaSDK.writeThread("sunset", "c",
                ForumTestSupport.savePicture("s.jpg", 90, 90, android.graphics.Color.RED).getPath(), "photos", fid, null, null, null)).getString("tid");
        com.baidu.tiebasdk.SdkManager.getInstance().addPendingKey("photos");
        FrsActivity.startAcitivity(app, "photos", "x");
        FrsImageActivity photos = Robolectric.buildActivity(FrsImageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> photos.mList.getAdapter().getCount() == 1);

        android.view.ViewGroup row = (android.view.ViewGroup) photos.mList.getAdapter().getView(0, null, photos.mList);
        assertEquals("sunset", ((android.widget.TextView) row.getChildAt(1)).getText().toString());
        waitFor(() -> ((android.widget.ImageView) ((android.view.ViewGroup) photos.mList.getAdapter().getView(0, null, photos.mList))
                .getChildAt(0)).getDrawable() != null);

        photos.mList.performItemClick(null, 0, 0);
        Intent pb = shadowOf(photos).getNextStartedActivity();
        assertEquals(NewPbActivity.class.getName(), pb.getComponent().getClassName());
        assertEquals(tid, pb.getStringExtra("thread_id"));
    }
}
