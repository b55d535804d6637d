/*
 * Stand-in for the cocos2d-x engine's Cocos2dxRenderer (org.cocos2dx.lib): NOT the engine. The native game draws
 * nothing here; the renderer only hands the keys the GL view queues to it on to the (absent) game, and logs them.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }

    /** Runs on the GL thread; the engine passes the key to the native game. */
    public void handleKeyDown(int keyCode) {
        Log.d("Cocos2dxRenderer", "keyDown " + keyCode + " on " + Thread.currentThread().getName());
    }
}
