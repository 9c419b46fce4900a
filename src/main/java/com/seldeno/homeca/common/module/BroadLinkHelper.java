/*
 * Static wrapper around the BLNetwork SDK. Every request is a JSON object holding api_id and
 * command, sent through requestDispatch. The reply's code field, with 0 meaning success, and its
 * msg field decide the result. initBLNetwork lazily creates the SDK against the application and
 * runs network_init; every public call runs it first. The device calls also go through addDevice,
 * which registers a device's MAC before any sp2 or rm2 command. State is static and process-wide:
 * an init flag and a comma-joined list of registered MACs, both cleared by release. Calls can
 * block for seconds because of requestDispatch and Thread.sleep.
 */
package com.seldeno.homeca.common.module;

import android.util.Log;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BroadLinkHelper {
    private static final String TAG = "BroadLinkHelper";
    private static final String api_id = "api_id";
    private static final String command = "command";
    /**
     * Created on the first init and kept for the process; release does not clear it.
     */
    private static BLNetwork blNetwork = null;
    /**
     * Set only from a network_init reply; a non-zero code leaves it false, so the next call tries
     * init again.
     */
    private static boolean inited = false;

    public static String licenseValue = "YOUR_BROADLINK_LICENSE";//博联sdk鉴权码


    /**
     * Each successful device_add appends "mac,", giving for example "aa,bb,"; lookups use
     * substring containment.
     */
    private static String broadlinks = "";//已添加到博联sdk的设备mac，避免重复添加

    /**
     * Field names read from every SDK reply.
     */
    private static String CODE = "code";
    private static String MSG = "msg";

    /**
     * Returns OK at once when already inited; otherwise sends network_init and returns OK or
     * BROADLINKINITFAILED from the reply's code.
     */
    private static TaskResult initBLNetwork() {
        TaskResult result;
        if (inited) {
            result = TaskResult.OK;
        } else {
            if (blNetwork == null) {
                //注意，这里的HomecaApplication.instance必须是application的实体
                blNetwork = BLNetwork.getInstanceBLNetwork(HomecaApplication.instance);
            }


            JsonObject inObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty(api_id, 0x01);//API身份验证，必选，固定值：0x01
            paramsObj.addProperty(command, "network_init");//请求类型，必选，固定值：network_init
            paramsObj.addProperty("license", licenseValue);//第三方授权码，由博联公司提供和第三方应用绑定的授权码，必选

            String params = paramsObj.toString();

            Log.d(TAG, "network_init");
            String ret = blNetwork.requestDispatch(params);
            // The reply is parsed as a JSON object expected to carry code and msg.
            JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();

            int code = jso.get(CODE).getAsInt();
            String strMsg = jso.get(MSG).getAsString();
            inited = (code == 0);
            result = inited ? TaskResult.OK : TaskResult.BROADLINKINITFAILED;
        }
        return result;
    }

    /**
     * easyconfig variant aimed at one device's IP. An init failure returns that result with no
     * message; otherwise it returns OK or BROADLINKSMARTFAILED with the SDK's msg.
     */
    public static OperationResult<String> smartConfig(String wifiName, String wifiPassword, String dst) {
        TaskResult result = initBLNetwork();
        OperationResult<String> operationResult;
        if (result != TaskResult.OK) {
            operationResult = new OperationResult<String>(result);
        } else {
            JsonObject inObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty(api_id, 0x2710);//API身份验证，必选，固定值：0x2710
            paramsObj.addProperty(command, "easyconfig");//请求类型，必选，固定值：easyconfig
            paramsObj.addProperty("ssid", wifiName);//路由器SSID，必选
            paramsObj.addProperty("password", wifiPassword);//路由器密码，必选
            paramsObj.addProperty("dst", dst);//待设置设备的IP地址
            String params = paramsObj.toString();
            Log.d(TAG, "easyconfig");
            String ret = blNetwork.requestDispatch(params);
            JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();
            int code = jso.get(CODE).getAsInt();
            String strMsg = jso.get(MSG).getAsString();
            operationResult = new OperationResult<String>(code == 0 ? TaskResult.OK : TaskResult.BROADLINKSMARTFAILED, strMsg);
        }
        return operationResult;
    }

    /**
     * Same flow without a target IP, using the smart_config command instead.
     */
    public static OperationResult<String> smartConfig(String wifiName, String wifiPassword) {
        TaskResult result = initBLNetwork();
        OperationResult<String> operationResult;
        if (result != TaskResult.OK) {
            operationResult = new OperationResult<String>(result);
        } else {
            JsonObject inObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty(api_id, 0x2710);//API身份验证，必选，固定值：0x2710
            paramsObj.addProperty(command, "smart_config");//请求类型，必选，固定值：smart_config
            paramsObj.addProperty("ssid", wifiName);//路由器SSID，必选
            paramsObj.addProperty("password", wifiPassword);//路由器密码，必选
            String params = paramsObj.toString();
            Log.d(TAG, "smart_config");
            String ret = blNetwork.requestDispatch(params);
            JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();
            int code = jso.get(CODE).getAsInt();
            String strMsg = jso.get(MSG).getAsString();
            operationResult = new OperationResult<String>(code == 0 ? TaskResult.OK : TaskResult.BROADLINKSMARTFAILED, strMsg);
        }
        return operationResult;
    }

    /**
     * Polls probe_list up to 20 times, sleeping 1 s after each empty list and stopping at the
     * first non-empty one. The first non-zero code aborts with QUERYINFOFAILED and that reply's
     * msg. If all 20 replies are empty, it returns OK with an empty list after about 20 s.
     */
    public static OperationResult<List<BroadLinkEntity>> probeList() {
        TaskResult result = initBLNetwork();
        if (result == TaskResult.OK) {
            JsonObject inObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty(api_id, 0x0B);//API身份验证，必选，固定值：0x0B
            paramsObj.addProperty(command, "probe_list");//请求类型，必选，固定值：probe_list
            String params = paramsObj.toString();

            Log.d(TAG, params);
            String ret = null;
            String strMsg = null;
            JsonArray jsonArray = new JsonArray();
            for (int i = 0; i < 20; i++) {
                ret = blNetwork.requestDispatch(params);
                Log.d(TAG, ret);

                JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();
                int code = jso.get(CODE).getAsInt();
                strMsg = jso.get(MSG).getAsString();
                if (code != 0) {
                    return new OperationResult<List<BroadLinkEntity>>(TaskResult.QUERYINFOFAILED, strMsg);
                }

                // Each reply replaces the array, so the list returned comes from the last reply.
                jsonArray = jso.get("list").getAsJsonArray();
                if (jsonArray.size() > 0) {
                    break;
                } else {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            Gson gson = new Gson();

            // The anonymous TypeToken subclass keeps the generic type, so Gson builds
            // BroadLinkEntity objects rather than generic maps.
            Type bls = new TypeToken<ArrayList<BroadLinkEntity>>() {
            }.getType();
            List<BroadLinkEntity> deviceArrayList = gson.fromJson(jsonArray, bls);
            return new OperationResult<List<BroadLinkEntity>>(TaskResult.OK, strMsg, deviceArrayList);
        } else {
            return new OperationResult<List<BroadLinkEntity>>(result);
        }
    }

    /**
     * 指令添加设备详情
     */
    private static TaskResult addDevice(BroadLinkEntity broadLinkEntity) {
        // An init failure is returned unchanged. A MAC already in broadlinks skips the request. A
        // non-zero code returns ADDDEVICEERROR and leaves the MAC unrecorded, so the next call
        // tries again.
        TaskResult result = initBLNetwork();
        if (result == TaskResult.OK) {
            // Containment check against the comma-joined list of MACs added so far.
            if (broadlinks.contains(broadLinkEntity.getMac())) {
                result = TaskResult.OK;
            } else {
                JsonObject inObj = new JsonObject();
                JsonObject paramsObj = new JsonObject();
                paramsObj.addProperty(api_id, 0x0C);//API身份验证，必选，固定值：0x0C
                paramsObj.addProperty(command, "device_add");//请求类型，必选，固定值：device_add
                paramsObj.addProperty("mac", broadLinkEntity.getMac());//设备MAC地址，必选
                paramsObj.addProperty("type", broadLinkEntity.getType());//设备类型，必选
                paramsObj.addProperty("name", broadLinkEntity.getName());//设备名称，必选
                paramsObj.addProperty("lock", broadLinkEntity.getLock());//是否锁定，必选
                paramsObj.addProperty("password", broadLinkEntity.getPassword());//设备密码，必选
                paramsObj.addProperty("id", broadLinkEntity.getId());//默认传0即可，id无设置的必要
                paramsObj.addProperty("subdevice", broadLinkEntity.getSubdevice());//默认传0即可
                paramsObj.addProperty("key", broadLinkEntity.getKey());//预留字段，传默认值即可
                String params = paramsObj.toString();
                Log.d(TAG, "device_add:" + broadLinkEntity.getMac());
                String ret = blNetwork.requestDispatch(params);
                Log.d(TAG, "addDevice:" + ret);
                JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();
                int code = jso.get(CODE).getAsInt();
                if (code == 0) {
                    broadlinks += broadLinkEntity.getMac() + ",";
                    try {//添加成功后延迟1秒
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    result = TaskResult.OK;
                } else {
                    result = TaskResult.ADDDEVICEERROR;
                }
            }
        }
        return result;
    }

    /**
     * 开关控制
     */
    public static int sp2Control(BroadLinkEntity broadLinkEntity) {
        // Returns -10000 when init or registration failed; otherwise it returns the sp2_control
        // reply's raw code, with the on/off value taken from the entity's status.
        TaskResult result = addDevice(broadLinkEntity);
        int code_s2;
        if (result != TaskResult.OK) {
            code_s2 = -10000;
        } else {
            JsonObject inObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty(api_id, 0x48);//API身份验证，必选，固定值：0x48
            paramsObj.addProperty(command, "sp2_control");//请求类型，必选，固定值：sp2_control
            paramsObj.addProperty("mac", broadLinkEntity.getMac());//设备MAC地址，必选
            paramsObj.addProperty("status", broadLinkEntity.getStatus());//控制开启设备，0:关闭设备,1:开启设备，必选
            String params = paramsObj.toString();
            Log.d(TAG, params);
            String ret = blNetwork.requestDispatch(params);
            Log.d(TAG, ret);
            JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();
            int code = jso.get(CODE).getAsInt();
            code_s2 = code;
        }
        return code_s2;
    }

    /**
     * 状态刷新
     */
    public static int sp2Refresh(BroadLinkEntity broadLinkEntity) {
        // Stays 0 on init, registration or reply failure, so a return of 0 covers both a reported
        // status of 0 and any failure.
        int status = 0;
        TaskResult result = addDevice(broadLinkEntity);
        if (result == TaskResult.OK) {
            JsonObject inObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty(api_id, 0x47);//API身份验证，必选，固定值：0x47
            paramsObj.addProperty(command, "sp2_refresh");//请求类型，必选，固定值：sp2_refresh
            paramsObj.addProperty("mac", broadLinkEntity.getMac());//设备MAC地址，必选
            String params = paramsObj.toString();
            Log.d(TAG, params);
            String ret = blNetwork.requestDispatch(params);
            Log.d(TAG, ret);
            JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();
            int code = jso.get(CODE).getAsInt();
            // status is read from the reply only when code is 0.
            status = code == 0 ? jso.get("status").getAsInt() : 0;
        }
        return status;
    }

    /**
     * 获取遥控器实时温度
     */
    public static void rm2Refresh(BroadLinkEntity broadLinkEntity) {
        // Registers the device if needed, sends rm2_refresh and logs the reply; the caller gets no
        // result.
        TaskResult result = addDevice(broadLinkEntity);
        if (result == TaskResult.OK) {
            JsonObject inObj = new JsonObject();
            JsonObject paramsObj = new JsonObject();
            paramsObj.addProperty(api_id, 0x83);//API身份验证，必选，固定值：0x83
            paramsObj.addProperty(command, "rm2_refresh");//请求类型，必选，固定值：rm2_refresh
            paramsObj.addProperty("mac", broadLinkEntity.getMac());//设备MAC地址，必选
            String params = paramsObj.toString();
            Log.d(TAG, params);
            String ret = blNetwork.requestDispatch(params);
            Log.d(TAG, ret);
            JsonObject jso = new JsonParser().parse(ret).getAsJsonObject();
            int code = jso.get(CODE).getAsInt();
        }
    }

    /**
     * SDK使用完毕之后调用这个函数
     */
    public void release() {
        // An instance method that resets static state. The next call runs network_init again and
        // re-adds every device, while the SDK instance itself is kept.
        inited = false;
        broadlinks = "";
    }
}
