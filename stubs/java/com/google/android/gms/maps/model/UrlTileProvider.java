package com.google.android.gms.maps.model;

import java.net.URL;

/**
 * Stand-in for Google Play services' UrlTileProvider (no Play services here): a tile provider
 * that names each tile by URL; TileOverlay asks it for the tile under the camera.
 */
public abstract class UrlTileProvider implements TileProvider {

	private final int width;

	private final int height;

	public UrlTileProvider(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Play services' getTile downloads from this URL; nothing here does.
	 */
	public abstract URL getTileUrl(int x, int y, int zoom);

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
