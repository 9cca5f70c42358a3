package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (no Play services here): keeps icon and
 * position.
 */
public class MarkerOptions {

	private BitmapDescriptor icon;

	private LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
