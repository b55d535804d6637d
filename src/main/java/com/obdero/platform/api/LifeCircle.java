/*
 * Declares the Activity lifecycle callbacks that a component implements to follow its host
 * activity, plus init to receive that activity.
 */
package com.obdero.platform.api;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface LifeCircle {
	public void init(Activity activty);
	public void onCreate(Bundle savedInstanceState);
	public void onNewIntent(Intent intent);
	public void onStart();
	public void onRestart();
	public void onStop();
	public void onResume();
	public void onPause();
	public void onSaveInstanceState(android.os.Bundle outState);
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onDestroy();
	public void onWindowFocusChanged (boolean hasFocus);
	public void onConfigurationChanged(android.content.res.Configuration newConfig);
}
