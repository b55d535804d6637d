package com.obdero.sword.template;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obdero.swordfun.version91.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.UmengHandlers;

/** Sword's update check at start: offer, download (patch falls back to the full APK), Sword's toasts, install offer. */
@RunWith(RobolectricTestRunner.class)
public class SwordUpdateTest {

    @After
    public void noUpdate() {
        UmengHandlers.publishUpdate(91, "1.9.1", "", new byte[1], null);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndOfferedForInstall() throws Exception {
        SwordStart.serve();
        UmengHandlers.publishUpdate(92, "1.9.2", "faster swords", "new apk bytes".getBytes("UTF-8"), "patch".getBytes("UTF-8"));
        Sword sword = Robolectric.buildActivity(Sword.class).setup().get();

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        String content = ((TextView) offer.findViewById(R.id.umeng_update_content)).getText().toString();
        assertTrue(content, content.contains("1.9.2") && content.contains("faster swords"));
        offer.findViewById(R.id.umeng_update_id_ok).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() != offer);
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(install != offer && install.isShowing());
        assertTrue(ShadowToast.showedToast("已经开始下载更新,请注意通知栏消息"));
        assertTrue(ShadowToast.showedToast("下载更新成功,请安装"));

        install.findViewById(R.id.umeng_update_id_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(sword).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("new apk bytes", new String(Files.readAllBytes(new File(intent.getData().getPath()).toPath()), "UTF-8"));
    }
}
