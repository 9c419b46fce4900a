/*
 * Lists the outcome codes that background tasks report, and maps each code to a user-facing string
 * resource. A task stores one of these constants in its result bundle, as UpdateVersionTask does
 * under the "RESULT" key. UI code then passes the constant to getErrInfoId to get a message id it
 * can show. Any constant without a case in that switch falls back to the empty-string resource, so
 * a new constant needs its own case if it should produce a message.
 */
package com.seldeno.homeca.common.newtask;

import com.ixtevan.sjkd.lsb.R;

public enum TaskResult {
    /**
     * OK, FAILED, CANCELLED, NOT_FOLLOWED_ERROR, IO_ERROR, AUTH_ERROR and PROCESS have no case in
     * getErrInfoId, so each resolves to the empty-string resource.
     */
    OK,
    FAILED,
    CANCELLED,
    NOT_FOLLOWED_ERROR,
    IO_ERROR,
    AUTH_ERROR,
    /**
     * PROCESS marks an intermediate progress report rather than a final outcome; UpdateVersionTask
     * publishes it together with a CurTask stage while downloading and installing.
     */
    PROCESS,
    /**
     * 网络未连接错误
     */
    NET_NOT_CONNECT,
    /**
     * 未知错误
     */
    UNKNOWERROR,
    /**
     * 下载错误
     */
    DOWNLOAD_ERROR,
    /**
     * 中断
     */
    INTERRUPTED,
    /**
     * 升级确认问题框
     */
    PROCESS_QUESTION,
    /**
     * 账户过期
     */
    OUTOFDATE,
    /**
     * 打开监控设备失败
     */
    OPENCAMERAFAILD,
    /**
     * 打开监控设备超时
     */
    OPENCAMERAOUTOFTIME,
    /**
     * 获取Wifi列表失败
     */
    ERRGETWIFILIST,
    /**
     * 获取Wifi列表超时
     */
    ERRGETWIFILISTOUTOFTIME,
    /**
     * 修改设备用户密码失败
     */
    ERRORMODIFYDEVICEPWD,
    /**
     * 获取回放信息列表失败
     */
    ERRGETVODLIST,
    /**
     * 获取回放信息列表超时
     */
    ERRGETVODLISTOUTOFTIME,
    /**
     * 回放录像失败
     */
    ERRPLAYRECORD,
    /**
     * 监视超时
     */
    ERRMONITOROUTOFTIME,
    /**
     * 连接占用
     */
    CONNECT_BUSY,
    /**
     * 任务中断
     */
    TASKINTERRUPTED,
    /**
     * 异步连接断开
     */
    DISCONNECTED,
    /**
     * 设置wifi失败
     */
    ERRSETWIFI,
    /**
     * 用户不存在
     */
    NOUSER,
    /**
     * 代理不适合该摄像头
     */
    NOTSUITABLEAGENT,
    /**
     * 摄像头不存在
     */
    NOCAMERA,
    /**
     * 代理不匹配摄像头
     */
    AGENTNOTSUITCAMERA,
    /**
     * 已绑定
     */
    BINDED,
    /**
     * 无录像
     */
    NORECORD,
    /**
     * 系统繁忙
     */
    SYSTEMBUSY,
    /**
     * 更换设备的时候旧设备不存在
     */
    CHANGEDEVICE_OLDNOTEXIST,
    /**
     * 查询摄像头信息失败
     */
    QUERYCAMERAINFO_FAILED,
    /**
     * session过期
     */
    SESSIONOUTOFTIME,
    /**
     * NULL值
     */
    NULL,
    /**
     * 设备登录失败
     */
    SECURITYLOGIN_FAILED,
    /**
     * 该手机号已被注册
     */
    ERRREGUSER,
    /**
     * TOOMANYCAMERA has no doc comment but does have its own message case in getErrInfoId.
     */
    TOOMANYCAMERA,
    /**
     * 设备已达到绑定上限
     */
    TOOMANYBIND,
    /**
     * 删除设备失败
     */
    DELCAMERAFAILED,
    /**
     * 该账户己存在
     */
    ACCOUNTHAVE,
    /**
     * 该字符串为空
     */
    EMPSTRING,
    /**
     * Every constant from here to WEAK_PWD has a message case in getErrInfoId, while EMPSTRING,
     * UNKNOWERROR, INTERRUPTED and PROCESS_QUESTION above have none and yield the empty string.
     */
    BROADLINKINITFAILED,
    NOTINIT,
    BROADLINKSMARTFAILED,
    QUERYINFOFAILED,
    ADDDEVICEERROR,
    OP_FAILED,
    BL_LANVERIFY,
    MOFIDYFAILED,
    WEAK_PWD;

