package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLng (no Play services here): a latitude and longitude in
 * degrees.
 */
public class LatLng {

	public final double latitude;

	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Stored as given, unlike Play services, which clamps latitude and wraps longitude.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
