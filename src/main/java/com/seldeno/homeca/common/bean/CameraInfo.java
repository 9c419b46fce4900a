package com.seldeno.homeca.common.bean;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.FileUtil;

/**
 * 摄像机信息
 * <p>
 * camera_type is the device kind, compared without case: "qdb" sign-in board, "dkb" people
 * counter, "txb" gateway, "microclass" micro class, "trans" phone used as a camera, "ddns" an older
 * camera reached through its DDNS host instead of P2P; any other value is an ordinary P2P camera.
 * supportservice is a comma-separated list of what the device supports: "cloud" cloud storage,
 * "update" firmware update, "zoom", "alarm", "direction" (picture can be turned), "wxshare" WeChat
 * share of live view, "checkin" attendance check-in, "h265" (the stream is not H.264).
 * status "0" means the service is stopped; activedate..deactivedate is the service window.
 */
public class CameraInfo implements Serializable, Comparable<CameraInfo> {

    /**
     * 列表类型：个人、他人分享、代理商共享、演示；QDB、DKB、TXB 为按设备种类打开的个人列表
     */
    public enum CameraType {
        PERSONAL, PERSONALSHARE, AGENTSHARE, DEMO, QDB, DKB, TXB
    }

    /**
     * 列表中显示的状态
     */
    public enum CameraState {
        ONLINE, OFFLINE, NOTVALID, STOP, SHARED, REFRESH, EMPTY
    }

    /**
     * 云存储状态：已开通、未开通、已下单、不支持
     */
    public enum CloudState {
        ACTIVE, INACTIVE, ORDERED, UNSURPPORT
    }

    private String camerain;
    private String cameraserverurl;
    private String camera_type;
    /**
     * 昵称，可带备注："昵称:备注"
     */
    private String camerasn;
    private CameraType cameraType;
    // 0 自有，1 他人分享，2 代理商共享
    private String linkedtype;
    private String supportservice;
    // 分享密码
    private String access_code;
    // 实时视频查看密码
    private String saccessCode;
    private String equipadmin;
    private String equippass;
    private Date activedate;
    private Date deactivedate;
    private String status;
    private String camerabelongto;
    /**
     * True while the state is being queried after a list load.
     */
    private boolean refresh;
    private boolean online;
    private int viStatus;
    /**
     * True when this phone is the trans device itself.
     */
    private boolean isTrans;
    private CameraInfo linkCamera;
    private CloudInfo cloud;
    private CloudState cloudstate = CloudState.UNSURPPORT;
    private String cloudAcc;
    /**
     * Null until set on a settings screen or read from the stored value.
     */
    private String codeRate;

    public String getCamerain() {
        return camerain;
    }

    public void setCamerain(String camerain) {
        this.camerain = camerain;
    }

    /**
     * The device id: camerain without an NVR channel suffix (":N").
     */
    public String getPureCamerain() {
        if (camerain == null) {
            return null;
        }
        int i = camerain.indexOf(':');
        return i < 0 ? camerain : camerain.substring(0, i);
    }

    /**
     * The id the device answers to when connecting.
     */
    public String getRealCamerain() {
        return getPureCamerain();
    }

    /**
     * Name of this camera's folder and files in cloud storage (one per channel).
     */
    public String getCloudName() {
        return camerain == null ? null : camerain.replace(':', '_');
    }

    /**
     * Where the last picture of this camera is kept, shown in the list when it exists.
     */
    public String getSnapFilePath() {
        return FileUtil.cacheDir + "snap_" + getCloudName() + ".jpg";
    }

    public String getCameraserverurl() {
        return cameraserverurl;
    }

    public void setCameraserverurl(String cameraserverurl) {
        this.cameraserverurl = cameraserverurl;
    }

    public void setCamera_type(String camera_type) {
        this.camera_type = camera_type;
    }

    /**
     * The nickname without the memo.
     */
    public String getCamerasn() {
        if (camerasn == null) {
            return null;
        }
        int i = camerasn.indexOf(':');
        return i < 0 ? camerasn : camerasn.substring(0, i);
    }

