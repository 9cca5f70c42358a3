/*
 * Delegates to the platform email pattern. A null email makes matcher throw NullPointerException.
 */
package com.oblavio.iweatherfree.util;

import android.util.Patterns;

public class ValidationUtil {

	/**
	 * True when the whole text is one address: name, "@", and a domain with at least one dot.
	 */
	public static boolean isEmailvalid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
