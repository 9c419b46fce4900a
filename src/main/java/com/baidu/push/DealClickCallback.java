package com.baidu.push;

/**
 * Told by a NotificationClickReceiver when its click has been handled.
 */
public interface DealClickCallback {

	void callback();
}
