package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's outside servers: one HTTP server on localhost:18080 (the port the
 * app's service URLs in res/values/strings.xml name), each service under its own path.
 */
public class StubServer {

	public static final int PORT = 18080;

	private static HttpServer server;

	/** Starts the server once per process; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/data/2.5/", new WeatherStub());
		server.createContext("/places/", new PlaceStub());
		server.createContext("/geo/", new TimeZoneStub());
		server.createContext("/map/", new MapStub());
		server.createContext("/support/feedback", new SupportStub());
		server.createContext("/promo/", new PromoStub());
		server.start();
	}

	/** Query string or form body as a map, URL-decoded. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		String raw = exchange.getRequestURI().getRawQuery();
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			raw = body.toString("UTF-8");
		}
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null && raw.length() > 0) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				map.put(key, value);
			}
		}
		return map;
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void json(HttpExchange exchange, int status, String json) throws IOException {
		send(exchange, status, "application/json; charset=utf-8", json.getBytes("UTF-8"));
	}

	/** JSON string literal of s. */
	public static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\');
			}
			b.append(c);
		}
		return b.append('"').toString();
	}

	/** Wraps a handler so that an error in it answers 500 instead of hanging the client. */
	public abstract static class Handler implements HttpHandler {

		protected abstract void serve(HttpExchange exchange, Map<String, String> params) throws Exception;

		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				serve(exchange, params(exchange));
			} catch (Exception e) {
				e.printStackTrace();
				json(exchange, 500, "{\"message\":" + quote(String.valueOf(e)) + "}");
			}
		}
	}
}
