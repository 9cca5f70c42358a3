/*
 * Holds one preferences file, named after the package, and one editor for it in static fields;
 * init fills both and must run before any other call. A value staged with putValue is not visible
 * to getString or getBoolean until save commits it.
 */
package com.oblavio.iweatherfree.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's preferences. putValue stages a change; save writes the staged changes.
 */
public class SharedPreferenceUtil {

	private static SharedPreferences preferences;
	/**
	 * One editor shared by all callers, so a save writes every value staged since the last save.
	 */
	private static SharedPreferences.Editor editor;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void putValue(String key, String value) {
		editor.putString(key, value);
	}

	public static void putValue(String key, boolean value) {
		editor.putBoolean(key, value);
	}

	public static void save() {
		// commit writes synchronously, and its boolean result is ignored.
		editor.commit();
	}
}
