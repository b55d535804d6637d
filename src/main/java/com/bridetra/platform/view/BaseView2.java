/*
 * A concrete page whose callbacks do nothing, plus helpers for subclasses: password checking,
 * clearing the SDK session, hiding the keyboard and finding view ids by name.
 */
package com.bridetra.platform.view;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.constant.ViewEvent;
import com.bridetra.platform.util.ResourceUtils;
import com.bridetra.platform.util.SdkUtils;
import com.bridetra.platform.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseView2 extends BaseView {

	public BaseView2(Context context) {
		super(context);
	}

	@Override
	public void refresh(Object data) {
	}

	@Override
	public void onEvent(ViewEvent event, Object extral) {
	}

	@Override
	public void setup() {
	}
	
	/**
	 * Returns false after a long toast when the trimmed password is empty or breaks the rule
	 * below; for example " abc 123 " trims to "abc 123", loses its inner space to become "abc123",
	 * and passes with six characters.
	 */
	public boolean isValidPassword(String pwd){
		String mPassword= pwd.trim();
		if (null == mPassword || "".equals(mPassword)) {
			ToastUtils.showLongToast(context, context.getResources().
						getString(ResourceUtils.getStringId(context, "dk_password_null")));
			
			return false;
		}else {	
			mPassword=mPassword.replaceAll(" ","");
			Pattern pat = Pattern.compile("([a-z]|[A-Z]|[0-9])+");
			Matcher mat = pat.matcher(mPassword);
			// After spaces are removed, only ASCII letters and digits are allowed, six to sixteen
			// of them.
			if (!mat.matches() || mPassword.length()<6 ||mPassword.length()>16){
				ToastUtils.showLongToast(context, context.getResources().
						getString(ResourceUtils.getStringId(context, "dk_pwd_error")));
				return false;
			}
		}
		return true;
	}
	
	public void resetSession() {
		DkSdkManager.getInstance().getSessionManager().
        	getSession().clear();
	}
	
	public void hideKeyboard() {
		if (context instanceof Activity) {
			SdkUtils.hideKeyboard((Activity) context);
		}
	}

	public int getViewId(String identify){
		return ResourceUtils.getViewId(context ,identify);
	}
	
	
}
