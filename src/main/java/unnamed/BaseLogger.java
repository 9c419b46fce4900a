/*
 * Defines the common logging contract of one tag-and-message method per level, plus an exception
 * variant and close(). It also provides formatMessage, which prefixes a message with the name of a
 * calling frame and the wall-clock time.
 */
package unnamed;

import java.util.Calendar;

abstract class BaseLogger {
	/**默认日志级别*/
	protected static int defaultLevel = 7;
	
	/**消息日志*/
	public abstract void v(String tag, String message);
	
	/**调试消息*/
	public abstract void d(String tag, String message);
	
	/**信息消息*/
	public abstract void i(String tag, String msg);
	
	/**警告*/
	public abstract void w(String tag, String message);
	
	/**错误消息*/
	public abstract void e(String tag, String message);
	
	/**处理异常*/
	public abstract void e(String tag, Exception ex);

    public abstract void close();
	
	/**构造日志
	 */
	protected static String formatMessage(String msg) {		
		// Index 0 is formatMessage itself and index 1 is the method that called it, so index 2
		// names the frame two levels above formatMessage.
		StackTraceElement elements[] = (new Throwable()).fillInStackTrace().getStackTrace();
		StackTraceElement caller = elements[2];
		Calendar time = Calendar.getInstance();
		// Fields are not zero-padded, so 9:05:03 renders as "9:5:3"; a full result looks like
		// "pkg.Cls.run()    9:5:3: text\n".
		String time_str = "()    " + time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE) + ":" + time.get(Calendar.SECOND);
		return caller.getClassName() + "." + caller.getMethodName() + time_str + ": " + msg + "\n";
	}
}
