/*
 * Web-service agent that overrides both changing and binding a camera under its own request codes.
 * Each operation follows the same three steps. First it looks up the camera's server URL; a lookup
 * that is not OK is returned as-is. Next it posts an XML-wrapped request. Finally it maps the
 * reply code onto a TaskResult, keeping the server's message unless a branch supplies a localized
 * one. codeTimeouts adds both request codes to the inherited map, each mapped to the agent's id.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.bean.AWSXMLResult;
import com.seldeno.homeca.common.bean.BindDevice;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.ixtevan.sjkd.lsb.R;

import java.util.Map;

public final class ChangeAndBindAgent extends AgentWebService {

    @Override
    final Map<String, String> codeTimeouts() {
        Map<String, String> super_codet = super.codeTimeouts();

        // Keys are the codes set in the constructor below.
        super_codet.put(bindDeviceCode, agent.getmAgentId());
        super_codet.put(changeDeviceCode, agent.getmAgentId());

        return super_codet;
    }

    public ChangeAndBindAgent() {
        super();
        // These overwrite the superclass's codes, so every request from this class goes out under
        // these two values.
        bindDeviceCode = "01W27";
        changeDeviceCode = "01W26";
    }

    @Override
    public final ServiceResult changeDevice(Context context, ChangeDevice device) {
        QueryCameraInfo cameraQuery = new QueryCameraInfo(
                device.getCamerainnew());
        // For a change, the lookup uses the new camera's identifier, not the old one.
        ServiceResult sResult = queryCameraInfo(context, cameraQuery);
        if (sResult.getResultCode() == TaskResult.OK) {
            WrapCameraInfo cameraInfo = (WrapCameraInfo) sResult
                    .getReturnData();
            // The server URL is set on the ChangeDevice before wrapping, so the posted XML
            // includes it.
            device.setServerurl((cameraInfo.getCameraserverurl()));

            String postXml = XmlWrapper.wrapWriteCondition(device);
            AWSXMLResult result = sendRequest(changeDeviceCode, postXml);
            sResult.setMsg(result.message);
            // Success is "1" here, not "0" as in BindOnlyAgent. 201 to 205 each map to a distinct
            // TaskResult, 301 fails with the localized bind-name message, and anything else
            // becomes UNKNOWERROR.
            if ("1".equals(result.code)) {
                sResult.setResultCode(TaskResult.OK);
            } else if ("201".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOUSER);
            } else if ("202".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOTSUITABLEAGENT);
            } else if ("203".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOCAMERA);
            } else if ("204".equals(result.code)) {
                sResult.setResultCode(TaskResult.AGENTNOTSUITCAMERA);
            } else if ("205".equals(result.code)) {
                // In a change, 205 means CHANGEDEVICE_OLDNOTEXIST; in bindDevice below, the same
                // code means BINDED.
                sResult.setResultCode(TaskResult.CHANGEDEVICE_OLDNOTEXIST);
            } else if ("301".equals(result.code)) {
                sResult.setResultCode(TaskResult.FAILED);
                sResult.setMsg(String.format(context.getResources().getString(
                        R.string.bindinvalidformat), agent.getAgentInfo(
                        context, "bindname")));
            } else {
                sResult.setResultCode(TaskResult.UNKNOWERROR);
            }

        }

        return sResult;
    }

    @Override
    public final ServiceResult bindDevice(Context context, Device device) {

        QueryCameraInfo cameraQuery = new QueryCameraInfo(
                device.getCameraIn());
        ServiceResult sResult = queryCameraInfo(context, cameraQuery);
        if (sResult.getResultCode() == TaskResult.OK) {
            WrapCameraInfo cameraInfo = (WrapCameraInfo) sResult
                    .getReturnData();
            // The URL is stored on the caller's Device. The XML is built from device2, which gets
            // only the five fields copied below, and this URL is not among them.
            device.setDdns(cameraInfo.getCameraserverurl());

            // A BindDevice holding just these fields is posted rather than the Device itself.
            BindDevice device2 = new BindDevice();
            device2.camerain = device.getCameraIn();
            device2.usercelid = device.getUserCelId();
            device2.cameranickname = device.getCameraNickName();
            device2.access_code = device.getAccessCode();
            // The CRM product id goes into crmproductid here; CrmAgent puts it into camerabelongto
            // instead.
            device2.crmproductid = device.getCrmproductid();

            String postXml = XmlWrapper.wrapvioViolation(device2);
            AWSXMLResult result = sendRequest(bindDeviceCode, postXml);
            sResult.setMsg(result.message);
            // Both the 2xx codes and the 1xx codes used by BindOnlyAgent are accepted. "1" is
            // success, both 205 and 105 give BINDED, and both 201 and 101 give NOUSER.
            if ("1".equals(result.code)) {
                sResult.setResultCode(TaskResult.OK);
            } else if ("201".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOUSER);
            } else if ("202".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOTSUITABLEAGENT);
            } else if ("203".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOCAMERA);
            } else if ("204".equals(result.code)) {
                sResult.setResultCode(TaskResult.AGENTNOTSUITCAMERA);
            } else if ("205".equals(result.code)) {
                sResult.setResultCode(TaskResult.BINDED);
            }
            else if ("101".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOUSER);
            } else if ("102".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOCAMERA);
            } else if ("103".equals(result.code)) {
                sResult.setResultCode(TaskResult.FAILED);
                // The localized format string receives the bind name read from the agent at this
                // moment.
                sResult.setMsg(String.format(context.getResources().getString(
                        R.string.bindinvalidformat), agent.getAgentInfo(
                        context, "bindname")));
            } else if ("104".equals(result.code)) {
                sResult.setResultCode(TaskResult.FAILED);
                sResult.setMsg(String.format(context.getResources().getString(
                        R.string.bindusedforamt), agent.getAgentInfo(
                        context, "bindname")));
            } else if ("105".equals(result.code)) {
                sResult.setResultCode(TaskResult.BINDED);
            } else {
                sResult.setResultCode(TaskResult.UNKNOWERROR);
            }
        }
        return sResult;
    }

}
