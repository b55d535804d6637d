/*
 * Manages the linked social platform accounts of a user. The constructor sets up the social
 * service with SSO handlers and loads the OauthItem list. The fetch, bind, unbind, toggle and
 * login methods each hand a callback object to the service. Fetched user data is merged into that
 * shared list by platform keyword. The sync state is reported to one internal state listener,
 * apart from the registered OBListeners.
 */
package com.umeng.socialize.view.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.socialize.bean.OauthItem;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SnsAccount;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.common.OauthItemLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socom.net.CallbackWrapper;

import java.util.ArrayList;
import java.util.List;

public class UserCenterController {

	private static final String TAG = UserCenterController.class.getName();
	private UMSocialService socialService;
	SnsAccount snsAccount;
	Context context;
	// OauthItem 列表
	List<OauthItem> accounts;

	List<OBListener> obListeners;
	private SyncState state;

	public interface OBListener {
		public void onStateChanged(SyncState state);
	}

	public enum SyncState {
		SYNC, STABLE
	}

	public UserCenterController(Context context, String aId) {
		this.context = context;
		this.state = SyncState.STABLE;
		this.stateListener = new StateChangeListener(this);

		socialService = UMServiceFactory.getUMSocialService(aId,
				RequestType.SOCIAL);
		socialService.getConfig().setSsoHandler(
				new SinaSsoHandler());
		// The QZone SSO handler needs an Activity, so it is added only when the context is one;
		// the Sina handler is always set.
		if (context instanceof Activity) {
			socialService.getConfig().setSsoHandler(
					new QZoneSsoHandler((Activity) context));
		}

		accounts = OauthItemLoader.load(context, socialService.getConfig());
	}

	/**
	 * The list is created on first registration, and a listener already present by equals is
	 * logged and not added twice.
	 */
	public void addOBListener(OBListener listener) {
		if (obListeners == null) {
			obListeners = new ArrayList<OBListener>();
		}

		if (obListeners.contains(listener)) {
			android.util.Log.d(TAG, "this OBListener has register..");
		} else {
			obListeners.add(listener);
		}
	}

	/**
	 * Setting the current state again does nothing, so the state listener hears only real
	 * transitions, such as STABLE to SYNC.
	 */
	public synchronized void setState(SyncState state) {
		if (this.state != state) {			
			this.state = state;
			stateListener.onStateChanged(state);
		}
	}

	public void removeOBListener(OBListener listener) {
		if (obListeners != null && obListeners.contains(listener)) {
			obListeners.remove(listener);
		}
	}

	public void fetchUserInfo(final ASYNCListener listener) {
		UserInfoListener l = new UserInfoListener(this,listener);
		
		socialService.getUserInfo(context, l);
	}

	public synchronized void unbindAccount(final OauthItem oauth,
			final ASYNCListener listener) {
		// Unlike bindAccount, this does not call onStart; the callback gets both the caller's
		// listener and the item.
		SHARE_MEDIA media = SHARE_MEDIA.convertToEmun(oauth.mKeyword);
		
		DeleteOauthListener deleteOauth = new DeleteOauthListener(this,listener, oauth);
		
		socialService.deleteOauth(context, media,deleteOauth);
	}

	public synchronized void bindAccount(final OauthItem oauth,
			final ASYNCListener listener) {
		if (listener != null) {
			listener.onStart();
		}

		SHARE_MEDIA media = SHARE_MEDIA.convertToEmun(oauth.mKeyword);
		
		OauthVerifyListener l = new OauthVerifyListener(this,listener, oauth);
		
		socialService.doOauthVerify(context, media, l);
		
	}

	public void toggleAccountBinding(final OauthItem oauth,
			final ASYNCListener listener) {
		// mOauth picks the direction: an authorized item is unbound, any other item is bound, with
		// the caller's listener wrapped in a result listener.
		if (oauth.mOauth) {
			unbindAccount(oauth, new UnbindResultListener(this,listener, oauth));
		} else {
			bindAccount(oauth, new BindResultListener(this,listener, oauth));
		}
	}

	public void showLoginDialog(final ASYNCListener listener) {
		if (listener != null) {
			listener.onStart();
		}

		LoginDialogListener l = new LoginDialogListener(this,listener);
		
		socialService.showLoginDialog(context, l);
	}

	// Lets the callback classes of this package apply a fetched user.
	static void access$4300(UserCenterController controller, SocializeUser user) {
		controller.applyAccounts(user);
	}

	private void applyAccounts(SocializeUser user) {
		// Each account that has a platform is compared, ignoring case, with every item keyword. A
		// matching item takes the account and its usid, and is marked authorized only when the
		// usid is non-empty.
		for (SnsAccount account : user.mAccounts) {
			String platform = account.getPlatform();
			if (platform == null) {
				continue;
			}
			for (OauthItem oauthItem : accounts) {
				if (!TextUtils.isEmpty(oauthItem.mKeyword)
						&& !TextUtils.isEmpty(platform)
						&& oauthItem.mKeyword.equalsIgnoreCase(platform)) {
					oauthItem.mAccount = account;
					oauthItem.mUsid = account.getUsid();
					if (!TextUtils.isEmpty(oauthItem.mUsid)) {
						oauthItem.mOauth = true;
					}

					// The default-platform text must equal the keyword exactly. Any exception
					// here, such as a null default platform, is ignored, so later items are still
					// processed.
					try {
						if (user.mDefaultPlatform.toString().equals(
								oauthItem.mKeyword)) {
							oauthItem.mBind = true;
						}
					} catch (Exception e) {
					}

				}
			}
		}
	}

	/**
	 * Returns the field itself, so merges done by applyAccounts show up in a list a caller already
	 * holds.
	 */
	public List<OauthItem> getAccounts() {
		return accounts;
	}

	public SnsAccount getSnsAccount() {
		return snsAccount;
	}

	public static interface ASYNCListener {
		public void onStart();

		public void onComplete(CallbackWrapper.Result result);
	}
	
	/**
	 * Receives every state change from setState; it is created in the constructor and is not one
	 * of the registered OBListeners.
	 */
	private OBListener stateListener; 

}
