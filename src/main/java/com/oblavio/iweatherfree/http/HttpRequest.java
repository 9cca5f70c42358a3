/*
 * Runs one HTTP GET built from a base URL and a map of query parameters, and is meant to be handed
 * to a thread or executor as a Runnable. The constructor only stores the URL, the parameters, the
 * action code, the city name and number, and the callback. run builds the query string, sends the
 * request with a new client and reads the whole entity into a string. It then reports through
 * HttpCallback.onResponse, echoing the stored action and city so the receiver can tell requests
 * apart. Any exception is caught and reported as a failure with a null body.
 */
package com.oblavio.iweatherfree.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
public class HttpRequest implements Runnable {

	/**
	 * Used as the connect timeout in milliseconds: 5 * 100000 = 500000 ms. No socket read timeout
	 * is set.
	 */
	private static final int TIMEOUT = 5 * 100000;
	
	private HttpCallback cb;
	
	private int action;
	
	/**
	 * Set by run when the request fails and passed to the callback as its exception argument.
	 */
	private boolean checkException = false;
	
	private String urlstring;
	
	private HashMap<String,String> params = null;
	
	private String cityName = "";
	
	private int cityNo;
	
	public HttpRequest(String urlstring, HashMap<String,String> params, int action, int cityNo, String cityName, HttpCallback cb) {
		this.urlstring = urlstring;
		this.cb = cb;
		this.action = action;
		this.params = params;
		checkException = false;
		this.cityName = cityName;
		this.cityNo=cityNo;
	}

	/**
	 * Synchronized on this instance, so two threads running the same object take turns and do not
	 * overwrite each other's checkException.
	 */
	@Override
	public synchronized void run() {

		// A run again after a failed one starts clean.
		checkException = false;
		String body = null;

		StringBuilder parameters = new StringBuilder(urlstring);
		InputStream is = null;
		
		// Each pair is appended as key=value& with only the value URL-encoded, in HashMap
		// iteration order. Pairs with a null key or value are skipped. Example: {q=New York} gives
		// base?q=New+York&.
		if (params != null) {
			parameters.append("?");
			Set<String> keys = params.keySet();

			Iterator<String> it = keys.iterator();
			String key;
			while (it.hasNext()) {
				key = it.next();

				if (params.get(key) == null || key == null) {
					continue;
				}
				
				parameters.append(key).append("=")
					.append(URLEncoder.encode(params.get(key))).append("&");
			}
		}
		
		HttpClient httpclient = null;
		try {
			String url = null;
			
			// Drops the last character: the trailing & after the final pair, or the lone ? when
			// the map is empty or every pair was skipped. So base?q=New+York& becomes
			// base?q=New+York.
			if (params != null) {
				url = parameters.toString().substring(0,parameters.toString().length()-1);
			} else {
				url = parameters.toString();
			}
			
			// Logged at error level with the full query string.
			Log.e("<<url>>", url);
			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(url);
			// The body is read whatever the status code. A response without an entity throws, and
			// the throw is caught below as a failure.
			HttpResponse resp = httpclient.execute(httpget);
			is = resp.getEntity().getContent();

			byte[] data = new byte[1000];
			int bytesRead;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			// Copied in 1000-byte chunks until end of stream, then decoded with the platform
			// default charset.
			while ((bytesRead = is.read(data)) != -1) {
				baos.write(data, 0, bytesRead);
			}

			body = new String(baos.toByteArray());
			
			baos.close();

		} catch (ClientProtocolException ex) {
			// ClientProtocolException must be caught before IOException, its superclass. All three
			// catches do the same.
			ex.printStackTrace();
			checkException = true;
		} catch (IOException ex) {
			ex.printStackTrace();
			checkException = true;
		} catch (Exception ex) {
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

		// Runs after the stream and connection are released, on the thread that ran run. A failure
		// gives a null body with the flag set.
		if (body != null) {
			cb.onResponse(body.toString(), action, checkException,cityName,cityNo);
		} else {
			cb.onResponse(null, action, checkException,cityName,cityNo);
		}
	}
}
