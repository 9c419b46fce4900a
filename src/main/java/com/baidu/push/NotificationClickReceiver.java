package com.baidu.push;

import android.content.Context;

import org.json.JSONObject;

/**
 * Handler of one push message type; NotificationClickReceiverCreator picks it by the message's
 * MsgType and calls init with the message's custom content.
 */
public interface NotificationClickReceiver {

	void init(Context context, JSONObject parent);

	/** The notification was tapped; callback (may be null) is told once the target is opened. */
	void dealClick(DealClickCallback callback);

	/** The message arrived. */
	void dealReceive();
}
