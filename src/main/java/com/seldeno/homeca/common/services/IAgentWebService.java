/*
 * Declares the calls of the agent's web service as one interface, which IAgentFactory hands out
 * through getAgentWebService. Replies come in three shapes: ServiceResult carrying a TaskResult
 * code, a message and data; plain int status codes for the account and sharing edits; and raw
 * String replies for the login variants and update info. Most of the device, password, camera and
 * registration calls take an Android Context, while the rest need only their parameters.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CameraInfo.CameraType;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.bean.TransfigurationParam;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.Version;
import java.util.List;

/** The agent's SOAP web service, as AgentWebService serves it. */
public interface IAgentWebService {

    /**
     * Hands the implementation the Agent it serves, like the setAgent setters on the other agent
     * services.
     */
    void setmAgent(Agent agent);

    ServiceResult freeLogin(String userCelID);

    ServiceResult getCrmList();

    Version getVersionInfo();

    /**
     * The login variants differ in the credentials they send: login0 both handset ids, login1 only
     * imsi, login2 only imei, login3 and login20 a user id and password, and login4 a user id and
     * dynamic code. Each returns the server's reply as a String.
     */
    String login0(String imei, String imsi);

    String login1(String imsi);

    String login2(String imei);

    String login3(String usercelid2, String password2);

    String login20(String usercelid, String password);

    String login4(String usercelid, String dynamiccode);

    String getUpdateInfo(User user);

    ServiceResult changePassword(String password);

    ServiceResult unregDevice(UnregDeviceParam unregParam);

    List<String> getShareAccountList(String camerain);

    /**
     * From here through modifySharePw, the calls report an int status instead of a ServiceResult.
     */
    int modifyViewPw(User user, String oldPassword, String newPassword, CameraInfo cameraInfo);

    int modifyNickName(User user, String password, String nickName, CameraInfo cameraInfo);

    int addShare(User user, String password, String gxzh, CameraInfo cameraInfo);

    int disableAccount(User user);

    int logout(User user);

    int delShare(User user, String password, String gxzh, CameraInfo cameraInfo);

    int modifySharePw(User user, String password, String newsaccesscode, CameraInfo cameraInfo);

    ServiceResult bindDevice(Context context, Device device);

    ServiceResult getResetCode(Context context, String user);

    ServiceResult modifyPassword(Context context, ChangePassword changePassword);

    ServiceResult changeDevice(Context context, ChangeDevice changeParam);

    ServiceResult queryCameraInfo(Context context,QueryCameraInfo queryCameraInfo);

    ServiceResult queryCameraCrmno(Context context, String cameraIn, String accountType, String localUserId);

    ServiceResult delCamera(Context context, DelCameraParam delCameraParam);

    ServiceResult feedback(String feedbackContent,String phoneNo);

    ServiceResult transfiguration(TransfigurationParam param);

    ServiceResult shareConfigRead(String camerain);

    ServiceResult shareConfigWrite(String camerain, boolean shareon);

    ServiceResult fishBind(String fishBillAccount, String fishBillPassword, String deviceId,String deviceName);

    ServiceResult fishUnBind(String fishBillAccount, String deviceId);

    ServiceResult fishFetchAccount(String fishAccount);

    ServiceResult fishFetchDevList(String fishAccount);

    ServiceResult fishBillList(String fishAccount);

    ServiceResult regImeiLogin(Context context, String imei, String userCelId, String nearbyWifi);

    ServiceResult getRegCode(Context context, GetRegCode rcodeParm);

    ServiceResult regUser(Context context, RegUser regUser);

    /**
     * Both getCameraList overloads filter by CameraType, and the longer one also passes cp and
     * uname.
     */
    ServiceResult getCameraList(User user,CameraType type);

    ServiceResult getCameraList(User user,CameraType type, int cp,String uname);
}
