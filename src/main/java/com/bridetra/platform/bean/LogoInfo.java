package com.bridetra.platform.bean;

import com.bridetra.platform.response.BaseResponse;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The splash logo and the days it shows ("yyyy-MM-dd" or "yyyyMMdd"); cached on the SD card as a
 * serialized object.
 */
public class LogoInfo extends BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imagePath;
	private String startDate;
	private String endDate;

	@Override
	public void parse(JSONObject data) throws JSONException {
		super.parse(data);
		imagePath = data.optString("imagePath", null);
		startDate = data.optString("startDate", null);
		endDate = data.optString("endDate", null);
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}
}
