package com.tendcloud.tenddata.game;

import android.net.Proxy;
import android.text.TextUtils;

import com.tendcloud.tenddata.TalkingDataGA;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HttpPoster {
	private static final String HTTP_SCHEME = "http://";
	private static final String UPLOAD_PATH = "/g/d?crc=";
	private static final int TIMEOUT_MS = 60000;
	private static final String DEFAULT_HOST = "collector.example";
	/** Setting (system property) naming the collector's host[:port] in place of DEFAULT_HOST, e.g. a stand-in's. */
	static final String HOST_SETTING = "tdga.collector.host";
	private static final String METHOD_POST = "POST";
	private static final CRC32 crc32 = new CRC32();
	
	private static String resolvedHost = null;
	private static DefaultHttpClient httpClient = null;

	public static void resolveHost()
    {
		try {
			resolvedHost = System.getProperty(HOST_SETTING);
			if (resolvedHost == null) {
				InetAddress inetAddress = InetAddress.getByName(DEFAULT_HOST);
				resolvedHost = inetAddress.getHostAddress();
			}
		} catch (Exception e) {
			DebugLogger.logTagged("resolveDNS()", e.getMessage());
		} finally {
			httpClient  = createClient();
		}
		    	
    }
	
	private static void prepareRequest(HttpUriRequest request) {
        // no-op
    }

	static boolean postCompressed(String data) {
		return doPost(UPLOAD_PATH, METHOD_POST, gzipCompress(data));
	}

	private static synchronized boolean doPost(String path, String method,
			byte[] dataBytes) {
		DebugLogger.log("post data begin.");
		boolean result = false;

		crc32.reset();
		crc32.update(dataBytes);

		if (httpClient == null) {
			httpClient = createClient();
		}

		try {
			StringBuilder url = new StringBuilder();
			url.append(HTTP_SCHEME).append(resolvedHost == null ? DEFAULT_HOST : resolvedHost).append(path).append(Long.toHexString(crc32.getValue()));

			HttpUriRequest httpRequest = null;

			if (METHOD_POST.equals(method)) {
				HttpPost httpPost = new HttpPost(url.toString());
				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(dataBytes);
				byteArrayEntity.setContentEncoding("UTF-8");
				byteArrayEntity.setContentType("application/json");
				httpPost.setEntity(byteArrayEntity);
				httpRequest = httpPost;
			}

			prepareRequest(httpRequest);

			DebugLogger.log(method + ": " + httpRequest.getURI().toString());

			HttpResponse httpResponse = httpClient.execute(httpRequest);

			StatusLine statusLine = httpResponse.getStatusLine();

			int statusCode = statusLine.getStatusCode();
			if (httpResponse.getEntity() != null) {
				httpResponse.getEntity().consumeContent(); // frees the client's one connection for the next post
			}

			DebugLogger.log("Post data operation status code: " + statusCode);

			if (statusCode == 200) {
				result = true;
			}
		} catch (SocketException socketException) {
			socketException.printStackTrace();
			
		} catch (SocketTimeoutException socketTimeoutException) {
			socketTimeoutException.printStackTrace();
		} catch (UnknownHostException unknownHostException) {
			unknownHostException.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static DefaultHttpClient createClient() {
		DefaultHttpClient client = null;
		boolean isFastNetwork = NetworkUtils.isFastNetwork(TalkingDataGA.appContext);

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, isFastNetwork ? TIMEOUT_MS : 180000);
		HttpConnectionParams.setSoTimeout(httpParams, isFastNetwork ? TIMEOUT_MS : 180000);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		
		client = new DefaultHttpClient(httpParams);

		if ((!isFastNetwork) && isProxyConfigured()) {
			HttpHost proxy = getProxyHost();
			if (proxy != null) {
				client.getParams().setParameter("http.route.default-proxy", proxy);
			}
		}

		client.addRequestInterceptor(new RequestInterceptor());

		return client;
	}

	private static boolean isProxyConfigured() {
		return !TextUtils.isEmpty(Proxy.getDefaultHost());
	}

	private static HttpHost getProxyHost() {
		return new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
	}

	private static byte[] gzipCompress(String data) {
		ByteArrayOutputStream encodedDataBuffer = new ByteArrayOutputStream();
		GZIPOutputStream gzipStream = null;
		try {
			gzipStream = new GZIPOutputStream(encodedDataBuffer);
			gzipStream.write(data.getBytes("UTF-8"));
		} catch (FileNotFoundException fe) {
			fe.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		} finally {
			if (gzipStream != null) {
				try {
					gzipStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return encodedDataBuffer.toByteArray();
	}

	HttpPoster() {
	}
}
