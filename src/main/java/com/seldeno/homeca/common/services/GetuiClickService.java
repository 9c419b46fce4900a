/*
 * Handles notification-click intents on IntentService's worker thread. It reads the custom content
 * extra and checks that the payload's AppId matches the app_id saved in default shared
 * preferences. Only then does it let the push library build a click receiver and call dealClick.
 * Intents with another action, a mismatched AppId or unparsable content are ignored.
 */
package com.seldeno.homeca.common.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.push.NotificationClickReceiver;
import com.baidu.push.NotificationClickReceiverCreator;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiClickService extends IntentService {

    public GetuiClickService() {
        super("GetuiClickService");
    }

    /**
     * Returns null when the content is not JSON, lacks an AppId string, or has an AppId that
     * differs from the stored one ignoring case; only a match reaches the library's receiver
     * factory.
     */
    private static NotificationClickReceiver createClickReceiver(Context context, String content) {
        String appId = null;
        try {
            JSONObject json = new JSONObject(content);
            appId = json.getString("AppId");

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String storedAppId = sharedPreferences.getString("app_id", "");

            // only handle clicks on notifications sent for this app
            if (!storedAppId.equalsIgnoreCase(appId)) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }

        return NotificationClickReceiverCreator.createNotificationClickReceiver(context, content);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String c2dmAction = "com.homeca.dyne.pushservice.action.notification.CLICK";
        // The action check ignores case, and an intent without an action is skipped.
        if (intent.getAction() != null && intent.getAction().equalsIgnoreCase(c2dmAction)) {
            String content = intent.getStringExtra("extra_extra_custom_content");
            NotificationClickReceiver notificationClickReceiver = createClickReceiver(getApplicationContext(), content);
            if (notificationClickReceiver != null)
                notificationClickReceiver.dealClick(null);
        }
    }
}
