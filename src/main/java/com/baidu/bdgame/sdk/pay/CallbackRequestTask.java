/*
 * Runs one ApiRequest through the shared RequestManager when the dispatcher's start step fires on
 * the main thread. The same callback receives both the RequestManager results and the status-only
 * results from onResult, and cancel stops the manager once it has started.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;

/**
 * 通过 {@link RequestManager} 执行请求并把结果交给 callback 的 task
 * 
 * {@link #onResult(Context, int, String)} 只把状态码和 token 交给 callback，数据为 null
 * 
 * @param <T>
 */
public class CallbackRequestTask<T> extends MainThreadDispatcher {

	private Callback<T> callback;
	private RequestManager client;
	private ApiRequest<T> request;

	public CallbackRequestTask(Context context, ApiRequest<T> request, Callback<T> callback) {
		super(context);
		this.request = request;
		this.callback = callback;
	}

	@Override
	protected final void onResult(Context context, int resultCode, String token) {
		if (callback != null) {
			callback.onResult(resultCode, token, null);
		}
	}

	@Override
	protected final void onStop(Context context) {
	}

	@Override
	protected final void onStart(Context context) {
		// client stays null until this runs, so a cancel issued before onStart has executed does
		// nothing.
		client = RequestManager.getInstance();
		client.execute(request, callback);
	}

	@Override
	public final void cancel() {
		if (client != null) {
			client.cancel();
			client = null;
		}
	}

}
