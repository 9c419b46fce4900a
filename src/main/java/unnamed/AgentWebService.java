/*
 * Client side of an agent web service: each public method builds a GBK-declared XML request, sends
 * it under a request code, and turns the parsed reply into a ServiceResult, a String code, an int
 * code or a data object. Every call goes through sendRequest or sendRequestToAgent. These look up
 * the agent id for the code in codeTimeouts, choose the query or write SOAP operation by whether
 * the code contains "R", and pass the reply to parseResult. Login replies are copied into the
 * application's current User by saveUserSession, and later calls read that user for usercelid,
 * agentid and sessionid. setmAgent must run before the first request, because codeTimeouts reads
 * the agent on every call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.seldeno.homeca.common.bean.AWSXMLResult;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CameraInfo.CameraType;
import com.seldeno.homeca.common.bean.ChangeDevice;
import com.seldeno.homeca.common.bean.ChangePassword;
import com.seldeno.homeca.common.bean.DelCameraParam;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.FeedbackParam;
import com.seldeno.homeca.common.bean.FishBindParam;
import com.seldeno.homeca.common.bean.FishFetchAccountParm;
import com.seldeno.homeca.common.bean.FishUnbindParam;
import com.seldeno.homeca.common.bean.FreeLoginParam;
import com.seldeno.homeca.common.bean.GetCrmListParam;
import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.GetResetCodeParm;
import com.seldeno.homeca.common.bean.ImeiLoginParam;
import com.seldeno.homeca.common.bean.QueryCameraCrmno;
import com.seldeno.homeca.common.bean.QueryCameraInfo;
import com.seldeno.homeca.common.bean.RegUser;
import com.seldeno.homeca.common.bean.ShareParm;
import com.seldeno.homeca.common.bean.TransfigurationParam;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.Version;
import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.WrapCameraInfo;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AgentWebService implements IAgentWebService {
    protected ServerApi options = new ServerApi();
    /**
     * SOAP namespace passed to HttpUtil.callWebService with every request.
     */
    protected String namespace = "http://tempuri.org/";
    protected String queryServiceName = "QueryWebService";
    protected String writeServiceName = "WriteWebService"; 
    
    /**
     * Agent set through setmAgent. codeTimeouts calls getmAgentId on it for each request, and
     * changeDevice uses it to format one error message, so it must be non-null before any request
     * is sent.
     */
    protected Agent agent;
    
    /**
     * Request codes sent as jkid. The letter matters for routing: sendRequestToAgent sends any
     * code containing "R" to QueryWebService and all others to WriteWebService.
     */
    protected String crmListCode = "01R33";
    protected String bindDeviceCode = "01W05";
    protected String resetCodeCode = "01R26";
    protected String modifyPasswordCode = "01W20";
    protected String changeDeviceCode = "01W26";
    protected String sessionCheckCode = "01R02";
    protected String queryCameraInfoCode = "01R65";
    protected String queryCameraCrmnoCode = "01R32";
    protected String regUserCode = "01W14";
    protected String delCameraCode = "01W28";
    protected String regImeiLoginCode = "01W33";
    protected String unregDeviceCode = "01W34";
    protected String transfigurationCode = "01W39";
    protected String shareConfigReadCode = "01R47";
    protected String shareConfigWriteCode = "01W40";
    
    protected String cameraListSecondaryCode = "01R11";
    protected String cameraListDefaultCode = "01R64";
    protected String cameraListDemoCode = "01R25";
    protected String cameraListAgentShareCode = "01R27";
    
    protected String fishUnBindCode = "01W46";
    
    protected String addShareCode = "01W17";
    protected String delShareCode = "01W18";
    protected String modifySharePwCode = "01W16";
    protected String modifyNickNameCode = "01W11";
    protected String modifyViewPwCode = "01W12";
    protected String getShareAccountListCode = "01R18";
    protected String changePasswordCode = "01W06";
    protected String getUpdateInfoCode = "01R12";
    protected String getVersionInfoCode = "01R13";
    protected String feedbackCode = "01W50";
    protected String disableAccountCode = "01W55";
    /**
     * The bytes of this string are the AES key in login3, where it encrypts the account and
     * password, and in queryCameraInfo and getCameraList, where it decrypts the equipadmin and
     * equippass fields.
     */
    protected String aesKey = "YOUR_AES_KEY";
    
    protected String loginCode = "01R08";
    protected String fishBindCode = "01W45";
    protected String fishFetchAccountCode = "01R53";
    protected String fishFetchDevListCode = "01R54";
    protected String fishBillListCode = "01R56";
    protected String logoutCode = "01W56";
    /**
     * Sent as xtlb in every request by callWebService.
     */
    protected String systemType = "01";
	/**
	 * Sent as jkxlh in every request by callWebService.
	 */
	protected String serialKey = "YOUR_SERIAL_KEY";
	
    
    
	/**
	 * Builds a fresh map from request code to the agent id that sendRequestToAgent passes to new
	 * Agent(...) to find the endpoint URL. A code that is not in the map yields null here, so new
	 * Agent receives null. The map is rebuilt on every request, so the entries that use
	 * agent.getmAgentId() always reflect the Agent most recently set.
	 */
	Map<String, String> codeTimeouts() {
        Map<String, String> timeouts = new HashMap<String, String>();
        // These codes route to the configured agent, while most other codes route to a fixed agent
        // id string.
        timeouts.put(crmListCode, agent.getmAgentId());                         // 读取crm列表
        timeouts.put(bindDeviceCode,"9999");                    // 绑定终端
        timeouts.put(resetCodeCode, "9999");                // 重置密码
        timeouts.put(modifyPasswordCode, "9999");          // 修改密码
        timeouts.put(changeDeviceCode, agent.getmAgentId());         // 更换终端
        timeouts.put(sessionCheckCode, "9999");
        timeouts.put(queryCameraInfoCode, "5000");              // 查询终端信息
        timeouts.put(queryCameraCrmnoCode, agent.getmAgentId());               // 查询终端已服务资源数量
        timeouts.put(regUserCode, "9999");                    // 注册用户
        timeouts.put(delCameraCode, "9999");                  // 删除终端
        timeouts.put(regImeiLoginCode, "9999");              // imei自动注册登录
        timeouts.put(unregDeviceCode, "9999");               // 删除设备
        timeouts.put(shareConfigReadCode, "9999");             //共享配置读取
        timeouts.put(shareConfigWriteCode, "9999");             //共享配置写入
        timeouts.put(transfigurationCode, "9999");               //帐号转换
        
        timeouts.put(addShareCode, "9999");                      // 添加分享
        timeouts.put(delShareCode, "9999");                      // 删除分享
        timeouts.put(modifySharePwCode, "9999");                  // 修改分享码
        timeouts.put(modifyNickNameCode, "9999");                  // 修改摄像机昵称
        timeouts.put(modifyViewPwCode, "9999");                  // 修改摄像机查看密码
        timeouts.put(getShareAccountListCode, "9999");                  // 获取分享账号列表
        timeouts.put(changePasswordCode, "9999");             // 修改登录密码
        timeouts.put(getUpdateInfoCode, "9999");             // 获取更新信息
        timeouts.put(getVersionInfoCode, "9999");             // 获取版本信息
        timeouts.put(loginCode,"5000");               //登录
        timeouts.put(cameraListSecondaryCode, "5000");
        timeouts.put(cameraListDefaultCode, "5000");               //获取默认终端列表
        timeouts.put(cameraListDemoCode,"9999");              //获取演示终端列表
        timeouts.put(cameraListAgentShareCode,"5000");           //获取代理商共享的终端列表
        timeouts.put(fishBindCode,"5000");
        timeouts.put(fishUnBindCode,"5000");     
        timeouts.put(fishFetchAccountCode,"5000");
        timeouts.put(fishFetchDevListCode, "5000");
        timeouts.put(fishBillListCode, "5000");
        timeouts.put(feedbackCode, "5000");
        // freeLoginCode is declared further down, but as an instance field it is initialized at
        // construction, so it already holds its value when this method runs.
        timeouts.put(freeLoginCode, "5000");
        timeouts.put(disableAccountCode, "5000");
        timeouts.put(logoutCode, "5000");
        return timeouts;
    }
    
    /**
     * Packs the four SOAP parameters into a map: system type, serial key, the request code and the
     * XML document under paramName. The network call is delegated to HttpUtil, whose returned
     * string becomes the raw reply that parseResult reads.
     */
    private String callWebService(String url, String methodName,String jkid, String paramName, String xmlParam) {

        HashMap<String, Object> rpc = new HashMap<String, Object>();
        rpc.put("xtlb", systemType);
        rpc.put("jkxlh", serialKey);
        rpc.put("jkid", jkid);
        rpc.put(paramName, xmlParam);

      
        return HttpUtil.callWebService(url,namespace, methodName, rpc);
    }
    
    /**
     * 发送xml请求
     * @param code
     * @param xmlBody
     * @return xmlBody解析后的结果
     */
    protected final AWSXMLResult sendRequest(String code, String xmlBody) {
        
        // An empty agent id tells sendRequestToAgent to take the agent id from codeTimeouts.
        return sendRequestToAgent(code, xmlBody, "");
    }
    
    /**
     * Resolves the target agent and operation for one request. Example: code "01R08" with agentId
     * "" looks up "5000" in codeTimeouts, builds new Agent("5000"), and because the code contains
     * "R" it calls QueryWebService. Code "01W05" would go to WriteWebService instead.
     */
    private AWSXMLResult sendRequestToAgent(String code, String xmlBody, String agentId) {
        
        // Only an empty or null agentId falls back to the map, so getRegCode can force a
        // particular agent by passing one.
        if (TextUtils.isEmpty(agentId)) {
        agentId = codeTimeouts().get(code);
        }
        
        
        if (code.contains("R")) {
            return queryWebService(new Agent(agentId).getmAgnetUrl(), code, xmlBody);
        }
        else {
            return writeWebService(new Agent(agentId).getmAgnetUrl(), code, xmlBody);
        }
    }
    
    /**
     * Query requests carry their XML under the parameter name QueryXmlDoc.
     */
    private AWSXMLResult queryWebService(String url, String code, String xmlBody) {
        String body = callWebService(url, "QueryWebService",code, "QueryXmlDoc", xmlBody);
        return parseResult(body);
    }
    
    /**
     * Write requests carry their XML under the parameter name WriteXmlDoc.
     */
    private AWSXMLResult writeWebService(String url, String code, String xmlBody) {
        String body = callWebService(url, "WriteWebService", code, "WriteXmlDoc", xmlBody);
        return parseResult(body);
    }
    
    
    
    public AgentWebService() {
    }
    
   
    /**
     * Must be called before any request, since codeTimeouts dereferences this field on every send.
     */
    @Override
    public void setmAgent(Agent agent) {
        this.agent = agent;
    }
    
    
    /**
     * 免登陆
     */
    String freeLoginCode = "01R61";
    /**
     * Wraps the user id in a FreeLoginParam, sends it under freeLoginCode and, on success, stores
     * the returned session in the current user through saveUserSession.
     */
    @Override
    public ServiceResult freeLogin(String userCelID) {
        FreeLoginParam freeLoginParam = new FreeLoginParam(userCelID);
        String xmlBody = XmlWrapper.wrapQueryCondition(freeLoginParam);
        AWSXMLResult result = sendRequest(freeLoginCode, xmlBody);

        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);
        
        // An empty code also counts as success here, so an empty code tag is treated like "1".
        // saveUserSession then still needs the sessionid, usercelid, agentid, servicetype and
        // logintype tags to be present.
        if ("1".equals(result.code)||TextUtils.isEmpty(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
            saveUserSession(result);
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }
        
        return returnResult;
    }
    
    
    /**
     * 读取crm信息
     */
    @Override
    public ServiceResult getCrmList() {

        // Reads the CRM product list for the current user and the configured agent id. The list
        // and the userType tag are returned together in a map.
        User user = HomecaApplication.instance.getCurrentUser();
        GetCrmListParam param = new GetCrmListParam(user.getUsername(), agent  
                .getmAgentId());
        String xmlBody = XmlWrapper.wrapQueryCondition(param);

        AWSXMLResult result = sendRequest(crmListCode, xmlBody);

        ServiceResult rtResult = new ServiceResult();
        rtResult.setMsg(result.message);
        // As in freeLogin, both "1" and an empty code are treated as success.
        if ("1".equals(result.code)||TextUtils.isEmpty(result.code)) {
            rtResult.setResultCode(TaskResult.OK);
            Element xmlDom = result.root;

            // Each row element gives one CrmData whose product id is the text of the row's first
            // result child. A reply with no rows produces an empty list rather than an error.
            NodeList crmElements = xmlDom.getElementsByTagName("row");
            List<CrmData> crmList = new ArrayList();;
            for (int i = 0; i < crmElements.getLength(); i++) {

                CrmData crmData = new CrmData();
                Element element = (Element) crmElements.item(i);

                crmData.setCrmProductID(element.getElementsByTagName("result").item(0).getTextContent());
                crmList.add(crmData);
            }
            Map<String, Object> returnData = new HashMap<String, Object>();
            returnData.put("list", crmList);
            // The userType tag is read with item(0) without a presence check, so a success reply
            // must contain it.
            returnData.put("userType", xmlDom.getElementsByTagName("userType").item(0).getTextContent());
            
            rtResult.setReturnData(returnData );
        } else if ("0".equals(result.code)) {
            rtResult.setResultCode(TaskResult.NORECORD);
        } else {
            rtResult.setResultCode(TaskResult.UNKNOWERROR);
        }

        return rtResult;
    }


    @Override
    public Version getVersionInfo() {
        // The query fixes softwaretype to 2 and takes versiontype from the Version class constant.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><softwaretype>2</softwaretype><versiontype>"+Version.VERSIONTYPE+"</versiontype></queryCondition></root>";
        
        AWSXMLResult result = sendRequest(getVersionInfoCode, xmlBody);
        
        // The reply code is not checked. All seven version tags are read directly from the root,
        // so each must be present in the reply.
        Version version = new Version();
        
        Element root = result.root;
        String versionNo = root.getElementsByTagName("versionno").item(0).getTextContent();
        String url  = root.getElementsByTagName("downloadurl").item(0).getTextContent();
        String fileName = root.getElementsByTagName("filename").item(0).getTextContent();
        String versionDesc = root.getElementsByTagName("versionmemo").item(0).getTextContent();
        String critcalupdate = root.getElementsByTagName("critcalupdate").item(0).getTextContent();
        String filesize = root.getElementsByTagName("filesize").item(0).getTextContent();
        String delivertime = root.getElementsByTagName("delivertime").item(0).getTextContent();
        
        
        version.setVersionNo(versionNo);
        version.setUrl(url);
        version.setFileName(fileName);
        version.setVersionDesc(versionDesc);
        version.setCritcalupdate(critcalupdate);
        version.setFilesize(filesize);
        version.setDelivertime(delivertime);
        return version;
    }
    
    @Override
    public String login0(String imei, String imsi) {
        // Login type 0 identifies the device by both imsi and imei. The values are concatenated
        // into the XML without escaping.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><logintype>0</logintype><imsi>"+imsi+"</imsi><imei>"+imei+"</imei></queryCondition></root>";
        AWSXMLResult result = sendRequest(loginCode, xmlBody);
        
        // Prefixing "" turns a null code into the text "null" instead of leaving code null.
        String code = "" + result.code;
        // Reply codes 101, 102 and 103 are treated as successful logins in this variant, and each
        // one stores the session before checking canLogin.
        if ("101".equals(code)) {
            
            saveUserSession(result);
            
            // 判断是否可以登录
            if (!HomecaApplication.instance.getCurrentUser().canLogin()) {
                // "200" replaces the server code when the stored user is not allowed to log in, so
                // callers see a single rejection code whatever success code came back.
                return "200";
            }
        }
        else if ("102".equals(code)) {
            saveUserSession(result);
            
            // 判断是否可以登录
            if (!HomecaApplication.instance.getCurrentUser().canLogin()) {
                return "200";
            }
        }
        else if ("103".equals(code)) {
            saveUserSession(result);
            
            // 判断是否可以登录
            if (!HomecaApplication.instance.getCurrentUser().canLogin()) {
                return "200";
            }
        }
        
        // Any other code, including the "8000" that parseResult assigns to an unreadable reply, is
        // passed back to the caller unchanged.
        return result.code;
    }
    
    @Override
    public String login1(String imsi) {
        // Login type 1 sends only the imsi. Only reply code 101 is accepted as success.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><logintype>1</logintype><imsi>"+imsi+"</imsi></queryCondition></root>";
        AWSXMLResult result = sendRequest(loginCode, xmlBody);
        
        String code = "" + result.code;
        if ("101".equals(code)) {
            
            saveUserSession(result);
            
            // 判断是否可以登录
            if (!HomecaApplication.instance.getCurrentUser().canLogin()) {
                return "200";
            }
        }
        
        return result.code;
    }

    
    @Override
    public String login2(String imei) {
        // Login type 2 sends only the imei. Only reply code 102 is accepted as success.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><logintype>2</logintype><imei>"+imei+"</imei></queryCondition></root>";
        AWSXMLResult result = sendRequest(loginCode, xmlBody);

        String code = "" + result.code;
        if ("102".equals(code)) {
            saveUserSession(result);
            if (!HomecaApplication.instance.getCurrentUser().canLogin()) {
                return "200";
            }
        } 
        return result.code;
    }

    @Override
    public String login3(String usercelid2, String password2) {
        // The current user is read first because its imsi and imei are added to the request and
        // its login type is set after a successful reply.
        User user = HomecaApplication.instance.getCurrentUser();
        try {
            // Each credential is encrypted with AES/ECB/PKCS7Padding under aesKey, Base64-encoded,
            // trimmed and then URL-encoded. The trim removes the line break that Base64.DEFAULT
            // appends. If encryption throws, the exception is printed and the affected parameter
            // keeps whatever value it held when the failure occurred.
            String usercelid2_aes=Base64.encodeToString(CryptoUtil2.encrypt(aesKey.getBytes(), usercelid2.getBytes(), "AES/ECB/PKCS7Padding"), Base64.DEFAULT);
            usercelid2 = URLEncoder.encode(usercelid2_aes.trim(), "UTF-8");
            String password2_aes= Base64.encodeToString(CryptoUtil2.encrypt(aesKey.getBytes(), password2.getBytes(), "AES/ECB/PKCS7Padding"), Base64.DEFAULT);
            password2 = URLEncoder.encode(password2_aes.trim(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timestamp is formatted as yyyyMMddHHmmss, e.g. 20240102030405. The sign is the MD5
        // of that text with a fixed suffix appended, and both timestamp and sign are sent so the
        // server can check them.
        String timestap = DateFormatConfig.toSimpleDateFormat(new Date(), "yyyyMMddHHmmss");
        String sign = String.format("%s%s", timestap, "YOUR_SIGN_SALT");
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><timestamp>" + timestap
        		+ "</timestamp><sign>" + Md5Util.MD5(sign) +"</sign><logintype>3</logintype><usercelid2>"+usercelid2+"</usercelid2><password2>"+password2+"</password2><imsi>"+user.getImsi()+"</imsi><imei>"+user.getImei()+"</imei></queryCondition></root>";
        AWSXMLResult result = sendRequest(loginCode, xmlBody);

        String code = "" + result.code;
        // Only code 103 counts as success here. The login type is then overwritten with "3", after
        // saveUserSession has already stored the server's logintype.
        if ("103".equals(code)) {
            saveUserSession(result);
            user.setLoginType("3");
            if (!user.canLogin()) {
                return "200";
            }
        }
        // Code 111 is remapped to "999" only when the reply's logintype tag reads "2". A missing
        // tag leaves errorType empty, so the code stays "111".
        if(result.code.equals("111")){
        	// logintype为2时返回999
        	NodeList errorNode=result.root.getElementsByTagName("logintype");
        	String errorType="";
        	if(errorNode!=null&&errorNode.getLength()>0){
        		errorType=errorNode.item(0).getTextContent();
        	}
        	if(errorType.equals("2")){
        		result.code="999";
        	}
        }
        
        return result.code;
    }

    @Override
    public String login20(String usercelid, String password) {
        User user = HomecaApplication.instance.getCurrentUser();
        // Login type 20 sends the account and password as plain text, unlike login3, plus the
        // current user's imsi and imei. Success is code 103, handled as in login3 but without
        // changing the login type.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><logintype>20</logintype><usercelid>"+usercelid+"</usercelid><password>"+password+"</password><imsi>"+user.getImsi()+"</imsi><imei>"+user.getImei()+"</imei></queryCondition></root>";
        AWSXMLResult result = sendRequest(loginCode, xmlBody);

        String code = "" + result.code;
        if ("103".equals(code)) {
            saveUserSession(result);
            if (!user.canLogin()) {
                return "200";
            }
        }

        return result.code;
    }
    
    @Override
    public String login4(String usercelid, String dynamiccode) {
        // Login type 4 authenticates with a dynamic code. On success (104) the session is stored,
        // but no canLogin check is made, so "200" is never returned from this variant.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><logintype>4</logintype><usercelid>"+usercelid+"</usercelid><dynamiccode>"+dynamiccode+"</dynamiccode></queryCondition></root>";
        AWSXMLResult result = sendRequest(loginCode, xmlBody);

        String code = "" + result.code;
        if ("104".equals(code)) {
            saveUserSession(result);
        }

        return result.code;
    }
    
    /**
     * Copies the login reply into the application's current User. It reads sessionid, usercelid,
     * agentid, servicetype and logintype with item(0) and no checks, so a reply missing any of
     * them throws here. The optional tags get defaults or are skipped.
     */
    private static void saveUserSession(AWSXMLResult result){
    	User user = HomecaApplication.instance.getCurrentUser();
        // The usercelid from the reply becomes the username that later requests such as
        // changePassword and getCrmList send back to the server.
        String sessionid = result.root.getElementsByTagName("sessionid").item(0).getTextContent();
        String usercelid = result.root.getElementsByTagName("usercelid").item(0).getTextContent();
        String agentid = result.root.getElementsByTagName("agentid").item(0).getTextContent();
        String servicetype = result.root.getElementsByTagName("servicetype").item(0).getTextContent();
        NodeList locationNodeList = result.root.getElementsByTagName("location");
        String location="";
        if(locationNodeList != null && locationNodeList.getLength() > 0){
        	location = locationNodeList.item(0).getTextContent();
        }
        // The tag name is read case-sensitively as "UserType". When it is absent, usertype
        // defaults to "2".
        NodeList userTypeNodeList = result.root.getElementsByTagName("UserType");
        String usertype="2";
        if(userTypeNodeList!=null && userTypeNodeList.getLength() > 0){
        	usertype = userTypeNodeList.item(0).getTextContent();
        }
        String logintype = result.root.getElementsByTagName("logintype").item(0).getTextContent();
        user.setSessionid(sessionid);
        user.setUsername(usercelid);
        user.setLoginType(logintype);
        // Stores the raw reply code, so the user keeps which success code (for example 101 or 103)
        // produced the session.
        user.setCode(""+result.code);
        user.setServicetype(servicetype);
        user.setAgentid(agentid);
        user.setMessage(result.message);
        user.setAreaCode(location);
        user.setUserType(usertype);
        // pwdexpired and pwdneedmodify are set only when present, so an earlier login's values
        // stay on the user if a later reply omits them.
        NodeList pwdexpiredList = result.root.getElementsByTagName("pwdexpired");
        if(pwdexpiredList != null && pwdexpiredList.getLength() > 0){
        	String pwdexpired = pwdexpiredList.item(0).getTextContent();
        	user.setPwdexpired(pwdexpired);
        }
        NodeList pwdneedmodifyList = result.root.getElementsByTagName("pwdneedmodify");
        if(pwdneedmodifyList != null && pwdneedmodifyList.getLength() > 0){
        	String pwdneedmodify = pwdneedmodifyList.item(0).getTextContent();
        	user.setPwdneedmodify(pwdneedmodify);
        }
    }
    
    @Override
    public String getUpdateInfo(User user) {
        
        // The username is concatenated into the XML without escaping.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><usercelid>" + user.getUsername() + "</usercelid></queryCondition></root>";
        AWSXMLResult result = sendRequest(getUpdateInfoCode, xmlBody);
        // The reply code is not checked. The text of the updates tag is returned as is and must be
        // present.
        return result.root.getElementsByTagName("updates").item(0).getTextContent();
    }

    @Override
    public ServiceResult changePassword(String password) {

        // Unlike most requests, this one wraps its fields in a vioViolation element instead of
        // queryCondition. The username and agent id come from the current user.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<vioViolation>";
        User user = HomecaApplication.instance.getCurrentUser();
        xmlBody+="<usercelid>"+user.getUsername()+"</usercelid>";
        xmlBody+="<agentid>"+user.getAgentid()+"</agentid>";
        xmlBody+="<password>"+password+"</password>";
        xmlBody += "</vioViolation>";

        xmlBody += "</root>";

        AWSXMLResult result = sendRequest(changePasswordCode, xmlBody);

        ServiceResult retrunResult = new ServiceResult();
        
        retrunResult.setMsg(result.message);

        // Any code other than "1" is a failure. The pwdneedmodify tag then tells apart a rejected
        // weak password ("1") from other failures. Here the tag is read without a presence check,
        // whereas modifyPassword checks for it.
        if ("1".equals(result.code)) {
            retrunResult.setResultCode(TaskResult.OK);
        }else{
        	String pwdneedmodify= result.root.getElementsByTagName("pwdneedmodify").item(0).getTextContent();
        	if(pwdneedmodify.equals("1")){
        		retrunResult.setResultCode(TaskResult.WEAK_PWD);		//弱密码
        	}else{
        		retrunResult.setResultCode(TaskResult.FAILED);
        	}
        }

        return retrunResult;
    }

    @Override
    public ServiceResult unregDevice(UnregDeviceParam unregParam) {


        // The parameter object is serialized by XmlWrapper as a query condition, even though
        // unregDeviceCode contains "W" and is sent to the write operation.
        String xmlBody = XmlWrapper.wrapQueryCondition(unregParam);

        AWSXMLResult result = sendRequest(unregDeviceCode,xmlBody);

        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);
        
        // Every non-"1" code becomes DELCAMERAFAILED, the same result code that delCamera uses.
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
        } else {
            returnResult.setResultCode(TaskResult.DELCAMERAFAILED);
        }

        return returnResult;
    }
    
    /**
     * 获取分享帐号列表
     * @param camerain
     * @return
     */
    @Override
    public List<String> getShareAccountList(String camerain) {
        
        // Lists the accounts a camera is shared with. The camerain value is placed into the XML
        // without escaping.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
        
        xmlBody += "<camerain>" + camerain + "</camerain>";
        xmlBody += "</queryCondition>";
        xmlBody += "</root>";

        AWSXMLResult result = sendRequest(getShareAccountListCode, xmlBody);

        // Stays null unless the code is "1", so callers must tell a failed request (null) apart
        // from a camera with no shares (empty list).
        List<String> returnResult = null;
        if ("1".equalsIgnoreCase(result.code)) {
            returnResult = new ArrayList<String>();
            
            NodeList rows = result.root.getElementsByTagName("row");
            for (int i = 0; i < rows.getLength(); i++) {
                Element tempRow = (Element) rows.item(i);
                String usercelid = tempRow.getElementsByTagName("usercelid").item(0).getTextContent();
                returnResult.add(usercelid);
            }
            
            // Sorted in natural String order, e.g. ["139", "1380"] becomes ["1380", "139"].
            Collections.sort(returnResult);
        }
        
        return returnResult;
    }
    
    
    
    @Override
    public int modifyViewPw(User user, String oldPassword, String newPassword, CameraInfo cameraInfo) {
        
        
        // The old password goes in the password tag and the new view password in saccesscode. The
        // camera is identified by its camerain.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
        xmlBody += "<agentid>" + user.getAgentid() + "</agentid>";
        xmlBody += "<usercelid>" + user.getUsername() + "</usercelid>";
        xmlBody += "<password>" + oldPassword + "</password>";
        
        xmlBody += "<camerain>" + cameraInfo.getCamerain() + "</camerain>";
        xmlBody += "<saccesscode>" + newPassword + "</saccesscode>";
        
        xmlBody += "</queryCondition>";
        xmlBody += "</root>";
        
        AWSXMLResult result = sendRequest(modifyViewPwCode, xmlBody);
        
        // The reply code becomes an int, with 8000 passed as the fallback value. 8000 is the same
        // code that parseResult assigns when a reply cannot be parsed.
        return StringUtil.parseInt(result.code, 8000);
    }
    

    
    @Override
    public int modifyNickName(User user, String password, String nickName, CameraInfo cameraInfo) {

        // Sends the nickname under cameranickname together with the account credentials and
        // camerain. The result is handled like modifyViewPw.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
        xmlBody += "<agentid>" + user.getAgentid() + "</agentid>";
        xmlBody += "<usercelid>" + user.getUsername() + "</usercelid>";
        xmlBody += "<password>" + password + "</password>";
        xmlBody += "<camerain>" + cameraInfo.getCamerain() + "</camerain>";
        xmlBody += "<cameranickname>" + nickName + "</cameranickname>";

        xmlBody += "</queryCondition>";
        xmlBody += "</root>";
        
        AWSXMLResult result = sendRequest(modifyNickNameCode, xmlBody);

        return StringUtil.parseInt(result.code, 8000);
    }
    
    @Override
    public int addShare(User user, String password, String gxzh, CameraInfo cameraInfo) {

        // The action tag "insert" tells the server to add gxzh to the camera's share list.
        // delShare sends the same shape with "delete" under its own request code.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
        xmlBody += "<action>insert</action>";
        xmlBody += "<usercelid>" + user.getUsername() + "</usercelid>";
        xmlBody += "<password>" + password + "</password>";
        xmlBody += "<camerain>" + cameraInfo.getCamerain() + "</camerain>";
        xmlBody += "<gxzh>" + gxzh + "</gxzh>";
        xmlBody += "</queryCondition>";
        xmlBody += "</root>";
        
        AWSXMLResult result = sendRequest(addShareCode, xmlBody);

        return StringUtil.parseInt(result.code, 8000);
    }
    
    @Override
    public int disableAccount(User user) {

        // Only the agent id and username identify the account to disable. No password is sent.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
       
        xmlBody += "<agentid>" + user.getAgentid() + "</agentid>";
        xmlBody += "<usercelid>" + user.getUsername() + "</usercelid>";
        xmlBody += "</queryCondition>";
        xmlBody += "</root>";
        
        AWSXMLResult result = sendRequest(disableAccountCode, xmlBody);

        return StringUtil.parseInt(result.code, 8000);
    }
    
    @Override
    public int logout(User user) {

        // Sends the same two fields as disableAccount, but under logoutCode. The local session on
        // the User is not cleared here.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
       
        xmlBody += "<agentid>" + user.getAgentid() + "</agentid>";
        xmlBody += "<usercelid>" + user.getUsername() + "</usercelid>";
        xmlBody += "</queryCondition>";
        xmlBody += "</root>";
        
        AWSXMLResult result = sendRequest(logoutCode, xmlBody);

        return StringUtil.parseInt(result.code, 8000);
    }
    


    @Override
    public int delShare(User user, String password, String gxzh, CameraInfo cameraInfo) {

        // Mirror of addShare: the same fields, with action "delete" and sent under delShareCode.
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
        xmlBody += "<action>delete</action>";
        xmlBody += "<usercelid>" + user.getUsername() + "</usercelid>";
        xmlBody += "<password>" + password + "</password>";
        xmlBody += "<camerain>" + cameraInfo.getCamerain() + "</camerain>";
        xmlBody += "<gxzh>" + gxzh + "</gxzh>";
        xmlBody += "</queryCondition>";
        xmlBody += "</root>";
        
        AWSXMLResult result = sendRequest(delShareCode, xmlBody);
        
        return StringUtil.parseInt(result.code, 8000);
    }
    

    
    @Override
    public int modifySharePw(User user, String password, String newsaccesscode, CameraInfo cameraInfo) {
        
        
        String xmlBody = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
        xmlBody += "<queryCondition>";
        xmlBody += "<agentid>" + user.getAgentid() + "</agentid>";
        xmlBody += "<usercelid>" + user.getUsername() + "</usercelid>";
        xmlBody += "<password>" + password + "</password>";
        
        xmlBody += "<camerain>" + cameraInfo.getCamerain() + "</camerain>";
        
        // The new share code is sent under access_code, which differs from the saccesscode tag
        // that modifyViewPw uses.
        xmlBody += "<access_code>" + newsaccesscode + "</access_code>";
        xmlBody += "</queryCondition>";
        
        xmlBody += "</root>";
        
        
        AWSXMLResult result = sendRequest(modifySharePwCode, xmlBody);
        
        return StringUtil.parseInt(result.code, 8000);
    }
    
    
   
    
    @Override
    public ServiceResult bindDevice(Context context, final Device device) {

        // The camera is looked up first, and binding goes ahead only if that lookup returns OK.
        // Otherwise the lookup's own ServiceResult, such as QUERYCAMERAINFO_FAILED, is returned
        // unchanged.
        ServiceResult returnResult = queryCameraInfo(context, new QueryCameraInfo(device.getCameraIn()));
        if (returnResult.getResultCode() == TaskResult.OK) {

             
            WrapCameraInfo wrapCameraInfo = (WrapCameraInfo)returnResult.getReturnData();
            // The camera server URL from the lookup is stored as the device's ddns before the
            // device is serialized, so the bind request carries it.
            device.setDdns(wrapCameraInfo.getCameraserverurl());
            
            String xmlBody = XmlWrapper.wrapvioViolation(device);
            
            AWSXMLResult result = sendRequest(bindDeviceCode, xmlBody);

            returnResult.setMsg(result.message);

            // The same ServiceResult object is reused: its message and code are overwritten with
            // the bind reply. Codes 201 to 205 map to specific causes, and anything else maps to
            // UNKNOWERROR.
            if ("1".equals(result.code)) {
                returnResult.setResultCode(TaskResult.OK);
            } else if ("201".equals(result.code)) {
                returnResult.setResultCode(TaskResult.NOUSER);
            } else if ("202".equals(result.code)) {
                returnResult.setResultCode(TaskResult.NOTSUITABLEAGENT);
            } else if ("203".equals(result.code)) {
                returnResult.setResultCode(TaskResult.NOCAMERA);
            } else if ("204".equals(result.code)) {
                returnResult.setResultCode(TaskResult.AGENTNOTSUITCAMERA);
            } else if ("205".equals(result.code)) {
                returnResult.setResultCode(TaskResult.BINDED); //已被绑定
            }  else {
                returnResult.setResultCode(TaskResult.UNKNOWERROR);
            }

        }

        return returnResult;
    }
    
    
    
    
    /**
     * Central reply parser. Success requires both code and message tags. If the XML cannot be read
     * or either tag is missing, the exception is caught, code becomes "8000" and message becomes
     * the exception text, and root and xmlBody are not assigned in that branch.
     */
    private static AWSXMLResult parseResult(String xmlBody){
        AWSXMLResult result;
        XmlParser xmlParser = new XmlParser();
        Element xmlDom = xmlParser.getXmlRootElement(xmlBody);
        result = new AWSXMLResult();
        try {
            String code = xmlDom.getElementsByTagName("code").item(0).getTextContent();
            String message = xmlDom.getElementsByTagName("message").item(0).getTextContent();
            result.code = code;
            result.message = message;
            result.root = xmlDom;
            result.xmlBody = xmlBody;
        } catch (Exception e) {
            e.printStackTrace();
            result.code = "8000";
            result.message = e.getMessage();
        }
        return result;
    }

    @Override
    public ServiceResult getResetCode(Context context, String user) {

        // Requests a reset code for the given user through the query operation. Only code "1"
        // counts as success.
        GetResetCodeParm rcodeParm = new GetResetCodeParm(user);

        String xmlBody = XmlWrapper.wrapQueryCondition(rcodeParm);

        AWSXMLResult result = sendRequest(resetCodeCode, xmlBody);

        ServiceResult rtResult = new ServiceResult();
        rtResult.setMsg(result.message);

        if ("1".equals(result.code)){
            rtResult.setResultCode(TaskResult.OK);

        } else {
            rtResult.setResultCode(TaskResult.UNKNOWERROR);
        }

        return rtResult;
    }

    @Override
    public ServiceResult modifyPassword(Context context, ChangePassword changePassword) {
        // Unlike changePassword, the request is built from a ChangePassword bean with
        // wrapWriteCondition.
        String xmlBody = XmlWrapper.wrapWriteCondition(changePassword);

        AWSXMLResult result = sendRequest(modifyPasswordCode, xmlBody);

        ServiceResult rtResult = new ServiceResult();
        rtResult.setMsg(result.message);

        if ("1".equals(result.code)) {
            rtResult.setResultCode(TaskResult.OK);
            
        }else{
        	// The pwdneedmodify tag is optional here: when it is missing, the failure is reported
        	// as FAILED rather than WEAK_PWD.
        	String pwdneedmodify= result.root.getElementsByTagName("pwdneedmodify").item(0) != null ? result.root.getElementsByTagName("pwdneedmodify").item(0).getTextContent() : null ;
        	if(pwdneedmodify != null && pwdneedmodify.equals("1")){
        		rtResult.setResultCode(TaskResult.WEAK_PWD);		//弱密码
        	}else{
        		rtResult.setResultCode(TaskResult.FAILED);
        	}
        }

        return rtResult;
    }

    @Override
    public ServiceResult changeDevice(final Context context, final ChangeDevice changeParam) {
        // As in bindDevice, the new camera is looked up first, and its server URL is copied into
        // the change request only when that lookup succeeds.
        ServiceResult returnResult = queryCameraInfo(context, new QueryCameraInfo(changeParam.getCamerainnew()));
        if (returnResult.getResultCode() == TaskResult.OK) {

            WrapCameraInfo wrapCameraInfo = (WrapCameraInfo)returnResult.getReturnData();
            changeParam.setServerurl(wrapCameraInfo.getCameraserverurl());

            String xmlBody = XmlWrapper.wrapWriteCondition(changeParam);

            AWSXMLResult result = sendRequest(changeDeviceCode, xmlBody);

            returnResult.setMsg(result.message);

            // This method reads codes 101 to 104 as failures, whereas the login methods treat the
            // same numbers as success, so the codes only make sense together with the request
            // code.
            if ("1".equals(result.code)) {
                returnResult.setResultCode(TaskResult.OK);
            } else if ("101".equals(result.code)) {
                returnResult.setResultCode(TaskResult.NOUSER);
            } else if ("102".equals(result.code)) {
                returnResult.setResultCode(TaskResult.CHANGEDEVICE_OLDNOTEXIST);
            } else if ("103".equals(result.code)) {
                returnResult.setResultCode(TaskResult.NOCAMERA);
            } else if ("104".equals(result.code)) {
                // For 104 the message is replaced by a localized format string filled with the
                // agent's bindname value, so it needs the Context and a non-null agent.
                returnResult.setResultCode(TaskResult.FAILED);
                returnResult.setMsg(String.format(context.getResources()
                        .getString(R.string.bindinvalidformat),agent.getAgentInfo(context, "bindname")));
            } else {
                returnResult.setResultCode(TaskResult.UNKNOWERROR);
            }

        }

        return returnResult;
    }

    @Override
    public ServiceResult queryCameraInfo(final Context context,QueryCameraInfo queryCameraInfo) {
        // Looks up one camera. On code "1" the body element's fields are copied into a
        // WrapCameraInfo, which bindDevice and changeDevice read for the server URL.
        String xmlBody = XmlWrapper.wrapQueryCondition(queryCameraInfo);

        AWSXMLResult result = sendRequest(queryCameraInfoCode, xmlBody);


        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);

        if ("1".equals(result.code) ) {
            returnResult.setResultCode(TaskResult.OK);
            Element bodyElement = (Element)result.root.getElementsByTagName("body").item(0);
            
            WrapCameraInfo wrapCameraInfo = new WrapCameraInfo();
            wrapCameraInfo.setAccepttime(bodyElement.getElementsByTagName("accepttime").item(0).getTextContent());
            wrapCameraInfo.setCameraserverurl(bodyElement.getElementsByTagName("cameraserverurl").item(0).getTextContent());
            
            // equipadmin and equippass arrive Base64-encoded and AES-encrypted with aesKey. If
            // decoding or decryption throws, the exception is printed and the encoded text is kept
            // as the value.
            String equipadminEncode = bodyElement.getElementsByTagName("equipadmin").item(0).getTextContent();
            String equipadminDecode=equipadminEncode;
            try { 
            	byte []equipadminByte= Base64.decode(equipadminEncode.getBytes(), Base64.DEFAULT);
				equipadminDecode=new String(CryptoUtil2.decrypt(aesKey.getBytes(), equipadminByte, "AES/ECB/PKCS7Padding"));
			} catch (Exception e) {
				e.printStackTrace();
			}
            String equippassEncode = bodyElement.getElementsByTagName("equippass").item(0).getTextContent();
            String equippassDecode=equippassEncode;
            try { 
            	byte []equippassByte= Base64.decode(equippassEncode.getBytes(), Base64.DEFAULT);
            	equippassDecode=new String(CryptoUtil2.decrypt(aesKey.getBytes(), equippassByte, "AES/ECB/PKCS7Padding"));
			} catch (Exception e) {
				e.printStackTrace();
			}
            wrapCameraInfo.setEquipadmin(equipadminDecode);
            wrapCameraInfo.setEquippass(equippassDecode);
            // supportservice is optional. When it is absent, the setter is not called and the
            // WrapCameraInfo keeps its default.
            if (bodyElement.getElementsByTagName("supportservice").getLength() > 0) {
                wrapCameraInfo.setSupportservice(bodyElement.getElementsByTagName("supportservice").item(0).getTextContent());
            }
            
            returnResult.setReturnData(wrapCameraInfo);
            
        }else{
            returnResult.setResultCode(TaskResult.QUERYCAMERAINFO_FAILED);
        }

        return returnResult;
    }

    @Override
    public ServiceResult queryCameraCrmno(Context context, String cameraIn,
            String accountType, String localUserId) {
        // Asks how many service resources are already used for a camera. On code "1" the count is
        // returned as the text of the first result tag, not as a number.
        String xmlBody = XmlWrapper.wrapQueryCondition(new QueryCameraCrmno(cameraIn,accountType,localUserId));
        AWSXMLResult result = sendRequest(queryCameraCrmnoCode, xmlBody);

        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);

        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
            
            String count = result.root.getElementsByTagName("result").item(0).getTextContent();
            returnResult.setReturnData(count);
        } else if ("0".equals(result.code) ){
            returnResult.setResultCode(TaskResult.NORECORD);
        }else {
            returnResult.setResultCode(TaskResult.UNKNOWERROR);
        }
        
        return returnResult;
    }

    @Override
    public ServiceResult delCamera(Context context, DelCameraParam delCameraParam) {
        // Deletes a camera through the write operation. Any non-"1" code becomes DELCAMERAFAILED.
        String xmlBody = XmlWrapper.wrapWriteCondition(delCameraParam);

        AWSXMLResult result = sendRequest(delCameraCode, xmlBody);

        ServiceResult rtResult = new ServiceResult();
        rtResult.setMsg(result.message);

        if ("1".equals(result.code)) {
            rtResult.setResultCode(TaskResult.OK);

        }else{
            rtResult.setResultCode(TaskResult.DELCAMERAFAILED);
        }

        return rtResult;
    }

    @Override
    public ServiceResult feedback(String feedbackContent,String phoneNo) {
        // Sends feedback text and a phone number. Only "1" counts as success, and every other code
        // becomes OP_FAILED.
        String xmlBody = XmlWrapper.wrapWriteCondition(new FeedbackParam(feedbackContent,phoneNo));
        AWSXMLResult result = sendRequest(feedbackCode, xmlBody);

        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);

        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }

        return returnResult;
    }

    @Override
    public ServiceResult transfiguration(TransfigurationParam param) {
        // Converts an account. On success, the camerain from the reply is returned as the result
        // data.
        String xmlBody = XmlWrapper.wrapWriteCondition(param);
        AWSXMLResult result = sendRequest(transfigurationCode, xmlBody);

        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);

        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
            returnResult.setReturnData(result.root.getElementsByTagName("camerain").item(0).getTextContent());
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }

        return returnResult;
    }

    @Override
    public ServiceResult shareConfigRead(String camerain) {
        // Only camerain is set on the parameter for the read, and the server's shareon text is
        // returned as a String on success.
        ShareParm shareParm = new ShareParm();
        shareParm.camerain = camerain;
        String xmlBody = XmlWrapper.wrapQueryCondition(shareParm);
        AWSXMLResult result = sendRequest(shareConfigReadCode, xmlBody);

        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
            returnResult.setReturnData(result.root.getElementsByTagName("shareon").item(0).getTextContent());
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }
        return returnResult;
    }

    @Override
    public ServiceResult shareConfigWrite(String camerain, boolean shareon) {
        ShareParm shareParm = new ShareParm();
        shareParm.camerain = camerain;
        // The boolean shareon is passed to XmlWrapper on the parameter object and written through
        // the write operation.
        shareParm.shareon = shareon;
        String xmlBody = XmlWrapper.wrapWriteCondition(shareParm);
        AWSXMLResult result = sendRequest(shareConfigWriteCode, xmlBody);
        
        ServiceResult returnResult = new ServiceResult();
        returnResult.setMsg(result.message);
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }
        return returnResult;
    }

    @Override
    public ServiceResult fishBind(String fishBillAccount,
            String fishBillPassword, String deviceId,String deviceName) {

        // This and the other fish* methods set no message on the result, so callers get only a
        // result code.
        String xmlBody = XmlWrapper.wrapQueryCondition(new FishBindParam(fishBillAccount,fishBillPassword,deviceId,deviceName));
        AWSXMLResult result = sendRequest(fishBindCode, xmlBody);
        
        ServiceResult returnResult = new ServiceResult();
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }
        return returnResult;
    }
    
    @Override
    public ServiceResult fishUnBind(String fishBillAccount, String deviceId) {
        // Built with wrapQueryCondition, although fishUnBindCode contains "W" and is routed to the
        // write operation.
        String xmlBody = XmlWrapper.wrapQueryCondition(new FishUnbindParam(fishBillAccount,deviceId));
        AWSXMLResult result = sendRequest(fishUnBindCode, xmlBody);
        
        ServiceResult returnResult = new ServiceResult();
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }
        return returnResult;
    }
    
    @Override
    public ServiceResult fishFetchAccount(String fishAccount) {
        // Fetches the linked account. xiaoyuid is required and parsed as a long, so a missing or
        // non-numeric value throws instead of producing OP_FAILED.
        String xmlBody = XmlWrapper.wrapQueryCondition(new FishFetchAccountParm(fishAccount));
        AWSXMLResult result = sendRequest(fishFetchAccountCode, xmlBody);
        
        ServiceResult returnResult = new ServiceResult();
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
            
            Element bodyElement = (Element)result.root.getElementsByTagName("body").item(0);
            NodeList tempList = bodyElement.getElementsByTagName("xiaoyuid");
            XiaoyuAcc xiaoyuAcc = new XiaoyuAcc();
            xiaoyuAcc.setId(Long.parseLong(tempList.item(0).getTextContent()));
            tempList = bodyElement.getElementsByTagName("meetingnumber");
            // The room fields are read only when meetingnumber is present, so an account without a
            // meeting number comes back with just its id set.
            if(tempList!=null && tempList.getLength() > 0){
                xiaoyuAcc.setRoom(tempList.item(0).getTextContent());
                xiaoyuAcc.setUsertype(Integer.parseInt(bodyElement.getElementsByTagName("usertype").item(0).getTextContent()));
                xiaoyuAcc.setRoomName(bodyElement.getElementsByTagName("roomname").item(0).getTextContent());
                xiaoyuAcc.setRoomPsw(bodyElement.getElementsByTagName("roompsw").item(0).getTextContent());
                xiaoyuAcc.setUsercelid(bodyElement.getElementsByTagName("userid").item(0).getTextContent());
            }
            returnResult.setReturnData(xiaoyuAcc);
        }else{
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }
        return returnResult;
    }
    
    @Override
    public ServiceResult fishFetchDevList(String fishAccount){
        // Reuses FishFetchAccountParm as the request body. The device list arrives as JSON text
        // inside the xiaoyulist tag.
        String xmlBody = XmlWrapper.wrapQueryCondition(new FishFetchAccountParm(fishAccount));
        AWSXMLResult result = sendRequest(fishFetchDevListCode, xmlBody);
        
        ServiceResult returnResult = new ServiceResult();
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
            NodeList tempList = result.root.getElementsByTagName("xiaoyulist");
            String xiaoyulistInfo = ((Element)tempList.item(0)).getTextContent();
            try {
                // Each array element must be an object holding id, nemoNumber, displayName,
                // deviceSN and userId. For example,
                // [{"id":5,"nemoNumber":"n","displayName":"d","deviceSN":"s","userId":7}] yields
                // one XiaoyuDevice with id 5 and userId 7.
                JSONArray array = new JSONArray(xiaoyulistInfo);
                List<XiaoyuDevice> list = new ArrayList<XiaoyuDevice>();
                for(int i=0;i<array.length();i++){
                    JSONObject obj = (JSONObject) array.get(i);
                    XiaoyuDevice xiaoyuDev = new XiaoyuDevice();
                    xiaoyuDev.setId(obj.getLong("id"));
                    xiaoyuDev.setNemoNumber(obj.getString("nemoNumber"));
                    xiaoyuDev.setDisplayName(obj.getString("displayName"));
                    xiaoyuDev.setDeviceSN(obj.getString("deviceSN"));
                    xiaoyuDev.setUserId(obj.getLong("userId"));
                    list.add(xiaoyuDev);
                }
                returnResult.setReturnData(list);
                // Returning here is what keeps the OK code. Without this return, control would
                // fall through to the OP_FAILED line below.
                return returnResult;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for a non-"1" code and for malformed JSON. In the JSON case this overwrites the
        // OK set earlier, and any partly built list is dropped.
        returnResult.setResultCode(TaskResult.OP_FAILED);
        return returnResult;
    }
    
    @Override
    public ServiceResult fishBillList(String fishAccount){
        // Each row yields a CrmData from its bizid and servicenum. servicenum goes through
        // Integer.parseInt, so non-numeric text throws.
        String xmlBody = XmlWrapper.wrapQueryCondition(new FishFetchAccountParm(fishAccount));
        AWSXMLResult result = sendRequest(fishBillListCode, xmlBody);
        
        ServiceResult returnResult = new ServiceResult();
        if ("1".equals(result.code)) {
            returnResult.setResultCode(TaskResult.OK);
            NodeList tempList = result.root.getElementsByTagName("row");
            List<CrmData> list = new ArrayList<CrmData>();
            for(int i=0; i< tempList.getLength(); i++){
                CrmData crmData = new CrmData();
                Element e = (Element)tempList.item(i);
                crmData.setCrmProductID(e.getElementsByTagName("bizid").item(0).getTextContent());
                crmData.setTerminalsLimit(Integer.parseInt(e.getElementsByTagName("servicenum").item(0).getTextContent()));
                list.add(crmData);
            }
            returnResult.setReturnData(list);
        } else {
            returnResult.setResultCode(TaskResult.OP_FAILED);
        }
        return returnResult;
    }

    @Override
    public ServiceResult regImeiLogin(Context context, String imei,
            String userCelId, String nearbyWifi) {
        // Registers and logs in by imei through the write operation. On success the imei echoed in
        // the reply is returned as data.
        String xmlBody = XmlWrapper.wrapWriteCondition(new ImeiLoginParam(imei,userCelId,nearbyWifi));

        AWSXMLResult result = sendRequest(regImeiLoginCode, xmlBody);

        ServiceResult rtResult = new ServiceResult();
        rtResult.setMsg(result.message);

        if ("1".equals(result.code)) {
            rtResult.setResultCode(TaskResult.OK);
            rtResult.setReturnData(result.root.getElementsByTagName("imei").item(0).getTextContent());

        }else{
            rtResult.setResultCode(TaskResult.OP_FAILED);
        }

        return rtResult;
    }

    @Override
    public ServiceResult getRegCode(Context context, GetRegCode rcodeParm) {
        String xmlBody = XmlWrapper.wrapQueryCondition(rcodeParm);

        // Uses the same request code as getResetCode but is sent to the agent named in the
        // parameter, which bypasses the codeTimeouts lookup unless that id is empty.
        AWSXMLResult result = sendRequestToAgent(resetCodeCode, xmlBody, rcodeParm.getAgentId());

        ServiceResult rtResult = new ServiceResult();
        rtResult.setMsg(result.message);

        if ("1".equals(result.code)){
            rtResult.setResultCode(TaskResult.OK);

        } else {
            rtResult.setResultCode(TaskResult.UNKNOWERROR);
        }

        return rtResult;
    }

    @Override
    public ServiceResult regUser(Context context, RegUser regUser) {
        // Registration uses its own codes: "10000" is success and "12006" means the account
        // already exists. Every other code becomes ERRREGUSER.
        String xmlBody = XmlWrapper.wrapWriteCondition(regUser);

        AWSXMLResult result = sendRequest(regUserCode, xmlBody);

        ServiceResult rtResult = new ServiceResult();
        rtResult.setMsg(result.message);

        if ("10000".equals(result.code)) {
            rtResult.setResultCode(TaskResult.OK);

        }else if("12006".equals(result.code)){
        	rtResult.setResultCode(TaskResult.ACCOUNTHAVE);
        }else{
            rtResult.setResultCode(TaskResult.ERRREGUSER);
        }

        return rtResult;
    }
    @Override
    public ServiceResult getCameraList(User user,CameraType type) {
    	// A cp of -1 means no paging and a null uname means no name filter.
    	return getCameraList(user, type, -1,null);
    }
    
    @Override
    public ServiceResult getCameraList(final User user,CameraType type, int cp,String uname) {
    	// Organization users asking for PERSONAL cameras get no request at all: the result carries
    	// agencyID and childUserFatherID from the local user instead of a camera list.
    	if(user.isOrganUser() && type == CameraType.PERSONAL){
    		ServiceResult rtResult = new ServiceResult();
    		rtResult.setResultCode(TaskResult.OK);
    		Map<String, Object> resultReturn = new HashMap<String, Object>();
    		String agencyID = user.getagencyID();
    		String userFatherID = user.getchildUserFatherID();
    		resultReturn.put("agencyID", agencyID);
    		resultReturn.put("childUserFatherID", userFatherID);
    		rtResult.setReturnData(resultReturn);
    		return rtResult;
    	}

        String xml = "";
        String findUnameXml="";
        // The name filter is URL-encoded as UTF-8 and put first inside queryCondition. If encoding
        // fails, the filter is left out.
        if(!TextUtils.isEmpty(uname)){
			try {
				 findUnameXml = "<uname>"+URLEncoder.encode(uname, "UTF-8")+"</uname>";
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        }
        // A positive cp adds paging with a fixed page size pi of 30. For example, cp 2 asks for
        // the second page of 30.
        if(cp>0){
        	xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition>"+findUnameXml+"<sessionid>"+user.getSessionid()+"</sessionid>"+"<cp>"+String.valueOf(cp)+"</cp>"+"<pi>"+30+"</pi></queryCondition></root>";
        }else{
        	xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition>"+findUnameXml+"<sessionid>"+user.getSessionid()+"</sessionid></queryCondition></root>";
        }
        // DEMO discards the session, paging and name filter built above and queries by the
        // application's demo agent id only.
        if(type == CameraType.DEMO){
            xml = "<?xml version=\"1.0\" encoding=\"GBK\"?><root><queryCondition><agentid>"+HomecaApplication.instance.getDemoAgentId()+"</agentid></queryCondition></root>";
        }
        
        // The literals match cameraListDefaultCode, cameraListDemoCode and
        // cameraListAgentShareCode. Every type other than DEMO and AGENTSHARE uses the default
        // list code.
        String code = "01R64";
        switch (type) {
        case DEMO:
            code = "01R25";
            break;

        case AGENTSHARE:
            code = "01R27";
            break;
            
        default:
            break;
        }
                
        AWSXMLResult result = sendRequest(code, xml);
        


        ServiceResult rtReslut = new ServiceResult();
        // Starts as OK, so a reply code other than "114" or "1" still returns OK with no data.
        rtReslut.setResultCode(TaskResult.OK);
        
        // "114" is reported as an expired session so the caller can log in again.
        if ("114".equals(result.code)) {
            rtReslut.setResultCode(TaskResult.SESSIONOUTOFTIME);
        }
        else if ("1".equalsIgnoreCase(result.code)) {
            List<CameraInfo> cameraList = new ArrayList();

            // tp is required and parsed as an int. It is returned next to the list under the key
            // "tp".
            int tp = Integer.parseInt(result.root.getElementsByTagName("tp").item(0).getTextContent());
            Map<String,Object> resultMap = new HashMap<String, Object>();
            resultMap.put("tp", tp);
            
            
            NodeList row = result.root.getElementsByTagName("row");
            for (int i = 0; i < row.getLength(); i++) {
                Element tempRow = (Element) row.item(i);
                CameraInfo cameraInfo = new CameraInfo();

                // Each of these per-row tags is read with item(0) and no check, so a row missing
                // any of them throws. Only camerabelongto is optional and stays null when absent.
                String cameraserverurl = tempRow.getElementsByTagName("cameraserverurl").item(0).getTextContent();
                String camerain = tempRow.getElementsByTagName("camerain").item(0).getTextContent();
                String camera_type = tempRow.getElementsByTagName("camera_type").item(0).getTextContent();
                String cameranickname = tempRow.getElementsByTagName("cameranickname").item(0).getTextContent();
                String linkedtype = tempRow.getElementsByTagName("linkedtype").item(0).getTextContent();
                String supportservice = tempRow.getElementsByTagName("supportservice").item(0).getTextContent();
                String access_code = tempRow.getElementsByTagName("access_code").item(0).getTextContent();
                String equipadminEncode = tempRow.getElementsByTagName("equipadmin").item(0).getTextContent();
                // Credentials are decrypted as in queryCameraInfo, and the encoded text is kept
                // when decryption throws.
                String equipadminDecode=equipadminEncode;
                try { 
                	byte []equipadminByte= Base64.decode(equipadminEncode.getBytes(), Base64.DEFAULT);
                	equipadminDecode=new String(CryptoUtil2.decrypt(aesKey.getBytes(), equipadminByte, "AES/ECB/PKCS7Padding"));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                String equippassEncode = tempRow.getElementsByTagName("equippass").item(0).getTextContent();
                String equippassDecode=equippassEncode;
                try { 
                	byte []equippassByte= Base64.decode(equippassEncode.getBytes(), Base64.DEFAULT);
                	equippassDecode=new String(CryptoUtil2.decrypt(aesKey.getBytes(), equippassByte, "AES/ECB/PKCS7Padding"));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                String activedate = tempRow.getElementsByTagName("activedate").item(0).getTextContent();
                String deactivedate = tempRow.getElementsByTagName("deactivedate").item(0).getTextContent();
                String status = tempRow.getElementsByTagName("status").item(0).getTextContent();
                String saccescode = tempRow.getElementsByTagName("saccescode").item(0).getTextContent();
                NodeList belongtoNodeList = tempRow.getElementsByTagName("camerabelongto");
                String camerabelongto=null;
                if(belongtoNodeList!=null&&belongtoNodeList.getLength()>0){
                	camerabelongto=belongtoNodeList.item(0).getTextContent();
                }
                cameraInfo.setCamerabelongto(camerabelongto);
                cameraInfo.setCameraserverurl(cameraserverurl);
                cameraInfo.setCamerain(camerain);
                cameraInfo.setCamera_type(camera_type);
                // The nickname from the reply is stored through setCamerasn.
                cameraInfo.setCamerasn(cameranickname);
                // DEMO rows are typed DEMO whatever their linkedtype. Otherwise linkedtype 0, 1
                // and 2 map to PERSONAL, PERSONALSHARE and AGENTSHARE, and any other value leaves
                // the camera type unset.
                if (type == CameraType.DEMO) {
                    cameraInfo.setCameraType(CameraType.DEMO);
                }else{
                    if (linkedtype.equals("0")) {
                        cameraInfo.setCameraType(CameraType.PERSONAL);
                    } else if (linkedtype.equals("1")) {
                        cameraInfo.setCameraType(CameraType.PERSONALSHARE);
                    } else if (linkedtype.equals("2")) {
                        cameraInfo.setCameraType(CameraType.AGENTSHARE);
                    } 
                }
                cameraInfo.setLinkedtype(linkedtype);
                cameraInfo.setSupportservice(supportservice);
                cameraInfo.setAccess_code(access_code);
                cameraInfo.setEquipadmin(equipadminDecode);
                cameraInfo.setEquippass(equippassDecode);
                cameraInfo.setActivedate(DateFormatConfig.transform(activedate));
                cameraInfo.setDeactivedate(DateFormatConfig.transform(deactivedate));
                cameraInfo.setStatus(status);
                cameraInfo.setSaccessCode(saccescode);
                // Every listed camera is marked online and for refresh here, without any status
                // check.
                cameraInfo.setOnline(true);
                // 不显示分享
                if("1".equals(cameraInfo.getLinkedtype()) && "0".equals(user.getShowShare())){

                }else{
                    // Rows with linkedtype "1" are dropped when the user's showShare is "0". All
                    // other rows are added, and tp still counts the server's total.
                    cameraInfo.setRefresh(true);
                    cameraList.add(cameraInfo);
                }

                
            }
            
            // The map returned to the caller holds "tp" and "data", with the filtered camera list
            // under "data".
            resultMap.put("data", cameraList);
            
            rtReslut.setReturnData(resultMap);
        }
        
        return rtReslut;
    }
}
