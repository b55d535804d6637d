package com.lorvoro.sdk.entry;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.weldazo.lorvoro.sdk.entry.R;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 * A host activity that forwards its lifecycle callbacks, input events, menu hooks and resource
 * lookups to an object of a class loaded by name through the SDK's DexClassLoader. onCreate builds
 * two swappable content containers and four 600 ms slide animations. It then loads the class, gets
 * its instance from the static getInstance, and hands it this activity, the launching intent and
 * the saved state, in that order. Reflected Method handles are looked up on first use and cached
 * in static fields shared by all instances. Every forward catches and prints its exceptions, and
 * key, touch and trackball input is swallowed while interceptFlag is non-zero.
 */
public class LorvoroEntryActivity extends Activity {
	/**
	 * Static, so once loaded it is reused by later instances; getResources may load it before
	 * onCreate does.
	 */
	private static Class proxyClass = null;
	private static Method onCreateMethod;
	private static Method onChangeContextMethod;
	private static Method onStartMethod;
	private static Method onStopMethod;
	private static Method onRestartMethod;
	private static Method onResumeMethod;
	private static Method onPauseMethod;
	private static Method onDestroyMethod;
	private static Method onLowMemoryMethod;
	private static Method onUserLeaveHintMethod;
	private static Method onRestoreInstanceStateMethod;
	private static Method onSaveInstanceStateMethod;

	private static Method onActivityResultMethod;
	private static Method onConfigurationChangedMethod;

	private static Method dispatchTouchEventMethod;
	private static Method dispatchTrackballEventMethod;
	private static Method dispatchKeyEventMethod;
	private static Method onKeyDownMethod;
	private static Method onContextItemSelectedMethod;
	private static Method onPrepareOptionsMenuMethod;
	private static Method setIntentMethod;
	private static Method getInstanceMethod;
	private static Method proxyGetResourcesMethod;

	RelativeLayout adContainer;

	/**
	 * The two containers take turns: changeView fills whichever one is hidden and slides it in
	 * while the other slides out.
	 */
	private FrameLayout primaryContainer;
	private FrameLayout secondaryContainer;

	private Animation slideInFromLeft;
	private Animation slideOutToRight;
	private Animation slideOutToLeft;
	private Animation slideInFromRight;

	// non-zero while input should be swallowed
	int interceptFlag = 0;

	/**
	 * Set in onCreate from getInstance and null before that, which is why getResources checks it.
	 */
	private Object proxyInstance;

	/**
	 * One listener shared by all four slide animations.
	 */
	private Animation.AnimationListener animationListener = new SwitchAnimationListener(this);

	private boolean isIntercepted() {
		return interceptFlag != 0;
	}

	/**
	 * Looks up a view, so it needs the content view to be set first, as onCreate does just before
	 * calling it.
	 */
	public void addDomobBanner() {
		adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
		if (getIntent().hasExtra("DOMOB_PUBLISHER_ID")) {
			getIntent().getStringExtra("DOMOB_PUBLISHER_ID");
		}
		if (getIntent().hasExtra("LORVORO_PLACEMENT_ID")) {
			getIntent().getStringExtra("LORVORO_PLACEMENT_ID");
		}
	}

