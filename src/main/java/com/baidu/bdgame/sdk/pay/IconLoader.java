/*
 * Common interface for icon sources that return a Bitmap for a Context, with a decode size hint.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.graphics.Bitmap;

public interface IconLoader {
    void setDecodeSize(int size);
    Bitmap loadIcon(Context context, boolean z);
    Bitmap loadIcon(Context context);
}
