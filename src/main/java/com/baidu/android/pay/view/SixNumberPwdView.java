/*
 * Limits input to six numeric characters shown masked. After every text change, each registered
 * callback is told the new length. getPwd reads the text, and resetPwd clears it, which also fires
 * the callbacks with 0.
 */
package com.baidu.android.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/** The six-digit pay password box; listeners hear the length after every change. */
public class SixNumberPwdView extends EditText implements TextWatcher {
    private final List<PwdChangeCallback> callbacks = new ArrayList<PwdChangeCallback>();

    public SixNumberPwdView(Context context) {
        this(context, null);
    }

    public SixNumberPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Characters beyond six are dropped, and setFilters replaces any filters given in layout
        // XML.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        addTextChangedListener(this);
    }

    public void addSixNumberPwdChangedListenter(PwdChangeCallback callback) {
        // Duplicates are kept, so a callback added twice hears each change twice.
        callbacks.add(callback);
    }

    public String getPwd() {
        return getText().toString();
    }

    public void resetPwd() {
        setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Looping over a copy lets a callback add listeners without a
        // ConcurrentModificationException.
        for (PwdChangeCallback callback : new ArrayList<PwdChangeCallback>(callbacks)) {
            callback.changed(s.length());
        }
    }
}
