/*
 * Hosts the Cocos2d-x game: onCreate refuses devices without OpenGL ES 2.0, then stacks a text
 * field, the GL surface, a floating SDK button and a splash image in one frame layout and starts
 * the platform manager and the analytics, update and SDK services. Most lifecycle and result
 * callbacks call the base method and then forward to the PlatformMgr singleton. Resuming GL
 * rendering and music is held back while the keyguard is up and done later on window focus, with
 * mResumeSkipped carrying that state between the two callbacks. Static fields hold the activity,
 * views and share controller so static methods and posted runnables can reach them, so they are
 * null until onCreate or umengShare has set them.
 */
package com.obdero.sword.template;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.obdero.platform.PlatformSword;
import com.obdero.platform.api.PlatformMgr;
import com.obdero.swordfun.version91.R;
import com.lorvoro.sdk.entry.LorvoroSDK;
import com.lorvoro.sdk.entry.LorvoroButton;
import com.tendcloud.tenddata.TalkingDataGA;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;

public class Sword extends Cocos2dxActivity {

    static {
        System.loadLibrary("helloworld");
    }

    /**
     * Message codes for mHandler; only LOADEND has a case that does anything, any other code falls
     * to the default branch.
     */
    protected static final int LOADEND = 0;
    protected static final int LOGINEND = 1;

