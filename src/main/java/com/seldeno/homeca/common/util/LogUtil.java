package com.seldeno.homeca.common.util;

import unnamed.Logger;

/**
 * The util package's name for the app's log (unnamed.Logger).
 */
public class LogUtil {

	public static void e(String tag, Exception ex) {
		Logger.e(tag, ex);
	}
}
