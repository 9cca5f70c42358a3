package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the weather API: "weather" (current) and "forecast/daily" under /data/2.5/, in
 * imperial units. Name and country are those of the nearest place of the table; temperatures and
 * conditions are computed from latitude, longitude and the day.
 */
public class WeatherStub extends StubServer.Handler {

	private static final String[][] CONDITIONS = {
		{"Clear", "01"}, {"Clouds", "03"}, {"Rain", "10"}, {"Snow", "13"}, {"Mist", "50"},
		{"Thunderstorm", "11"}, {"Drizzle", "09"}, {"Clouds", "04"}
	};

	@Override
	protected void serve(HttpExchange exchange, Map<String, String> params) throws Exception {
		// No appid key is read and only lat and lon locate the place, unlike the real weather API,
		// which requires a key and also accepts a city name in q; a missing lat or lon makes
		// parseDouble throw here, so Handler answers 500.
		double lat = Double.parseDouble(params.get("lat"));
		double lng = Double.parseDouble(params.get("lon"));
		Places.Place place = Places.nearest(lat, lng);
		long day = System.currentTimeMillis() / 86400000L;
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/forecast/daily")) {
			int cnt = params.containsKey("cnt") ? Integer.parseInt(params.get("cnt")) : 7;
			StringBuilder list = new StringBuilder();
			// Each day is dated at noon in the place's own zone, today first.
			Calendar noon = Calendar.getInstance(TimeZone.getTimeZone(place.timezone), Locale.US);
			noon.set(Calendar.HOUR_OF_DAY, 12);
			noon.set(Calendar.MINUTE, 0);
			noon.set(Calendar.SECOND, 0);
			for (int i = 0; i < cnt; i++) {
				double max = temperature(lat, lng, day + i) + 6;
				double min = max - 12 - (i % 3);
				list.append(i == 0 ? "" : ",").append("{\"dt\":").append(noon.getTimeInMillis() / 1000 + i * 86400L)
						.append(",\"temp\":{\"day\":").append(round(max - 2)).append(",\"min\":").append(round(min))
						.append(",\"max\":").append(round(max)).append(",\"night\":").append(round(min + 1))
						.append(",\"eve\":").append(round(max - 4)).append(",\"morn\":").append(round(min + 3))
						.append("},\"pressure\":").append(pressure(lat, lng, day + i))
						.append(",\"humidity\":").append(humidity(lat, lng, day + i))
						.append(",\"weather\":[").append(weather(lat, lng, day + i, max, "d"))
						.append("],\"speed\":").append(wind(lat, lng, day + i)).append(",\"deg\":").append(deg(lat, lng, day + i))
						.append("}");
			}
			StubServer.json(exchange, 200, "{\"city\":{\"name\":" + StubServer.quote(place.name) + ",\"country\":"
					+ StubServer.quote(place.country) + "},\"cnt\":" + cnt + ",\"list\":[" + list + "]}");
		} else {
			double temp = temperature(lat, lng, day);
			Calendar local = Calendar.getInstance(TimeZone.getTimeZone(place.timezone), Locale.US);
			int hour = local.get(Calendar.HOUR_OF_DAY);
			String dayNight = hour >= 6 && hour < 18 ? "d" : "n";
			StubServer.json(exchange, 200, "{\"coord\":{\"lon\":" + lng + ",\"lat\":" + lat + "},\"weather\":["
					+ weather(lat, lng, day, temp, dayNight) + "],\"main\":{\"temp\":" + round(temp) + ",\"pressure\":"
					+ pressure(lat, lng, day) + ",\"humidity\":" + humidity(lat, lng, day) + ",\"temp_min\":"
					+ round(temp - 5) + ",\"temp_max\":" + round(temp + 4) + "},\"wind\":{\"speed\":" + wind(lat, lng, day)
					+ ",\"deg\":" + deg(lat, lng, day) + "},\"sys\":{\"country\":" + StubServer.quote(place.country)
					+ "},\"dt\":" + System.currentTimeMillis() / 1000 + ",\"name\":" + StubServer.quote(place.name) + "}");
		}
	}

	private static int seed(double lat, double lng, long day) {
		return Math.abs((int) Math.round(lat * 7) * 31 + (int) Math.round(lng * 3) * 17 + (int) day * 13);
	}

	/** °F: warm near the equator, cold near the poles, a few degrees up or down by day. */
	static double temperature(double lat, double lng, long day) {
		// The units parameter is ignored, so values are always in Fahrenheit, whereas the real API
		// gives Kelvin unless units=imperial is sent.
		return 88 - Math.abs(lat) * 0.9 + 6 * Math.sin(day * 0.7 + lng);
	}

	private static String weather(double lat, double lng, long day, double temp, String dayNight) {
		String[] c = CONDITIONS[seed(lat, lng, day) % CONDITIONS.length];
		if (c[0].equals("Snow") && temp > 38) {
			c = CONDITIONS[2];
		}
		return "{\"main\":\"" + c[0] + "\",\"description\":\"" + c[0].toLowerCase(Locale.US) + "\",\"icon\":\"" + c[1]
				+ dayNight + "\"}";
	}

	private static int pressure(double lat, double lng, long day) {
		return 995 + seed(lat, lng, day) % 30;
	}

	private static int humidity(double lat, double lng, long day) {
		return 40 + seed(lat, lng, day) % 55;
	}

	private static double wind(double lat, double lng, long day) {
		return round(2 + (seed(lat, lng, day) % 180) / 10.0);
	}

	private static int deg(double lat, double lng, long day) {
		return seed(lat, lng, day) % 360;
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
