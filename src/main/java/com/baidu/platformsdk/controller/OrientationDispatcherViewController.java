/*
 * Hosts one child controller per screen orientation inside a FrameLayout and shows only the child
 * that matches the current orientation. onInitView builds the first child.
 * onScreenOrientationChanged pauses the outgoing child, then either builds the other child on
 * first use or reattaches the view it kept. The two entries and currentEntry are shared by every
 * forwarding method, so onInitView must run before onResume, startRefresh or onPartOperation.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.bdgame.sdk.pay.DeviceInfo;

public class OrientationDispatcherViewController extends ViewController {
	
	private FrameLayout container;
	
	private OrientationEntry portraitEntry;
	private OrientationEntry landscapeEntry;
	/**
	 * Only ever set to portraitEntry or landscapeEntry, so identity checks against those two tell
	 * which child is shown.
	 */
	private OrientationEntry currentEntry;

	public OrientationDispatcherViewController(ViewControllerManager manager) {
		super(manager);
	}
	
	@Override
	protected View onCreateView(Activity activity) {
		container = new FrameLayout(activity);
		return container;
	}
	
    /**
     * Sets the new child current and attaches its view before calling its onInitView; resuming it
     * is left to the caller.
     */
    private void showLandscape(ViewControllerManager viewControllerManager) {
        OrientationViewController controller = onCreateLandscapeViewController(viewControllerManager);
        View controllerView = controller.onCreateView(getActivity());
        landscapeEntry = new OrientationEntry();
        landscapeEntry.controller = controller;
        landscapeEntry.view = controllerView;
        container.removeAllViews();
        container.addView(controllerView);
        currentEntry = landscapeEntry;
        controller.onInitView(getActivity(), controllerView);
    }
    
    private void showPortrait(ViewControllerManager viewControllerManager) {
    	OrientationViewController controller = onCreatePortraitViewController(viewControllerManager);
        View controllerView = controller.onCreateView(getActivity());
        portraitEntry = new OrientationEntry();
        portraitEntry.controller = controller;
        portraitEntry.view = controllerView;
        container.removeAllViews();
        container.addView(controllerView);
        currentEntry = portraitEntry;
        controller.onInitView(getActivity(), controllerView);
    }
    
    /**
     * showLandscape calls onCreateView on this result without a null check, so a subclass must
     * return a child whenever landscape can be shown.
     */
    protected OrientationViewController onCreateLandscapeViewController(ViewControllerManager viewControllerManager) {
    	return null;
    }
    
    protected OrientationViewController onCreatePortraitViewController(ViewControllerManager viewControllerManager) {
    	return null;
    }

	@Override
	protected void onInitView(Activity activity, View controllerView) {
        // 0: portrait, otherwise landscape
        if (DeviceInfo.getScreenOrientation(activity) == 0) {
        	showPortrait(getViewControllerManager());
        } else {
        	showLandscape(getViewControllerManager());
        }
	}

	@Override
	protected void onActivityResult(int resultCode, Intent data) {
		
	}

	@Override
	protected void onResume(boolean isOnCreateFollowing, Bundle arguments) {
		// The Bundle is dropped and the child always gets null; currentEntry must already have
		// been set by onInitView.
		if(isOnCreateFollowing) {
			currentEntry.controller.onResume(true, null);
		} else {
			currentEntry.controller.onResume(false, null);
		}
	}

	@Override
	protected void onScreenOrientationChanged() {
		// 1: landscape, otherwise portrait
		if (DeviceInfo.getScreenOrientation(getActivity()) == 1) {
			if(portraitEntry != null) {
				portraitEntry.controller.onPause();
				portraitEntry.controller.onExitOldScreenOrientation();
			}
			// A child built here is resumed with true now, and because ViewController.onShown
			// calls onResume(false) right after this method, it then gets onResume(false) as well.
			if(landscapeEntry == null) {
				showLandscape(getViewControllerManager());
				landscapeEntry.controller.onResume(true, null);
			} else if(currentEntry != landscapeEntry) {
				// A kept child gets its old view back without an onResume here; the dispatcher's
				// own onResume, which follows, resumes it.
				currentEntry = landscapeEntry;
				container.removeAllViews();
				container.addView(currentEntry.view);
			}
			currentEntry.controller.onEnterNewScreenOrientation();
	    } else {
	    	if(landscapeEntry != null) {
				landscapeEntry.controller.onPause();
				landscapeEntry.controller.onExitOldScreenOrientation();
			}
	    	if(portraitEntry == null) {
	    		showPortrait(getViewControllerManager());
	    		portraitEntry.controller.onResume(true, null);
			} else if(currentEntry != portraitEntry) {
				currentEntry = portraitEntry;
				container.removeAllViews();
				container.addView(currentEntry.view);
			}
	    	currentEntry.controller.onEnterNewScreenOrientation();
	    }
	}

	public final <T> void startRefresh(T param) {
		// Example: landscape shown and portrait already built, so portrait gets param first and
		// landscape second; with one child built, only the shown one gets it, once.
		if(currentEntry != portraitEntry && portraitEntry != null) {
			portraitEntry.controller.onLoadData(param);
		} else if(currentEntry != landscapeEntry && landscapeEntry != null) {
			landscapeEntry.controller.onLoadData(param);
		}
		currentEntry.controller.onLoadData(param);
	}

	public final void onPartOperation(int operationId) {
		// Same choice as startRefresh, but the hidden child is told through its own separate hook.
		if(currentEntry != portraitEntry && portraitEntry != null) {
			portraitEntry.controller.onPartOperationUnCurrShowViewCtrl(operationId);
		} else if(currentEntry != landscapeEntry && landscapeEntry != null) {
			landscapeEntry.controller.onPartOperationUnCurrShowViewCtrl(operationId);
		}
		currentEntry.controller.onPartOperation(operationId);
	}

	@Override
	protected void onPause() {
		if(currentEntry != null) {
			currentEntry.controller.onPause();
		}
	}

	@Override
	protected void onDestory() {
		super.onDestory();
		// Both children are destroyed whether shown or not; super runs first to release this
		// dispatcher's own callbacks and receivers.
		if(portraitEntry != null) {
			portraitEntry.controller.onDestory();
			portraitEntry = null;
		}
		if(landscapeEntry != null) {
			landscapeEntry.controller.onDestory();
			landscapeEntry = null;
		}
	}

	@Override
	public boolean onBackPressed() {
		if(currentEntry != null) {
			return currentEntry.controller.onBackPressed();
		}
		return super.onBackPressed();
	}
	
	/**
	 * Lets a switch back reattach the same view instead of rebuilding it.
	 */
	static class OrientationEntry {
        public OrientationViewController controller;
        public View view;
    }

}
