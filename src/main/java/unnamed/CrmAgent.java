/*
 * Web-service agent for CRM-linked accounts that adds a CRM list query alongside bind and change.
 * getCrmList posts the current user's name and the agent id under the list code. It parses each
 * returned row into a CrmData holding the product id and terminal limit. changeDevice and
 * bindDevice first query the camera's server URL, then post a wrapped request and map the reply
 * code to a TaskResult; a lookup that is not OK is returned as-is. codeTimeouts maps all three
 * request codes to the agent id.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.AWSXMLResult;
import com.seldeno.homeca.common.bean.BindDevice;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.GetCrmListParam;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class CrmAgent extends AgentWebService {

    @Override
    final Map<String, String> codeTimeouts() {
        Map<String, String> super_codet = super.codeTimeouts();

        super_codet.put(bindDeviceCode, agent.getmAgentId());
        super_codet.put(changeDeviceCode, agent.getmAgentId());
        // Only this agent sets crmListCode, so only it adds that code to the map.
        super_codet.put(crmListCode, agent.getmAgentId());

        return super_codet;
    }

    public CrmAgent() {
        super();
        // The list code is set here alongside the same bind and change codes ChangeAndBindAgent
        // uses.
        crmListCode = "01R36";
        bindDeviceCode = "01W27";
        changeDeviceCode = "01W26";
    }

    @Override
    public final ServiceResult getCrmList() {
        HomecaApplication app = HomecaApplication.instance;
        // Precondition: a current user must exist, since its username is read without a check.
        String userName = app.getCurrentUser().getUsername();
        String agentId = agent.getmAgentId();
        GetCrmListParam p = new GetCrmListParam(userName, agentId);
        String xmlCondition = XmlWrapper.wrapQueryCondition(p);
        AWSXMLResult awsr = sendRequest(crmListCode, xmlCondition);

        ServiceResult ret = new ServiceResult();
        ret.setMsg(awsr.message);
        // A null or empty code counts as success as well as "1", so rows are parsed whenever the
        // server omits a code; awsr.root is then dereferenced.
        if ("1".equals(awsr.code) || TextUtils.isEmpty(awsr.code)) {
            ret.setResultCode(TaskResult.OK);
            Element root = awsr.root;
            // Every row element anywhere under the root becomes one CrmData. Zero rows gives an
            // empty list with the result still OK.
            NodeList crmNodeList = root.getElementsByTagName("row");
            List<CrmData> crmDataList = new ArrayList<CrmData>();
            for (int i = 0; i < crmNodeList.getLength(); i++) {
                Element crm = (Element) crmNodeList.item(i);
                // Each row must contain a terminalslimit element with integer text; a missing
                // element or non-numeric text throws out of getCrmList. For example,
                // <terminalslimit>3</terminalslimit> gives a limit of 3.
                int crmLimit = Integer.parseInt(crm
                        .getElementsByTagName("terminalslimit").item(0)
                        .getTextContent());
                CrmData crmData = new CrmData();
                // Only the first operid element in the row is read, and it becomes the product id.
                crmData.setCrmProductID(crm.getElementsByTagName("operid")
                        .item(0).getTextContent());
                crmData.setTerminalsLimit(crmLimit);
                crmDataList.add(crmData);
            }

            Map<String, Object> retData = new HashMap<String, Object>();
            retData.put("list", crmDataList);
            // This agent always reports userType as the string "2" alongside the list.
            retData.put("userType", "2");
            ret.setReturnData(retData);
        } else if ("0".equals(awsr.code)) {
            ret.setResultCode(TaskResult.NORECORD);
        } else {
            ret.setResultCode(TaskResult.UNKNOWERROR);
        }

        return ret;
    }

    @Override
    public final ServiceResult changeDevice(Context context, ChangeDevice device) {
        // The camera lookup uses the new camera's identifier.
        QueryCameraInfo cameraQuery = new QueryCameraInfo(
                device.getCamerainnew());
        ServiceResult sResult = queryCameraInfo(context, cameraQuery);
        if (sResult.getResultCode() == TaskResult.OK) {
            WrapCameraInfo cameraInfo = (WrapCameraInfo) sResult
                    .getReturnData();
            // The URL must be on the ChangeDevice before wrapping so the posted XML carries it.
            device.setServerurl((cameraInfo.getCameraserverurl()));

            String postXml = XmlWrapper.wrapWriteCondition(device);
            AWSXMLResult result = sendRequest(changeDeviceCode, postXml);
            sResult.setMsg(result.message);
            // The mapping matches ChangeAndBindAgent's changeDevice: "1" is OK, 201 to 205 are
            // specific failures, and 301 carries the localized bind-name message.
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
            // Stored on the caller's Device only; device2 below does not copy it.
            device.setDdns(cameraInfo.getCameraserverurl());

            BindDevice device2 = new BindDevice();
            device2.camerain = device.getCameraIn();
            device2.usercelid = device.getUserCelId();
            device2.cameranickname = device.getCameraNickName();
            device2.access_code = device.getAccessCode();
            // The CRM product id is sent as camerabelongto, the same field CrmFilterAgent compares
            // against product ids when counting cameras.
            device2.camerabelongto = device.getCrmproductid();

            String postXml = XmlWrapper.wrapvioViolation(device2);
            AWSXMLResult result = sendRequest(bindDeviceCode,postXml);
            sResult.setMsg(result.message);
            // The mapping is the same as ChangeAndBindAgent's bindDevice, plus 107, which maps to
            // TOOMANYBIND.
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
            } else if ("107".equals(result.code)) {
                sResult.setResultCode(TaskResult.TOOMANYBIND);
            } else {
                sResult.setResultCode(TaskResult.UNKNOWERROR);
            }
        }

        return sResult;
    }

}
