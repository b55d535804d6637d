/*
 * Stand-in for the cocos2d-x engine's Cocos2dxEditText (org.cocos2dx.lib): NOT the engine. A plain EditText that the
 * GL view keeps as its text field.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {

    public Cocos2dxEditText(Context context) {
        super(context);
    }
}
