/*
 * run blocks on the network, so it belongs on a worker thread. It builds form pairs from params,
 * posts them with a new DefaultHttpClient, reads the whole body into memory and decodes it. Every
 * path ends in exactly one call to cb, and op is passed back so one callback can tell its requests
 * apart.
 */
package com.velrevik.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts params form-encoded (UTF-8) and reports the body through cb on the thread that calls run.
 */
@SuppressWarnings("deprecation")
public class HttpPostRequest implements Runnable {

	private final String url;
	private final HashMap<String, String> params;
	/**
	 * Returned unchanged as actionCode.
	 */
	private final int op;
	private final HttpCallback cb;

	public HttpPostRequest(String url, HashMap<String, String> params, int op, HttpCallback cb) {
		this.url = url;
		this.params = params;
		this.op = op;
		this.cb = cb;
	}

	@Override
	public void run() {
		String response = null;
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Entries with a null key or a null value are dropped rather than sent. A null
					// or empty params posts an empty form.
					if (entry.getKey() != null && entry.getValue() != null) {
						pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
					}
				}
			}
			Log.e("<<url>>", url);
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			HttpClient client = new DefaultHttpClient();
			HttpResponse resp = client.execute(post);
			InputStream is = resp.getEntity().getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads up to 1000 bytes at a time until -1, so a 2500-byte body takes at least three
			// reads.
			byte[] data = new byte[1000];
			int read;
			while ((read = is.read(data)) != -1) {
				baos.write(data, 0, read);
			}
			is.close();
			// Closes the connection the client kept open.
			client.getConnectionManager().shutdown();
			// Decoded as UTF-8 whatever charset the server declares.
			response = new String(baos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			// Any failure, such as a malformed URL or an I/O error, leaves response null.
			e.printStackTrace();
		}
		// isException comes only from response being null. An HTTP error status that carries a
		// body is still delivered with isException false.
		cb.onResponse(response, op, response == null);
	}
}
