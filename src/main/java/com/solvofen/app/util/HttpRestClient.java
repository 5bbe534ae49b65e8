/*
 * Shares one AsyncHttpClient for every request in the app, so the timeout set in the static block
 * applies to all of them; both methods return at once and report through the handler.
 */
package com.solvofen.app.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solvofen.app.config.Constant;

/**
 * 异步的网络请求：get用给定的完整地址，post在相对路径前加上Constant.BASE_URL
 */
public class HttpRestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(Constant.REQUEST_TIMEOUT);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(Constant.BASE_URL + url, params, responseHandler);
	}
}
