package com.oblavio.iweatherfree.http;

public interface HttpCallback {
	
	/**
	 * status is true when the request failed; data is then null.
	 */
	public void onResponse(String data, int action, boolean status, String cityName, int cityNumber);
}
