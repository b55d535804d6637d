/*
 * Keeps a stack of controller and view pairs and attaches only the top entry's view to the
 * container. showNext detaches the top but keeps it for going back. showNextWithoutStack and the
 * pop paths pause, detach and destroy entries. Showing an older entry reattaches its view and
 * calls onShown with false, so that entry can detect an orientation change. finishActivity
 * releases the manager's own callbacks and receivers, destroys every entry and finishes the
 * activity.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.baidu.bdgame.sdk.pay.Logger;
import com.baidu.bdgame.sdk.pay.SafeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>This class provides a framework to manage views.</p>
 *
 */
public final class ViewControllerManager {
	 private Activity activity;
	 private ViewGroup container;
	 /**
	  * The last element is the top; entries below keep their views but are not attached.
	  */
	 private List<StackEntry> stack;
    private List<SafeCallback<?>> discardCallbacks;
    private List<BroadcastReceiver> receivers;

    public static ViewControllerManager newInstance(Activity serverActivity, ViewGroup container) {
        return new ViewControllerManager(serverActivity, container);
    }

    private ViewControllerManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        this.stack = new ArrayList<StackEntry>();
        this.discardCallbacks = new ArrayList<SafeCallback<?>>();
        this.receivers = new ArrayList<BroadcastReceiver>();
    }

	 /**
	  * 放弃自己(remove view), 并加入next
	  */
	 public void showNext(ViewController controller, Bundle arguments) {
		 hideSoftInput();
		 // The current top is paused and detached but stays on the stack, so back returns to it.
		 popTop();
		 pushAndShow(controller, arguments);
	 }
	 
	 public void showNextWithoutStack(ViewController controller, Bundle arguments) {
		 hideSoftInput();
		 // Unlike showNext, the top is destroyed and removed, so back skips it; on an empty stack
		 // nothing is popped.
		 popEntries(1);
		 pushAndShow(controller, arguments);
	 }

    public void hideSoftInput() {
        if (getActivity() != null) {
            InputMethodManager inputManger =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                inputManger.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

	 /**
	  * Released in finishActivity, apart from each controller's own list, which its onDestory
	  * releases.
	  */
	 public void appendDiscardCallback(SafeCallback<?> callback) {
        discardCallbacks.add(callback);
    }

    public Intent registerBroadcastReceiver(BroadcastReceiver receiver,
            IntentFilter localIntentFilter) {
        receivers.add(receiver);
        return getActivity().registerReceiver(receiver, localIntentFilter);
    }

    public void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        receivers.remove(receiver);
        getActivity().unregisterReceiver(receiver);
    }

    public Activity getActivity() {
        return activity;
    }

    boolean popAndShowPrevious(Bundle bundle) {
        // The pop result is ignored: with one entry, that entry is destroyed, the stack is left
        // empty and false is returned; with no entries, nothing happens and false is returned.
        popEntries(1);
        return showPreviousEntry(bundle);
    }

    /**
     * Pop the current stack entries and show the next one.
     */
    boolean popStepsAndShow(int steps, Bundle bundle) {
        // Short-circuits: more steps than entries pops nothing and returns false; for example, 2
        // steps on 3 entries destroys two and reshows the last.
        return popEntries(steps) && showPreviousEntry(bundle);
    }

    private void popTop() {
		 int size = stack.size();
		 if (size > 0) {
			 StackEntry top = stack.get(size - 1);
            top.controller.onPause();
            container.removeView(top.view);
		 }
	 }

	private void pushAndShow(ViewController controller, Bundle bundle) {
		 StackEntry entry = new StackEntry();
		 // The bundle is stored before onCreateView so the controller can read it while building
		 // its view.
		 controller.setBundle(bundle);

        entry.controller = controller;
        View view = controller.onCreateView(activity);
        entry.view = view;
        
        stack.add(entry);
        // Example: the first push gives size 1 and no going back; a second gives size 2 and allows
        // it.
        if(stack.size() >= 2) {
        	controller.setGoBackAllowed(true);
        } else {
        	controller.setGoBackAllowed(false);
        }
        
        // The view is attached before onInitView, and onInitView finishes before onShown calls
        // onResume(true), so resume sees an initialized controller.
        container.addView(view);
        controller.onInitView(activity, view);
        controller.onShown(entry, true, bundle);
	}
	 
	private boolean showPreviousEntry(Bundle arguments) {
		 int stackSize = stack.size();
		 if (stackSize > 0) {
			 StackEntry previous = stack.get(stackSize - 1);
			 // Reattaches the view that popTop removed; onShown(false) lets the controller notice
			 // a changed orientation.
			 container.addView(previous.view);
			 previous.controller.onShown(previous, false, arguments);
			 return true;
		 }
		 return false;
	}

    private boolean popEntries(int entryNumberToPop) {
        int stackSize = stack.size();
        // Asking for more entries than the stack holds changes nothing; zero returns true with
        // nothing popped.
        if (stackSize < entryNumberToPop) {
            return false;
        }
        while (entryNumberToPop >= 1) {
            StackEntry top = stack.get(stackSize - 1);
            top.controller.onPause();
            container.removeView(top.view);
            top.controller.onDestory();
            stack.remove(stackSize - 1);
            --entryNumberToPop;
            --stackSize;
        }
        return true;
    }

    private boolean dispatchBackPressed() {
        int stackSize = stack.size();
        if (stackSize <= 0) {
            return false;
        }
		 StackEntry top = stack.get(stackSize - 1);
        return top.controller.onBackPressed();
    }
	 
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Searched from the top down; the first controller whose code matches consumes the
		 // result, and an unmatched result is only logged.
		 for (int i = stack.size() - 1; i >= 0; --i) {
			 StackEntry entry = stack.get(i);
        if (entry.controller.dispatchActivityResult(requestCode, resultCode, data)) {
				return;
			}
		 }
        Logger.logInfo(ViewControllerManager.class.getSimpleName(), "Miss Controller"
                + " onActivityResult, requestCode:" + requestCode
                + ", resultCode:" + resultCode
                + ", intent:" + (data != null ? data.toString() : "null"));
    }

    public boolean onBackPressed() {
        // The top controller handles back first; otherwise one entry is popped, and false comes
        // back when nothing is left to show, so the activity can handle it.
        return dispatchBackPressed() || popAndShowPrevious(null);
    }

    public void onActivityScreenOrientationChanged() {
		 int stackSize = stack.size();
		 // Only the top is told now; lower entries notice the change when showPreviousEntry
		 // reshows them.
		 if (stackSize > 0) {
            hideSoftInput();
			 StackEntry top = stack.get(stackSize - 1);
			 top.controller.onShown(top, false, null);
		 }
	 }

    public void finishActivity() {
        for (int i = 0; i < discardCallbacks.size(); i++) {
            SafeCallback<?> callback = discardCallbacks.get(i);
            if (callback != null) {
                callback.suppress();
            }
        }
        discardCallbacks.clear();
        for (int i = 0; i < receivers.size(); i++) {
            BroadcastReceiver receiver = receivers.get(i);
            if (receiver != null) {
                getActivity().unregisterReceiver(receiver);
            }
        }
        receivers.clear();
        // Goes top down: only the top entry is attached, so only it is paused and detached, while
        // every entry is destroyed.
        for (int i = stack.size() - 1; i >= 0; --i) {
            StackEntry entry = stack.get(i);
            if (i == stack.size() - 1) {
                entry.controller.onPause();
                container.removeView(entry.view);
                entry.controller.onDestory();
            } else {
                entry.controller.onDestory();
            }
        }
        stack.clear();
		 getActivity().finish();
    }

    public final <T extends Parcelable> void setActivityCallbackResult(int result, String desc, T extradata) {
		final Intent result_intent = new Intent();
		result_intent.putExtra("intent_key_callback_result_code", result);
		result_intent.putExtra("intent_key_callback_result_desc", desc);
		result_intent.putExtra("intent_key_callback_extradata", extradata);
		getActivity().setResult(Activity.RESULT_OK, result_intent);
	}
	
	public final <T extends Parcelable> void setFinishActivityCallbackResult(int result, String desc, T extradata) {
		setActivityCallbackResult(result, desc, extradata);
		finishActivity();
	}
	
	static class StackEntry {
        public ViewController controller;
        public View view;
    }
}
