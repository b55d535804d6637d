package com.baidu.tiebasdk.pb;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.tbadk.widget.richText.TbRichTextView;
import com.baidu.tiebasdk.ForumTestSupport;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.PostData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ForumHandlers;

@RunWith(RobolectricTestRunner.class)
public class NewPbActivityTest {

    private Application app;
    private String fid;

    private String thread(String forum, String title, String content, String picture) throws Exception {
        return new JSONObject(TiebaSDK.writeThread(title, content, picture, forum, fid, null, null, null)).getString("tid");
    }

    private NewPbActivity open(String tid) {
        TiebaSDK.openThread(app, tid);
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewPbActivity activity = Robolectric.buildActivity(NewPbActivity.class, intent).setup().get();
        waitFor(() -> activity.mPbModel.getPbData() != null);
        return activity;
    }

    private static void reload(NewPbActivity a, Runnable action) {
        Object before = a.mPbModel.getPbData();
        action.run();
        waitFor(() -> a.mPbModel.getPbData() != before);
    }

    private static PostData post(NewPbActivity a, int i) {
        return (PostData) a.mView.adapter.getItem(i);
    }

    private static String text(NewPbActivity a, int i) {
        return post(a, i).getRichText().toString();
    }

    private static View row(NewPbActivity a, int i) {
        return a.mView.adapter.getView(i, null, a.mView.listView);
    }