	/**
	 * Whichever container is GONE receives v as its child and slides in from the left, while the
	 * other slides out to the right. The other container is also emptied, so only the visible one
	 * holds a view afterwards.
	 */
	protected void changeView(View v, ViewGroup.LayoutParams params) {
		if (primaryContainer.getVisibility() == View.GONE) {
			if (primaryContainer.getChildCount() != 0) {
				// Index 0 is the only slot these methods fill, so clearing it empties the
				// container before the new view goes in.
				primaryContainer.removeViewAt(0);
			}
			primaryContainer.addView(v, 0, params);
			primaryContainer.startAnimation(slideInFromLeft);
			primaryContainer.setVisibility(View.VISIBLE);
			secondaryContainer.startAnimation(slideOutToRight);
			secondaryContainer.setVisibility(View.GONE);
			if (secondaryContainer.getChildCount() != 0) {
				secondaryContainer.removeViewAt(0);
			}
		} else {
			primaryContainer.startAnimation(slideOutToRight);
			primaryContainer.setVisibility(View.GONE);
			if (primaryContainer.getChildCount() != 0) {
				primaryContainer.removeViewAt(0);
			}
			if (secondaryContainer.getChildCount() != 0) {
				secondaryContainer.removeViewAt(0);
			}
			secondaryContainer.addView(v, 0, params);
			secondaryContainer.startAnimation(slideInFromLeft);
			secondaryContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same swap, but reverse uses slide-in-from-right and slide-out-to-left. Here the outgoing
	 * container keeps its child while hidden, and that child is replaced the next time the
	 * container is filled.
	 */
	protected void changeView(View v, boolean reverse) {
		Animation inAnimation = slideInFromLeft;
		Animation outAnimation = slideOutToRight;
		if (reverse) {
			inAnimation = slideInFromRight;
			outAnimation = slideOutToLeft;
		}
		if (primaryContainer.getVisibility() == View.GONE) {
			if (primaryContainer.getChildCount() != 0) {
				primaryContainer.removeViewAt(0);
			}
			primaryContainer.addView(v, 0);
			primaryContainer.startAnimation(inAnimation);
			primaryContainer.setVisibility(View.VISIBLE);
			secondaryContainer.startAnimation(outAnimation);
			secondaryContainer.setVisibility(View.GONE);
		} else {
			primaryContainer.startAnimation(outAnimation);
			primaryContainer.setVisibility(View.GONE);
			if (secondaryContainer.getChildCount() != 0) {
				secondaryContainer.removeViewAt(0);
			}
			secondaryContainer.addView(v, 0);
			secondaryContainer.startAnimation(inAnimation);
			secondaryContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true consumes the event, so neither the proxy nor the framework sees it.
		if (isIntercepted()) {
			return true;
		}
		boolean result = false;
		try {
			if (dispatchKeyEventMethod == null) {
				// The first call looks up and caches the handle from proxyClass, which onCreate or
				// getResources loads. Any failure lands in the catch and leaves result false.
				dispatchKeyEventMethod = proxyClass.getDeclaredMethod("dispatchKeyEvent",KeyEvent.class);
				dispatchKeyEventMethod.setAccessible(true);
			}
			// If the proxy returns true, the event is consumed. If it returns false or the call
			// fails, the framework's own dispatch runs.
			result = (Boolean) dispatchKeyEventMethod.invoke(proxyInstance,event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isIntercepted()) {
			return true;
		}
		boolean result = false;
		try {
			if (dispatchTouchEventMethod == null) {
				// Same lazy lookup and fallback as key dispatch.
				dispatchTouchEventMethod = proxyClass.getDeclaredMethod("dispatchTouchEvent",MotionEvent.class);
				dispatchTouchEventMethod.setAccessible(true);
			}
			result = (Boolean) dispatchTouchEventMethod.invoke(proxyInstance,ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		if (isIntercepted()) {
			return true;
		}
		boolean result = false;
		try {
			if (dispatchTrackballEventMethod == null) {
				// Same lazy lookup and fallback as key dispatch.
				dispatchTrackballEventMethod = proxyClass.getDeclaredMethod("dispatchTrackballEvent",MotionEvent.class);
				dispatchTrackballEventMethod.setAccessible(true);
			}
			result = (Boolean) dispatchTrackballEventMethod.invoke(proxyInstance,event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			return true;
		}
		return super.dispatchTrackballEvent(event);
	}

	@Override
	public void finish() {
		super.finish();
		// Applies a fade to every finish of this activity.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}

	@Override
	public ClassLoader getClassLoader() {
		// Anything that resolves classes through this activity's class loader goes through the
		// SDK's dex loader instead of the app's.
		return LorvoroSDK.getInstance().getDexClassLoader();
	}

	@Override
	public ContentResolver getContentResolver() {
		return super.getContentResolver();
	}

	@Override
	public Resources getResources() {
		Resources result;
		try {
			// Loads proxyClass itself if needed, because the framework can ask for resources
			// before onCreate has loaded it.
			if (proxyGetResourcesMethod == null) {
				DexClassLoader loader = LorvoroSDK.getInstance().getDexClassLoader();
				if (proxyClass == null) {
					proxyClass = loader
							.loadClass("com.weldazo.lorvoro.application.ProxyActivity");
				}
				proxyGetResourcesMethod = proxyClass
						.getDeclaredMethod("getResuorces0");
			}
			if (proxyInstance == null) {
				// Before proxyInstance exists, resources come from the static method named as
				// written; afterwards, from the proxy's own getResources.
				result = (Resources) proxyGetResourcesMethod.invoke(null);
			} else {
				// The proxy object is cast to Activity. A failed cast or reflective call falls
				// back to the host's resources.
				Activity proxyActivity = (Activity) proxyInstance;
				result = proxyActivity.getResources();
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = super.getResources();
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The host's handling runs first, then the proxy's.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (onActivityResultMethod == null) {
				onActivityResultMethod = proxyClass.getDeclaredMethod(
						"onActivityResult", int.class, int.class, Intent.class);
				onActivityResultMethod.setAccessible(true);
			}
			onActivityResultMethod.invoke(proxyInstance, requestCode,
					resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			if (onConfigurationChangedMethod == null) {
				onConfigurationChangedMethod = proxyClass.getDeclaredMethod(
						"onConfigurationChanged", Configuration.class);
				onConfigurationChangedMethod.setAccessible(true);
			}
			// Here the proxy is told before the host's own handling runs.
			onConfigurationChangedMethod.invoke(proxyInstance, newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result;
		try {
			if (onContextItemSelectedMethod == null) {
				onContextItemSelectedMethod = proxyClass.getDeclaredMethod(
						"onContextItemSelected", MenuItem.class);
				onContextItemSelectedMethod.setAccessible(true);
			}
			result = (Boolean) onContextItemSelectedMethod.invoke(proxyInstance,
					item);
		} catch (Exception e) {
			e.printStackTrace();
			// The framework version only runs when reflection fails; a false from the proxy is
			// returned as is.
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());
		// Inflated through the application context with no parent view.
		View v = inflater.inflate(R.layout.lorvoro_main_activity, null);
		setContentView(v);
		// Must follow setContentView, since it looks up a view in that layout.
		addDomobBanner();
		primaryContainer = (FrameLayout) v.findViewById(R.id.contentView01);
		secondaryContainer = (FrameLayout) v.findViewById(R.id.contentView02);

		// RELATIVE_TO_SELF -1 to 0 starts one full view width to the left and ends in place, with
		// no vertical motion; the other three animations use the same scheme with other start and
		// end points.
		slideInFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		slideInFromLeft.setDuration(600);
		slideInFromLeft.setAnimationListener(animationListener);

		slideOutToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		slideOutToRight.setDuration(600);
		slideOutToRight.setAnimationListener(animationListener);

		slideOutToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		slideOutToLeft.setDuration(600);
		slideOutToLeft.setAnimationListener(animationListener);

		slideInFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		slideInFromRight.setDuration(600);
		slideInFromRight.setAnimationListener(animationListener);
		
		DexClassLoader loader = LorvoroSDK.getInstance().getDexClassLoader();
		try {
			if (proxyClass == null) {
				proxyClass = loader
						.loadClass("com.weldazo.lorvoro.application.ProxyActivity");
			}
			if (getInstanceMethod == null) {
				getInstanceMethod = proxyClass.getDeclaredMethod("getInstance");
				getInstanceMethod.setAccessible(true);
			}
			// Called with a null receiver, so getInstance must be static; its result is the target
			// of every later forward.
			proxyInstance = getInstanceMethod.invoke(null);

			if (onChangeContextMethod == null) {
				onChangeContextMethod = proxyClass.getDeclaredMethod(
						"onChangeContext", new Class[] { Context.class,
								Activity.class });
				onChangeContextMethod.setAccessible(true);
			}
			// This activity is passed as both the Context and the Activity argument.
			onChangeContextMethod.invoke(proxyInstance, this, this);

			if (setIntentMethod == null) {
				setIntentMethod = proxyClass.getDeclaredMethod("setIntent",
						Intent.class);
				setIntentMethod.setAccessible(true);
			}
			Intent intent = getIntent();
			// The proxy gets the intent before its onCreate, so the intent is there when its
			// onCreate runs.
			setIntentMethod.invoke(proxyInstance, intent);

			if (onCreateMethod == null) {
				onCreateMethod = proxyClass.getDeclaredMethod("onCreate",
						Bundle.class);
				onCreateMethod.setAccessible(true);
			}
			// A failure at any earlier step skips the rest, and proxyInstance may stay null; later
			// forwards then fail into their own catch blocks.
			onCreateMethod.invoke(proxyInstance, savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// As in the other lifecycle forwards, the framework callback runs before the proxy's.
		super.onDestroy();
		try {
			if (onDestroyMethod == null) {
				onDestroyMethod = proxyClass.getDeclaredMethod("onDestroy");
				onDestroyMethod.setAccessible(true);
			}
			onDestroyMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isIntercepted()) {
			return true;
		}
		boolean result = false;
		try {
			if (onKeyDownMethod == null) {
				onKeyDownMethod = proxyClass.getDeclaredMethod("onKeyDown",
						int.class, KeyEvent.class);
				onKeyDownMethod.setAccessible(true);
			}
			// Same consume-or-fall-back rule as dispatchKeyEvent.
			result = (Boolean) onKeyDownMethod.invoke(proxyInstance, keyCode,
					event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (result) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			if (onLowMemoryMethod == null) {
				onLowMemoryMethod = proxyClass.getDeclaredMethod("onLowMemory");
				onLowMemoryMethod.setAccessible(true);
			}
			// Forwarded after the host's own low-memory handling.
			onLowMemoryMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (onPauseMethod == null) {
				onPauseMethod = proxyClass.getDeclaredMethod("onPause");
				onPauseMethod.setAccessible(true);
			}
			onPauseMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean result;
		try {
			if (onPrepareOptionsMenuMethod == null) {
				onPrepareOptionsMenuMethod = proxyClass.getDeclaredMethod(
						"onPrepareOptionsMenu", Menu.class);
				onPrepareOptionsMenuMethod.setAccessible(true);
			}
			result = (Boolean) onPrepareOptionsMenuMethod.invoke(proxyInstance,
					menu);
		} catch (Exception e) {
			e.printStackTrace();
			// Like onContextItemSelected, the framework version is used only when reflection
			// fails.
			result = super.onPrepareOptionsMenu(menu);
		}
		return result;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		try {
			if (onRestartMethod == null) {
				onRestartMethod = proxyClass.getDeclaredMethod("onRestart");
				onRestartMethod.setAccessible(true);
			}
			onRestartMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			if (onRestoreInstanceStateMethod == null) {
				onRestoreInstanceStateMethod = proxyClass.getDeclaredMethod(
						"onRestoreInstanceState", Bundle.class);
				onRestoreInstanceStateMethod.setAccessible(true);
			}
			onRestoreInstanceStateMethod.invoke(proxyInstance,
					savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (onResumeMethod == null) {
				onResumeMethod = proxyClass.getDeclaredMethod("onResume");
				onResumeMethod.setAccessible(true);
			}
			onResumeMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			if (onSaveInstanceStateMethod == null) {
				onSaveInstanceStateMethod = proxyClass.getDeclaredMethod(
						"onSaveInstanceState", Bundle.class);
				onSaveInstanceStateMethod.setAccessible(true);
			}
			// The proxy writes into the same Bundle that super has already filled.
			onSaveInstanceStateMethod.invoke(proxyInstance, outState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			if (onStartMethod == null) {
				onStartMethod = proxyClass.getDeclaredMethod("onStart");
				onStartMethod.setAccessible(true);
			}
			onStartMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			if (onStopMethod == null) {
				onStopMethod = proxyClass.getDeclaredMethod("onStop");
				onStopMethod.setAccessible(true);
			}
			onStopMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		try {
			if (onUserLeaveHintMethod == null) {
				onUserLeaveHintMethod = proxyClass
						.getDeclaredMethod("onUserLeaveHint");
				onUserLeaveHintMethod.setAccessible(true);
			}
			// Forwarded after super, like the other lifecycle hooks.
			onUserLeaveHintMethod.invoke(proxyInstance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
