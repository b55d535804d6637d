package com.baidu.tiebasdk;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.baidu.tiebasdk.data.AccountData;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.DatabaseService;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ForumHandlers;

@RunWith(RobolectricTestRunner.class)
public class TiebaSDKTest {

    @Test
    public void initReadsSettingsIdsAndTheStoredAccount() {
        Application app = ForumTestSupport.start();
        AccountData stored = new AccountData();
        stored.setAccount("ann");
        stored.setBDUSS("b1");
        stored.setID("7");
        DatabaseService.saveAccount(stored);
        SdkManager.setCurrentAccount(null);
        app.getSharedPreferences("settings", 0).edit().putString("client_id", "4.2.9\tcid-1").commit();

        TiebaSDK.init(app);

        assertEquals("4.2.9", Config.getVersion());
        assertEquals("cid-1", SdkManager.getClientId());
        assertNotNull(app.getSharedPreferences("settings", 0).getString("cuid", null));
        assertEquals("ann", SdkManager.getCurrentAccountName());
        assertEquals("b1", SdkManager.getCurrentBduss());
    }

    @Test
    public void threadsAndRepliesWrittenBySignedInUserAreReadBack() throws Exception {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("sword");
        String uid = ForumTestSupport.signIn(app, "bob");

        JSONObject posted = new JSONObject(TiebaSDK.writeThread("Hello", "first post", null, "sword", fid, null, null, null));
        String tid = posted.getString("tid");
        TiebaSDK.replyPost("a reply", null, "sword", fid, tid, null, null, null);

        JSONObject bar = new JSONObject(TiebaSDK.getBarData("sword", false, 1, 10));
        assertEquals("Hello", bar.getJSONArray("thread_list").getJSONObject(0).getString("title"));
        assertEquals("bob", bar.getJSONArray("thread_list").getJSONObject(0).getString("author"));
        JSONObject detail = new JSONObject(TiebaSDK.getThreadDetail(tid, null, 1, 10, false, true, false));
        assertEquals("a reply", detail.getJSONArray("post_list").getJSONObject(1).getJSONArray("content").getJSONObject(0).getString("text"));
        assertTrue(TiebaSDK.getUserThreads(uid).contains("Hello"));
        assertTrue(TiebaSDK.getForumByBarNames(new String[] { "sword", "none" }).contains("\"name\":\"sword\""));
        assertTrue(TiebaSDK.getPersonInfo(uid).contains("\"post_num\":2"));
        ForumTestSupport.signIn(app, "ray");
        TiebaSDK.replyPost("for bob", null, "sword", fid, tid, null, null, null);
        TiebaSDK.syncLogin("bob", "bduss-" + uid, "p", uid, app);
        waitFor(() -> "bob".equals(SdkManager.getCurrentAccountName()));
        assertTrue(TiebaSDK.getReplyMe(1).contains("for bob"));
    }

    @Test
    public void aThreadWithAPictureCarriesTheUploadedPicture() throws Exception {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("pics");
        ForumTestSupport.signIn(app, "cat");
        File file = ForumTestSupport.savePicture("photo.jpg", 40, 30, Color.RED);

        String tid = new JSONObject(TiebaSDK.writeThread("Look", "see", file.getPath(), "pics", fid, null, null, null)).getString("tid");
        TiebaSDK.replyPost("more", ForumTestSupport.savePicture("more.jpg", 20, 20, Color.BLUE).getPath(), "pics", fid, tid, null, null, null);
        String other = new JSONObject(TiebaSDK.writeThread("Other", "too", file.getPath(), "pics", fid, null, null, null)).getString("tid");

        JSONObject content = new JSONObject(TiebaSDK.getThreadDetail(tid, null, 1, 10, false, true, false))
                .getJSONArray("post_list").getJSONObject(0).getJSONArray("content").getJSONObject(1);
        assertEquals(3, content.getInt("type"));
        assertEquals("40,30", content.getString("bsize"));
        assertTrue(TiebaSDK.getPhotoThreads("pics", 0, 10, 10).contains("\"tid\":\"" + tid + "\""));
        org.json.JSONArray pics = new JSONObject(TiebaSDK.getPhotoThreadPicList("pics", tid, null, 0, 5)).getJSONArray("pic_list");
        assertEquals(2, pics.length());
        String second = pics.getJSONObject(1).getString("pic_id");
        assertEquals(1, new JSONObject(TiebaSDK.getPhotoThreadPicList("pics", tid, second, 0, 5)).getJSONArray("pic_list").length());
        assertEquals(2, new JSONObject(TiebaSDK.getPhotoThreadPicList("pics", tid, second, 1, 0)).getJSONArray("pic_list").length());
        String album = TiebaSDK.getPhotoAbstractList("pics", other);
        assertTrue(album.contains("\"tid\":\"" + other + "\"") && !album.contains("\"tid\":\"" + tid + "\""));
    }

    @Test
    public void aPostAnswersTheCaptchaTheServerAsksFor() throws Exception {
        Application app = ForumTestSupport.start();
        String fid = ForumHandlers.createForum("guarded");
        ForumTestSupport.signIn(app, "dan");
        ForumHandlers.setCaptchaRequired(true);
        try {
            JSONObject asked = new JSONObject(TiebaSDK.writeThread("T", "c", null, "guarded", fid, null, null, null));
            assertEquals(5, asked.getInt("error_code"));
            assertEquals("4", asked.getJSONObject("info").getString("vcode_type"));
            String[] changed = TiebaSDK.changeVcode("guarded", fid, null, "1");
            assertEquals("1", changed[2]);
            String md5 = changed[0];
            assertNull(TiebaSDK.changeVcode("guarded", "0", null, "1"));

            java.net.HttpURLConnection grid = (java.net.HttpURLConnection) new java.net.URL(TiebaSDK.getNineVcodeUrl()).openConnection();
            grid.setRequestProperty("Cookie", "BDUSS=" + SdkManager.getCurrentBduss());
            assertEquals(200, grid.getResponseCode());
            assertNotNull(android.graphics.BitmapFactory.decodeStream(grid.getInputStream()));

            JSONObject done = new JSONObject(TiebaSDK.writeThread("T", "c", null, "guarded", fid, ForumHandlers.captchaAnswer(md5), md5, "1"));
            assertEquals(0, done.getInt("error_code"));
        } finally {
            ForumHandlers.setCaptchaRequired(false);
        }
    }

    @Test
    public void syncLogoutClearsTheAccount() {
        Application app = ForumTestSupport.start();
        ForumTestSupport.signIn(app, "eve");

        TiebaSDK.syncLogout(app);
        waitFor(() -> SdkManager.getCurrentAccount() == null);

        assertNull(DatabaseService.getActiveAccount());
    }

    @Test
    public void postAndMessageBroadcastsCarryTheirExtras() {
        Application app = ForumTestSupport.start();
        ForumTestSupport.signIn(app, "fay");

        SdkManager.getInstance().getExtManager().sendPostThreadBroadcast("sword");
        SdkManager.getInstance().updateMsgCounts(2, 1, 0, 0);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent post = find(sent, "com.baidu.tiebasdk.broadcast.USER_POST_THREAD");
        assertEquals("fay", post.getStringExtra("uname"));
        assertEquals("sword", post.getStringExtra("forum"));
        Intent notify = find(sent, "com.baidu.tiebasdk.broadcast.notify");
        assertEquals(2, notify.getLongExtra("relay", 0));
        assertEquals(1, notify.getLongExtra("at_me", 0));
    }

    private static Intent find(List<Intent> intents, String action) {
        for (Intent i : intents) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        throw new AssertionError("no broadcast " + action);
    }
}
