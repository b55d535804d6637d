/*
 * Base for tasks whose lifecycle hooks run on the Android main thread: each dispatch method posts
 * one Runnable to a Handler bound to the main Looper, and that Runnable calls the matching hook
 * with the application context. Posting returns immediately, and runnables posted from one thread
 * run in the order posted, so calling dispatchPrepare, dispatchStart, dispatchResult and
 * dispatchStop in turn runs the hooks in that order.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 回调dispatcher。
 * 
 * 以下方法均投递到UI线程执行，异常只打印不抛出：
 * 
 * {@link #onPrepare(Context)}
 * 
 * {@link #onStart(Context)}
 * 
 * {@link #onResult(Context, int, String)}
 * 
 * {@link #onStop(Context)}
 * 
 * 
 */
public abstract class MainThreadDispatcher implements Cancelable {

	private Context appContext;
	/**
	 * Bound to the main Looper explicitly, so a dispatcher built on a worker thread still delivers
	 * its hooks to the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public MainThreadDispatcher(Context context) {
		// Only the application context is held, so a task that outlives an Activity keeps no
		// reference to it; a null context throws here.
		appContext = context.getApplicationContext();
	}

	/**
	 * 默认不做任何处理
	 * 
	 * @param context
	 */
	protected void onPrepare(Context context) {
	}

	/**
	 * 启动请求
	 * 
	 * @param context
	 */
	protected abstract void onStart(Context context);

	final void dispatchStart() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					onStart(appContext);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	final void dispatchPrepare() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					onPrepare(appContext);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 处理结果
	 * 
	 * @param context
	 * @param resultCode
	 *            结果状态码
	 * @param token
	 *            此次请求操作token
	 */
	protected abstract void onResult(Context context, int resultCode, String token);

	final void dispatchResult(final int resultCode, final String token) {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					onResult(appContext, resultCode, token);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 结束请求
	 * 
	 * @param context
	 */
	protected abstract void onStop(Context context);

	final void dispatchStop() {
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					onStop(appContext);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
