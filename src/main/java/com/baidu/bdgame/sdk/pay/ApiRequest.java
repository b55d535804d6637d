/*
 * Builds the binary request packet for one API call and turns the server's binary reply back into
 * a result code, description and typed data. A caller calls buildRequestPacket to get a 64-byte
 * header plus the body from buildBody, encoded per encodingType. It passes the reply bytes to
 * processResponse, which checks, decodes and parses them and hands the JSON to handleResponse. It
 * then calls dispatchResult to deliver the stored result. Subclasses set the action and encoding
 * types and override buildBody and handleResponse; session key and IV come from the shared SdkCore
 * session.
 */
package com.baidu.bdgame.sdk.pay;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.platformsdk.BDPlatformSetting;
import com.baidu.platformsdk.jni.RootUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter is the payload type that handleResponse places in the holder and that
 * dispatchResult passes to the callback.
 */
public class ApiRequest<T> {

	/**
	 * These four values go into header byte 34 of a request and are read from byte 0 of a reply;
	 * decodeBody and encodePayload switch on them.
	 */
	public static final int ENCODING_NONE = 0;
	public static final int ENCODING_GZIP = 1;
	public static final int ENCODING_SESSION = 2;
	public static final int ENCODING_SESSION_GZIP = 3;

	/**
	 * Request header layout: bytes 0-31 session key, 32-33 flag, 34 encoding type, 35-36 action
	 * type, 37 checksum start, 38-41 checksum chars, 42-45 app id, the rest zero.
	 */
	private static final int REQUEST_HEADER_LENGTH = 64;
	/**
	 * Reply header layout as read here: byte 0 encoding type, bytes 3-6 request id, byte 7
	 * checksum start, bytes 8-11 checksum chars.
	 */
	private static final int RESPONSE_HEADER_LENGTH = 32;
	private static final String CHARSET_NAME = "utf-8";

	private SdkCore sdkCore;
	/**
	 * The result fields are written by processResponse or the setters and read by dispatchResult
	 * and the public getters.
	 */
	private int resultCode;
	private String resultDesc;
	private T resultData;

	/**
	 * A value of -1 means unset, and buildHeader then leaves the matching header bytes zero.
	 */
	private short actionType = -1;
	private int appId = -1;
	private Context context;
	private int encodingType = -1;

	private String url;

	protected ApiRequest(Context context, String url, SdkCore sdkCore) {

		this.url = url;
		this.context = context.getApplicationContext();
		this.sdkCore = sdkCore;
		this.appId = sdkCore.getAppId();

	}

	final String getUrl() {
		return url;
	}

	protected final Context getContext() {
		return context;
	}

	/**
	 * Returns null when SdkCore has no session, and buildHeader then leaves the key bytes zero.
	 */
	private final byte[] getSessionKey() {
		final SessionData session = sdkCore.getSession();
		return session == null ? null : session.getSessionKey();
	}

	/**
	 * Returns null when there is no session; the session encrypt and decrypt paths then throw
	 * IllegalArgumentException.
	 */
	protected byte[] getSessionIv() {
		final SessionData session = sdkCore.getSession();
		return session == null ? null : session.getSessionIv();
	}

	protected final SdkCore getSdkCore() {
		return sdkCore;
	}

	/**
	 * Fills holder.first with a description and holder.second with the typed data. Returning false
	 * makes processResponse store -2 with holder.first as the description.
	 */
	protected boolean handleResponse(SdkCore sdkCore,
			int resultCode,
			Pair2<String, T> holder,
			JSONObject data) {
		return false;
	}

	/**
	 * A null return makes the request packet the bare 64-byte header.
	 */
	protected JSONObject buildBody(SdkCore sdkCore) throws JSONException {
		return null;
	}

	protected void logResult(int resultCode, String resultDesc, T resultData) {
		Log.d("BaiduPlatformSDK", "ACT:" + actionType +
				",resultCode:" + resultCode + ",resultDesc:" + resultDesc);
	}

	protected void onResult(int resultCode, String resultDesc, T resultData) {
	}

