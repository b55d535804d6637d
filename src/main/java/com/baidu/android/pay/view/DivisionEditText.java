/*
 * Reformats its own text after every edit by stripping spaces and rebuilding the string with a
 * space before each group. The result is written back only when it differs. The formatting flag
 * stops that write-back from reentering, and setFormatEnable(false) leaves text as typed.
 * setViewType takes effect at the next edit, not on text already shown.
 */
package com.baidu.android.pay.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A number box that shows its digits in groups: a phone as 3-4-4, a bank card in fours.
 * getRealText gives the digits without the spaces.
 */
public class DivisionEditText extends EditText implements TextWatcher {
    public static final int VIEW_TYPE_PHONE = 1;
    public static final int VIEW_TYPE_BANKCARD = 2;

    private int viewType = VIEW_TYPE_BANKCARD;
    private boolean formatEnable = true;
    private boolean formatting;

    public DivisionEditText(Context context) {
        this(context, null);
    }

    public DivisionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(this);
    }

    public void setViewType(int type) {
        viewType = type;
    }

    public void setFormatEnable(boolean enable) {
        formatEnable = enable;
    }

    public String getRealText() {
        return getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatEnable || formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Phone gaps fall before indexes 3 and 7, so 12345678901 becomes "123 4567 8901". Card
            // gaps fall before every fourth digit, so 1234567890 becomes "1234 5678 90".
            boolean gap = viewType == VIEW_TYPE_PHONE ? (i == 3 || i == 7) : (i > 0 && i % 4 == 0);
            if (gap) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        // An equal string means the text is already grouped, so no replace is issued.
        if (!out.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), out);
            formatting = false;
        }
    }
}
