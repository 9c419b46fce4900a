/*
 * Web-service agent that only handles binding: it sets its own bind and change request codes and
 * overrides bindDevice. A bind first queries the camera's info to learn its server URL and stores
 * that URL on the device. It then wraps the device as XML, posts it under the bind code, and
 * translates the server's reply code into a TaskResult. codeTimeouts extends the inherited map so
 * that both request codes map to the agent's id.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.bean.AWSXMLResult;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.ixtevan.sjkd.lsb.R;

import java.util.Map;

public final class BindOnlyAgent extends AgentWebService {
    @Override
    final Map<String, String> codeTimeouts() {
        Map<String, String> super_codet = super.codeTimeouts();

        // The keys are the codes assigned in the constructor, so the map always carries this
        // agent's own codes.
        super_codet.put(bindDeviceCode, agent.getmAgentId());
        super_codet.put(changeDeviceCode, agent.getmAgentId());

        return super_codet;
    }

    public BindOnlyAgent() {
        super();
        // These overwrite whatever codes the superclass constructor set, so codeTimeouts and
        // bindDevice see these values.
        bindDeviceCode = "01W24";
        changeDeviceCode = "01W23";
    }

    @Override
    public final ServiceResult bindDevice(Context context, Device device) {
        ServiceResult sResult = queryCameraInfo(
                context, new QueryCameraInfo(device.getCameraIn()));

        // If the camera lookup is not OK, its ServiceResult is returned unchanged, so the caller
        // sees the lookup's own code and message.
        if (sResult.getResultCode() == TaskResult.OK) {
            WrapCameraInfo cameraInfo = (WrapCameraInfo) sResult
                    .getReturnData();
            device.setDdns((cameraInfo.getCameraserverurl()));
            String postXml = XmlWrapper.wrapvioViolation(device);
            AWSXMLResult result = sendRequest(bindDeviceCode, postXml);
            // The server's message is kept unless a branch below replaces it with a localized one.
            sResult.setMsg(result.message);
            // Success here is "0"; 101 and 102 map to NOUSER and NOCAMERA. 103 and 104 fail with a
            // localized message formatted with the bind name. Any other code, including null,
            // becomes UNKNOWERROR.
            if ("0".equals(result.code)) {
                sResult.setResultCode(TaskResult.OK);
            } else if ("101".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOUSER);
            } else if ("102".equals(result.code)) {
                sResult.setResultCode(TaskResult.NOCAMERA);
            } else if ("103".equals(result.code)) {
                sResult.setResultCode(TaskResult.FAILED);
                sResult.setMsg(String.format(
                        context.getResources().getString(R.string.bindinvalidformat),
                        agent.getAgentInfo(context, "bindname")));
            } else if ("104".equals(result.code)) {
                sResult.setResultCode(TaskResult.FAILED);
                sResult.setMsg(String.format(context.getResources().getString(R.string.bindusedforamt),
                        agent.getAgentInfo(context, "bindname")));
            } else {
                sResult.setResultCode(TaskResult.UNKNOWERROR);
            }

        }

        return sResult;
    }

}
