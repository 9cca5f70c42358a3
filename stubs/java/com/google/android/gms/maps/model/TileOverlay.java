package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.net.URL;

/**
 * Stand-in for Google Play services' TileOverlay (no Play services here): an overlay on a
 * GoogleMap stand-in that fetches nothing and keeps no tiles; getTileUrl asks its provider for the
 * URL of the tile under the camera (Web Mercator tile x, y at the camera's zoom).
 */
public class TileOverlay {

	private final GoogleMap map;

	private final TileProvider tileProvider;

	public TileOverlay(GoogleMap map, TileOverlayOptions options) {
		this.map = map;
		this.tileProvider = options.getTileProvider();
	}

	/**
	 * Does nothing, as no tiles are kept; Play services drops its cached tiles so they are fetched
	 * again.
	 */
	public void clearTileCache() {
	}

	public void remove() {
		map.remove(this);
	}

	public TileProvider getTileProvider() {
		return tileProvider;
	}

	/** The URL the provider names for the tile under the camera, or null if it names none. */
	public URL getTileUrl() {
		if (!(tileProvider instanceof UrlTileProvider)) {
			return null;
		}
		int zoom = (int) map.getCameraZoom();
		int n = 1 << zoom;
		LatLng target = map.getCameraTarget();
		double lat = Math.toRadians(target.latitude);
		int x = (int) Math.floor((target.longitude + 180) / 360 * n);
		int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * n);
		return ((UrlTileProvider) tileProvider).getTileUrl(Math.min(Math.max(x, 0), n - 1), Math.min(Math.max(y, 0), n - 1), zoom);
	}
}
