/*
 * Turns push-service broadcasts into app actions, choosing by intent action. A pass-through
 * message is parsed as JSON and shown as a notification. Its custom_content goes to a handler at
 * once, and the notification's click is routed back to this receiver carrying the same content. A
 * bind reply saves channel_id, user_id and appid in default shared preferences, then starts the
 * application's follow-up task. getDealer builds a handler only when a payload's AppId matches the
 * stored app_id, so a bind must be stored before messages are handled.
 */
package com.baidu.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();

	private static Map<String, Integer> notifyMap = new HashMap<String, Integer>();
	/**
	 * Process-wide counter used as both the notification id and the PendingIntent request code, so
	 * each message gets its own notification and pending intent; it restarts at 0 with the
	 * process.
	 */
	private static Integer notifyId = 0;

	/**
	 * 接收透传消息、绑定回调和通知点击.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Log.d(TAG,
				">>> Receive intent: \r\n" + intent);

		// Each action branch is independent; an action matching none of them does nothing.
		if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.MESSAGE")) {
			// 透传消息
			String message = intent.getExtras()
					.getString("message_string");
			Log.i(TAG, "onMessage: " + message);

			try {
				// The payload must be JSON with title, description and a custom_content object; a
				// missing key throws JSONException, caught below, so nothing is posted or
				// dispatched.
				JSONObject jsonObject = new JSONObject(message);
				String title = jsonObject.getString("title");
				String descript = jsonObject.getString("description");
				jsonObject = jsonObject.getJSONObject("custom_content");
				// 必须包含CameraIn，否则抛出异常
				jsonObject.getString("CameraIn");

				// The click goes back to this same receiver under a private action and is handled
				// by the third branch, which reads the custom content from the extra set here.
				Intent intent1 = new Intent(context, PushMessageReceiver.class);
				intent1.setAction("com.baidu.android.pushservice.action.notification.homca.CLICK");
				intent1.putExtra("extra_extra_custom_content", jsonObject.toString());
				// A distinct request code per message keeps FLAG_UPDATE_CURRENT from overwriting
				// the extras of earlier, still visible notifications.
				PendingIntent contentIntent=PendingIntent.getBroadcast(context, notifyId, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title).setContentText(descript).setContentIntent(contentIntent)
						.setAutoCancel(true).setWhen(System.currentTimeMillis()).build();//设置title，点击后自动从通知栏清除
				// Sound and vibration defaults are set on the built notification before it is
				// posted.
				notification.defaults=Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
				notificationManager.notify(notifyId, notification);
				// Incremented only after posting: the first message uses id 0, the next id 1.
				notifyId++;

				// The same custom content that is kept for the click is also dispatched now
				// through dealReceive.
				NotificationClickReceiver ncr = getDealer(context, jsonObject.toString());
				if (ncr != null) {
					ncr.dealReceive();
				}
			} catch (JSONException e) {
				Log.d(TAG, "parse message as json exception "
						+ e);
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.RECEIVE")) {
			// 绑定状态返回
			String method = intent.getStringExtra("method");
			// The int in error_msg is treated as the bind result; 0, which is also the default
			// when the extra is absent, counts as success.
			int result = intent.getIntExtra("error_msg", 0);
			String content = new String(intent.getByteArrayExtra("content"));
			Log.d(TAG, "onMessage: method : "
					+ method);
			Log.d(TAG, "onMessage: result : " + result);
			Log.d(TAG, "onMessage: content : " + content);

			// Only method_bind replies are acted on; other methods are only logged.
			if (method.equals("method_bind")) {
				if (result == 0) {
					JSONObject jsonContent;
					try {
						jsonContent = new JSONObject(content);
						JSONObject params = jsonContent
								.getJSONObject("response_params");
						SharedPreferences.Editor editor = PreferenceManager
								.getDefaultSharedPreferences(context).edit();
						// The reply's "appid" is stored under "app_id", the key getDealer compares
						// against.
						editor.putString("channel_id", params.getString("channel_id"));
                        editor.putString("user_id", params.getString("user_id"));
                        editor.putString("app_id", params.getString("appid"));
						// commit writes synchronously, so the ids are stored before
						// precessBaiduTask runs.
						editor.commit();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after every bind reply, successful or not.
				HomecaApplication_.instance.precessBaiduTask();
			}
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.homca.CLICK")) {
			String callback = intent.getExtras().getString(
					"extra_extra_custom_content");

			NotificationClickReceiver ncr = getDealer(context, callback);
			if (ncr != null) {
				// Clicks are passed on with a null argument.
				ncr.dealClick(null);
			}
		} else if (intent.getAction().equals(
				"com.seldeno.homca.gd.login")) {
		}
	}

	/**
	 * Returns null for invalid JSON, a missing AppId or an AppId that differs from the stored
	 * app_id ignoring case; otherwise it returns the creator's handler for the full callback
	 * string.
	 */
	private NotificationClickReceiver getDealer(Context context, String callback) {
		NotificationClickReceiver ncr = null;
		try {
			JSONObject json = new JSONObject(callback);
            String msgAppId = json.getString("AppId");//判断是不是同一个app的消息
			String appId = PreferenceManager
					.getDefaultSharedPreferences(context).getString(
							"app_id", "");
			if(appId.equalsIgnoreCase(msgAppId)){
				ncr = NotificationClickReceiverCreator
						.createNotificationClickReceiver(context, callback);
			}
		} catch (JSONException e) {
			// A parse failure is reported like a mismatch, so callers simply skip the dispatch.
			return null;
		}
		return ncr;
	}

}
