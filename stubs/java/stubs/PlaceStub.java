package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the place search (R.string.search_place_url + "get-timezone-from-latlngs.php"):
 * every place of the table whose name starts with "keyword", ignoring case, as
 * {"data": [{id, geo_lat, geo_lng, location, type, state, country}]}, or {"message": ...} when none
 * matches.
 */
public class PlaceStub extends StubServer.Handler {

	@Override
	protected void serve(HttpExchange exchange, Map<String, String> params) throws Exception {
		String keyword = params.containsKey("keyword") ? params.get("keyword").trim() : "";
		String prefix = keyword.toLowerCase(Locale.US);
		StringBuilder data = new StringBuilder();
		for (Places.Place p : Places.ALL) {
			if (p.name.toLowerCase(Locale.US).startsWith(prefix)) {
				data.append(data.length() == 0 ? "" : ",").append("{\"id\":").append(p.id)
						.append(",\"geo_lat\":").append(p.lat).append(",\"geo_lng\":").append(p.lng)
						.append(",\"location\":").append(StubServer.quote(p.name))
						.append(",\"type\":").append(StubServer.quote(p.type))
						.append(",\"state\":").append(StubServer.quote(p.state))
						.append(",\"country\":").append(StubServer.quote(p.country)).append("}");
			}
		}
		if (data.length() == 0) {
			StubServer.json(exchange, 200, "{\"message\":" + StubServer.quote("No place found for " + keyword) + "}");
		} else {
			StubServer.json(exchange, 200, "{\"data\":[" + data + "]}");
		}
	}
}
