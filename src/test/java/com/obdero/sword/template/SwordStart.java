package com.obdero.sword.template;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridetra.platform.net.HttpRequester;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.bean.SocializeConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

import standin.PlatformHandlers;
import standin.StandInServer;

/**
 * The program's start (README "Start"): starts the stand-in server, launches the app under Robolectric the way the
 * Android launcher does (the MAIN/LAUNCHER activity of the manifest, i.e. Sword) and prints what the screen shows.
 * Not a test: run it with the command in the README.
 */
public final class SwordStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the stand-in server and points the app's settings at it; makes the host device one with OpenGL ES 2.0,
     * as the manifest requires. Call inside the Robolectric sandbox.
     */
    public static StandInServer serve() {
        StandInServer server = StandInServer.start();
        MobclickAgent.setHost(server.host());
        UmengUpdateAgent.setHost(server.host());
        SocializeConfig.setHost(server.host());
        System.setProperty("tdga.collector.host", server.host());
        System.setProperty(HttpRequester.SERVER_SETTING, server.url());
        // The platform SDK reads its servers from bdp_debug.xml (external storage).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String bdp = server.url() + PlatformHandlers.PATH;
        write("bdp_debug.xml", "<debug><PASSPORT>" + bdp + "passport</PASSPORT><PAY>" + bdp + "pay</PAY><TASK>"
                + bdp + "task</TASK></debug>");
        // The forum and the wallet have one host setting each.
        com.baidu.tiebasdk.data.Config.setServerAddress(server.url());
        com.baidu.android.pay.config.HostConfig.getInstance().setHost(server.url());
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setDeviceConfigurationInfo(gles2);
        return server;
    }

    private static void write(String name, String text) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "land")
    public static class Launch {

        @Test
        @SuppressWarnings("unchecked")
        public void launch() throws Exception {
            StandInServer server = serve();
            Context app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Stand-in server: " + server.url());
            System.out.println("Launched " + launcher.getComponent().flattenToShortString()
                    + (activity.isFinishing() ? " (finishing)" : " (resumed)"));
            System.out.println("Screen:");
            print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
            if (ShadowToast.shownToastCount() > 0) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + dialog);
            }
        }

        private static void print(View view, String indent) {
            StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            }
            line.append(view.getVisibility() == View.VISIBLE ? " visible" : view.getVisibility() == View.GONE ? " gone" : " invisible");
            line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                    .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
            if (view instanceof TextView) {
                line.append(" \"").append(((TextView) view).getText()).append('"');
            }
            System.out.println(line);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent + "  ");
                }
            }
        }
    }
}
