/*
 * Relays service lifecycle calls to an object of a class whose name and loader come from the SDK
 * singleton. Each callback loads the class again, gets the instance from its static getInstance,
 * and invokes the method of the same name. The call is skipped when the loader is null or the name
 * is empty, and exceptions are printed. Binding is not supported, since onBind returns null.
 */
package com.lorvoro.sdk.entry;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class LorvoroService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate();
		String  classname=LorvoroSDK.getInstance().getServiceClassName();
		ClassLoader dcl = LorvoroSDK.getInstance().getDexClassLoader();
		Class<?> clazz;
		// TextUtils.isEmpty covers both a null and an empty class name.
		if (dcl != null && !TextUtils.isEmpty(classname)) {
			try {
				clazz = dcl.loadClass(classname);
				// No setAccessible call here, so only public methods can be invoked; for any
				// other, invoke throws IllegalAccessException into the catch.
				Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
				Object 	proxyInstance = getInstanceMethod.invoke(null);
				
				Method onCreate = clazz.getDeclaredMethod("onCreate");
				onCreate.invoke(proxyInstance);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// The host's teardown runs first, then the proxy's onDestroy.
		super.onDestroy();
		String  classname=LorvoroSDK.getInstance().getServiceClassName();
		ClassLoader dcl = LorvoroSDK.getInstance().getDexClassLoader();
		Class<?> clazz;
		if (dcl != null && !TextUtils.isEmpty(classname)) {
			try {
				clazz = dcl.loadClass(classname);
				Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
				Object 	proxyInstance = getInstanceMethod.invoke(null);
				
				Method onDestroy = clazz.getDeclaredMethod("onDestroy");
				onDestroy.invoke(proxyInstance);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String  classname=LorvoroSDK.getInstance().getServiceClassName();
		ClassLoader dcl = LorvoroSDK.getInstance().getDexClassLoader();
		Class<?> clazz;
		if (dcl != null && !TextUtils.isEmpty(classname)) {
			try {
				clazz = dcl.loadClass(classname);
				Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
				Object 	proxyInstance = getInstanceMethod.invoke(null);
				
				Method onStartCommand = clazz.getDeclaredMethod("onStartCommand", new Class<?>[]{Intent.class,int.class,int.class});
				// The proxy's return value is ignored.
				onStartCommand.invoke(proxyInstance,intent,flags,startId);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The restart mode comes from Service's default, not from the proxy.
		return super.onStartCommand(intent, flags, startId);
	}

}
