/*
 * Runs one HTTP GET through java.net.HttpURLConnection, built from a base URL and a map of query
 * parameters, as a Runnable for a thread or executor. The constructor stores the request data and
 * the callback. run assembles the query string, connects with a 15 s connect timeout and a 10 s
 * read timeout, and reads the body line by line through convertInputstreamToString, which drops
 * the line breaks. It then reports through HttpCallback.onResponse with the stored action code and
 * city. Only IOExceptions are caught, and they are reported as a failure with a null body.
 */
package com.oblavio.iweatherfree.http;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class HttpURLConnectionRequest implements Runnable {

	private static final int TIMEOUT = 5 * 100000;
	
	private HttpCallback cb;
	
	private int action;
	
	private boolean checkException = false;
	
	private String urlstring;
	
	private HashMap<String,String> params = null;
	
	private String cityName = "";
	
	private int cityNo;
	
	/**
	 * Kept as a field, so the last run's stream stays referenced after run returns. run being
	 * synchronized keeps two runs from sharing it at once.
	 */
	InputStream is = null;
	
	public HttpURLConnectionRequest(String urlstring, HashMap<String,String> params, int action, int cityNo, String cityName, HttpCallback cb) {
		this.urlstring = urlstring;
		this.cb = cb;
		this.action = action;
		this.params = params;
		checkException = false;
		this.cityName = cityName;
		this.cityNo=cityNo;
	}

	/**
	 * Synchronized on this instance, so checkException and is belong to one run at a time.
	 */
	@Override
	public synchronized void run() {

		// A run again after a failed one starts clean.
		checkException = false;
		String body = null;

		StringBuilder parameters = new StringBuilder(urlstring);
		
		
		// Appends key=value& for each pair with a non-null key and value. Only the value is
		// URL-encoded, and the order follows HashMap iteration.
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
		
		HttpURLConnection conn = null;
		try {
			String url = null;
			
			// Removes the final character, the trailing & or a ? with no pairs after it. Example:
			// base?q=Oslo& becomes base?q=Oslo.
			if (params != null) {
				url = parameters.toString().substring(0,parameters.toString().length()-1);
			} else {
				url = parameters.toString();
			}
			
			// Logged at error level with its full query string.
			Log.e("<<url>>", url);
			
		    conn = (HttpURLConnection) new URL(url).openConnection();
		    // Waits 10 s between reads for data, and up to 15 s to connect.
		    conn.setReadTimeout(10000 /* milliseconds */);
		    conn.setConnectTimeout(15000 /* milliseconds */);
		    conn.setRequestMethod("GET");
		    conn.setDoInput(true);
		    // Starts the query
		    conn.connect();
		    is = conn.getInputStream();
		    
		    // A read error inside this call reaches the IOException catch below.
		    body=convertInputstreamToString(is);

		} catch (MalformedURLException ex) {
			// Only IOExceptions are caught, MalformedURLException among them. Any other exception,
			// such as a failed cast for a URL whose connection is not HTTP, leaves run before the
			// callback is called.
			ex.printStackTrace();
			checkException = true;
		} catch (IOException ex) {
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
			// Releases the socket, an unread error body included.
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Called after the stream is closed and the connection dropped, on the thread that ran
		// run.
		if (body != null) {
			cb.onResponse(body.toString(), action, checkException,cityName,cityNo);
		} else {
			cb.onResponse(null, action, checkException,cityName,cityNo);
		}
	}
	
	/**
	 * Lines are joined without terminators: "a\nb" becomes "ab". Closing the reader also closes
	 * is. A read error is thrown, so a cut-off body is never taken for the whole.
	 */
	public static String convertInputstreamToString(InputStream is) throws IOException {
		// Decoded with the platform default charset. readLine splits on \n, \r or \r\n and strips
		// them.
		StringBuilder result = new StringBuilder();
		BufferedReader reader=null;
		
		 try {
			 reader = new BufferedReader(new InputStreamReader(is));
			 String line;
			 while((line = reader.readLine()) != null) {
				 result.append(line);
			 }
			
		}finally{
			// reader is null only if building it threw, for example for a null is. Nothing is
			// closed here then.
			if(reader != null){
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Never null.
		return result.toString();
	}
}
