/*
 * Handles Back in the fragment's key dialog by hiding the soft keypad for the fragment's input
 * view and then dismissing the dialog.
 */
package com.baidu.tiebasdk.pb;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.tiebasdk.util.UrlSigner;

final class BackKeyDismissListener implements DialogInterface.OnKeyListener {

	private PbFragment host;

	BackKeyDismissListener(PbFragment fragment) {
		this.host = fragment;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UrlSigner.hideSoftKeyPad(host.pageContext, host.inputView);
			host.keyDialog.dismiss();
			// Returning true consumes Back; other keys return false and keep their default
			// handling.
			return true;
		}
		return false;
	}

}
