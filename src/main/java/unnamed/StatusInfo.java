/*
 * Mutable pair of a numeric status code and its message text.
 */
package unnamed;

public final class StatusInfo {

	/**
	 * 状态值
	 */
	public int code;
	/**
	 * 状态文字
	 */
	public String message;
	
	public StatusInfo(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
}
