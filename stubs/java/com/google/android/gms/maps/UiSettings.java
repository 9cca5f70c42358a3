package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings (no Play services here): keeps the toolbar flag.
 */
public class UiSettings {

	private boolean mapToolbarEnabled = true;

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}

	public boolean isMapToolbarEnabled() {
		return mapToolbarEnabled;
	}
}
