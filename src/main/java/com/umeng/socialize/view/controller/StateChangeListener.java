/*
 * Sends a sync-state change on to the controller's observers, and ignores a null list. It loops
 * over an array copy, so an observer that adds or removes observers during the call does not
 * disturb the loop.
 */
package com.umeng.socialize.view.controller;

/** Tells every observer of the user centre that its sync state changed. */
class StateChangeListener implements UserCenterController.OBListener {
    final UserCenterController controller;

    StateChangeListener(UserCenterController controller) {
        this.controller = controller;
    }

    @Override
    public void onStateChanged(UserCenterController.SyncState state) {
        if (controller.obListeners == null) {
            return;
        }
        for (UserCenterController.OBListener listener : controller.obListeners.toArray(new UserCenterController.OBListener[0])) {
            listener.onStateChanged(state);
        }
    }
}
