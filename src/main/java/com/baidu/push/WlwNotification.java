/*
 * Handles a tapped push notification by opening either a smoke log screen or a recording screen.
 * init reads CameraIn, ProductId and an UTC timestamp from the JSON payload into fields, so it
 * must run before dealClick, which reads them. With no camera id, dealClick starts the log screen
 * for the product id on the calling thread. Otherwise it queries camera details and cloud video
 * state on a background executor, builds a CameraInfo, and posts the screen start to the main
 * looper. The callback runs after a screen is started, or early for isTxb cameras.
 */
package com.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CloudInfo;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.seldeno.homeca.common.ui.SmokeLogActivity_;
import com.seldeno.homeca.common.ui.SmokeRecordActivity_;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CloudClient;
import unnamed.DateFormatConfig;

public class WlwNotification implements NotificationClickReceiver {

    String productId, camerain;
    Context context;

    Date date;

    /**
     * Bound to the main looper so an activity started from the background task is started on the
     * UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context, JSONObject object) {
        try {

            // optString gives an empty string when CameraIn is absent, and dealClick treats that
            // as the no-camera case.
            camerain = object.optString("CameraIn");
            productId = object.getString("ProductId");
            String updatedAt = object.optString("UpdatedAt");
            if (updatedAt != null) {
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                // The trailing Z in the pattern is matched only as a literal, so the zone has to
                // be set to UTC here; otherwise the time would be read in the device zone.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    // On a parse failure date keeps its previous value, null on first use, and the
                    // recording screen receives that.
                    date = df.parse(updatedAt);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            this.context = context;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    @Override
    public void dealClick(final DealClickCallback callback) {

        if (TextUtils.isEmpty(camerain)) {
            // productId must hold a decimal integer or parseInt throws; NEW_TASK is needed when
            // context is not an Activity, and SINGLE_TOP with CLEAR_TOP reuses an existing screen
            // and drops anything above it.
            SmokeLogActivity_.intent(context).productId(Integer.parseInt(productId)).flags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK).start();
            if(callback != null){
                callback.callback();
            }
        } else {
            // Both queries below are network calls, so they run off the calling thread.
            BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
                @Override
                public void execute() {
                    try {
                        ServiceResult cameraServiceResult = HomecaApplication_.getInstance()
                                .getAgentFactory().getAgentWebService()
                                .queryCameraInfo(context, new QueryCameraInfo(camerain));
                        // Only an OK result continues; for any other code nothing is started and
                        // the callback is not called.
                        if (cameraServiceResult.getResultCode() == TaskResult.OK) {
                            WrapCameraInfo WrapCameraInfo = (WrapCameraInfo) cameraServiceResult.getReturnData();
                            final CameraInfo cameraInfo = new CameraInfo();
                            cameraInfo.setCameraserverurl(WrapCameraInfo.getCameraserverurl());
                            cameraInfo.setCamerain(camerain);
                            cameraInfo.setCamerasn(context.getString(R.string.alarm_preview));
                            cameraInfo.setCameraType(CameraInfo.CameraType.PERSONAL);
                            cameraInfo.setEquipadmin(WrapCameraInfo.getEquipadmin());
                            cameraInfo.setEquippass(WrapCameraInfo.getEquippass());
                            cameraInfo
                                    .setActivedate(DateFormatConfig.getDateFromFormatString("1999-01-01", "yyyy-MM-dd"));
                            cameraInfo.setDeactivedate(
                                    DateFormatConfig.getDateFromFormatString("2199-01-01", "yyyy-MM-dd"));
                            cameraInfo.setSupportservice(WrapCameraInfo.getSupportservice());
                            // isTxb cameras skip the cloud lookup and the screen; the callback
                            // then runs on this background thread, not the main one.
                            if (cameraInfo.isTxb()) {
                                if(callback != null){
                                    callback.callback();
                                }
                                return;
                            }
                                // 查询是否支持云视频
                    ServiceResult2<CloudInfo> cloudInfoServiceResult2 = new CloudClient()
                            .getCloudStateByDevice(cameraInfo.getCamerain());
                    // Cloud video counts as supported only when the call returns code 0 and the
                    // data carries a non-empty device serial.
                    if (cloudInfoServiceResult2.getCode() == 0
                            && !TextUtils.isEmpty(cloudInfoServiceResult2.getData().getDeviceSn())) {
                        CloudInfo cloudInfo = cloudInfoServiceResult2.getData();
                        cameraInfo.setCloudstate(CameraInfo.CloudState.ACTIVE);
                        try {
                            // The copy is edited so that setting DeviceSn to the camera's cloud
                            // name leaves the object from the client unchanged; if cloning fails,
                            // the state stays ACTIVE with no cloud attached.
                            cloudInfo = cloudInfo.clone();
                            cloudInfo.setDeviceSn(cameraInfo.getCloudName());
                            cameraInfo.setCloud(cloudInfo);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        cameraInfo.setCloudstate(CameraInfo.CloudState.UNSURPPORT);
                    }
                            handler_.post(new Runnable() {

                                @Override
                                public void run() {
                                    SmokeRecordActivity_.intent(context).cameraInfo(cameraInfo).date(date)
                                            .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK)
                                            .start();

                                    if(callback != null){
                                        callback.callback();
                                    }

                                }
                            });

                        }
                    } catch (Throwable throwable) {
                        // Any failure is handed to the default uncaught exception handler, so it
                        // is reported like a crash instead of being lost inside the executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                                throwable);
                    }
                }

            });
        }

    }

    /**
     * Receipt of the notification needs no handling here.
     */
    @Override
    public
    void dealReceive() {
        
    }

}
