package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (no Play services here). It draws no map: it keeps
 * the type (shown as a plain colour), camera, UI settings, info-window adapter, markers and tile
 * overlays it is given, and shows a marker's info window in the fragment's frame.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface InfoWindowAdapter {

		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
	private FrameLayout view;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private LatLng cameraTarget = new LatLng(0, 0);
	private float cameraZoom;
	private InfoWindowAdapter infoWindowAdapter;
	private View infoWindow;

	void attach(FrameLayout view) {
		this.view = view;
		setMapType(mapType);
	}

	public void setMapType(int type) {
		mapType = type;
		if (view != null) {
			view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? Color.rgb(0x2e, 0x4a, 0x2e)
					: type == MAP_TYPE_HYBRID ? Color.rgb(0x4a, 0x6a, 0x52) : Color.rgb(0xe8, 0xe4, 0xd8));
		}
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Stored without a permission check; Play services throws SecurityException when location
		// permission is missing.
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		// Zoom is stored as given; Play services clamps it to the map's zoom range.
		cameraZoom = update.zoom;
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getCameraZoom() {
		return cameraZoom;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(this, options);
		tileOverlays.add(overlay);
		return overlay;
	}

	public List<TileOverlay> getTileOverlays() {
		return tileOverlays;
	}

	/** Removes every marker, info window and overlay. */
	public void clear() {
		markers.clear();
		tileOverlays.clear();
		hideInfoWindow();
	}

	/** Called by Marker.showInfoWindow: shows the view the adapter builds over the map. */
	public void showInfoWindow(Marker marker) {
		hideInfoWindow();
		if (infoWindowAdapter == null) {
			return;
		}
		infoWindow = infoWindowAdapter.getInfoWindow(marker);
		if (infoWindow == null) {
			// These contents are shown bare; Play services places them inside its default
			// info-window frame.
			infoWindow = infoWindowAdapter.getInfoContents(marker);
		}
		if (infoWindow != null && view != null) {
			view.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	/** The info window shown, or null. */
	public View getInfoWindow() {
		return infoWindow;
	}

	/** Called by Marker.remove and TileOverlay.remove. */
	public void remove(Object markerOrOverlay) {
		markers.remove(markerOrOverlay);
		tileOverlays.remove(markerOrOverlay);
		if (markerOrOverlay instanceof Marker) {
			// Closes whichever window is shown, even another marker's; in Play services only the
			// removed marker's own window closes.
			hideInfoWindow();
		}
	}

	private void hideInfoWindow() {
		if (infoWindow != null && view != null) {
			view.removeView(infoWindow);
		}
		infoWindow = null;
	}
}
