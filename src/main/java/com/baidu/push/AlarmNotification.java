/*
 * Handles a clicked alarm push. init keeps the camera and user from the message JSON, and
 * dealClick looks the camera up on a background task, then either opens the video screen or, for
 * Txb cameras, resolves the bound camera and reruns itself, falling back to the alarm list when
 * none is found. Activity launches and the optional callback run on the main looper through
 * mainHandler. The static putCamerain and getAndClearCamerain keep one camera value in the default
 * SharedPreferences, read once and then cleared.
 */
package com.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.GetTxbBind;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.seldeno.homeca.common.ui.AlarmListActivity_;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateFormatConfig;
import unnamed.JsonHelper;
import unnamed.ServerApi;

public class AlarmNotification implements NotificationClickReceiver {
	public static final String CAMERAIN = "ALARMCAMERAIN";
	public static final String TAG = "AlarmNotification";
	 
	private Context context;
	/**
	 * Set by init, and replaced in dealClick with the camera bound to a Txb device before the
	 * lookup runs again.
	 */
	private String camerain;
	private String username;
    /**
     * Bound to the main looper so the background task in dealClick can start activities on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
	

	
	public static void putCamerain(Context context,String camerain){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CAMERAIN, camerain);
		// commit writes synchronously, so a read that follows sees the new value.
		editor.commit();
	}
	
	public static String getAndClearCamerain(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key reads as the empty string. The stored value is then overwritten with it,
		// so a second call returns empty until putCamerain runs again.
		String camerain = sp.getString(CAMERAIN, "");
		putCamerain(context,"");
		return camerain;
	}
	
	@Override
	public void init(final Context context, JSONObject parent) {
		try {
			 camerain = parent.getString("CameraIn");
			 username = parent.getString("UserName");
			 // context is assigned last: if CameraIn or UserName is absent, getString throws and
			 // every field after it stays unset.
			 this.context = context; 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dealClick(final DealClickCallback callback) {
		// The service calls run on this background task, so dealClick returns to its caller at
		// once.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				final CameraInfo cameraInfo;
				try {
					ServiceResult result = HomecaApplication_.getInstance().getAgentFactory().getAgentWebService().queryCameraInfo(context, new QueryCameraInfo(camerain));
					// When the result code is not OK, no activity is started and the callback is
					// not invoked.
					if (result.getResultCode() == TaskResult.OK) {
						WrapCameraInfo wrapCameraInfo = (WrapCameraInfo) result.getReturnData();
						cameraInfo = new CameraInfo();
						cameraInfo.setCameraserverurl(wrapCameraInfo.getCameraserverurl());
						cameraInfo.setCamerain(camerain);
						cameraInfo.setEquipadmin(wrapCameraInfo.getEquipadmin());
						cameraInfo.setEquippass(wrapCameraInfo.getEquippass());
						cameraInfo.setCamerasn(context.getString(R.string.alarm_preview));
						cameraInfo.setCameraType(CameraInfo.CameraType.PERSONAL);
						cameraInfo.setActivedate(DateFormatConfig.getDateFromFormatString("1999-01-01", "yyyy-MM-dd"));
						cameraInfo.setDeactivedate(DateFormatConfig.getDateFromFormatString("2199-01-01", "yyyy-MM-dd"));
						cameraInfo.setSupportservice(wrapCameraInfo.getSupportservice());

						// Txb 设备：先查询绑定的 cameraIn
						if (cameraInfo.isTxb()) {
							GetTxbBind getTxbBind = new GetTxbBind();
							getTxbBind.setUserCelId(username);
							getTxbBind.setUid(camerain);
							getTxbBind.setQueryType(2);
							String jsonCameraStr = new ServerApi().callAlarmWebService(18, JsonHelper.toJSON(getTxbBind, false));
							//查询cameraIn
							try {
								JSONObject jsonObject = new JSONObject(jsonCameraStr);
								int codeStr = jsonObject.optInt("Code");
								if (codeStr == 0) {
									String countStr = jsonObject.optString("Content");
									JSONArray jsonArray = new JSONArray(countStr);
									if (jsonArray.length() > 0) {
										JSONObject astObj = jsonArray.optJSONObject(0);
										String cameraInStr = astObj.optString("CameraIn");
										// Example: a Content of [{"CameraIn":"B"}] sets camerain
										// to B. The recursive call then schedules a new task that
										// queries B from the start, while this task returns.
										camerain = cameraInStr;
										dealClick(callback);//递归调用
										return;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached when Code is non-zero, the array is empty or the reply does
							// not parse; the Txb camera is then shown in the alarm list.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									Intent intent = new Intent();
									intent.setClass(context, AlarmListActivity_.class);
									// NEW_TASK is required because context need not be an
									// Activity. CLEAR_TOP with SINGLE_TOP reuses an instance
									// already on the stack instead of adding another.
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									HomecaApplication.instance.setHM(cameraInfo);
									intent.putExtra("CAMERAION", cameraInfo);
									intent.putExtra("CAMERATYPE", CameraInfo.CameraType.PERSONAL);
									context.startActivity(intent);
									if(callback !=null){
										callback.callback();
									}

								}
							});
							return;
						}
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(context, VideoActivity_.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								// The video screen gets the camera only through setHM, not as an
								// intent extra.
								HomecaApplication.instance.setHM(cameraInfo);
								context.startActivity(intent);
								if(callback !=null){
									callback.callback();
								}
							}
						});
					}
				} catch (Throwable e) {
					// Hands any failure to the default uncaught exception handler instead of
					// dropping it inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void dealReceive() {

	}

}