    public void setCamerasn(String camerasn) {
        this.camerasn = camerasn;
    }

    /**
     * The nickname as stored, memo included.
     */
    public String getFullCamerasn() {
        return camerasn;
    }

    /**
     * The memo after the first ":" of the stored nickname, or "" when there is none.
     */
    public String getMemo() {
        if (camerasn == null) {
            return "";
        }
        int i = camerasn.indexOf(':');
        return i < 0 ? "" : camerasn.substring(i + 1);
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public String getLinkedtype() {
        return linkedtype;
    }

    public void setLinkedtype(String linkedtype) {
        this.linkedtype = linkedtype;
    }

    public String getSupportservice() {
        return supportservice;
    }

    public void setSupportservice(String supportservice) {
        this.supportservice = supportservice;
    }

    public String getAccess_code() {
        return access_code;
    }

    public void setAccess_code(String access_code) {
        this.access_code = access_code;
    }

    public String getSaccessCode() {
        return saccessCode;
    }

    public void setSaccessCode(String saccessCode) {
        this.saccessCode = saccessCode;
    }

    public String getEquipadmin() {
        return equipadmin;
    }

    public void setEquipadmin(String equipadmin) {
        this.equipadmin = equipadmin;
    }

    public String getEquippass() {
        return equippass;
    }

    public void setEquippass(String equippass) {
        this.equippass = equippass;
    }

    public void setActivedate(Date activedate) {
        this.activedate = activedate;
    }

    public void setDeactivedate(Date deactivedate) {
        this.deactivedate = deactivedate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCamerabelongto() {
        return camerabelongto;
    }

    public void setCamerabelongto(String camerabelongto) {
        this.camerabelongto = camerabelongto;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getviStatus() {
        return viStatus;
    }

    public void setviStatus(int viStatus) {
        this.viStatus = viStatus;
    }

    public boolean isTrans() {
        return isTrans;
    }

    public void setIsTrans(boolean isTrans) {
        this.isTrans = isTrans;
    }

    public void setLinkCamera(CameraInfo linkCamera) {
        this.linkCamera = linkCamera;
    }

    public CloudInfo getCloud() {
        return cloud;
    }

    public void setCloud(CloudInfo cloud) {
        this.cloud = cloud;
    }

    public CloudState getCloudstate() {
        return cloudstate;
    }

    public void setCloudstate(CloudState cloudstate) {
        this.cloudstate = cloudstate;
    }

    public String getCloudAcc() {
        return cloudAcc;
    }

    public void setCloudAcc(String cloudAcc) {
        this.cloudAcc = cloudAcc;
    }

    /**
     * Free cloud openings left, as the cloud state of this camera gives them; 0 without a cloud.
     */
    public int getFreeCount() {
        return cloud == null ? 0 : cloud.getFreeCount();
    }

    /**
     * 码流："0" 清晰，"1" 流畅；未设置过时为 "0"
     */
    public String getCodeRate(Context context) {
        if (codeRate == null) {
            String stored = new ServiceForAccount(context).getValueByKey("coderate_" + camerain);
            codeRate = TextUtils.isEmpty(stored) ? "0" : stored;
        }
        return codeRate;
    }

    public void setCodeRate(String codeRate) {
        this.codeRate = codeRate;
    }

    /**
     * The stream to ask for: 0 clear, 1 smooth.
     */
    public int getChannelId(Context context) {
        return "1".equals(getCodeRate(context)) ? 1 : 0;
    }

    /**
     * Saves the code rate set on this object, if any.
     */
    public void saveSet(Context context) {
        if (codeRate != null) {
            new ServiceForAccount(context).saveKeyValue("coderate_" + camerain, codeRate);
        }
    }

    /**
     * 是否在视频上显示时间，默认显示
     */
    public boolean isShowTime(Context context) {
        return !"0".equals(new ServiceForAccount(context).getValueByKey("showtime_" + camerain));
    }

    public void setShowTime(Context context, Boolean showTime) {
        new ServiceForAccount(context).saveKeyValue("showtime_" + camerain, Boolean.TRUE.equals(showTime) ? "1" : "0");
    }

    private boolean isKind(String kind) {
        return kind.equalsIgnoreCase(camera_type == null ? "" : camera_type.trim());
    }

    private boolean supports(String service) {
        if (supportservice == null) {
            return false;
        }
        List<String> services = Arrays.asList(supportservice.toLowerCase(Locale.US).replace(" ", "").split(","));
        return services.contains(service);
    }

    // 圈点帮
    public boolean isQdb() {
        return isKind("qdb");
    }

    // 点客宝
    public boolean isDkb() {
        return isKind("dkb");
    }

    public boolean isTxb() {
        return isKind("txb") || supports("txb"); // a looked-up camera (01R65) carries only its services
    }

    // 微课
    public boolean isMicroClass() {
        return isKind("microclass");
    }

    // 透传设备（手机作摄像机）
    public boolean isTransDev() {
        return isKind("trans");
    }

    public boolean isOldDDns() {
        return isKind("ddns");
    }

    public boolean isP2P() {
        return !isOldDDns();
    }

    public boolean isCloudSupport() {
        return supports("cloud");
    }

    // 支持固件升级
    public boolean isUpdate() {
        return supports("update");
    }

    public boolean isZoom() {
        return supports("zoom");
    }

    public boolean isAlarm() {
        return supports("alarm");
    }

    public boolean canChangeDirection() {
        return supports("direction");
    }

    public boolean isWxShare() {
        return supports("wxshare");
    }

    public boolean isCheckin() {
        return supports("checkin");
    }

    public boolean isH264() {
        return !supports("h265");
    }

    /**
     * 他人分享给我的设备
     */
    public boolean isShared() {
        return cameraType == CameraType.PERSONALSHARE;
    }

    /**
     * Same as isShared: a camera another user shares with this account.
     */
    public boolean isUserShare() {
        return isShared();
    }

    public boolean isNeedPassword() {
        return !TextUtils.isEmpty(saccessCode);
    }

    public boolean isNeedSharePassword() {
        return !TextUtils.isEmpty(access_code);
    }

    public boolean isAccessPassed(String password) {
        return !isNeedPassword() || saccessCode.equals(password);
    }

    public boolean isSharedPassed(String password) {
        return !isNeedSharePassword() || access_code.equals(password);
    }

    /**
     * Offline as last found by the state query, whatever the service window says.
     */
    public boolean isRealOffLine() {
        return !online;
    }

    /**
     * 服务已停止或不在服务期内。A missing date counts as outside the window.
     */
    public boolean isOutOfService() {
        return "0".equals(status) || !inServiceWindow();
    }

    private boolean inServiceWindow() {
        Date now = new Date();
        return activedate != null && deactivedate != null
                && !now.before(activedate) && !now.after(deactivedate);
    }

    /**
     * The first that applies: REFRESH while the state is being queried, EMPTY without a device id,
     * STOP when the service is stopped, NOTVALID outside the service window, OFFLINE, else ONLINE.
     */
    public CameraState isValid() {
        if (refresh) {
            return CameraState.REFRESH;
        }
        if (TextUtils.isEmpty(camerain)) {
            return CameraState.EMPTY;
        }
        if ("0".equals(status)) {
            return CameraState.STOP;
        }
        if (!inServiceWindow()) {
            return CameraState.NOTVALID;
        }
        if (!online) {
            return CameraState.OFFLINE;
        }
        return CameraState.ONLINE;
    }

    /**
     * 0 for the same device and channel; otherwise the order of camerain.
     */
    @Override
    public int compareTo(CameraInfo another) {
        String a = camerain == null ? "" : camerain;
        String b = another == null || another.camerain == null ? "" : another.camerain;
        return a.compareTo(b);
    }
}
