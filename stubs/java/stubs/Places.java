package stubs;

/**
 * The small place table that the weather, place-search and time-zone stand-ins share.
 */
public class Places {

	public static class Place {
		public final int id;
		public final String name, state, country, type, timezone;
		public final double lat, lng;

		Place(int id, String name, String state, String country, String type, double lat, double lng, String timezone) {
			this.id = id;
			this.name = name;
			this.state = state;
			this.country = country;
			this.type = type;
			this.lat = lat;
			this.lng = lng;
			this.timezone = timezone;
		}
	}

	public static final Place[] ALL = {
		new Place(1, "Paris", "Ile-de-France", "FR", "city", 48.8566, 2.3522, "Europe/Paris"),
		new Place(2, "Paris", "Texas", "US", "city", 33.6609, -95.5555, "America/Chicago"),
		new Place(3, "Paris", "Tennessee", "US", "city", 36.3020, -88.3267, "America/Chicago"),
		new Place(4, "Parma", "", "IT", "city", 44.8015, 10.3279, "Europe/Rome"),
		new Place(5, "London", "England", "GB", "city", 51.5074, -0.1278, "Europe/London"),
		new Place(6, "New York", "New York", "US", "city", 40.7128, -74.0060, "America/New_York"),
		new Place(7, "Tokyo", "", "JP", "city", 35.6762, 139.6503, "Asia/Tokyo"),
		new Place(8, "Sydney", "New South Wales", "AU", "city", -33.8688, 151.2093, "Australia/Sydney"),
		new Place(9, "Moscow", "", "RU", "city", 55.7558, 37.6173, "Europe/Moscow"),
		new Place(10, "Reykjavik", "", "IS", "city", 64.1466, -21.9426, "Atlantic/Reykjavik"),
		new Place(11, "Mumbai", "Maharashtra", "IN", "city", 19.0760, 72.8777, "Asia/Kolkata"),
		new Place(12, "Cairo", "", "EG", "city", 30.0444, 31.2357, "Africa/Cairo"),
	};

	/** The place nearest to lat/lng. */
	public static Place nearest(double lat, double lng) {
		Place best = ALL[0];
		double bestDistance = Double.MAX_VALUE;
		for (Place p : ALL) {
			double dLng = (p.lng - lng) * Math.cos(Math.toRadians((p.lat + lat) / 2));
			double d = (p.lat - lat) * (p.lat - lat) + dLng * dLng;
			if (d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		return best;
	}
}
