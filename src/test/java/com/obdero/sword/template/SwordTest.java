package com.obdero.sword.template;

import static com.obdero.LooperWait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvoro.sdk.entry.LorvoroButton;
import com.lorvoro.sdk.entry.LorvoroService;
import com.obdero.platform.PlatformSword;
import com.obdero.platform.api.Module;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.platform.api.Request;
import com.tendcloud.tenddata.TalkingDataGA;

import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.UmengHandlers;

@RunWith(RobolectricTestRunner.class)
public class SwordTest {

    /** A module as PlatformMgr hands the activity's life to; it also listens to the music calls for "Native". */
    static class Recorder extends Module {
        final List<String> heard = new ArrayList<>();
        Recorder() {
            setModuleNameInfo("Recorder");
            listenActions(new String[] {"NativePauseMusic", "NativeResumeMusic"});
        }
        public String onCall(Request req) { heard.add(req.getAction()); return null; }
        public void onNewIntent(Intent intent) { heard.add("newIntent " + intent.getAction()); }
        public void onPause() { heard.add("pause"); }
        public void onResume() { heard.add("resume"); }
        public void onStart() { heard.add("start"); }
        public void onRestart() { heard.add("restart"); }
        public void onStop() { heard.add("stop"); }
        public void onSaveInstanceState(Bundle outState) { heard.add("save"); }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { heard.add("result " + requestCode); }
        public void onDestroy() { heard.add("destroy"); }
        public void onWindowFocusChanged(boolean hasFocus) { heard.add("focus " + hasFocus); }
        public void onConfigurationChanged(Configuration newConfig) { heard.add("config " + newConfig.orientation); }
    }

    @Before
    public void setUp() {
        SwordStart.serve();
    }

    @After
    public void noUpdate() {
        UmengHandlers.publishUpdate(91, "1.9.1", "", new byte[1], null);
    }

    @Test
    public void launchShowsSplashOverGlViewWithVoiceButtonStartsThirdPartiesAndHidesSplash() throws Exception {
        UmengHandlers.publishUpdate(92, "1.9.2", "faster swords", new byte[1], null);
        Sword sword = Robolectric.buildActivity(Sword.class).setup().get();

        ViewGroup frame = (ViewGroup) ((ViewGroup) sword.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(frame.getChildAt(0) instanceof Cocos2dxEditText);
        assertTrue(frame.getChildAt(1) instanceof Cocos2dxGLSurfaceView);
        LorvoroButton voice = (LorvoroButton) frame.getChildAt(2);
        assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) voice.getLayoutParams()).gravity);
        ImageView splash = (ImageView) frame.getChildAt(3);
        assertEquals(View.VISIBLE, splash.getVisibility());

        assertFalse(ShadowToast.showedToast("加载模块失败:Baidu"));
        assertEquals(LorvoroService.class.getName(),
                shadowOf(sword.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(TalkingDataGA.isInitialized());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        PlatformSword.setSplashGone();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void lifecycleReachesModulesBackGoesToGlViewAndMusicToNative() throws Exception {
        ActivityController<Sword> controller = Robolectric.buildActivity(Sword.class).setup();
        Sword sword = controller.get();
        Recorder module = new Recorder();
        PlatformMgr.getInstance().addModule(module);

        controller.pause().resume();
        assertEquals(List.of("pause", "NativePauseMusic", "NativeResumeMusic", "resume"), module.heard);

        module.heard.clear();
        KeyguardManager keyguard = (KeyguardManager) sword.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setinRestrictedInputMode(true);
        controller.pause().resume();
        assertEquals(List.of("pause", "NativePauseMusic", "resume"), module.heard);
        sword.onWindowFocusChanged(true);
        assertEquals(List.of("focus true", "NativeResumeMusic"), module.heard.subList(3, 5));

        module.heard.clear();
        controller.saveInstanceState(new Bundle()).stop().restart().newIntent(new Intent("again"));
        sword.startActivityForResult(new Intent("pick"), 7);
        shadowOf(sword).receiveResult(new Intent("pick"), Activity.RESULT_OK, null);
        Configuration land = new Configuration(sword.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(List.of("save", "stop", "restart", "start", "newIntent again", "result 7", "config 2"), module.heard);

        assertFalse(sword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitFor(() -> ShadowLog.getLogsForTag("Cocos2dxRenderer").stream()
                .anyMatch(l -> l.msg.equals("keyDown 4 on GLThread")));
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxRenderer").stream().anyMatch(l -> l.msg.equals("keyDown 4 on GLThread")));
        sword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        waitFor(() -> ShadowLog.getLogsForTag("Cocos2dxRenderer").stream()
                .anyMatch(l -> l.msg.equals("keyDown 82 on GLThread")));
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxRenderer").stream().anyMatch(l -> l.msg.equals("keyDown 82 on GLThread")));
        assertFalse(sword.isFinishing());

        controller.pause().stop().destroy();
        assertTrue(module.heard.contains("destroy"));
    }

    @Test
    public void withoutOpenGlEs2TheGameFinishesCleanly() {
        ConfigurationInfo gles1 = new ConfigurationInfo();
        gles1.reqGlEsVersion = 0x10000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gles1);
        ActivityController<Sword> controller = Robolectric.buildActivity(Sword.class).setup();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
