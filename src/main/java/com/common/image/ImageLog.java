/*
 * Writes info-level log messages under a shared tag only while logging is enabled.
 */
package com.common.image;

import android.util.Log;

public class ImageLog {
	
	public static boolean enabled = false;
	
	public static String tag;
	
	public static void log(String info) {
		
		if (enabled) {
			Log.i(tag, info);
		}
	}

}
