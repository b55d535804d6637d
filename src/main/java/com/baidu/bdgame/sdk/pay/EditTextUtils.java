/*
 * Wraps InputMethodManager calls that hide the soft keyboard for a given view, and adds an IME
 * flag to text fields.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class EditTextUtils {
	public static void hideKeyboardAndClearFocus(View anchorView, Context context) {
		// Does nothing unless the view currently has focus. Otherwise it hides the keyboard,
		// restarts input on the view, and then clears its focus.
		if (anchorView != null && anchorView.hasFocus()) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 关闭键盘
			inputMethodManager.hideSoftInputFromWindow(anchorView.getWindowToken(), 0);
			inputMethodManager.restartInput(anchorView);
			anchorView.clearFocus();
		}
	}
	
	public static void hideKeyboard(View anchorView, Context context) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// 关闭键盘
			if(anchorView != null){
				// Unlike hideKeyboardAndClearFocus, this needs no focus and keeps it.
				// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
				inputMethodManager.hideSoftInputFromWindow(anchorView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
	}

	/** Keeps the soft keyboard from taking the whole screen over the card form. */
	public static void adjustInput(EditText editText, Context context) {
		// OR-ing keeps any IME options already set on the field.
		editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN);
	}
}
