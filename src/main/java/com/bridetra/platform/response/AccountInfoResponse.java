/*
 * Exposes the account centre answer (request id 103) as string getters over the data object that
 * parse stores; each getter reads one key at call time, so parse must have run first.
 */
package com.bridetra.platform.response;

/**
 * The account centre's data: level, points, notice, number box, helper version and the daily prize.
 */
public class AccountInfoResponse extends BaseResponse {

	public String getLevelName() {
		// A missing key gives an empty string, and a numeric value comes back as its text.
		return getData().optString("levelName");
	}

	public String getLevel() {
		return getData().optString("level");
	}

	public String getPoints() {
		return getData().optString("points");
	}

	public String getNotifyTitle() {
		return getData().optString("notifyTitle");
	}

	public String getNumberBoxId() {
		return getData().optString("numberBoxId");
	}

	public String getHelperVersion() {
		return getData().optString("helperVersion");
	}

	public String getNotifyFlag() {
		return getData().optString("notifyFlag");
	}

	public String getNotifyText() {
		return getData().optString("notifyText");
	}

	public String getNotifyUrl() {
		return getData().optString("notifyUrl");
	}

	public String getPrizeStatus() {
		return getData().optString("prizeStatus");
	}

	public String getPrizeId() {
		return getData().optString("prizeId");
	}

	public String getPrizeAmount() {
		return getData().optString("prizeAmount");
	}

	public String getPrizeDrawn() {
		return getData().optString("prizeDrawn");
	}
}
