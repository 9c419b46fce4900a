/*
 * Receiver for the TrapNotify message type; it keeps the context from init, but its click and
 * receive handlers do nothing.
 */
package com.baidu.push;

import android.content.Context;

import org.json.JSONObject;

public class TrapNotify implements NotificationClickReceiver {

	Context context;
	@Override
	public void init(Context context, JSONObject parent) {
		this.context = context;
	}

	@Override
	public void dealClick(DealClickCallback callback) {

    }

	@Override
	public void dealReceive() {
		
	}

}
