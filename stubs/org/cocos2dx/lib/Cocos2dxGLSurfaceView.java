/*
 * Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView (org.cocos2dx.lib): NOT the engine. No GL context is
 * made (the native game that would draw is not here); events queued for the GL thread run in order on one
 * "GLThread" of their own. It takes focus, as the engine's view does, so Back and Menu reach it; they go to the
 * renderer on that thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GLThread");
            t.setDaemon(true);
            return t;
        }
    });
    private Cocos2dxRenderer renderer;
    private Cocos2dxEditText textField;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        this.renderer = renderer;
    }

    public void setTextField(Cocos2dxEditText textField) {
        this.textField = textField;
        requestFocus();
    }

    @Override
    public void queueEvent(Runnable r) {
        glThread.execute(r);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            queueEvent(new Runnable() {
                public void run() {
                    if (renderer != null) {
                        renderer.handleKeyDown(keyCode);
                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