	/**
	 * Runs in order: log, callback, then the onResult hook. Any exception is printed and
	 * swallowed, so a throwing callback also skips onResult.
	 */
	final void dispatchResult(Callback<T> callback) {
		try {
			logResult(resultCode, resultDesc, resultData);
			final boolean hasCallback = callback != null;
			if (hasCallback) {
				callback.onResult(resultCode, resultDesc, resultData);
			}
			onResult(resultCode, resultDesc, resultData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void onComplete(Callback<T> callback) {
	}

	final void setResult(int resultCode, String resultDesc) {
		this.resultCode = resultCode;
		this.resultDesc = resultDesc;
	}

	final void setResultWithData(int resultCode,
			String resultDesc,
			T resultData) {

		this.resultCode = resultCode;
		this.resultDesc = resultDesc;
		this.resultData = resultData;
	}

	public final int getResultCode() {
		return resultCode;
	}

	public final String getResultDesc() {
		return resultDesc;
	}

	public final T getResultData() {
		return resultData;
	}

	/**
	 * The field is assigned before the check, so an unknown value stays stored when the
	 * RuntimeException is thrown.
	 */
	protected final void setEncodingType(int et) {
		encodingType = et;
		switch (encodingType) {
			case ENCODING_NONE:
			case ENCODING_GZIP:
			case ENCODING_SESSION:
			case ENCODING_SESSION_GZIP:
				break;
			default:
				throw new RuntimeException("unknown et.");
		}
	}

	protected final void setActionType(short at) {
		actionType = at;
	}

	/**
	 * Every failure in the checks below stores code -2 and returns early.
	 */
	final void processResponse(byte[] data) {
		if (data.length < RESPONSE_HEADER_LENGTH) {
			setResult(-2, buildError("receive size error"));
			return;
		}

		// A nonzero id in reply bytes 3-6 makes handleSessionError return true, and the stored
		// record for that id becomes the result instead of the body.
		int requestId = readRequestId(data);
		if (handleSessionError(requestId)) {

			final Pair2<Integer, String> record = sdkCore.loadSdkRecord(getContext(), requestId);
			setResult(record.first, record.second);

		} else {

			// A reply that is exactly one header long with id zero returns without touching the
			// result fields.
			if (data.length == RESPONSE_HEADER_LENGTH) {
				return;
			}

			if (!verifyChecksum(data)) {

				setResult(-2, buildError("checksum error"));
				return;
			}

			final byte[] body = decryptBody(data);
			if (body == null) {
				setResult(-2, buildError("decrypt error"));
				return;
			}

			final JSONObject root = parseJson(body);
			if (root == null) {
				setResult(-2, buildError("json error"));
				return;
			}

			final String retCodeString = root.optString("ResultCode", null);
			if (TextUtils.isEmpty(retCodeString)) {
				setResult(-2, absentError("ResultCode"));
				return;
			}

			int resultCode = 0;
			try {
				resultCode = Integer.parseInt(retCodeString);
			} catch (NumberFormatException nfe) {
				setResult(-2, formatError("ResultCode"));
				return;
			}

			final String resultDesc = root.optString("Result", null);

			if (resultCode != 0) {
				setResult(resultCode, resultDesc);
			}

			// The holder starts empty and is filled by the subclass's handleResponse.
			final Pair2<String, T> result = new Pair2<String, T>(null, null);
			final boolean r = handleResponse(sdkCore, resultCode, result, root);
			if (!r) {
				setResult(-2, result.first);
			} else {

				// The server's "Result" text wins, and the subclass's description is used only
				// when that text is null or empty.
				String rdesc = resultDesc;
				if (TextUtils.isEmpty(rdesc)) {
					rdesc = result.first;
				}

				setResultWithData(resultCode, rdesc, result.second);
			}
		}
	}

	/**
	 * Hashes everything after the 32-byte header and compares four digest characters with reply
	 * bytes 8-11, ignoring case. For example, if byte 7 is 5, the digest characters at positions 5
	 * to 8 must match.
	 */
	private boolean verifyChecksum(byte[] data) {
		boolean ret = false;
		try {
			final byte[] body = new byte[data.length - RESPONSE_HEADER_LENGTH];
			System.arraycopy(data, RESPONSE_HEADER_LENGTH,
					body, 0, body.length);

			final String digest = DigestUtil.md5Hex(body);
			if (digest != null) {
				// The byte is signed, so a value above 127 reads as negative and makes substring
				// throw; the catch then yields false.
				final byte bc = data[7];
				if (bc + 4 <= digest.length()) {
					final String originalChecksum = digest.substring(bc, bc + 4);

					final String bodyChecksum = new String(data, 8, 4, CHARSET_NAME);

					ret = bodyChecksum.equalsIgnoreCase(originalChecksum);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Any exception, including the missing-session IllegalArgumentException, is printed and turned
	 * into null, which processResponse reports as a decrypt error.
	 */
	private byte[] decryptBody(byte[] data) {
		final int et = readEncodingType(data);
		byte[] body = null;
		try {
			body = decodeBody(et, data, RESPONSE_HEADER_LENGTH,
					data.length - RESPONSE_HEADER_LENGTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return body;
	}

	private JSONObject parseJson(byte[] data) {
		JSONObject root = null;
		try {
			root = (JSONObject) JsonUtils.parseJson(data, CHARSET_NAME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * An encoding value outside the four known ones leaves body null. The combined type decrypts
	 * first and then gunzips, the reverse of encodePayload.
	 */
	private byte[] decodeBody(int encodingType, byte[] data, int offset, int length)
			throws Exception {
		byte[] body = null;
		switch (encodingType) {
			case ENCODING_NONE:
				body = new byte[length];
				System.arraycopy(data, offset, body, 0, length);
				break;
			case ENCODING_GZIP:
				body = gunzip(data, offset, length);
				break;
			case ENCODING_SESSION:
				body = sessionDecrypt(getSessionIv(), data, offset, length);
				break;
			case ENCODING_SESSION_GZIP:
				body = decodeBody(ENCODING_SESSION, data, offset, length);
				if (body != null) {
					body = decodeBody(ENCODING_GZIP, body, 0, body.length);
				}
				break;
		}

		return body;
	}

	/**
	 * Any failure while inflating returns null instead of throwing. The finally block still closes
	 * both streams.
	 */
	private static byte[] gunzip(byte[] data, int offset, int length) throws IOException {
		final ByteArrayOutputStream os = new ByteArrayOutputStream(length);
		GZIPInputStream is = null;
		try {
			is = new GZIPInputStream(new ByteArrayInputStream(data, offset, length));

			// Data is read in 1 KB chunks until the stream signals end with -1.
			final byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = is.read(buffer)) != -1) {
				os.write(buffer, 0, bytesRead);
			}

			final byte[] result = os.toByteArray();
			return result;
		} catch (Exception ex) {
			return null;
		} finally {
			os.close();
			if (is != null) {
				try {
					is.close();
				} catch (IOException ie) {
				}
			}
		}
	}

	/**
	 * Exceptions from the cipher are swallowed, so a failed decrypt returns null.
	 */
	private static byte[] sessionDecrypt(byte[] iv, byte[] data, int offset, int length) {
		if (iv == null) {
			throw new IllegalArgumentException("Invalid Session");
		}

		final byte[] body = new byte[length];
		System.arraycopy(data, offset, body, 0, length);
		SecureCipher cipher = new SecureCipher(iv);
		byte[] result = null;
		try {
			result = cipher.decrypt(body);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The byte is signed, so values above 127 come out negative and match no encoding case.
	 */
	private static int readEncodingType(byte[] data) {
		return (int) (data[0]);
	}

	/**
	 * Copies reply bytes 3 to 6 and reads them as a big-endian int.
	 */
	private static int readRequestId(byte[] data) {
		final byte[] requestId = new byte[4];
		System.arraycopy(data, 3, requestId, 0, 4);
		return ByteUtils.bytesToIntBigEndian(requestId);
	}

	final void addHeaders(HttpEntityEnclosingRequestBase request) {
		addCommonHeaders(request);
	}

	protected static void addHeader(String name,
			String value,
			HttpEntityEnclosingRequestBase request) {
		request.addHeader(name, value);
	}

	private void addCommonHeaders(HttpEntityEnclosingRequestBase request) {

		// These headers go on every request, alongside the binary header inside the body.
		addHeader("Platform", String.valueOf(2), request);
		addHeader("SDKVersion", "3.1.2", request);
		addHeader("FWVersion", Build.VERSION.RELEASE, request);
		addHeader("PhoneType", Build.MODEL, request);

		final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		addHeader("Resolution", dm.widthPixels + "x" + dm.heightPixels, request);
		// The value is 1 only when the Wi-Fi network is both available and connected.
		addHeader("Network", String.valueOf(isWifiAvailable(getContext()) ? 1 : 0), request);
		addHeader("Jailbreak", String.valueOf(isDeviceRooted() ? 1 : 0), request);
		addHeader("ChannelID", getChannelId(getContext()), request);

		// The Debug header is sent only when the configured domain is the debug domain.
		if (ApiConstants.domain == BDPlatformSetting.Domain.DOMAIN_DEBUG) {
			addHeader("Debug", String.valueOf(1), request);
		}
		int type = SdkMetaData.getSdkType(getContext());
		// SDKType is left off when the metadata lookup returns -1.
		if (type != -1) {
			addHeader("SDKType", String.valueOf(type), request);
		}
	}

	private String getChannelId(Context context) {
		return sdkCore.readStoredValue(context);
	}

	/**
	 * Any Throwable from the native check is printed and treated as not rooted.
	 */
	private static boolean isDeviceRooted() {
		boolean root = false;
		try {
			root = RootUtil.nativeIsRoot();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return root;
	}

	private static boolean isWifiAvailable(Context context) {

		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * The fill is redundant for a new Java array but makes every unset field read as zero.
	 */
	private byte[] buildHeader() {

		final byte[] header = new byte[REQUEST_HEADER_LENGTH];

		Arrays.fill(header, (byte) 0);

		byte[] sessionKey = getSessionKey();
		if (sessionKey != null) {
			// Copies exactly 32 bytes, so a session key shorter than 32 bytes throws.
			// buildRequestPacket catches this and returns null.
			System.arraycopy(sessionKey, 0, header, 0, 32);
		}

		final short flag = SdkCore.DEFAULT_FLAG;
		System.arraycopy(ByteUtils.shortToBytesBigEndian(flag), 0, header, 32, 2);

		if (encodingType != -1) {
			header[34] = (byte) encodingType;
		}
		if (actionType != -1) {
			System.arraycopy(ByteUtils.shortToBytesBigEndian(actionType),
					0, header, 35, 2);
		}
		if (appId != -1) {
			System.arraycopy(ByteUtils.intToBytesBigEndian(appId), 0, header, 42, 4);
		}

		return header;
	}

	/**
	 * A null or empty source returns the header alone. Otherwise the encoded body follows the
	 * header, with a checksum stored in bytes 37-41.
	 */
	private byte[] encryptBody(byte[] header, String source)
			throws InvalidKeyException,
			NoSuchPaddingException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException, Exception {

		byte[] requestData = header;

		if (!TextUtils.isEmpty(source)) {

			final byte[] body = encodePayload(source);

			// The start ranges from 0 to 28, so start+4 stays within a 32-character digest. For
			// example, a start of 10 copies digest characters 10 to 13 as four ASCII bytes into
			// bytes 38-41.
			final int spos = new Random().nextInt(29);
			header[37] = (byte) spos;

			final String digest = DigestUtil.md5Hex(body);

			if (digest != null && (digest.length() >= spos + 4)) {

				final byte[] digestBytes = digest.substring(spos, spos + 4)
						.getBytes(CHARSET_NAME);
				System.arraycopy(digestBytes, 0, header, 38, 4);

				final byte[] result = new byte[header.length + body.length];
				System.arraycopy(header, 0, result, 0, header.length);
				System.arraycopy(body, 0, result, header.length, body.length);
				requestData = result;
			} else {
				// A digest that is null or too short for the chosen start makes the whole packet
				// null.
				requestData = null;
			}

		}

		return requestData;
	}

	private byte[] encodePayload(String source)
			throws InvalidKeyException,
			NoSuchPaddingException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException, Exception {

		final byte[] srcBytes = source.getBytes(CHARSET_NAME);
		byte[] resultBytes = null;

		// An encodingType that is still -1 or unknown leaves the result null.
		if (encodingType == ENCODING_NONE) {
			resultBytes = srcBytes;
		} else if (encodingType == ENCODING_GZIP) {
			resultBytes = gzipString(source);
		} else if (encodingType == ENCODING_SESSION) {
			resultBytes = sessionEncrypt(getSessionIv(), source.getBytes(CHARSET_NAME));
		} else if (encodingType == ENCODING_SESSION_GZIP) {
			// The combined encoding gzips first and then encrypts, matching the
			// decrypt-then-gunzip order in decodeBody.
			resultBytes = sessionEncrypt(getSessionIv(), gzipString(source));
		}

		return resultBytes;
	}

	private static byte[] sessionEncrypt(byte[] iv, byte[] data) throws InvalidKeyException,
			NoSuchPaddingException,
			NoSuchAlgorithmException,
			BadPaddingException,
			IllegalBlockSizeException, Exception {
		if (iv == null) {
			throw new IllegalArgumentException("Invalid Session");
		}

		SecureCipher cipher = new SecureCipher(iv);
		return cipher.encrypt(data);
	}

	/**
	 * An IOException is printed and yields null, which then reaches sessionEncrypt or the caller
	 * as the body.
	 */
	private static byte[] gzipString(String source) {
		byte[] data = null;
		try {
			final byte[] srcData = source.getBytes(CHARSET_NAME);
			final ByteArrayOutputStream os = new ByteArrayOutputStream();
			final GZIPOutputStream gzipOutputStream = new GZIPOutputStream(os);
			gzipOutputStream.write(srcData);
			gzipOutputStream.flush();
			// The stream is closed before toByteArray so the gzip trailer is written into the
			// buffer.
			gzipOutputStream.close();
			data = os.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Any exception from building or encoding is printed, and the method returns null instead of
	 * throwing.
	 */
	final byte[] buildRequestPacket() {
		byte[] requestData = null;
		try {

			final byte[] header = buildHeader();
			final JSONObject root = buildBody(getSdkCore());
			final String source = root != null ? root.toString() : null;
			requestData = encryptBody(header, source);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestData;
	}

	final String buildError(final String detail) {
		return getNetErrorString("%s", detail);
	}

	protected final String absentError(String field) {
		return getNetErrorString("%s %s", "absent", field);
	}

	protected final String formatError(String field) {
		return getNetErrorString("%s %s", "format", field);
	}

	protected final String illegalError(String field) {
		return getNetErrorString("%s %s", "illegal", field);
	}

	/**
	 * The result is always the localized bdp_request_net_error string. The format and args
	 * parameters do not appear in it.
	 */
	protected final String getNetErrorString(String format, Object... args) {
		final Context context = getContext();
		final int resId = ResourceUtil.getStringId(context, "bdp_request_net_error");
		return context.getString(resId);
	}

	/**
	 * Codes 2 and 18 first update settings and notify SdkCore of an invalid session or access
	 * token. Any nonzero code returns true, including codes other than 2 and 18.
	 */
	protected final boolean handleSessionError(int resultCode) {

		switch (resultCode) {
			case 2: {
				sdkCore.updateSetting(context, "session invalid 2");
				sdkCore.onSessionInvalid(getContext(), resultCode);
				break;
			}
			case 18: {
				sdkCore.updateSetting(context, "accesstoken invalid 18");
				sdkCore.onAccessTokenInvalid(getContext(), resultCode);
				break;
			}
		}

		return resultCode != 0;
	}
}
