package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' AdSize (no Play services here): the banner size the app
 * names.
 */
public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize("smart_banner");

	private final String name;

	private AdSize(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
