/*
 * Static aliases over Logger that add one call level between the caller and Logger.
 */
package com.common.utils;

import com.common.util.Logger;

/**
 * The names AuthorizeLogin and the login APIs log under; the work is done by Logger, whose caller
 * lookup counts this one call level in.
 */
public class LoginLog extends Logger {

	public static void isLog(boolean isLog) {
		setAllEnabled(isLog);
	}

	public static void e(String msg) {
		logError(msg);
	}
}
