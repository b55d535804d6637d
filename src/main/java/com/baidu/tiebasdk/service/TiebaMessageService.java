package com.baidu.tiebasdk.service;

import com.baidu.tiebasdk.SdkManager;
import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.HttpRequest;

import org.json.JSONObject;

/**
 * Fetches the signed-in user's new-message counts (replies, @me, fans, private letters) and hands them
 * to SdkManager, which broadcasts them.
 */
public class TiebaMessageService extends BackgroundService {

	@Override
	void work() {
		if (SdkManager.getCurrentBduss() == null) {
			return;
		}
		HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/s/msg");
		request.setNeedSig(true);
		String result = request.postNetData();
		if (request.isRequestSuccess()) {
			try {
				final JSONObject msg = new JSONObject(result).getJSONObject("message");
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						SdkManager.getInstance().updateMsgCounts(msg.optLong("replyme"), msg.optLong("atme"),
								msg.optLong("fans"), msg.optLong("pletter"));
					}
				});
			} catch (Exception e) {
				// no counts in the answer
			}
		}
	}
}
