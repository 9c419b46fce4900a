/*
 * Queries a cloud service for device state over signed GET requests. Each public query builds a
 * map with a Type code and a JSON-encoded Data object. call then adds AppId and a Sign derived
 * from every parameter plus the app secret before sending it. The secret is only hashed into the
 * signature and is never sent as a parameter. Replies are parsed with Gson into ServiceResult2,
 * and an empty reply or a parse failure yields a result with code -1.
 */
package unnamed;

import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CloudInfo;
import com.seldeno.homeca.common.bean.CloudInfoAll;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public final class CloudClient {

    /**
     * Read from a system property once, when the class loads, and used as a plain prefix, so it
     * must end with a slash.
     */
    public static String baseUrl = System.getProperty("homeca.cloudclient.url", "https://cloud-api.example/");
    public static String appId = "YOUR_APP_ID";
    public static String appSecret = "YOUR_APP_SECRET";

    // Signature: lower-cased MD5 of the sorted key=value pairs, request parameters first, then the secret ones.
    private static String buildSign(Map<String, Object> params, Map<String, Object> pp) {
        StringBuffer buffer = new StringBuffer();
        // TreeSet sorts keys case-sensitively, so the signature does not depend on HashMap order;
        // e.g. AppId, Data, Type are appended in that order.
        for (String key : new TreeSet<>(params.keySet())) {
            buffer.append(key).append('=').append(params.get(key));
        }
        for (String key : new TreeSet<>(pp.keySet())) {
            buffer.append(key).append('=').append(pp.get(key));
        }

        buffer.toString().toLowerCase();

        String md5 = CryptoUtil.md5Hash(buffer.toString().toLowerCase(), "UTF-8");

        return md5.toLowerCase();
    }

    public final String call(String uri, String method, Map<String, Object> params) {
        String url = CloudClient.baseUrl + uri;
        // This mutates the caller's map. AppId is added before signing so the signature covers it,
        // and Sign is added after so it is not part of its own input.
        params.put("AppId", CloudClient.appId);


        Map<String, Object> pp = new HashMap<>();
        pp.put("appsecretkey", CloudClient.appSecret);
        String sign = buildSign(params, pp);
        params.put("Sign", sign);

        return HttpUtil.httpGet(url, params);
    }

    public final ServiceResult2<CloudInfoAll> getCloudState(String uniqueCode, String iotaId){
        Map<String, Object> args = new HashMap<>();
        args.put("Type", "2");
        Map<String, String> dd =new HashMap<>();
        dd.put("Account", uniqueCode);
        dd.put("AgentId", iotaId);
        // The service takes its query fields as one JSON string under Data, not as separate
        // parameters.
        args.put("Data", GsonHelper.getGson().toJson(dd));

        String jsonStr = call("api/ecloud/getcloudstate", "GET", args);
        if(!TextUtils.isEmpty(jsonStr)){
            Gson gson = GsonHelper.getGson();
            try {
                return gson.fromJson(jsonStr, new TypeToken<ServiceResult2<CloudInfoAll>>() {}.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Code -1 marks that no usable reply was obtained.
        return new ServiceResult2<>(-1);
    }


    public final ServiceResult2<CloudInfo> getCloudStateByDevice(String uid){
        Map<String, Object> args = new HashMap<>();
        args.put("Type", "1");
        Map<String, String> dd =new HashMap<>();
        dd.put("Uid", uid);
        args.put("Data", GsonHelper.getGson().toJson(dd));

        String jsonStr = call("api/ecloud/getcloudstate", "GET", args);
        if(!TextUtils.isEmpty(jsonStr)){
            Gson gson = GsonHelper.getGson();
            try {
                // The reply has the same shape as the account query, so it is parsed as
                // CloudInfoAll and then narrowed to a single device.
                ServiceResult2<CloudInfoAll> rst = gson.fromJson(jsonStr, new TypeToken<ServiceResult2<CloudInfoAll>>() {}.getType());

                ServiceResult2<CloudInfo> ss = new ServiceResult2<>(rst.getCode());
                ss.setMsg(rst.getMsg());
                // If no device matches, Data stays an empty CloudInfo rather than null.
                ss.setData(new CloudInfo());
                if(rst.getData() != null && rst.getData().getCloudDevices() != null && rst.getData().getCloudDevices().size() > 0){
                    for (int i=0; i<rst.getData().getCloudDevices().size(); i++){
                        // Matches the device serial against the uid, ignoring case, and keeps the
                        // first match.
                        if(rst.getData().getCloudDevices().get(i).getDeviceSn().equalsIgnoreCase(uid)){
                            ss.setData( rst.getData().getCloudDevices().get(i));
                            break;
                        }
                    }
                }

                return ss;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return new ServiceResult2<>(-1);
    }
}
