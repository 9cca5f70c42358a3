package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' BitmapDescriptor (no Play services here): the drawable
 * resource of a marker icon.
 */
public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
