package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CloudSms;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the cloud store: folders, uploads, searches and download URLs of a camera's cloud
 * space, and the cloud plan requests. Plain HTTP to {base}{call}; every reply is
 * {"Code":0,"Msg":"","Data":...}, Code 0 giving OK with Data parsed into the bean callers read.
 * The base URL is the system property "homeca.cloud.url".
 */
public class CloudService
{
    public static String baseUrl = System.getProperty("homeca.cloud.url", "http://127.0.0.1:8080/cloud/");

    /**
     * Session token of the cloud store, shared by all instances; empty means none yet, and the
     * next call gets one from the instance's security token.
     */
    public static String accessToken = "";

    /** The camera's security token, or the user's account for the plan requests. */
    private String key;

    public CloudService()
    {
    }

    public CloudService(Context context, String key)
    {
        this.key = key;
    }

    /** Gets a session token for a cloud account and keeps it in accessToken. */
    public ServiceResult getTokenByAcc(String account)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Account", account);
        ServiceResult sr = call("GET", "accesstoken", params, String.class);
        if (sr.getResultCode() == TaskResult.OK)
        {
            accessToken = (String)sr.getReturnData();
        }
        return sr;
    }

    /** Makes (or finds) the folder name under relativePath; parentId null is the root. */
    public ServiceResult createFolder(Long parentId, String name, String relativePath)
    {
        Map<String, Object> params = tokenParams();
        if (parentId != null)
        {
            params.put("ParentFolderId", parentId);
        }
        params.put("FolderName", name);
        params.put("RelativePath", relativePath);
        return call("POST", "createfolder", params, CloudFolder.class);
    }

    /** Sends the local file as the request body; method is the HTTP verb ("PUT"). */
    public ServiceResult uploadSmallFile(UploadFile file, String method)
    {
        Map<String, Object> params = tokenParams();
        params.put("ParentFolderId", file.getParentFolderId());
        params.put("FileName", file.getFileName());
        List<String> files = new ArrayList<String>();
        files.add(file.getLocalPath());
        String url = HttpUtil.fillGetUrl(baseUrl + "upload", params);
        String reply;
        try
        {
            reply = HttpUtil.httpStr(method, url, "application/octet-stream", null, null, params, files, null).getData();
        } catch (Exception e)
        {
            e.printStackTrace();
            reply = null;
        }
        return parse(reply, CloudFile.class);
    }

    public ServiceResult getFileDownloadUrl(long fileId, boolean shortUrl)
    {
        Map<String, Object> params = tokenParams();
        params.put("FileId", fileId);
        params.put("Short", shortUrl);
        return call("GET", "downloadurl", params, DownloadUrlInfo.class);
    }

    public ServiceResult searchFiles(FileSearchParams search)
    {
        Map<String, Object> params = tokenParams();
        if (search.getFolderId() != 0)
        {
            params.put("FolderId", search.getFolderId());
        }
        if (search.getFileName() != null)
        {
            params.put("FileName", search.getFileName());
        }
        params.put("FileType", search.getFileType());
        params.put("MediaType", search.getMediaType());
        params.put("IconOption", search.getIconOption());
        if (search.getOrderBy() != null)
        {
            params.put("OrderBy", search.getOrderBy());
        }
        params.put("Descending", search.isDescending());
        params.put("PageNum", search.getPageNum());
        params.put("PageSize", search.getPageSize());
        return call("GET", "searchfiles", params, CloudSearchResult.class);
    }

    /** Orders a cloud plan (type) for a camera, paid by the phone number tel. */
    public ServiceResult createcloudv2(String tel, String camerain, String type)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Account", key);
        params.put("Tel", tel);
        params.put("CameraIN", camerain);
        params.put("Type", type);
        return call("POST", "createcloud", params, null);
    }

    /** The SMS order record of a camera's cloud plan. */
    public ServiceResult getcloudopensms(String account, String camerain)
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Account", account);
        params.put("CameraIN", camerain);
        return call("GET", "cloudopensms", params, CloudSms.class);
    }

    /** Params with the session token, getting one from the security token when there is none. */
    private Map<String, Object> tokenParams()
    {
        if (TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(key))
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("SecurityToken", key);
            ServiceResult sr = call("GET", "accesstoken", params, String.class);
            if (sr.getResultCode() == TaskResult.OK)
            {
                accessToken = (String)sr.getReturnData();
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("AccessToken", accessToken);
        return params;
    }

    private ServiceResult call(String method, String name, Map<String, Object> params, Class<?> type)
    {
        String reply;
        try
        {
            if (method.equals("GET"))
            {
                reply = HttpUtil.httpGet(baseUrl + name, params);
            }
            else
            {
                reply = HttpUtil.httpPost(baseUrl + name, null, params, null, "application/x-www-form-urlencoded");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            reply = null;
        }
        return parse(reply, type);
    }

    private static ServiceResult parse(String reply, Class<?> type)
    {
        ServiceResult sr = new ServiceResult();
        sr.setResultCode(TaskResult.FAILED);
        if (TextUtils.isEmpty(reply))
        {
            return sr;
        }
        try
        {
            JsonObject o = JsonParser.parseString(reply).getAsJsonObject();
            JsonElement msg = o.get("Msg");
            if (msg != null && !msg.isJsonNull())
            {
                sr.setMsg(msg.getAsString());
            }
            if (o.get("Code").getAsInt() == 0)
            {
                JsonElement data = o.get("Data");
                if (type != null && data != null && !data.isJsonNull())
                {
                    sr.setReturnData(GsonHelper.getGson().fromJson(data, type));
                }
                sr.setResultCode(TaskResult.OK);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return sr;
    }
}
