/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib): NOT the engine. The native game and its
 * engine are not in this project; this plain Activity keeps only what Sword calls (setPackageName).
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    private static String packageName;

    /** The engine finds the game's assets through the package; the stand-in keeps the name. */
    protected void setPackageName(String packageName) {
        Cocos2dxActivity.packageName = packageName;
    }
}
