/*
 * Adds nothing to EditText. Both constructors only forward, so any input limits must come from the
 * layout or the caller.
 */
package com.baidu.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A box for secret digits (the CVV2). */
public class SafeEditText extends EditText {

    public SafeEditText(Context context) {
        super(context);
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
