package com.baidu.tiebasdk;

import static com.obdero.LooperWait.waitFor;

import android.app.Application;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.ImageFileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import standin.ForumHandlers;
import standin.StandInServer;

/** Shared set-up of the forum tests: the SDK started as DK starts it, pointed at the stand-in server. */
public final class ForumTestSupport {

    private static int users = 0;

    private ForumTestSupport() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        Config.setServerAddress(StandInServer.start().url());
        SdkManager.setCurrentAccount(null);
        TiebaSDK.init(app);
        return app;
    }

    /** Signs a new user in as the DK floating window does; returns the user's id. */
    public static String signIn(Application app, String name) {
        String uid = "uid-" + name + "-" + (++users);
        String bduss = "bduss-" + uid;
        ForumHandlers.register(bduss, uid, name);
        TiebaSDK.syncLogin(name, bduss, "ptoken", uid, app);
        waitFor(() -> SdkManager.getCurrentBduss() != null);
        return uid;
    }

    /** A picture of one colour saved as a JPEG under this name in the SDK's folder. */
    public static File savePicture(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = ImageFileUtil.getFile(name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

}
