package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the support form service (R.string.support_url, /support/feedback): takes the
 * POSTed form (name, email, message), keeps each accepted form in received, and answers
 * {"status":"success"}; a form missing a field answers 400 with {"status":"failure",...}.
 */
public class SupportStub extends StubServer.Handler {

	/** Every accepted form, oldest first. */
	public static final List<Map<String, String>> received =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private static final String[] FIELDS = {"name", "email", "message"};

	@Override
	protected void serve(HttpExchange exchange, Map<String, String> params) throws Exception {
		if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
			StubServer.json(exchange, 405, "{\"status\":\"failure\",\"message\":\"POST only\"}");
			return;
		}
		for (String field : FIELDS) {
			if (!params.containsKey(field)) {
				StubServer.json(exchange, 400, "{\"status\":\"failure\",\"message\":"
						+ StubServer.quote("missing " + field) + "}");
				return;
			}
		}
		received.add(params);
		StubServer.json(exchange, 200, "{\"status\":\"success\"}");
	}
}
