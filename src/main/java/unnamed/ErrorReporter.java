package unnamed;

import android.util.Log;

/**
 * Logs errors that are caught and survived.
 */
public final class ErrorReporter {
	public static void e(Throwable e, String message) {
		Log.e("ErrorReporter", message, e);
	}
}
