package com.umeng.socialize;

import static com.umeng.socialize.SocialTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.obdero.swordfun.version91.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.view.abs.ShareDialogHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandInServer;
import standin.UmengHandlers;

/** The share as Sword.umengShare sets it up: board with its two platforms, editor, post, listener hears 200. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {

    @Test
    public void boardEditorAndPostReachTheListener() throws Exception {
        SocializeConfig.setHost(StandInServer.start().host());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        UMSocialService controller = UMServiceFactory.getUMSocialService(game.getPackageName(), RequestType.SOCIAL);
        controller.getConfig().setSsoHandler(new TencentWBSsoHandler());
        SocializeConfig config = controller.getConfig();
        config.registerListener(new SnsPostListener() {
            public void onStart() { heard.add("start"); }
            public void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity) { heard.add(platform + " " + status); }
        });
        config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
        config.setShareMail(false);
        config.setShareSms(false);
        controller.setGlobalConfig(config);
        controller.setShareContent("I reached level 30");
        controller.setShareMedia(new UMImage(game, R.drawable.icon));
        controller.openShare(game, false);

        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, board.getListView().getAdapter().getCount());
        assertEquals("腾讯微博", board.getListView().getAdapter().getItem(0));
        shadowOf(board).clickOnItem(0);

        Intent editorIntent = shadowOf(game).getNextStartedActivity();
        ShareDialogHost editor = Robolectric.buildActivity(ShareDialogHost.class, editorIntent).setup().get();
        EditText text = editor.findViewById(R.id.umeng_socialize_share_edittext);
        assertEquals("I reached level 30", text.getText().toString());
        text.append("!");
        editor.findViewById(R.id.umeng_socialize_title_bar_rightBt).performClick();
        await(() -> heard.size() == 2);

        assertEquals(List.of("start", "tencent 200"), heard);
        Map<String, String> post = UmengHandlers.shares().get(UmengHandlers.shares().size() - 1);
        assertEquals("tencent", post.get("platform"));
        assertEquals("I reached level 30!", post.get("text"));
        assertFalse(post.get("image").isEmpty());
        assertTrue(editor.isFinishing());
    }
}
