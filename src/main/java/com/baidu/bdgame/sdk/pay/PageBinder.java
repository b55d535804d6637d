/*
 * Interface for a page that attaches to a Context with an ActionCallback.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

public interface PageBinder {
    void attach(Context context, ActionCallback callback);
}
