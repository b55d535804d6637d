/*
 * Click listener that ignores every click; its constructor keeps no reference to the activity.
 */
package com.baidu.tiebasdk.pb;

import android.view.View;

final class PbEmptyClickListener implements View.OnClickListener {
    PbEmptyClickListener(NewPbActivity newpbactivity) {
    }

    public final void onClick(View view) {
    }
}
