/*
 * Receives a fetched user profile, with the controller in SYNC while the fetch runs. On status 200
 * with a non-null user, the controller's access$4300 is called with that user. The account whose
 * platform matches the user's default platform then becomes the controller's snsAccount. Finally
 * the controller returns to STABLE and the optional ASYNCListener hears SUCCESS or FAIL.
 */
package com.umeng.socialize.view.controller;

import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener;
import com.umeng.socom.net.CallbackWrapper;

/** Applies the fetched user's accounts to the user centre's items, syncing meanwhile. */
class UserInfoListener implements FetchUserListener {
    final UserCenterController controller;
    private final UserCenterController.ASYNCListener listener;

    UserInfoListener(UserCenterController controller, UserCenterController.ASYNCListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void onStart() {
        controller.setState(UserCenterController.SyncState.SYNC);
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onComplete(int status, SocializeUser user) {
        if (status == 200 && user != null) {
            UserCenterController.access$4300(controller, user);
            if (user.mDefaultPlatform != null) {
                for (com.umeng.socialize.bean.SnsAccount account : user.mAccounts) {
                    // The match ignores case, and the loop does not stop at the first hit, so when
                    // several accounts match the last one wins. With no match, snsAccount keeps
                    // its earlier value.
                    if (user.mDefaultPlatform.toString().equalsIgnoreCase(account.getPlatform())) {
                        controller.snsAccount = account;
                    }
                }
            }
        }
        controller.setState(UserCenterController.SyncState.STABLE);
        if (listener != null) {
            listener.onComplete(status == 200 && user != null ? CallbackWrapper.Result.SUCCESS : CallbackWrapper.Result.FAIL);
        }
    }
}
