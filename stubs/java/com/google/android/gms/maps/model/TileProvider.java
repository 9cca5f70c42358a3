package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' TileProvider (no Play services here): what a tile overlay
 * takes its tiles from. The app only builds UrlTileProviders, which TileOverlay asks for URLs.
 */
public interface TileProvider {
}
