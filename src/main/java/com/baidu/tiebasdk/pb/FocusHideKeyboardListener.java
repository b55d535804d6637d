/*
 * Focus listener that hides the soft keypad for a view, using the host's pageContext, as soon as
 * that view loses focus; gaining focus does nothing.
 */
package com.baidu.tiebasdk.pb;

import android.view.View;

import com.baidu.tiebasdk.util.UrlSigner;

final class FocusHideKeyboardListener implements View.OnFocusChangeListener {

    private PbFragment host;

    FocusHideKeyboardListener(PbFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFoucus) {
        if (!hasFoucus) {
            UrlSigner.hideSoftKeyPad(host.pageContext, view);
        }
    }

}