    private static Button button(View row, String label) {
        LinearLayout buttons = (LinearLayout) ((ViewGroup) row).getChildAt(2);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            if (b.getText().toString().startsWith(label)) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void postsShowAndARepliesAndFloorRepliesAreStoredAndShown() throws Exception {
        app = ForumTestSupport.start();
        fid = ForumHandlers.createForum("pb1");
        ForumTestSupport.signIn(app, "kim");
        String tid = thread("pb1", "Topic", "hello @kim see http://a.b/c", null);
        NewPbActivity a = open(tid);
        assertEquals("Topic", a.mView.title.getText().toString());
        assertEquals("hello @kim see http://a.b/c ", text(a, 0));
        android.text.Spanned rich = ((com.baidu.tbadk.widget.richText.RichTextSpan) post(a, 0).getRichText().getItems().get(0)).getSpannable();
        com.baidu.tbadk.widget.richText.RichTextClickSpan[] parts = rich.getSpans(0, rich.length(), com.baidu.tbadk.widget.richText.RichTextClickSpan.class);
        assertEquals("@kim", rich.subSequence(rich.getSpanStart(parts[0]), rich.getSpanEnd(parts[0])).toString());
        assertEquals("http://a.b/c", rich.subSequence(rich.getSpanStart(parts[1]), rich.getSpanEnd(parts[1])).toString());

        a.mView.sendButton.performClick();
        assertEquals(app.getString(TiebaSDK.getStringIdByName(app, "content_empty")), ShadowToast.getTextOfLatestToast());

        a.mView.replyEditText.setText("second");
        reload(a, a.mView.sendButton::performClick);
        assertEquals("second", text(a, 1));

        button(row(a, 0), app.getString(TiebaSDK.getStringIdByName(app, "floor_replies"), 0).substring(0, 2)).performClick();
        assertTrue(a.mView.isSubPbVisible());
        a.mView.subPbHelper.reply.setText("in the floor");
        a.mView.subPbHelper.send.performClick();
        waitFor(() -> a.mView.subPbHelper.list.getChildCount() == 2);
        assertTrue(TiebaSDK.getPostFloor(tid, post(a, 0).getId(), null, 1).contains("in the floor"));
    }

    @Test
    public void hostOnlyReverseAndJumpToPage() throws Exception {
        app = ForumTestSupport.start();
        fid = ForumHandlers.createForum("pb2");
        ForumTestSupport.signIn(app, "lee");
        String tid = thread("pb2", "Long", "p1", null);
        for (int i = 2; i <= 32; i++) {
            TiebaSDK.replyPost("p" + i, null, "pb2", fid, tid, null, null, null);
        }
        ForumTestSupport.signIn(app, "max");
        TiebaSDK.replyPost("other", null, "pb2", fid, tid, null, null, null);
        NewPbActivity a = open(tid);
        assertEquals(30, a.mView.adapter.getCount());

        reload(a, a.mView.host::performClick);
        assertTrue(a.mPbModel.isHostOnly());
        reload(a, () -> a.mView.refreshButton.performClick());
        assertEquals("p32", text(a, 1));

        a.mView.more.performClick();
        reload(a, () -> ShadowDialog.getLatestDialog().findViewById(a.mView.id("reverse_layout")).performClick());
        assertEquals("p32", text(a, 0));

        a.mView.more.performClick();
        ShadowDialog.getLatestDialog().findViewById(a.mView.id("skip_layout")).performClick();
        AlertDialog skip = (AlertDialog) ShadowDialog.getLatestDialog();
        a.mView.skipInput.setText("2");
        reload(a, () -> skip.findViewById(a.mView.id("dialog_button_ok")).performClick());
        assertEquals(2, a.mPbModel.getPageInfo().getCurrentPage());
        assertEquals(2, a.mView.adapter.getCount());
        assertEquals("p1", text(a, 1));
    }

    @Test
    public void aPictureOpensFullSizeAndAPostIsCopied() throws Exception {
        app = ForumTestSupport.start();
        fid = ForumHandlers.createForum("pb3");
        ForumTestSupport.signIn(app, "ned");
        NewPbActivity a = open(thread("pb3", "Pic", "look", ForumTestSupport.savePicture("p.jpg", 90, 90, Color.GREEN).getPath()));

        ViewGroup r = (ViewGroup) a.mView.listView.getChildAt(1);
        ImageView picture = (ImageView) ((TbRichTextView) r.getChildAt(1)).getChildAt(1);
        waitFor(() -> picture.getDrawable() != null);
        picture.performClick();
        Intent image = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringArrayListExtra("url").get(0).contains("/tieba_pic/"));

        r.performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("look", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLinkInAPostOpensAsAWebAddress() throws Exception {
        app = ForumTestSupport.start();
        fid = ForumHandlers.createForum("pb5");
        ForumTestSupport.signIn(app, "una");
        NewPbActivity a = open(thread("pb5", "Link", "see http://a.b/c", null));
        android.widget.TextView text = (android.widget.TextView) ((TbRichTextView) ((ViewGroup) row(a, 0)).getChildAt(1)).getChildAt(0);
        android.text.Spanned rich = (android.text.Spanned) text.getText();
        rich.getSpans(0, rich.length(), android.text.style.ClickableSpan.class)[0].onClick(text);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://a.b/c", web.getDataString());
    }

    @Test
    public void aManagerDeletesAPostAndForbidsItsAuthorOthersCannot() throws Exception {
        app = ForumTestSupport.start();
        fid = ForumHandlers.createForum("pb4");
        ForumTestSupport.signIn(app, "oz");
        String tid = thread("pb4", "Rules", "first", null);
        TiebaSDK.replyPost("spam", null, "pb4", fid, tid, null, null, null);
        String delete = app.getString(TiebaSDK.getStringIdByName(app, "delete"));
        ForumTestSupport.signIn(app, "pat");
        NewPbActivity plain = open(tid);
        assertNull(button(row(plain, 1), delete));

        ForumHandlers.addManager("pb4", ForumTestSupport.signIn(app, "boss"));
        NewPbActivity a = open(tid);
        button(row(a, 1), delete).performClick();
        LinearLayout menu = (LinearLayout) shadowOf((AlertDialog) a.mView.menuDialog).getView();
        reload(a, () -> menu.getChildAt(0).performClick());
        assertEquals(1, a.mView.adapter.getCount());

        button(row(a, 0), delete).performClick();
        ((LinearLayout) shadowOf((AlertDialog) a.mView.menuDialog).getView()).getChildAt(1).performClick();
        LinearLayout forbid = (LinearLayout) shadowOf((AlertDialog) a.mView.cancelDialog).getView();
        ((android.widget.RadioGroup) forbid.getChildAt(0)).check(a.mView.id("radio_button_3day"));
        ShadowToast.reset();
        // The page reloads after the toast; waiting for it keeps its tbs off the next test's user.
        reload(a, () -> forbid.getChildAt(1).performClick());
        assertEquals(app.getString(TiebaSDK.getStringIdByName(app, "operation_success")), ShadowToast.getTextOfLatestToast());

        ForumTestSupport.signIn(app, "oz");
        assertEquals(11, new JSONObject(TiebaSDK.replyPost("again", null, "pb4", fid, tid, null, null, null)).getInt("error_code"));
    }
}
