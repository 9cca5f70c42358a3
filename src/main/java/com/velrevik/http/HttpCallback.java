/*
 * HttpPostRequest calls it on the thread that ran it, passing back the op it was given as
 * actionCode.
 */
package com.velrevik.http;

public interface HttpCallback {

	/**
	 * isException is true when the request failed; response is then null.
	 */
	public void onResponse(String response, int actionCode, boolean isException);
}
