/*
 * Runs two request classes against serve, whose thread answers each connection with the next
 * canned reply in order. Every callback is recorded as "data|status" in replies. CUT_OFF announces
 * chunked encoding but closes without the final zero-length chunk, while WHOLE is a complete
 * two-byte body. The tests expect null data with status true for the broken reply, and a fresh
 * outcome when the same request runs again.
 */
package com.oblavio.iweatherfree.http;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * How the requests report a reply that breaks off, from a server on this machine that answers
 * each connection with the next given text and then closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	/** A body whose connection closes after its first chunk. */
	private static final String CUT_OFF = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\nhello\r\n";

	/**
	 * Content-Length 2 matches "ok" exactly, and Connection: close ends the socket right after it.
	 */
	private static final String WHOLE = "HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nok";

	/** Each reply as "data|failed". */
	private final List<String> replies = new ArrayList<String>();

	/**
	 * Only data and status are recorded; action, cityName and cityNumber are ignored.
	 */
	private final HttpCallback callback = new HttpCallback() {
		public void onResponse(String data, int action, boolean status, String cityName, int cityNumber) {
			replies.add(data + "|" + status);
		}
	};

	/**
	 * Binds port 0 on loopback with a backlog of 5, so the OS picks a free port, which goes into
	 * the returned URL. Each answer serves exactly one connection in turn, and after the last one
	 * the server socket is closed. The daemon thread cannot keep the JVM alive if accept blocks.
	 */
	private static String serve(final String... answers) throws Exception {
		final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					for (String answer : answers) {
						Socket socket = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
						String line;
						// Reads the request head up to its blank line, or end of stream, before
						// writing the reply.
						while ((line = in.readLine()) != null && line.length() > 0) {
							// the request's head
						}
						socket.getOutputStream().write(answer.getBytes("UTF-8"));
						socket.close();
					}
					server.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/";
	}

	@Test
	public void aBodyCutOffMidwayIsReportedAsAFailure() throws Exception {
		// run() is called on the test thread, so the callback has fired before the assert.
		new HttpURLConnectionRequest(serve(CUT_OFF), null, 1, 0, "", callback).run();
		assertEquals("null|true", replies.get(0));
	}

	@Test
	public void aRunAfterAFailedOneReportsItsOwnSuccess() throws Exception {
		// One HttpRequest2 is run twice. Its second connection receives WHOLE, and the second
		// entry must show success rather than the first run's failure.
		HttpRequest2 request = new HttpRequest2(serve(CUT_OFF, WHOLE), null, 1, 0, "", callback);
		request.run();
		request.run();
		assertEquals("null|true", replies.get(0));
		assertEquals("ok|false", replies.get(1));
	}
}
