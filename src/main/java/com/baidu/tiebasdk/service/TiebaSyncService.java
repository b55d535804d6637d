package com.baidu.tiebasdk.service;

import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.HttpRequest;

import org.json.JSONObject;

/**
 * Asks the server for this client's id and keeps it (SdkManager saves it with the version).
 */
public class TiebaSyncService extends BackgroundService {

	@Override
	void work() {
		HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/s/sync");
		request.setNeedSig(true);
		String result = request.postNetData();
		if (request.isRequestSuccess()) {
			try {
				JSONObject client = new JSONObject(result).optJSONObject("client");
				String id = client == null ? null : client.optString("client_id", null);
				if (id != null && id.length() > 0) {
					SdkManager.setClientId(id);
					SdkManager.saveClientId(SdkManager.getApp(), id);
				}
			} catch (Exception e) {
				// no id in the answer: the old one stays
			}
		}
	}
}
