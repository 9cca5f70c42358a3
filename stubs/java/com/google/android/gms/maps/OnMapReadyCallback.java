package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' OnMapReadyCallback (no Play services here): what
 * MapFragment.getMapAsync hands the map to.
 */
public interface OnMapReadyCallback {

	void onMapReady(GoogleMap map);
}
