package com.baidu.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度推送消息的接收类
 */
public class MyPushMessageReceiver  {

    /**
     * 调用PushManager.startWork后，sdk将对push
     * server发起绑定请求，这个过程是异步的。绑定请求的结果通过onBind返回。
     * 绑定成功时保存 channel id、user id 和 appid
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示某次操作成功。
     * @param appid 应用id。errorCode非0时为null
     * @param userId 应用用户id。errorCode非0时为null
     * @param channelId 应用用户channel id。errorCode非0时为null
     * @param requestId 向服务端发起的请求id。在追查问题时有用；
     */
    public  void onBind(final Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
    	String responseString = "onBind errorCode=" + errorCode + " appid="
                + appid + " userId=" + userId + " channelId=" + channelId
                + " requestId=" + requestId;
        // Only a successful bind stores the ids. getDealer compares against app_id, so messages
        // arriving before a bind find "" and are ignored.
        if (errorCode == 0) {
            // 绑定成功
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("channel_id", channelId);
            editor.putString("user_id", userId);
            editor.putString("app_id", appid);
            // commit() has already written the ids synchronously when precessBaiduTask runs.
            editor.commit();
            HomecaApplication_.instance.precessBaiduTask();
        }

        
    }

    /**
     * 接收透传消息的函数。
     *
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    public  void onMessage(Context context, String message, String customContentString) {
    	String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
    	try{
    		// The message must be JSON with title, description and custom_content.CameraIn. Any
    		// missing key throws, and no notification is shown. cameraIn is read only to require
    		// its presence.
    		JSONObject jsonObject = new JSONObject(message);
        	String title = jsonObject.getString("title");
        	String description = jsonObject.getString("description");
        	JSONObject customContentJsonObject = jsonObject.getJSONObject("custom_content");
        	String cameraIn = customContentJsonObject.getString("CameraIn");
        	
        	Intent alarmService = new Intent(context, com.seldeno.homeca.common.services.GetuiClickService.class);
            // The click is delivered to GetuiClickService with this action.
            alarmService.setAction("com.homeca.dyne.pushservice.action.notification.CLICK");
            alarmService.putExtra("extra_extra_custom_content", customContentJsonObject.toString());
            
            // The request code is the notification id, so each notification keeps its own
            // PendingIntent and clicking it delivers that message's custom content.
            PendingIntent alarmpintent = PendingIntent.getService(context, notifyId, alarmService, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context)
            .setAutoCancel(true)   
            .setContentTitle(title)   
            .setContentText(description)  
            .setContentIntent(alarmpintent)   
            .setSmallIcon(R.mipmap.ic_launcher)  
            .setWhen(System.currentTimeMillis())  
            .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);

            Notification notification  = null;
            // build() needs API 16. Older releases use getNotification().
            if(android.os.Build.VERSION.SDK_INT < 16)
            	notification = builder.getNotification();
            else
            	notification = builder.build();
            // The static id increases per message, so each notification is shown separately
            // instead of replacing the previous one.
            manager.notify(notifyId, notification);
            notifyId++;
            // dealReceive runs only when the message's AppId matches the stored app_id.
            NotificationClickReceiver dealer =getDealer(context, customContentJsonObject.toString());
            if(dealer!=null){
            	dealer.dealReceive();
            }

    	}catch(JSONException e){
    		messageString = "parse message as json exception " + e;
    	}
    }
    
    /**
     * 接收通知点击的函数。
     *
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    public  void onNotificationClicked(final Context context, String title, String description, String customContentString) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        // Empty custom content opens nothing. A null callback is passed, so dealClick
        // implementations must check it.
        if (!TextUtils.isEmpty(customContentString)) {
        	NotificationClickReceiver dealer =getDealer(context, customContentString);
        	if(dealer!=null){
        		dealer.dealClick(null);
        	}
        }

    }

    /**
     * 接收通知到达的函数。
     *
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    public  void onNotificationArrived(Context context, String title, String description, String customContentString) {
        String notifyString = "onNotificationArrived  title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContentString;
        // 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
        if (!TextUtils.isEmpty(customContentString)) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                // mykey is read only when present, and its value is not used.
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context     上下文
     * @param errorCode   错误码。0表示某次操作成功。
     * @param successTags 设置成功的tag
     * @param failTags    设置失败的tag
     * @param requestId   分配给对云推送的请求的id
     */
    public  void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context     上下文
     * @param errorCode   错误码。0表示某次操作成功。
     * @param successTags 设置成功的tag
     * @param failTags    设置失败的tag
     * @param requestId   分配给对云推送的请求的id
     */
    public  void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示某次操作成功。
     * @param tags      当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    public  void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context   上下文
     * @param errorCode 错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId 分配给云推送的请求id
     */
    public  void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
    }
    
    private static int notifyId = 0;
    private static Map<String, Integer> notifyMap = new HashMap<String, Integer>();
    
    /**
     * Returns null when the content is not JSON, lacks AppId, or AppId differs from the stored
     * app_id (compared ignoring case). Otherwise it returns the creator's result, which is never
     * null.
     */
    private NotificationClickReceiver getDealer(Context context, String customContent) {
        try {
        	JSONObject jsonObject = new JSONObject(customContent);
        	String appId = jsonObject.getString("AppId");
        	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            
            if(sp.getString("app_id", "").equalsIgnoreCase(appId)){
            	return NotificationClickReceiverCreator.createNotificationClickReceiver(context, customContent);
            }else{
            	return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }
    
}
