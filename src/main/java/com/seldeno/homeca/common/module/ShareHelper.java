/*
 * Builds and reads camera share links. getShareCamera packs a camera's identifiers and the current
 * time into JSON, encodes it with StringUtil and then URL-encodes it as the camera query value on
 * the download URL. dealShare reverses those steps and rejects links older than 10 minutes. It
 * then builds a demo CameraInfo, loads its status in the background and opens the video screen on
 * the UI thread. Every path of dealShare finishes the injected activity.
 */
package com.seldeno.homeca.common.module;

import android.content.Intent;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import unnamed.CameraStateHelper;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.ui.MainActivity_;
import com.seldeno.homeca.common.ui.VideoActivity_;
import com.seldeno.homeca.common.util.CodecUtil;
import unnamed.DateFormatConfig;
import unnamed.StringUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class ShareHelper {
    @RootContext
    BaseActivity activity;

    //获取分享的时候的链接
    public String getShareCamera(CameraInfo cameraInfo) {
        // On a JSONException this initial value is returned and no link is built.
        String url = "";
        // Milliseconds since the epoch, read back by dealShare to check the link's age.
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject jo = new JSONObject();
        try {
            jo.put("camerain", cameraInfo.getCamerain());
            jo.put("camerasn", cameraInfo.getCamerasn());
            jo.put("ddns", cameraInfo.getCameraserverurl());
            jo.put("timestamp", timestamp);
            // Custom encoding first, then URL encoding; dealShare URL-decodes first and then calls
            // decodeString, so the two orders must stay mirrored.
            String code = StringUtil.encodeString(jo.toString());
            code = CodecUtil.urlEncode(code, "UTF-8");
            url = activity.getString(R.string.downloadUrl) + "?camera=" + code;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    //收到分享链接之后的处理
    public void dealShare(String url) {
        // No query string at all sends the user to the main screen.
        int pos = url.indexOf("?");
        if (pos < 0) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity_.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            url = url.substring(pos + 1);
            // Only the first parameter is used, and it must split into exactly name and value with
            // the name "camera". "?camera=abc&x=1" uses abc, while "?x=1" or "?camera" goes to the
            // main screen.
            String[] sg = url.split("&");
            if (sg.length > 0) {
                sg = sg[0].split("=");
                if (sg.length == 2) {
                    if (sg[0].equals("camera")) {
                        try {
                            JSONObject jo = new JSONObject(StringUtil.decodeString(CodecUtil.urlDecode(sg[1], "UTF-8")));
                            // Age in milliseconds against 10·60·1000 = 600000. A link made 11
                            // minutes ago gives 660000, so it shows outofdate and finishes.
                            double start = Double.parseDouble(jo.getString("timestamp"));
                            double diff = System.currentTimeMillis() - start;
                            if (diff > 10 * 60 * 1000) {
                                Toast.makeText(activity, R.string.outofdate, Toast.LENGTH_SHORT).show();
                                activity.finish();
                            } else {
                                CameraInfo ci = new CameraInfo();
                                ci.setCameraserverurl(jo.getString("ddns"));
                                ci.setCamerain(jo.getString("camerain"));
                                ci.setCamerasn(jo.getString("camerasn"));
                                // The shared camera is marked DEMO and given fixed activation and
                                // deactivation dates instead of any values from the link.
                                ci.setCameraType(CameraInfo.CameraType.DEMO);
                                ci.setActivedate(DateFormatConfig.getDateFromFormatString("1999-01-01", "yyyy-MM-dd"));
                                ci.setDeactivedate(DateFormatConfig.getDateFromFormatString("2199-01-01", "yyyy-MM-dd"));
                                getCameraInfo(ci);
                            }
                        } catch (JSONException e) {
                            // A malformed payload finishes the activity without opening the main
                            // screen.
                            e.printStackTrace();
                            activity.finish();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(activity, MainActivity_.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(activity, MainActivity_.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, MainActivity_.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    @Background
    void getCameraInfo(CameraInfo ci) {
        CameraStateHelper.getStatus(ci);
        showCamera(ci);
    }

    @UiThread
    void showCamera(CameraInfo ci) {
        Intent i = new Intent();
        i.setClass(activity, VideoActivity_.class);
        // The camera reaches VideoActivity through the application object, so it must be set
        // before startActivity.
        HomecaApplication.instance.setHM(ci);
        activity.startActivity(i);
        activity.finish();
    }
}
