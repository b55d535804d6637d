/*
 * Adds nothing to ImageView. Both constructors only forward, so it inflates from layout XML like a
 * plain ImageView.
 */
package com.baidu.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image shown in the title bar. */
public class RemoteImageView extends ImageView {

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
