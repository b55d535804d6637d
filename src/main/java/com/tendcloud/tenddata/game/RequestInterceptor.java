package com.tendcloud.tenddata.game;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/** Asks the collector for a compressed answer on every request of the poster's client. */
class RequestInterceptor implements HttpRequestInterceptor {

	RequestInterceptor() {
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
