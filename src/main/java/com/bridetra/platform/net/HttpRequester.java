package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.bean.AdInfo;
import com.bridetra.platform.bean.LogoInfo;
import com.bridetra.platform.model.CashCardListResponse;
import com.bridetra.platform.model.ChargeCardListResponse;
import com.bridetra.platform.model.IntroduceResponse;
import com.bridetra.platform.model.NumberBoxListResponse;
import com.bridetra.platform.model.PointHistoryResponse;
import com.bridetra.platform.model.PrizeCardListResponse;
import com.bridetra.platform.model.PropsListResponse;
import com.bridetra.platform.response.AccountInfoResponse;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.ui.message.MessageListResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a JSON body to a DK server and hands the parsed answer to a NetworkListener on the main
 * thread. The answer is {"code": 0 | error code, "msg": text, "data": {...}}; the request id picks
 * the response class. The setting SERVER_SETTING, when set, replaces the scheme and host of every URL.
 */
public class HttpRequester {

	/** Setting (system property) naming the DK server's base URL ("http://host:port"), e.g. a stand-in's. */
	public static final String SERVER_SETTING = "dk.server.url";

	private static final int TIMEOUT_MS = 15000;

	private static final HttpRequester INSTANCE = new HttpRequester();

	private static final Map<Integer, Class<? extends BaseResponse>> RESPONSES = new HashMap<Integer, Class<? extends BaseResponse>>();

	static {
		RESPONSES.put(12, MessageListResponse.class);
		RESPONSES.put(43, LogoInfo.class);
		RESPONSES.put(44, AdInfo.class);
		RESPONSES.put(65, PointHistoryResponse.class);
		RESPONSES.put(66, NumberBoxListResponse.class);
		RESPONSES.put(67, PropsListResponse.class);
		RESPONSES.put(69, IntroduceResponse.class);
		RESPONSES.put(74, IntroduceResponse.class);
		RESPONSES.put(71, CashCardListResponse.class);
		RESPONSES.put(72, ChargeCardListResponse.class);
		RESPONSES.put(73, PrizeCardListResponse.class);
		RESPONSES.put(103, AccountInfoResponse.class);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private HttpRequester() {
	}

	public static HttpRequester getInstance() {
		return INSTANCE;
	}

	public static String resolve(String url) {
		String server = System.getProperty(SERVER_SETTING);
		if (server == null) {
			return url;
		}
		int start = url.indexOf("://");
		int path = start < 0 ? -1 : url.indexOf('/', start + 3);
		return server + (path < 0 ? "" : url.substring(path));
	}

	public void sendRequest(final String url, final int requestId, final String body, final NetworkListener listener) {
		listener.onStateChanged(NetworkListener.RequestProgress.START, requestId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				execute(url, requestId, body, listener);
			}
		}, "dk-http-" + requestId).start();
	}

	private void execute(String url, final int requestId, String body, final NetworkListener listener) {
		int status = 0;
		int code;
		String message;
		BaseResponse response = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(resolve(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write((body == null ? "" : body).getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			for (int n; in != null && (n = in.read(chunk)) > 0; ) {
				buf.write(chunk, 0, n);
			}
			conn.disconnect();
			JSONObject json = new JSONObject(buf.toString("UTF-8"));
			code = json.optInt("code", 1000);
			message = json.optString("msg", "");
			if (code == 0) {
				Class<? extends BaseResponse> type = RESPONSES.get(requestId);
				response = type == null ? new BaseResponse() : type.newInstance();
				JSONObject data = json.optJSONObject("data");
				response.parse(data == null ? new JSONObject() : data);
			}
		} catch (SocketTimeoutException e) {
			code = 504;
			message = String.valueOf(e.getMessage());
		} catch (java.io.IOException e) {
			code = 1001;
			message = String.valueOf(e.getMessage());
		} catch (Exception e) {
			code = 1000;
			message = String.valueOf(e.getMessage());
		}
		final int httpStatus = status;
		final int resultCode = code;
		final String resultMessage = message;
		final BaseResponse result = response;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStateChanged(NetworkListener.RequestProgress.FINISH, requestId);
				if (resultCode == 0) {
					listener.onSuccess(requestId, result, httpStatus);
				} else {
					listener.onError(requestId, httpStatus, resultCode, resultMessage);
				}
			}
		});
	}
}
