package com.obdero.sword.template;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;

import com.obdero.platform.PlatformSword;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.obdero.swordfun.version91.R;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.view.abs.ShareDialogHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.UmengHandlers;

/** The game's share: PlatformSword.share -> Sword.umengShare -> board -> editor -> post -> "Native" ShareSuccess. */
@RunWith(RobolectricTestRunner.class)
public class SwordShareTest {

    /** Hears the calls to "Native" ShareSuccess, as the native game would. */
    static class NativeEar extends Module {
        final List<String> heard = new ArrayList<>();
        NativeEar() {
            setModuleNameInfo("NativeEar");
            listenActions(new String[] {"ShareSuccess"});
        }
        public String onCall(Request req) { heard.add(req.getAction()); return null; }
    }

    private Sword sword;
    private final NativeEar ear = new NativeEar();

    @Before
    public void setUp() {
        SocializeConfig.setHost(SwordStart.serve().host());
        sword = Robolectric.buildActivity(Sword.class).setup().get();
        PlatformMgr.getInstance().addModule(ear);
    }

    private ShareDialogHost chooseOnBoard(int item, int platforms) {
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(platforms, board.getListView().getAdapter().getCount());
        shadowOf(board).clickOnItem(item);
        Intent editor = shadowOf(sword).getNextStartedActivity();
        return Robolectric.buildActivity(ShareDialogHost.class, editor).setup().get();
    }

    private Map<String, String> send(ShareDialogHost editor, int posts) throws InterruptedException {
        editor.findViewById(R.id.umeng_socialize_title_bar_rightBt).performClick();
        waitFor(() -> UmengHandlers.shares().size() == posts && editor.isFinishing());
        return UmengHandlers.shares().get(posts - 1);
    }

    @Test
    public void sharePostsTextAndIconAndTellsNative() throws Exception {
        int posts = UmengHandlers.shares().size();
        PlatformSword.share("I reached level 30");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("新浪微博", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1));
        ShareDialogHost editor = chooseOnBoard(1, 2);
        EditText text = editor.findViewById(R.id.umeng_socialize_share_edittext);
        assertEquals("I reached level 30", text.getText().toString());

        Map<String, String> post = send(editor, posts + 1);
        assertEquals("sina", post.get("platform"));
        assertEquals("I reached level 30", post.get("text"));
        assertFalse(post.get("image").isEmpty());
        assertTrue(ear.heard.contains("ShareSuccess"));
    }

    @Test
    public void shareAfterTheGameIsCreatedAgainTellsNativeOnce() throws Exception {
        int posts = UmengHandlers.shares().size();
        for (int launch = 1; launch <= 2; launch++) {
            if (launch == 2) {
                setUp();
            }
            ear.heard.clear();
            PlatformSword.share("launch " + launch);
            shadowOf(Looper.getMainLooper()).idle();
            send(chooseOnBoard(1, 2), posts + launch);
            assertEquals(List.of("ShareSuccess"), ear.heard);
        }
    }

    @Test
    public void tencentSignInResultComesBackThroughSwordAndItsTokenGoesWithThePost() throws Exception {
        ResolveInfo weibo = new ResolveInfo();
        weibo.activityInfo = new ActivityInfo();
        weibo.activityInfo.packageName = "com.tencent.WBlog";
        weibo.activityInfo.name = "com.tencent.WBlog.Login";
        shadowOf(sword.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.WBlog"), weibo);
        int posts = UmengHandlers.shares().size();
        PlatformSword.share("duel won");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        ShadowActivity.IntentForResult signIn = shadowOf(sword).getNextStartedActivityForResult();
        assertEquals("com.tencent.WBlog", signIn.intent.getComponent().getPackageName());
        shadowOf(sword).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("access_token", "tk-42"));
        Intent editor = shadowOf(sword).getNextStartedActivity();
        Map<String, String> post = send(Robolectric.buildActivity(ShareDialogHost.class, editor).setup().get(), posts + 1);
        assertEquals("tencent", post.get("platform"));
        assertEquals("tk-42", post.get("token"));
    }
}
