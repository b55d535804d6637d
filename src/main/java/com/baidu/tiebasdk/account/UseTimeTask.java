package com.baidu.tiebasdk.account;

import com.baidu.tiebasdk.data.Config;
import com.baidu.tiebasdk.util.HttpRequest;

/**
 * Reports one usage figure (for example "use" and the seconds the SDK's screens were open).
 */
public class UseTimeTask extends Thread {

	private final String type;
	private final String value;

	public UseTimeTask(String type, String value) {
		this.type = type;
		this.value = value;
	}

	@Override
	public void run() {
		HttpRequest request = new HttpRequest(Config.SERVER_ADDRESS + "c/s/pv");
		request.addPostData("type", type);
		request.addPostData("value", value);
		request.setNeedSig(true);
		request.postNetData();
	}
}
