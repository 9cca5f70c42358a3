/*
 * Holds one process-wide static flag, registerDevice, which starts false and can be written from
 * anywhere.
 */
package com.velrevik.util;

public class AppUtil {

	public static boolean registerDevice = false;
	
}
