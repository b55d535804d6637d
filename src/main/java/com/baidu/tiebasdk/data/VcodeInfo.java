package com.baidu.tiebasdk.data;

import org.json.JSONObject;

/**
 * A captcha the server asks for: its MD5 key, picture url and type, from the answer's "info". Callers use
 * two sets of names (getVcodeMd5/getMd5, getVcodeUrl/getUrl, getVcodeType/getType).
 */
public class VcodeInfo {

	private String md5;
	private String url;
	private String type;

	public void parse(String response) {
		try {
			JSONObject info = new JSONObject(response).optJSONObject("info");
			if (info != null) {
				md5 = info.optString("vcode_md5", null);
				url = info.optString("vcode_pic_url", null);
				type = info.optString("vcode_type", "1");
			}
		} catch (Exception e) {
			md5 = null;
			url = null;
		}
	}

	public String getVcodeMd5() {
		return md5;
	}

	public String getVcodeUrl() {
		return url;
	}

	public String getVcodeType() {
		return type;
	}

	public String getMd5() {
		return getVcodeMd5();
	}

	public String getUrl() {
		return getVcodeUrl();
	}

	public String getType() {
		return getVcodeType();
	}
}
