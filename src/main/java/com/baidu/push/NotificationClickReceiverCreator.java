/*
 * Maps a push's custom content to a receiver by reflection. MsgType is read as a simple class name
 * in this package, and that class is created with its no-argument constructor and initialised with
 * the parsed JSON.
 */
package com.baidu.push;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiverCreator {
	public static final String TAG = "NotificationClickReceiverCreator";

	public static NotificationClickReceiver createNotificationClickReceiver(Context context, String customContentJson) {
		NotificationClickReceiver receiver = null;
		try {
			JSONObject jsonObject = new JSONObject(customContentJson);
			String MsgType = jsonObject.getString("MsgType");
			// Example: a MsgType of AlarmNotification loads com.baidu.push.AlarmNotification.
			String className = NotificationClickReceiverCreator.class.getPackage().getName() + "." + MsgType;
			try {
				receiver = (NotificationClickReceiver) Class.forName(className).newInstance();
				receiver.init(context, jsonObject);
				return receiver;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			String messageString = "parse message as json exception " + e;
		}

		// Reached on bad JSON, a missing MsgType, an unknown class or a failed instantiation, so
		// callers get a no-op receiver instead of null.
		return new NotificationDoNothing();
	}
}
