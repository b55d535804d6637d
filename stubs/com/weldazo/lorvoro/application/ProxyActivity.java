/*
 * Stand-in for the Lorvoro voice client's screen (com.weldazo.lorvoro.application.ProxyActivity), which ships in the
 * SDK's dex payload and is not in this project: NOT the voice client, no voice. LorvoroEntryActivity loads it through
 * LorvoroSDK's class loader and forwards its lifecycle to it by reflection; it shows the nickname it was handed and
 * a button that closes the chat.
 */
package com.weldazo.lorvoro.application;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvoro.sdk.entry.LorvoroSDK;
import com.weldazo.lorvoro.sdk.entry.R;

public class ProxyActivity extends Activity {

    private static ProxyActivity instance;

    private Activity host;
    private Intent intent;

    public static ProxyActivity getInstance() {
        if (instance == null) {
            instance = new ProxyActivity();
        }
        return instance;
    }

    /** The client's resources; the stand-in's are the app's own. */
    public static Resources getResuorces0() {
        return ActivityThread.currentApplication().getResources();
    }

    public void onChangeContext(Context context, Activity activity) {
        host = activity;
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Resources getResources() {
        return host.getApplicationContext().getResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(host);
        panel.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(host);
        name.setText("Voice chat: " + intent.getStringExtra(LorvoroSDK.KEY_NICKNAME));
        panel.addView(name);
        Button close = new Button(host);
        close.setText("Close");
        close.setOnClickListener(v -> host.finish());
        panel.addView(close);
        ((FrameLayout) host.findViewById(R.id.contentView01)).addView(panel);
    }

    @Override
    protected void onStart() {
    }

    @Override
    protected void onResume() {
    }

    @Override
    protected void onPause() {
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void onDestroy() {
        host = null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
