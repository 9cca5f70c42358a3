package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' TileOverlayOptions (no Play services here): keeps the tile
 * provider.
 */
public class TileOverlayOptions {

	private TileProvider tileProvider;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		this.tileProvider = tileProvider;
		return this;
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}
}
