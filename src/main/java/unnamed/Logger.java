/*
 * Static logging facade that forwards every call unchanged to one BaseLogger delegate. The
 * delegate is chosen once, when the class is loaded.
 */
package unnamed;

public final class Logger {
	private static int level = 1;
	
	private static BaseLogger delegate;
	
	static {		
		// Runs once when the class is loaded, so every facade call goes to this logcat
		// implementation.
		delegate = new LogcatLogger();
	}
	
	public static void v(String tag, String message) {
		delegate.v(tag, message);
	}
	
	public static void d(String tag, String message) {
		delegate.d(tag, message);
	}
	
	public static void i(String tag, String message) {
		delegate.i(tag, message);
	}
	
	public static void e(String tag, String message) {
		delegate.e(tag, message);
	}
	
	public static void e(String tag, Exception ex) {
		delegate.e(tag, ex);
	}
	
	public static void w(String tag, String message) {
		delegate.w(tag, message);
	}

	/**关闭日志*/
	public static void close() {
		delegate.close();
	}
}
