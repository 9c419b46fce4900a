/*
 * Loads one page of cameras of a given type from the agent web service in the background, stores
 * it in the application, then fills in each camera's status, cloud state, pass-through flag and
 * linked camera. The three nested subclasses differ only in the camera type their constructors
 * set, which _doInBackground passes to the service call and to both broadcasts. Once the page is
 * stored, a single "listret" broadcast goes out so listeners can show the list. After that, each
 * camera gets its own "stateret" broadcast as it finishes. The outcome goes into the bundle under
 * "RESULT", and "PERCENT" is set to UpdateState when the list phase ends.
 */
package com.seldeno.homeca.common.newtask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CloudInfo;
import com.seldeno.homeca.common.bean.CloudInfoAll;
import com.seldeno.homeca.common.bean.GetTxbBind;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseTask;
import unnamed.BroadcastManager;
import unnamed.CameraStateHelper;
import unnamed.CloudClient;
import unnamed.HttpUtil;
import unnamed.JsonHelper;
import unnamed.NetworkUtil;
import unnamed.ServerApi;
import unnamed.TaskListener;
import unnamed.TaskManager;

public class GetCameraListTask extends BaseTask {

    /**
     * Set by each subclass constructor after super returns; on a plain GetCameraListTask it stays
     * null.
     */
    protected CameraInfo.CameraType cameraType;

    public GetCameraListTask(Context appContext, TaskManager taskManager, TaskListener listener, Map<String, Object> arg) {
        super(appContext, taskManager, listener, arg);
    }

