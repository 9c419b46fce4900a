/*
 * Opens an image pager for a pushed picture when the notification is clicked. init stores the
 * camera, user and file id from the message. dealClick then builds a CameraInfo and a one-item
 * RemoteVideo list and starts RemoteImagePagerActivity on the calling thread.
 */
package com.baidu.push;

import android.content.Context;
import android.content.Intent;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.ui.RemoteImagePagerActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileUtil;

public class FaceNotification implements com.baidu.push.NotificationClickReceiver {
    String cameraIn;
    String userName;
    String tyyFileId;
    Context context;

    @Override
    public void init(Context context, JSONObject jsonObject) {
        try {
            cameraIn = jsonObject.getString("CameraIn");
            userName = jsonObject.getString("UserName");
            tyyFileId = jsonObject.getString("TyyFileId");
            this.context = context;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealClick(DealClickCallback callback) {
        //预览
        Intent intent = new Intent(context, RemoteImagePagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        CameraInfo cameraInfo = new CameraInfo();
        cameraInfo.setCamerain(cameraIn);
        cameraInfo.setCamerasn("人脸识别");
        cameraInfo.setCloudAcc(userName);

        List<RemoteVideo> list = new ArrayList<RemoteVideo>();
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        // The path has the form tempImageDir/cameraIn_time_tyyFileId.jpg, where time is the
        // current clock as 14 digits, so each click gives a new file name.
        String tempImagePath = FileUtil.tempImageDir + "/" + cameraIn + "_" + timestamp + "_" + tyyFileId + ".jpg";
        RemoteVideo video = new RemoteVideo();
        video.setLocalPath(tempImagePath);
        list.add(video);
        // The list holds this same object, so fields set after add still reach the extra.
        video.setTime("");
        // tyyFileId must be a decimal long; otherwise parseLong throws NumberFormatException and
        // the activity is not started.
        video.setId(Long.parseLong(tyyFileId));

        intent.putExtra("CAMERAION", cameraInfo);
        intent.putExtra("MEDIAFILES", (Serializable) list);
        // Position 0 selects the only item in the list.
        intent.putExtra("MEDIAFILEPOSTION", 0);
        context.startActivity(intent);
        if(callback !=null){
            callback.callback();
        }
    }
    @Override
    public void dealReceive() {

    }
}
