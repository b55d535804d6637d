package com.bridetra.platform.net;

import com.bridetra.platform.response.BaseResponse;

/**
 * Answer of one HttpRequester request, called on the main thread.
 */
public interface NetworkListener {

	enum RequestProgress {
		START, FINISH
	}

	void onStateChanged(RequestProgress progress, int requestId);

	void onTransfer(long current, long total, int requestId);

	void onSuccess(int requestId, BaseResponse response, int httpStatus);

	/** errorCode is the server's code, or 504 on a timeout, 1001 without an answer, 1000 for an unreadable one. */
	void onError(int requestId, int httpStatus, int errorCode, String message);
}
