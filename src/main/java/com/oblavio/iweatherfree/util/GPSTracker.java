/*
 * Checks GPS first, then network. A GPS fix wins, and the network fix is read only when GPS gave
 * none.
 */
package com.oblavio.iweatherfree.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the last known fix of an enabled provider. canGetLocation tells whether any provider is
 * enabled.
 */
public class GPSTracker {

	/**
	 * Recomputed on every getLocation call. It is true even when no enabled provider has a last
	 * known fix.
	 */
	public boolean canGetLocation = false;

	private final LocationManager locationManager;

	public GPSTracker(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Location getLocation() {
		Location location = null;
		canGetLocation = false;
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					canGetLocation = true;
					if (location == null) {
						location = locationManager.getLastKnownLocation(provider);
					}
				}
			} catch (SecurityException e) {
				// A provider that throws is skipped and leaves location and canGetLocation as they
				// already were.
				e.printStackTrace();
			}
		}
		// null when no enabled provider has a cached fix. No fresh fix is requested.
		return location;
	}
}
