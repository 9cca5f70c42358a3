package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

/**
 * Stand-in for the time-zone service (R.string.timezone_from_latlng + "timezoneJSON"): answers
 * {"timezoneId": ...} of the table's place nearest to "lat"/"lng".
 */
public class TimeZoneStub extends StubServer.Handler {

	@Override
	protected void serve(HttpExchange exchange, Map<String, String> params) throws Exception {
		// No username is checked and only four fields come back, unlike the real timezoneJSON
		// service.
		double lat = Double.parseDouble(params.get("lat"));
		double lng = Double.parseDouble(params.get("lng"));
		Places.Place place = Places.nearest(lat, lng);
		StubServer.json(exchange, 200, "{\"lat\":" + lat + ",\"lng\":" + lng + ",\"countryCode\":"
				+ StubServer.quote(place.country) + ",\"timezoneId\":" + StubServer.quote(place.timezone) + "}");
	}
}
