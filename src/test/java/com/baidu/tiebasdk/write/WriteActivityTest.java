package com.baidu.tiebasdk.write;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.tiebasdk.ForumTestSupport;
import com.baidu.tiebasdk.TiebaSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ForumHandlers;

@RunWith(RobolectricTestRunner.class)
public class WriteActivityTest {

    private Application app;
    private String fid;

    private Intent composeIntent(String forum) {
        app = ForumTestSupport.start();
        fid = ForumHandlers.createForum(forum);
        ForumTestSupport.signIn(app, "jon");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TiebaSDK.writeThread(caller, forum, fid);
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    private static JSONObject firstThread(String forum) throws Exception {
        return new JSONObject(TiebaSDK.getBarData(forum, false, 1, 10)).getJSONArray("thread_list").getJSONObject(0);
    }

    @Test
    public void aNewThreadIsSentAndListed() throws Exception {
        WriteActivity activity = Robolectric.buildActivity(WriteActivity.class, composeIntent("compose")).setup().get();
        assertFalse(activity.mPost.isEnabled());

        activity.mPostTitle.setText("My title");
        activity.mPostContent.setText("My text");
        assertTrue(activity.mPost.isEnabled());
        activity.mPost.performClick();

        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("My title", firstThread("compose").getString("title"));
    }

    @Test
    public void aDraftSurvivesLeavingTheScreenAndIsSent() throws Exception {
        Intent intent = composeIntent("drafts");
        WriteActivity activity = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
        activity.mPostTitle.setText("Half done");

        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        WriteActivity again = Robolectric.buildActivity(WriteActivity.class, intent).setup().get();
        assertEquals("Half done", again.mPostTitle.getText().toString());
        again.mPost.performClick();
        waitFor(again::isFinishing);
        assertEquals("Half done", firstThread("drafts").getString("title"));
    }

    @Test
    public void aCaptchaIsAnsweredWhenTheServerAsks() throws Exception {
        WriteActivity activity = Robolectric.buildActivity(WriteActivity.class, composeIntent("vcode")).setup().get();
        ForumHandlers.setCaptchaRequired(true);
        try {
            activity.mPostTitle.setText("Guarded");
            activity.mPost.performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            Intent vcode = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(NewVcodeActivity.class.getName(), vcode.getComponent().getClassName());

            VcodeActivity screen = Robolectric.buildActivity(NewVcodeActivity.class, vcode).setup().get();
            Button send = (Button) ((LinearLayout) screen.mInput.getParent()).getChildAt(2);
            screen.mInput.setText("wrong");
            send.performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(screen.isFinishing());
            screen.mInput.setText(ForumHandlers.captchaAnswer(screen.mModel.getVcodeMD5()));
            send.performClick();
            waitFor(screen::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            assertEquals("Guarded", firstThread("vcode").getString("title"));

            com.baidu.tiebasdk.SdkManager.getInstance().setNewVcodeCrashCount(3);
            activity.mPost.performClick();
            waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
            assertEquals(VcodeActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            ForumHandlers.setCaptchaRequired(false);
        }
    }

    @Test
    public void anEditedCameraPictureIsUploadedWithTheThread() throws Exception {
        WriteActivity activity = Robolectric.buildActivity(WriteActivity.class, composeIntent("camera")).setup().get();
        ForumTestSupport.savePicture("camera.jpg", 60, 20, Color.BLUE);

        activity.onActivityResult(12001, Activity.RESULT_OK, new Intent());
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        WriteImageActivity editor = Robolectric.buildActivity(WriteImageActivity.class, edit).setup().get();
        waitFor(() -> editor.mBitmap != null);
        ((LinearLayout) editor.mBeautifyRotateView).getChildAt(1).performClick();
        waitFor(() -> editor.isEdited);
        editor.mDelete.performClick();
        Intent result = shadowOf(editor).getResultIntent();
        assertTrue(result.getBooleanExtra("change", false));

        activity.onActivityResult(12010, Activity.RESULT_OK, result);
        waitFor(() -> activity.mBitmap != null);
        activity.mPostTitle.setText("Pic");
        activity.mPost.performClick();
        waitFor(activity::isFinishing);

        String tid = firstThread("camera").getString("id");
        JSONObject pic = new JSONObject(TiebaSDK.getThreadDetail(tid, null, 1, 10, false, true, false))
                .getJSONArray("post_list").getJSONObject(0).getJSONArray("content").getJSONObject(0);
        assertEquals(3, pic.getInt("type"));
        assertEquals("20,60", pic.getString("bsize"));
        assertNotNull(pic.getString("src"));
    }

    @Test
    public void aReplyWithAnAtIsStoredInTheThread() throws Exception {
        composeIntent("replies");
        String tid = new JSONObject(TiebaSDK.writeThread("Topic", "c", null, "replies", fid, null, null, null)).getString("tid");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WriteActivity.startAcitivity(caller, fid, "replies", tid, null, 0, false, null);
        WriteActivity activity = Robolectric.buildActivity(WriteActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();

        activity.mPostContent.setText("hi ");
        activity.mPostContent.setSelection(3);
        Intent picked = new Intent();
        picked.putExtra("name_show", "jon");
        activity.onActivityResult(12004, Activity.RESULT_OK, picked);
        activity.mPost.performClick();
        waitFor(activity::isFinishing);

        JSONObject reply = new JSONObject(TiebaSDK.getThreadDetail(tid, null, 1, 10, false, true, false)).getJSONArray("post_list").getJSONObject(1);
        assertEquals("@jon ", reply.getJSONArray("content").getJSONObject(1).getString("text"));
    }
}
