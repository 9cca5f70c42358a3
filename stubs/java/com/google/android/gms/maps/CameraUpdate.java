package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Play services' CameraUpdate (no Play services here): the target and zoom
 * that GoogleMap.moveCamera takes.
 */
public class CameraUpdate {

	final LatLng target;

	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
