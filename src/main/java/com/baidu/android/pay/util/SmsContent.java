/*
 * On each change notification, queries the inbox body column newest first. Only the first row is
 * matched against the pattern, and the first match is written into the code box. The Handler
 * passed in decides which thread onChange runs on. Runtime failures such as a refused read are
 * logged, not thrown.
 */
package com.baidu.android.pay.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS inbox and puts the code that the pattern finds in the newest SMS into the box. */
public class SmsContent extends ContentObserver {
    private final Activity activity;
    private final EditText codeView;
    private final Pattern pattern;

    public SmsContent(Activity activity, Handler handler, EditText codeView, String regex) {
        super(handler);
        this.activity = activity;
        this.codeView = codeView;
        // Compiling here means a malformed regex throws PatternSyntaxException from the
        // constructor.
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[] { "body" },
                    null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher m = pattern.matcher(cursor.getString(0));
                if (m.find()) {
                    // group() is the whole match, not a capture group.
                    codeView.setText(m.group());
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e("SmsContent", "cannot read the SMS inbox", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
