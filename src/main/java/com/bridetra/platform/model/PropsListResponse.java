package com.bridetra.platform.model;

import com.bridetra.platform.response.BaseResponse;

/**
 * How many vouchers, charge cards and prize cards the user has.
 */
public class PropsListResponse extends BaseResponse {

	public String getCashCardCount() {
		return getData().optString("cashCardCount");
	}

	public String getChargeCardCount() {
		return getData().optString("chargeCardCount");
	}

	public String getPrizeCardCount() {
		return getData().optString("prizeCardCount");
	}
}
