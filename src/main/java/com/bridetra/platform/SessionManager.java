package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;

import com.bridetra.platform.constant.ViewEvent;
import com.bridetra.platform.constant.ViewType;
import com.bridetra.platform.data.UserInfoStore;
import com.bridetra.platform.ui.DKContainerActivity;

/**
 * Keeps the open DK page activity, through which the pages reach each other, and the DK session.
 */
public class SessionManager {

	private DKContainerActivity containerActivity;

	public Context getContext() {
		return DkSdkManager.getInstance().getContext();
	}

	public DKContainerActivity getActivity() {
		return containerActivity;
	}

	public Activity getCurrentActivity() {
		return containerActivity;
	}

	public void setContainerActivity(DKContainerActivity activity) {
		this.containerActivity = activity;
	}

	/** The DK login of this run. */
	public UserInfoStore getSession() {
		return UserInfoStore.getInstance(getContext());
	}

	/** The DK user name of this run, or null. */
	public String getUserName() {
		return DkSdkManager.getLoginUserInfo() == null ? null : DkSdkManager.getLoginUserInfo().getUsername();
	}

	/** Hands a page's event to the page it names (by its hash) in the open activity. */
	public void dispatchEvent(ViewType from, ViewEvent event, Object data, int viewHashCode) {
		if (containerActivity != null) {
			containerActivity.updateView(event, data, viewHashCode);
		}
	}
}
