/*
 * Builds and sends one POST to the forum server and reads its JSON answer. Callers set the url and
 * fields, then call postNetData, uploadImage or uploadBytes, and each of these goes through send.
 * send merges in the common fields from allParams and encodes the body as a form, or as multipart
 * when there are bytes. It then records responseCode, errorCode and errorMsg for isRequestSuccess
 * and getErrorMsg to read afterwards, and a tbs found in the answer's anti object is stored in
 * SdkManager for later requests. cancel may run on another thread; it drops the live connection
 * and makes every later send on this object return null.
 */
package com.baidu.tiebasdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.TiebaSDK;
import com.baidu.tiebasdk.data.Config;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One request to the forum server. The client's common fields (client id, version, cuid, origin, the
 * signed-in user's BDUSS and, when asked, tbs) go with the caller's fields; "sig" signs them all. The
 * answer's error_code and error_msg decide success. Callers use two sets of names for the same calls
 * (addPostData/addParam, setNeedSig/setNeedSign, postNetData/post, isRequestSuccess/isSuccess,
 * uploadImage/uploadFile).
 */
public class HttpRequest {

	/**
	 * Marks where each multipart part starts and where the body ends.
	 */
	private static final String BOUNDARY = "--------tiebasdk7da3d81520810";

	private String url;
	private ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
	private boolean needSig = false;
	private boolean needTbs = false;
	private boolean useCache = true;
	/**
	 * Both are volatile because cancel can run on a different thread than send; connection is set
	 * only while send runs.
	 */
	private volatile boolean cancelled = false;
	private volatile HttpURLConnection connection;
	private int responseCode = 0;
	/**
	 * -1 means no answer was parsed; send sets it back to -1 at the start of every call.
	 */
	private int errorCode = -1;
	private String errorMsg = null;

	public HttpRequest() {
	}

