package unnamed;

import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CloudInfo;
import com.seldeno.homeca.common.bean.OOSList;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of a camera's object store (cloud server types other than 1): lists the objects of its
 * bucket under a prefix and forms object URLs. Plain HTTP to {endPoint}/{bucket}; the listing
 * reply is {"Code":0,"Msg":"","Data":{"Name","Prefix","Marker","NextMarker","MaxKeys",
 * "IsTruncated","Contents":[{"Key","Size"}]}}.
 */
public class OosService
{
    private final CloudInfo cloud;

    public OosService(CloudInfo cloud)
    {
        this.cloud = cloud;
    }

    private String bucketUrl()
    {
        String endPoint = cloud.getEndPoint();
        if (endPoint != null && endPoint.endsWith("/"))
        {
            endPoint = endPoint.substring(0, endPoint.length() - 1);
        }
        return endPoint + "/" + cloud.getBucket();
    }

    private Map<String, Object> authParams()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("AccessKeyId", cloud.getAccessKeyId());
        params.put("SecurityToken", cloud.getSecurityToken());
        return params;
    }

    /** One page of at most maxKeys objects under prefix, after marker (empty: from the start). */
    public ServiceResult2<OOSList> listObjets(String prefix, String maxKeys, String marker)
    {
        Map<String, Object> params = authParams();
        params.put("prefix", prefix);
        params.put("max-keys", maxKeys);
        if (!TextUtils.isEmpty(marker))
        {
            params.put("marker", marker);
        }
        try
        {
            String reply = HttpUtil.httpGet(bucketUrl(), params);
            if (!TextUtils.isEmpty(reply))
            {
                ServiceResult2<OOSList> sr = GsonHelper.getGson().fromJson(reply,
                    new TypeToken<ServiceResult2<OOSList>>() {}.getType());
                if (sr != null && (sr.getCode() != 0 || sr.getData() != null))
                {
                    return sr;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return new ServiceResult2<OOSList>(-1);
    }

    /** The URL of one object for the given HTTP method, with extra query params (may be null). */
    public String url(String key, Map<String, Object> params, String method)
    {
        Map<String, Object> query = authParams();
        if (params != null)
        {
            query.putAll(params);
        }
        query.put("method", method);
        return HttpUtil.fillGetUrl(bucketUrl() + "/" + key, query);
    }
}
