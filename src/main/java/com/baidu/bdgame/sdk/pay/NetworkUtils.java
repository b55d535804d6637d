/*
 * Builds an Apache HttpClient with fixed timeouts and keep-alive, and sets or clears its default
 * proxy from the current network. applyProxy can be called again on the same client, because it
 * both adds and removes the proxy route parameter.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class NetworkUtils {

	@SuppressWarnings("deprecation")
	public static void applyProxy(Context context, HttpClient httpClient) {
		HttpParams httpParams = httpClient.getParams();
		if (usesProxy(context)) {
			String host = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			HttpHost hHost = new HttpHost(host, port);
			httpParams.setParameter("http.route.default-proxy", hHost);
		} else {
			httpParams.removeParameter("http.route.default-proxy");
		}
	}

	public static HttpClient createHttpClient() {
		HttpParams httpParams = new BasicHttpParams();
		// Allows 15 seconds each for getting a pooled connection, for connecting and for each
		// socket read.
		ConnManagerParams.setTimeout(httpParams, 15 * 1000);
		HttpConnectionParams.setConnectionTimeout(httpParams, 15 * 1000);
		HttpConnectionParams.setSoTimeout(httpParams, 15 * 1000);
		// Redirects are not followed, so a 3xx response reaches the caller as is.
		HttpClientParams.setRedirecting(httpParams, false);
		HttpProtocolParams.setUseExpectContinue(httpParams, false);

		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Only plain http on port 80 is registered, so requests to any other scheme find no entry
		// in this registry.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

		// A thread-safe connection manager lets several threads share the one client.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

		DefaultHttpClient client = new DefaultHttpClient(cm, httpParams);

		client.setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy() {
			@Override
			public long getKeepAliveDuration(HttpResponse response, HttpContext context) {
				long keepAlive = super.getKeepAliveDuration(response, context);
				// -1 means the response gave no keep-alive timeout. Idle connections are then kept
				// for 30 seconds instead of indefinitely.
				if (-1 == keepAlive) {
					keepAlive = 30 * 1000;
				}
				return keepAlive;
			}
		});
		return client;
	}

	@SuppressWarnings("deprecation")
	private static boolean usesProxy(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return false;
		}
		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return false;
		}

		return networkInfo.getType() == ConnectivityManager.TYPE_MOBILE ? hasSystemProxy() : false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// Requires the active network to be actually connected, not merely present.
		return networkInfo != null && networkInfo.isConnected();
	}

	private static boolean hasSystemProxy() {
		return (!TextUtils.isEmpty(Proxy.getDefaultHost())) && Proxy.getDefaultPort() != -1;
	}
}
