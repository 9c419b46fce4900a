/*
 * A receiver whose callbacks are all empty, returned by NotificationClickReceiverCreator when a
 * message cannot be mapped to a receiver.
 */
package com.baidu.push;

import android.content.Context;

import org.json.JSONObject;

public class NotificationDoNothing implements NotificationClickReceiver {
	public static final String TAG = "NotificationDoNothing";

	@Override
	public void init(Context context, JSONObject parent) {

	}

	@Override
	public void dealClick(DealClickCallback callback) {

	}

	@Override
	public void dealReceive() {

	}
}