	public HttpRequest(String url) {
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void addPostData(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void addParam(String name, String value) {
		addPostData(name, value);
	}

	public void setPostData(ArrayList<BasicNameValuePair> data) {
		// The list is copied, so later changes to the caller's list do not reach this request;
		// null gives an empty list.
		params = data == null ? new ArrayList<BasicNameValuePair>() : new ArrayList<BasicNameValuePair>(data);
	}

	public void setNeedSig(boolean need) {
		needSig = need;
	}

	public void setNeedSign(boolean need) {
		setNeedSig(need);
	}

	public void setNeedTbs(boolean need) {
		needTbs = need;
	}

	public void setUseCache(boolean use) {
		useCache = use;
	}

	/** "1" on wifi, "2" on a mobile network, null when there is none. */
	public String getNetType() {
		Context app = SdkManager.getApp();
		// Without an app context or a connectivity service the result is null, the same as no
		// network.
		ConnectivityManager cm = app == null ? null : (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return null;
		}
		// Any connected type other than wifi counts as "2".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
	}

	public String postNetData() {
		return send(null, null, null);
	}

	public String post() {
		return postNetData();
	}

	/** Sends the file kept under this name by ImageFileUtil as the "pic" part. */
	public String uploadImage(String fileName) {
		File file = ImageFileUtil.getFile(fileName);
		if (file == null || !file.exists()) {
			// No request is sent, and errorCode -1 keeps isRequestSuccess false.
			errorCode = -1;
			errorMsg = "no file " + fileName;
			return null;
		}
		return send("pic", fileName, ImageFileUtil.readFileBytes(file));
	}

	public String uploadFile(String fileName) {
		return uploadImage(fileName);
	}

	/** Sends bytes as one multipart part with the other fields. */
	public String uploadBytes(String partName, byte[] data) {
		// The part's file name is always "chunk"; when data is null, send makes a plain form post
		// instead.
		return send(partName, "chunk", data);
	}

	public void cancel() {
		// The flag is set before the disconnect, so a send that starts afterwards returns at once,
		// and one already blocked in a write or read fails into its catch.
		cancelled = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	public boolean isRequestSuccess() {
		// Both checks must pass: an HTTP 200 whose JSON has error_code 1 is not a success.
		return responseCode == 200 && errorCode == 0;
	}

	public boolean isSuccess() {
		return isRequestSuccess();
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	private ArrayList<BasicNameValuePair> allParams() {
		// Common fields come first, then the caller's, and sig is added last so that it covers
		// everything before it.
		ArrayList<BasicNameValuePair> all = new ArrayList<BasicNameValuePair>();
		all.add(new BasicNameValuePair("_client_type", "2"));
		all.add(new BasicNameValuePair("_client_version", Config.getVersion()));
		if (SdkManager.getClientId() != null) {
			all.add(new BasicNameValuePair("_client_id", SdkManager.getClientId()));
		}
		// cuid is sent only when an SdkManager instance exists and has a cuid.
		if (SdkManager.peekInstance() != null && SdkManager.getInstance().getCuid() != null) {
			all.add(new BasicNameValuePair("cuid", SdkManager.getInstance().getCuid()));
		}
		if (Config.getFrom() != null) {
			all.add(new BasicNameValuePair("from", Config.getFrom()));
		}
		String bduss = SdkManager.getCurrentBduss();
		if (bduss != null) {
			all.add(new BasicNameValuePair("BDUSS", bduss));
		}
		// tbs needs both setNeedTbs(true) and a tbs that an earlier answer stored through send.
		if (needTbs && SdkManager.getTbs() != null) {
			all.add(new BasicNameValuePair("tbs", SdkManager.getTbs()));
		}
		for (BasicNameValuePair p : params) {
			// Fields with null values are dropped, so neither encoding meets a null, and they are
			// left out of sig as well.
			if (p.getValue() != null) {
				all.add(p);
			}
		}
		if (needSig) {
			// UrlSigner.sig sorts the fields and skips any caller field that is itself named
			// "sig".
			all.add(new BasicNameValuePair("sig", UrlSigner.sig(all)));
		}
		return all;
	}

	private String send(String partName, String fileName, byte[] data) {
		// The reset keeps a failed call from showing the result of an earlier call on the same
		// object.
		responseCode = 0;
		errorCode = -1;
		errorMsg = null;
		if (cancelled) {
			return null;
		}
		try {
			ArrayList<BasicNameValuePair> all = allParams();
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			connection = c;
			// The connect wait is 15 s and the read wait is 30 s.
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			c.setUseCaches(useCache);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			String bduss = SdkManager.getCurrentBduss();
			if (bduss != null) {
				// BDUSS goes both as a cookie and, through allParams, as a field.
				c.setRequestProperty("Cookie", "BDUSS=" + bduss);
			}
			byte[] body;
			if (data == null) {
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				StringBuilder sb = new StringBuilder();
				// Names and values are UTF-8 percent-encoded and joined with '&', so q = "a b"
				// becomes q=a+b.
				for (BasicNameValuePair p : all) {
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
				body = sb.toString().getBytes("UTF-8");
			} else {
				c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bos);
				// Each field becomes its own part ahead of the data part; the boundary followed by
				// "--" closes the body.
				for (BasicNameValuePair p : all) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
					out.write(p.getValue().getBytes("UTF-8"));
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\"" + fileName
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(data);
				out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
				body = bos.toByteArray();
			}
			// The whole body is built in memory before anything is written.
			OutputStream os = c.getOutputStream();
			os.write(body);
			os.close();
			responseCode = c.getResponseCode();
			// For codes of 400 and above the error stream is read; when it is null, the text is
			// empty.
			InputStream in = responseCode >= 400 ? c.getErrorStream() : c.getInputStream();
			String text = in == null ? "" : new String(ImageFileUtil.readAll(in), "UTF-8");
			try {
				JSONObject json = new JSONObject(text);
				// A JSON answer without error_code counts as 0, so a 200 answer without that key
				// succeeds.
				errorCode = json.optInt("error_code", 0);
				errorMsg = json.optString("error_msg", null);
				JSONObject anti = json.optJSONObject("anti");
				// Only a non-empty tbs replaces the stored one.
				if (anti != null && anti.optString("tbs", "").length() > 0) {
					SdkManager.setTbs(anti.optString("tbs"));
				}
			} catch (Exception e) {
				// The text is not JSON (an empty body, for example): a 200 counts as success, and
				// any other code becomes the error code, so an empty 502 answer gives errorCode
				// 502.
				errorCode = responseCode == 200 ? 0 : responseCode;
			}
			return text;
		} catch (Exception e) {
			TiebaLog.e("HttpRequest", "send", String.valueOf(e));
			Context app = SdkManager.getApp();
			// Here errorCode stays -1, and responseCode stays 0 unless the response code had
			// already been read; the message is the app's "neterror" string, or the exception text
			// when there is no app.
			errorMsg = app == null ? String.valueOf(e) : app.getString(TiebaSDK.getStringIdByName(app, "neterror"));
			return null;
		} finally {
			// Cleared in every case, so a cancel after the end has no connection to drop.
			connection = null;
		}
	}
}
