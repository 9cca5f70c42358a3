/*
 * Sends one HTTP POST with params form-encoded in UTF-8 and hands the body to cb. run builds the
 * form pairs and executes the request with a new DefaultHttpClient. It reads the whole body into
 * memory, closes the stream and shuts the client's connections down, and only then calls cb, on
 * the thread that runs it. On any failure the body is null and checkException is true. The action,
 * city name and number given to the constructor come back unchanged, so the caller can match the
 * reply.
 */
package com.oblavio.iweatherfree.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs one POST with params form-encoded (UTF-8) in the body and reports through cb on the thread
 * that calls run, not necessarily the UI thread. The POST twin of HttpRequest.
 */
@SuppressWarnings("deprecation")
public class HttpPostRequest implements Runnable {

	/**
	 * 5 * 100000 = 500000 ms, applied as the connection timeout only.
	 */
	private static final int TIMEOUT = 5 * 100000;
	
	private HttpCallback cb;
	
	private int action;
	
	private boolean checkException = false;
	
	private String urlstring;
	
	private HashMap<String,String> params = null;
	
	private String cityName = "";
	
	private int cityNo;
	
	public HttpPostRequest(String urlstring, HashMap<String,String> params, int action, int cityNo, String cityName, HttpCallback cb) {
		this.urlstring = urlstring;
		this.cb = cb;
		this.action = action;
		this.params = params;
		checkException = false;
		this.cityName = cityName;
		this.cityNo=cityNo;
	}

	@Override
	public synchronized void run() {

		// A run again after a failed one starts clean.
		checkException = false;
		String body = null;

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		InputStream is = null;
		
		if (params != null) {
			Set<String> keys = params.keySet();

			Iterator<String> it = keys.iterator();
			String key;
			while (it.hasNext()) {
				key = it.next();

				// Entries with a null key or null value are left out of the body.
				if (params.get(key) == null || key == null) {
					continue;
				}
				
				pairs.add(new BasicNameValuePair(key, params.get(key)));
			}
		}
		
		HttpClient httpclient = null;
		try {
			Log.e("<<url>>", urlstring);
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(urlstring);
			httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpResponse resp = httpclient.execute(httppost);
			is = resp.getEntity().getContent();

			// The body is read 1000 bytes at a time until the end of the stream.
			byte[] data = new byte[1000];
			int bytesRead;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			while ((bytesRead = is.read(data)) != -1) {
				baos.write(data, 0, bytesRead);
			}

			// The bytes are decoded with the platform's default charset.
			body = new String(baos.toByteArray());
			
			baos.close();

		} catch (ClientProtocolException ex) {
			ex.printStackTrace();
			checkException = true;
		} catch (IOException ex) {
			ex.printStackTrace();
			checkException = true;
		} catch (Exception ex) {
			// Any other exception is reported the same way as an I/O error.
			ex.printStackTrace();
			checkException = true;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// Closes the connection the client kept open.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

		// cb is called exactly once, after cleanup; a failure gives a null body with
		// checkException true.
		if (body != null) {
			cb.onResponse(body.toString(), action, checkException,cityName,cityNo);
		} else {
			cb.onResponse(null, action, checkException,cityName,cityNo);
		}
	}
}