    @Override
    public final Bundle _doInBackground(Map<String, Object> arg) {
        if (NetworkUtil.isConnect(context)) {

            User user = HomecaApplication.instance.getCurrentUser();
            // The page comes from the application's listFlag unless the caller forces the first
            // page through "refresh".
            int page = HomecaApplication.instance.listFlag;

            //refresh为true时从第一页重新加载
            if (arg.get("refresh") == Boolean.TRUE) {
                // The check compares by reference with Boolean.TRUE, which autoboxed true and
                // Boolean.valueOf(true) satisfy; any other value keeps the page from listFlag.
                page = 1;
            }
            String uname = null;
            // When present, any object under "uname" is turned into its text; otherwise null is
            // passed to the service.
            if (arg.get("uname") != null) {
                uname = String.valueOf(arg.get("uname"));
            }

            ServiceResult result;
            // The read timeout is a static value shared through HttpUtil, so it is raised to five
            // minutes only for this call and put back to 60 seconds in finally, even if the call
            // throws. Locking on the class keeps two camera-list tasks from overlapping, so
            // neither resets the timeout while the other's request is still reading.
            synchronized (GetCameraListTask.class) {
                HttpUtil.readTimeoutMillis = 5 * 60 * 1000;
                try {
                    result = HomecaApplication.instance.getAgentFactory().getAgentWebService().getCameraList(user, cameraType, page, uname);
                } finally {
                    HttpUtil.readTimeoutMillis = 60 * 1000;
                }
            }

            // On failure only the service's result code is stored, and no list, broadcast or
            // camera update happens.
            if (result.getResultCode() != TaskResult.OK) {
                bundle.putSerializable("RESULT", result.getResultCode());
            } else {
                Map<String, Object> data = (Map<String, Object>) result.getReturnData();
                List<CameraInfo> cameraList = (List<CameraInfo>) data.get("data");
                // With no "tp" entry the total defaults to the current page, so that page counts
                // as the last one: for page 3 and no "tp", page == totalpage passes true to
                // setCameraInfoList.
                int totalpage = data.get("tp") != null ? (Integer) data.get("tp") : page;
                CloudClient cloud = new CloudClient();
                List<CloudInfo> cloudInfoList = null;
                //获取最新的个人云帐号信息
                if (cameraType == CameraInfo.CameraType.PERSONAL && cameraList != null) {
                    // Only personal lists fetch the cloud account list, once per page. If the
                    // call's code is not 0, cloudInfoList stays null and every camera falls back
                    // to the support-based state below.
                    ServiceResult2<CloudInfoAll> rst = cloud.getCloudState(user.getUsername(), user.getAgentid());
                    if (rst.getCode() == 0)
                        cloudInfoList = rst.getData().getCloudDevices();
                }

                // The page is stored and listret is broadcast before any per-camera query, so
                // listeners can show the cameras at once while their states are still being filled
                // in.
                HomecaApplication.instance.setCameraInfoList(cameraList, cameraType, page, page == totalpage);
                Intent listret = new Intent("com.seldeno.homeca.intent.listret");
                listret.putExtra("cameraType", cameraType);
                BroadcastManager.getInstance(context).sendBroadcast(listret);
                bundle.putSerializable("PERCENT", CurTask.UpdateState);

                ServerApi api = new ServerApi();
                if (cameraList != null && cameraList.size() > 0) {
                    for (CameraInfo cameraInfo : cameraList) {
                        // On cancellation the bundle is returned with PERCENT set but no RESULT
                        // entry, and cameras not yet reached get no state update or broadcast.
                        if (isCancelled())
                            return bundle;

                        //查询基本状态
                        CameraStateHelper.getStatus(cameraInfo);

                        //查询个人云状态
                        cameraInfo.setCloudAcc(user.getUsername());
                        // A camera counts as cloud-active when any entry's device serial equals
                        // its pure camerain, ignoring case; the first match wins.
                        if(cloudInfoList != null) {
                            boolean isMatch = false;
                            for (CloudInfo ci : cloudInfoList) {
                                if (ci.getDeviceSn().equalsIgnoreCase(cameraInfo.getPureCamerain())) {
                                    cameraInfo.setCloudstate(CameraInfo.CloudState.ACTIVE);
                                    try {
                                        // The entry is cloned before its device serial is replaced
                                        // by the camera's cloud name, so the shared cloudInfoList
                                        // keeps its original serials for matching the remaining
                                        // cameras. If cloning throws, the state stays ACTIVE but
                                        // no cloud object is attached.
                                        CloudInfo cloudInfo = ci.clone();
                                        cloudInfo.setDeviceSn(cameraInfo.getCloudName());
                                        cameraInfo.setCloud(cloudInfo);
                                    } catch (CloneNotSupportedException e) {
                                        e.printStackTrace();
                                    }
                                    isMatch = true;
                                    break;
                                }
                            }
                            // Unmatched cameras, and all cameras when no cloud list was fetched,
                            // get INACTIVE if they support cloud and UNSURPPORT otherwise.
                            if(!isMatch)
                                cameraInfo.setCloudstate(cameraInfo.isCloudSupport() ? CameraInfo.CloudState.INACTIVE : CameraInfo.CloudState.UNSURPPORT);
                        } else {
                            cameraInfo.setCloudstate(cameraInfo.isCloudSupport() ? CameraInfo.CloudState.INACTIVE : CameraInfo.CloudState.UNSURPPORT);
                        }

                        //共享账号云服务状态查询
                        if(cameraInfo.isShared()) {
                            // For shared cameras this per-device lookup overrides the state set
                            // above. A success code with an empty device serial counts as no cloud
                            // and gives UNSURPPORT, never INACTIVE.
                            ServiceResult2<CloudInfo> rst = cloud.getCloudStateByDevice(cameraInfo.getCamerain());
                            if(rst.getCode() == 0 && !TextUtils.isEmpty(rst.getData().getDeviceSn())) {
                                CloudInfo cloudInfo = rst.getData();
                                cameraInfo.setCloudstate(CameraInfo.CloudState.ACTIVE);
                                try {
                                    CloudInfo cloudInfo2 = cloudInfo.clone();
                                    cloudInfo2.setDeviceSn(cameraInfo.getCloudName());
                                    cameraInfo.setCloud(cloudInfo2);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                cameraInfo.setCloudstate(CameraInfo.CloudState.UNSURPPORT);
                            }
                        } else
                        //查询透传设备是否是当前手机的透传设备
                        if(cameraInfo.isTransDev()) {
                            // The pass-through check runs only for cameras that are not shared.
                            // The camera is marked as this phone's own when the user's wifiMac
                            // equals the returned serial after trimming; a failed query leaves the
                            // flag unchanged. user.getWifiMac() must be non-null here.
                            ServiceResult result1 = HomecaApplication.instance.getAgentFactory().getAgentWebService().queryCameraInfo(context, new QueryCameraInfo(cameraInfo.getCamerain()));
                            if (result1.getResultCode() == TaskResult.OK) {
                                WrapCameraInfo wrapCameraInfo = (WrapCameraInfo) result1.getReturnData();
                                boolean isTrans = user.getWifiMac().equals(wrapCameraInfo.getCamerasn().trim());
                                cameraInfo.setIsTrans(isTrans);
                            }
                        }

                        //查询关联摄像头
                        if (cameraInfo.isTxb()) {
                            // The bind query is keyed by user, agent and pure camerain. Only the
                            // first entry of the returned Content array is used, and the linked
                            // camera is found only if it appears in this same page's cameraList,
                            // compared ignoring case.
                            GetTxbBind txbRequest = new GetTxbBind();
                            txbRequest.setUserCelId(user.getUsername());
                            txbRequest.setAgentId(user.getAgentid());
                            txbRequest.setUid(cameraInfo.getPureCamerain());
                            txbRequest.setQueryType(2);
                            // A non-zero Code or an unparseable reply leaves the camera with no
                            // link set here.
                            String strResult = api.callAlarmWebService(18, JsonHelper.toJSON(txbRequest, false));
                            JSONObject jsonRet;
                            try {
                                jsonRet = new JSONObject(strResult);
                                int code = jsonRet.optInt("Code");
                                if (code == 0) {
                                    String json = jsonRet.optString("Content");
                                    JSONArray arr = new JSONArray(json);
                                    if (arr.length() > 0) {
                                        String linkCamerain = arr.optJSONObject(0).optString("CameraIn");
                                        for (CameraInfo linkCam : cameraList){
                                            if (linkCamerain.equalsIgnoreCase(linkCam.getCamerain())) {
                                                cameraInfo.setLinkCamera(linkCam);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Each camera ends with its refresh flag cleared and its own stateret
                        // broadcast carrying its camerain, so listeners can update one camera at a
                        // time.
                        cameraInfo.setRefresh(false);
                        Intent intent = new Intent("com.seldeno.homeca.intent.stateret");
                        intent.putExtra("cameraType", cameraType);
                        intent.putExtra("camera", cameraInfo.getCamerain());
                        BroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
                // OK is reported only after every camera on the page has been processed.
                bundle.putSerializable("RESULT", TaskResult.OK);
            }

        } else {
            bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
        }
        return bundle;
    }

    /**
     * Phase markers; after the list is stored, UpdateState is put under "PERCENT" to show that the
     * per-camera update phase has begun.
     */
    public enum CurTask {
        GetList, //获取列表
        UpdateState; //更新状态
    }

    /**
     * Lists demo cameras; the type is assigned in the constructor right after the base constructor
     * returns.
     */
    public static class DemoTask extends GetCameraListTask {

        public DemoTask(Context cxt, TaskManager manager, TaskListener listener, Map<String, Object> arg) {
            super(cxt, manager, listener, arg);
            cameraType = CameraInfo.CameraType.DEMO;
        }
    }

    public static class PersonalTask extends GetCameraListTask {

        public PersonalTask(Context cxt, TaskManager manager, TaskListener listener, Map<String, Object> arg) {
            super(cxt, manager, listener, arg);
            cameraType = CameraInfo.CameraType.PERSONAL;
        }
    }

    public static class AgentShareTask extends GetCameraListTask {

        public AgentShareTask(Context cxt, TaskManager manager, TaskListener listener, Map<String, Object> arg) {
            super(cxt, manager, listener, arg);
            cameraType = CameraInfo.CameraType.AGENTSHARE;
        }
    }

}