    /**
     * Returns the string resource id for a result's message. It starts from the empty-string
     * resource and overwrites it only when a case matches, so a constant without a case, such as
     * UNKNOWERROR, returns that empty resource instead of failing. A null argument throws
     * NullPointerException at the switch, because a Java switch on an enum dereferences the value.
     */
    public static int getErrInfoId(TaskResult result) {
        int resId = R.string.emptyString;
        // Each case ends with break, so case order carries no meaning and new cases can go
        // anywhere.
        switch (result) {
            case WEAK_PWD:resId=R.string.weak_pwd;
                break;
        case  DOWNLOAD_ERROR:
            resId = R.string.downloaderror;
            break;
        case NET_NOT_CONNECT:
            resId = R.string.netNotConnected;
            break;
        case OUTOFDATE:
            resId = R.string.outofdate;
            break;
        case OPENCAMERAFAILD:
            resId = R.string.errOpenCamera;
            break;
        case OPENCAMERAOUTOFTIME:
            resId = R.string.errOpenCameraOutOfTime;
            break;
        case ERRGETWIFILIST:
            resId = R.string.errGetWifiList;
            break;
        case ERRORMODIFYDEVICEPWD:
            resId = R.string.errModifyDevicePwd;
            break;
        case ERRGETWIFILISTOUTOFTIME:
            resId = R.string.errGetWifiListOutOfTime;
            break;
        case ERRGETVODLIST:
            resId = R.string.errGetVodList;
            break;
        case ERRGETVODLISTOUTOFTIME:
            resId = R.string.errGetVodListOutOfTime;
            break;
        case ERRPLAYRECORD:
            resId = R.string.errPlayRecord;
            break;
        case ERRMONITOROUTOFTIME:
            resId = R.string.errMonitorOutOfTime;
            break;
        case CONNECT_BUSY:
            resId = R.string.connectBusy;
            break;
        case TASKINTERRUPTED:
            resId = R.string.taskInterrupted;
            break;
        case DISCONNECTED:
            resId = R.string.disconnected;
            break;
        case ERRSETWIFI:
            resId = R.string.wifiSetFail;
            break;
        case AGENTNOTSUITCAMERA:
            resId = R.string.bindagnetnotsuitcamera;
            break;
        case BINDED:
            resId = R.string.binded;
            break;
        case NOCAMERA:
            resId = R.string.bindnocamera;
            break;
        case NOTSUITABLEAGENT:
            resId = R.string.notsuitableagent;
            break;
        case NOUSER:
            resId = R.string.bindnouser;
            break;

        case NORECORD:
            resId = R.string.norecord;
            break;
        case SYSTEMBUSY:
            resId = R.string.errSystemBusy;
            break;
        case CHANGEDEVICE_OLDNOTEXIST:
            resId = R.string.changeDeviceOldNotExist;
            break;
        case QUERYCAMERAINFO_FAILED:
            resId = R.string.queryCameraInfoFailed;
            break;
        // This label is the enum constant named NULL, not a null reference; a null argument never
        // reaches any case.
        case NULL:
            resId = R.string.nullinfo;
            break;
        case SESSIONOUTOFTIME:
            resId = R.string.sessionOutOfTime;
            break;
        case SECURITYLOGIN_FAILED:
            resId = R.string.securityLoginFailed;
            break;
        case ERRREGUSER:
            resId = R.string.errreguser;
            break;
        case TOOMANYCAMERA:
            resId = R.string.toomanycamera;
            break;
        case TOOMANYBIND:
            resId = R.string.toomanybind;
            break;
        case DELCAMERAFAILED:
            resId = R.string.delcamerafailed;
            break;
        case ACCOUNTHAVE:
            resId = R.string.accounthave;
            break;
        case OP_FAILED:
            resId = R.string.op_failed;
            break;
        case BROADLINKINITFAILED:
            resId = R.string.broadlink_init_failed;
            break;
        case NOTINIT:
            resId = R.string.not_init;
            break;
        case BROADLINKSMARTFAILED:
            resId = R.string.smart_failed;
            break;
        case QUERYINFOFAILED:
            resId = R.string.queryinfo_failed;
            break;
        case ADDDEVICEERROR:
            resId = R.string.add_device_error;
            break;
        case BL_LANVERIFY:
            resId = R.string.bl_lanverify;
            break;
        case MOFIDYFAILED:
            resId = R.string.modifyfail;
            break;
        default:
            break;
        }
        return resId;
    }
}
