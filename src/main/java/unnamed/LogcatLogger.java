/*
 * Backs the Logger facade with Android's logcat. Only the two e methods write anything, both at
 * error level; the other levels just run formatMessage, and close() has nothing to release.
 */
package unnamed;

import android.util.Log;

final class LogcatLogger extends BaseLogger {
	@Override
	public void v(String tag, String message) {
		formatMessage(message);
	}

	@Override
	public void d(String tag, String message) {
		formatMessage(message);
	}

	@Override
	public void i(String tag, String msg) {
		formatMessage(msg);
	}

	@Override
	public void w(String tag, String message) {
		formatMessage(message);
	}

	@Override
	public void e(String tag, String message) {
		String ms = formatMessage(message);
		Log.e(tag, ms);
	}

	@Override
	public void e(String tag, Exception ex) {
		// The exception's message becomes the log text, and passing the exception itself makes
		// logcat print its stack trace.
		Log.e(tag, ex.getMessage(), ex);
	}

	@Override
	public void close() {
	}
}
