package com.bridetra.platform.view;

import android.content.Context;

import com.bridetra.platform.DkSdkManager;
import com.bridetra.platform.controller.ViewEvent;
import com.bridetra.platform.util.ResourceUtils;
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
	public void bindData(ViewEvent event, Object extral) {
	}

	@Override
	public void setup() {
	}
	
	public boolean validatePassword(String pwd){
		String mPassword= pwd.trim();
		if (null == mPassword || "".equals(mPassword)) {
			ToastUtils.showLongToast(context, context.getResources().
						getString(ResourceUtils.getStringId(context, "dk_password_null")));
			
			return false;
		}else {	
			mPassword=mPassword.replaceAll(" ","");
			Pattern pat = Pattern.compile("([a-z]|[A-Z]|[0-9])+");
			Matcher mat = pat.matcher(mPassword);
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
	
	public int getResId(String identify){
		return ResourceUtils.getViewId(context ,identify);
	}
	
	
}