    /**
     * Created in loadSplash and hidden by mHandler, so setSplashGone must not run before onCreate
     * has built the layout.
     */
    private static ImageView mSlplash = null;
    private static Activity mActivity = null;
    private static UMSocialService controller = null;
    private static Cocos2dxGLSurfaceView mGLView;
    private static LorvoroButton menubar = null;
    /**
     * Set by onResume when the screen is locked so the next focus gain does the skipped GL and
     * music resume once, then cleared.
     */
    private boolean mResumeSkipped = false;
    /**
     * Built at class initialisation with no explicit looper, so it delivers messages on the thread
     * that first initialised this class.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADEND: {
                    mSlplash.setVisibility(View.GONE);
                }
                break;
                default: {
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        // Without ES 2.0 the activity finishes and returns early, skipping platform setup and
        // ClearLocalNotification.
        if (detectOpenGLES20()) {
            String packageName = getApplication().getPackageName();
            super.setPackageName(packageName);
            ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            FrameLayout framelayout = new FrameLayout(this);
            framelayout.setLayoutParams(framelayout_params);
            ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Cocos2dxEditText edittext = new Cocos2dxEditText(this);
            edittext.setLayoutParams(edittext_layout_params);
            // Views are added bottom to top: the edit text sits under the GL surface, then the
            // menu button, and the splash is added last so it covers everything until hidden.
            framelayout.addView(edittext);
            mGLView = new Cocos2dxGLSurfaceView(this);
            mGLView.setKeepScreenOn(true);
            framelayout.addView(mGLView);

            // Create an OpenGL ES 2.0 context
            mGLView.setEGLContextClientVersion(2);
            mGLView.setCocos2dxRenderer(new Cocos2dxRenderer());
            mGLView.setTextField(edittext);
            menubar = new LorvoroButton(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            framelayout.addView(menubar, params);
            loadSplash(framelayout);
            setContentView(framelayout);
            // The activity is handed to PlatformSword before PlatformMgr is initialised and given
            // the saved state.
            PlatformSword.setActivity(this);

            PlatformMgr.getInstance().init(this);
            PlatformMgr.getInstance().onCreate(savedInstanceState);

            initThrird();
        } else {
            finish();
            return;
        }
        PlatformSword.ClearLocalNotification();
    }

    /**
     * Lets the update check run on any network, sets analytics session and error reporting, and
     * registers toasts for update download start and end before starting the SDK with a
     * registration bundle.
     */
    private void initThrird()
    {
        // Umeng sdk
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(mActivity);
        // 自定义Session间隔时间
        MobclickAgent.setSessionContinueMillis(60 * 1000L);
        MobclickAgent.onError(mActivity);
        MobclickAgent.updateOnlineConfig(this);

        UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
            @Override
            public void OnDownloadUpdate(int value) {
            }

            @Override
            public void OnDownloadStart() {
                showToast("已经开始下载更新,请注意通知栏消息");
            }

            @Override
            public void OnDownloadEnd(int failed, String type) {
                showToast("下载更新成功,请安装");
            }
        });

        Bundle bundle = new Bundle();
        bundle.putString("LORVORO_APPLICATION_REGID", "YOUR_LORVORO_APPLICATION_REGID");
        LorvoroSDK.getInstance().init(this, bundle);
    }

    /**
     * Posts the toast through runOnUiThread so callers on other threads can use it.
     */
    private void showToast(final String info) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(mActivity, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadSplash(FrameLayout framelayout) {

        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        ViewGroup.LayoutParams mSlplashLayerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSlplash = new ImageView(mActivity);
        mSlplash.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.splash));
        // The alpha animation is attached rather than started, and FIT_XY stretches the splash to
        // fill the screen whatever its aspect ratio.
        mSlplash.setAnimation(mAnimation);
        mSlplash.setScaleType(ImageView.ScaleType.FIT_XY);
        framelayout.addView(mSlplash, mSlplashLayerParams);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformMgr.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TalkingDataGA.onPause(this);
        PlatformMgr.getInstance().onPause();
        // Music is paused through the platform manager's generic call with a "Native" target and a
        // null argument.
        PlatformMgr.getInstance().call("Native", "NativePauseMusic", null);
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        PlatformMgr.getInstance().onWindowFocusChanged(hasFocus);
        // Only acts when onResume skipped the GL resume because the screen was locked.
        if (hasFocus && mResumeSkipped) {
            Log.d("Sword", "mGLView resume onWindowFocusChanged");
            mGLView.onResume();
            PlatformMgr.getInstance().call("Native", "NativeResumeMusic", null);
            mResumeSkipped = false;
        }
    }

    public static final boolean isScreenLocked(android.content.Context c)
    {
    	// Defaults to true, so if the keyguard service lookup throws the screen is treated as
    	// locked and onResume defers the GL resume.
    	boolean isScreenLocked =true;
        try {
            android.app.KeyguardManager mKeyguardManager = (KeyguardManager) c.getSystemService(
                    Context.KEYGUARD_SERVICE);

            isScreenLocked = mKeyguardManager.inKeyguardRestrictedInputMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Sword", "isScreenLocked=" + isScreenLocked);
        return isScreenLocked;
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isScreenLocked = isScreenLocked(mActivity);
        // When locked, GL view and music stay paused until onWindowFocusChanged sees focus with
        // mResumeSkipped set.
        if (!isScreenLocked) {
        	Log.d("Sword", "onResume isScreenLocked=" + isScreenLocked);
        	mGLView.onResume();
        	PlatformMgr.getInstance().call("Native", "NativeResumeMusic", null);
        }
        else {
        	mResumeSkipped = true;
        }

        MobclickAgent.onResume(this);
        TalkingDataGA.onResume(this);

        PlatformSword.reportSimulator();
        PlatformMgr.getInstance().onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        PlatformMgr.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        PlatformMgr.getInstance().onRestart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PlatformMgr.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlatformMgr.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PlatformMgr.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PlatformMgr.getInstance().onSaveInstanceState(outState);
    }

    /**
     * 监测手机硬件是否支持OpenGL ES 2.0
     */
    private boolean detectOpenGLES20() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is 2.0 and 0x30000 (3.0) also passes.
        return (info.reqGlEsVersion >= 0x20000);
    }

    public void setSplashGone() {
        // A zero delay still goes through the message queue, so the splash is hidden on the
        // handler's thread rather than on the caller's.
        mHandler.sendEmptyMessageDelayed(LOADEND, 0);
    }

    // 监控后退按键，交给GL线程处理
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN: {// 监测按下事件
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:// 监测后退键
                        // Back-key presses are queued onto the GL thread so the game handles them
                        // there; returning false without calling super keeps the activity's own
                        // handling from seeing the key down.
                        mGLView.queueEvent(new Runnable() {
                            public void run() {
                                mGLView.onKeyDown(KeyEvent.KEYCODE_BACK, event);
                            }
                        });
                        return false;
                    default:
                        break;
                }
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 根据requestCode获取对应的SsoHandler
        if (controller != null) {
            // The SSO handler registered for this request code completes the share login flow;
            // other codes return null and are ignored here.
            UMSsoHandler ssoHandler = controller.getConfig().getSsoHandler(
                    requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }

        PlatformMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private SocializeListeners.SnsPostListener mUmengListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            Log.d("Sword.Platform", "UmengShare.start");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode,
                               SocializeEntity entity) {
            Log.d("Sword.Platform", "UmengShare.onComplete code=" + stCode);
            // Only status code 200 counts as success and triggers the native ShareSuccess call;
            // other codes are just logged.
            if (stCode == 200) {
                Log.d("Sword.Platform", "UmengShare.onComplete feedReward now");
                PlatformMgr.getInstance().call("Native", "ShareSuccess", null);
            }
        }
    };

    // 分享到腾讯微博和新浪微博
    public void umengShare(final String shareContent) {
        // Runs on the UI thread and builds a fresh controller on every call, replacing the static
        // one that onActivityResult later reads.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller = UMServiceFactory.getUMSocialService(
                        mActivity.getPackageName(), RequestType.SOCIAL);
                controller.getConfig().setSsoHandler(
                        new TencentWBSsoHandler());
                SocializeConfig config = controller.getConfig();
                config.registerListener(mUmengListener);
                // Limits the share panel to Tencent and Sina weibo and turns off mail and SMS
                // sharing.
                config.setPlatforms(SHARE_MEDIA.TENCENT, SHARE_MEDIA.SINA);
                config.setShareMail(false);
                config.setShareSms(false);
                controller.setGlobalConfig(config);
                controller.setShareContent(shareContent);
                // The app icon drawable is attached as the shared image along with the text.
                controller.setShareMedia(new UMImage(mActivity, R.drawable.icon));
                controller.openShare(mActivity, false);
            }
        });
    }

    public static void setvis() {
        // Static and reads menubar directly, so it relies on onCreate having created the button;
        // it shows the button only in the SDK's mini model.
        if (!LorvoroSDK.getInstance().isMiniModel()) {
            menubar.setVisibility(View.GONE);
        } else {
            menubar.setVisibility(View.VISIBLE);
        }
    }
}
