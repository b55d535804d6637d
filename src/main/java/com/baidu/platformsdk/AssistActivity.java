/*
 * Passes one ActivityResultHandler from a static slot to the next AssistActivity created.
 * setPendingLauncher stores it, onCreate takes it and calls launch, and onActivityResult passes
 * the result to it and closes the activity.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.bdgame.sdk.pay.ActivityResultHandler;

/**
 * Invisible activity every SDK screen is started through: it runs the pending launcher, hands the
 * screen's result to it and closes.
 */
public class AssistActivity extends Activity {

    private static ActivityResultHandler pendingLauncher;

    private ActivityResultHandler handler;

    public static synchronized void setPendingLauncher(ActivityResultHandler launcher) {
        pendingLauncher = launcher;
    }

    /**
     * Taking the launcher clears the slot, so each launcher goes to one activity; a later instance
     * finds null and finishes at once.
     */
    private static synchronized ActivityResultHandler takePendingLauncher() {
        ActivityResultHandler launcher = pendingLauncher;
        pendingLauncher = null;
        return launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = takePendingLauncher();
        if (handler == null) {
            finish();
            return;
        }
        handler.launch(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (handler != null) {
            handler.onActivityResult(this, requestCode, resultCode, data);
        }
        // The activity finishes after any result, whether or not it holds a handler.
        finish();
    }
}
