package com.oblavio.iweatherfree.http;

public interface HttpCallback {
	
	/**
	 * exception is true when the request failed; data is then null.
	 */
	public void onResponse(String data, int action, boolean exception, String cityName, int cityNumber);
}
