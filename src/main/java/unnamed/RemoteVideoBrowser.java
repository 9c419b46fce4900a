/*
 * Pages through a camera's recorded images or videos in cloud storage, one day or hour at a time,
 * and caches each period's entries in memory. The camera's server type decides which backend is
 * used: a file service searched inside a camera folder, or an object store listed by date-based
 * key prefix. searchRecordFiles shares curDate, preDate, nextDate, dayGroups and curMap across
 * calls, so each result depends on earlier calls on the same instance. The two nested tasks run
 * that search, or a download-URL lookup, in the background and report a TaskResult in a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.OOSFile;
import com.seldeno.homeca.common.bean.OOSList;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.ServiceResult2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class RemoteVideoBrowser
{
    /**
     * The constructor sets one of cloudService and ossService, chosen by server type, and sets
     * neither when the camera has no cloud configuration.
     */
    private CloudService cloudService;
    private Context context;
    private CameraInfo cameraInfo;
    private OosService ossService;

    /**
     * When true, groups are keyed and fetched per hour (yyyyMMddHH) instead of per day (yyyyMMdd).
     */
    boolean toHour = false;

    /**
     * When true, fetched entries are stored under singleGroupKey, so they all build up in one list
     * whatever the date.
     */
    boolean singleGroup;

    static String singleGroupKey = "SINGLEGROUP";

    /**
     * curDate is the period on show. A Pre or Next search fetches a new day only when curDate
     * already equals preDate or nextDate, and that bound then moves with it.
     */
    Date curDate = new Date();
    Date preDate = new Date();
    Date nextDate = new Date();
    /**
     * Keyed by period string or singleGroupKey. Each value holds GROUPNAME, FETCHEDALL,
     * FILEMAPLIST and, for the object store, nextMarker. The map is null until the first search
     * and after a reset.
     */
    private Map<String, Map<String, Object>> dayGroups;
    
    private Map<String, Object> curMap = new HashMap<String, Object>();

    private List<RemoteVideo> vodList = new ArrayList<RemoteVideo>();

    int pageSize = 30;

    /**
     * 0 means the camera folder has not been looked up yet; the first successful lookup caches its
     * id here.
     */
    private long folderId = 0;

    /**
     * Sent to the file service as its media type; for the object store, 1 adds /img to the listed
     * prefix.
     */
    int mediaType = 1;

    private TaskListener callback;

    public RemoteVideoBrowser(Context context, CameraInfo cameraInfo, TaskListener listener, int mediaType)
    {
        this.context = context;
        this.cameraInfo = cameraInfo;
        this.callback = listener;
        this.mediaType = mediaType;
        if (cameraInfo.getCloud() != null)
        {
            if (cameraInfo.getCloud().getServerType() == 1)
            {
                cloudService = new CloudService(context, cameraInfo
                    .getCloud().getSecurityToken());
            }
            else
            {
                ossService = OosServiceFactory.getOOS(cameraInfo.getCloud());
            }
        }
    }

    public Date getCurDate()
    {
        return curDate;
    }

    public void setCurDate(Date curDate)
    {
        this.curDate = curDate;
    }

    public int getPageSize()
    {
        return pageSize;
    }

    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
    }

    public Map<String, Object> getCurMap()
    {
        return curMap;
    }

    public List<RemoteVideo> getVodList()
    {
        return vodList;
    }

    public boolean isToHour()
    {
        return toHour;
    }

    public void setToHour(boolean toHour)
    {
        this.toHour = toHour;
    }

    public boolean isSingleGroup()
    {
        return singleGroup;
    }

    public void setSingleGroup(boolean singleGroup)
    {
        this.singleGroup = singleGroup;
    }

    public TaskResult searchRecordFiles(BaseTask task,
        VodSearchType searchType)
    {
        
        TaskResult tr = TaskResult.OK;
        if (cameraInfo.getCloud() != null)
        {
            // Looks up folders (file type 2) named after the camera's cloud name and keeps the
            // first match's id. A failed call returns its code, and no match returns FAILED; in
            // both cases folderId stays 0, so the next call tries again.
            if (folderId == 0 && cameraInfo.getCloud().getServerType() == 1)
            {
                FileSearchParams params = new FileSearchParams();
                params.setFileType(2);
                params.setFileName(cameraInfo.getCloudName());
                ServiceResult sr = cloudService
                    .searchFiles(params);
                if (sr.getResultCode() != TaskResult.OK)
                {
                    return sr.getResultCode();
                }
                CloudSearchResult slist = (CloudSearchResult)sr.getReturnData();
                if (slist == null || slist.getFolderList() == null
                    || slist.getFolderList().size() <= 0)
                {
                    return TaskResult.FAILED;
                }
                folderId = slist.getFolderList().get(0).getId();
                
            }
            
            // Reset drops every cached group, then goes on as a search of the current period.
            if (searchType == VodSearchType.SearchReset)
            {
                dayGroups = null;
                searchType = VodSearchType.SearchCur;
            }
            if (dayGroups == null)
            {
                dayGroups = new HashMap<String, Map<String, Object>>();
            }
            // Kept so curDate can go back to it if the stepping loop ends on a date that has no
            // cached group.
            Date prepareCurDate = curDate;
            SimpleDateFormat format = new SimpleDateFormat(toHour == false ? "yyyyMMdd"
                : "yyyyMMddHH", Locale.getDefault());
            String dateStr = format.format(curDate);
            Date compareDate = preDate;

            // In single-group mode the one shared group is used, whatever the date.
            curMap = dayGroups.get(singleGroup == true ? singleGroupKey
                : dateStr);
            // restored at the end if no group is found while stepping through the days
            Map<String, Object> prepareCurMap = curMap;
            if (prepareCurMap == null)
            {
                prepareCurMap = new HashMap<String, Object>();
            }
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(curDate);
            int step = -1;
            
            boolean searchThis = false;
            
            switch (searchType)
            {
                case SearchCur:
                    // In day mode, a group marked FETCHEDALL is not fetched again. In hour mode,
                    // or while FETCHEDALL is absent or false, the period is fetched for its next
                    // page. Step 0 keeps the date in place when nothing is fetched.
                    if (!(toHour == false && prepareCurMap.get("FETCHEDALL") != null && (Boolean)prepareCurMap.get("FETCHEDALL")))
                    {
                        searchThis = true;
                    }
                    step = 0;
                    break;
                case SearchPre:
                    step = -1;
                    compareDate = preDate;
                    // If curDate is already the earliest date reached, it moves back one day,
                    // becomes the new preDate and is fetched; otherwise the loop below walks back
                    // through cached days.
                    if (curDate.equals(compareDate))
                    {
                        calendar.add(Calendar.DAY_OF_YEAR, -1);
                        curDate = calendar.getTime();
                        preDate = curDate;
                        searchThis = true;
                    }
                    break;
                case SearchNext:
                    step = 1;
                    compareDate = nextDate;
                    // Same as the previous case, going one day forward and using nextDate.
                    if (curDate.equals(compareDate))
                    {
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                        curDate = calendar.getTime();
                        nextDate = curDate;
                        searchThis = true;
                    }
                    break;
                default:
                    step = 0;
                    break;
            }

            if (searchThis == false)
            {
                // Steps once per pass and stops on a cached group, on step 0, or on the bound in
                // compareDate. For example, with preDate on the 10th and curDate on the 12th,
                // SearchPre checks the 11th and, if nothing is cached there, stops on the 10th.
                // Lookups here use the date string, not singleGroupKey.
                do
                {
                    calendar.add(Calendar.DAY_OF_YEAR, step);
                    curDate = calendar.getTime();
                    curMap = dayGroups.get(format.format(curDate));
                }
                while (curMap == null && step != 0 && !curDate.equals(compareDate));

            }
            else
            {
                dateStr = format.format(curDate);
                curMap = dayGroups.get(singleGroup == true ? singleGroupKey
                    : dateStr);
                List<RemoteVideo> dlist = null;
                String marker = "";
                
                int page = 1;
                // First fetch for this period: an empty group is created and registered, and the
                // fetch starts at page 1 with an empty marker.
                if (curMap == null)
                {
                    curMap = new HashMap<String, Object>();
                    curMap.put("GROUPNAME", dateStr);
                    curMap.put("FETCHEDALL", false);
                    dlist = new ArrayList<RemoteVideo>();
                    curMap.put("FILEMAPLIST", dlist);
                    dayGroups.put(singleGroup == true ? singleGroupKey
                        : dateStr, curMap);
                }
                else
                {
                    // The next page follows from the cached count: with pageSize 30, 30 entries
                    // give page 2, and 45 give ceil(1.5)+1 = 3.
                    page = (int)Math.ceil(((List<?>)curMap.get("FILEMAPLIST"))
                        .size() * 1.0 / pageSize) + 1;
                    dlist = (List<RemoteVideo>)curMap.get("FILEMAPLIST");
                    String nextMarker = (String)curMap.get("nextMarker");
                    if (nextMarker != null)
                    {
                        marker = nextMarker;
                    }
                }
                // File service: lists files of the chosen media type in the camera folder, with
                // the period string as the file-name filter, newest first, one page per call, with
                // icons.
                if (cameraInfo.getCloud().getServerType() == 1)
                {
                    FileSearchParams params = new FileSearchParams();
                    params.setFolderId(folderId);
                    params.setMediaType(mediaType);
                    params.setIconOption(1);
                    params.setOrderBy("createDate");
                    params.setDescending(true);
                    params.setPageNum(page);
                    params.setPageSize(pageSize);
                    params.setFileType(1);
                    params.setFileName(dateStr);
                    ServiceResult sr = cloudService
                        .searchFiles(params);
                    if (sr.getResultCode() != TaskResult.OK)
                    {
                        tr = sr.getResultCode();
                    }
                    else
                    {
                        // Entries are appended to the group's own list, so the cache grows with
                        // each page; this branch never sets FETCHEDALL.
                        List<CloudFile> sfs = ((CloudSearchResult)sr.getReturnData()).getFileList();
                        if (sfs != null && sfs.size() > 0)
                        {
                            for (int i=0; i < sfs.size(); i++)
                            {
                                CloudFile sf = sfs.get(i);
                                String path = FileUtil.downloadDir + "/"
                                    + cameraInfo.getCloudName() + "_" + sf.getName();
                                RemoteVideo rv = new RemoteVideo();
                                rv.setLocalPath(path);
                                dlist.add(rv);
                                rv.setTime(sf.getName());
                                rv.setSnap(sf.getIcon().getSmallUrl());
                                rv.setSize(sf.getSize());
                                rv.setId(sf.getId());
                            }
                        }
                    }
                }
                else
                {
                    // Object store: the prefix is the date as yyyy/MM/dd, plus /img when mediaType
                    // is 1, plus a per-hour segment in hour mode; pageSize is passed as a string
                    // along with the marker.
                    String subFolder = new SimpleDateFormat("yyyy/MM/dd",
                        Locale.CHINA).format(curDate);
                    if (mediaType == 1)
                    {
                        subFolder += "/img";
                    }
                    if (toHour)
                    {
                        subFolder += "/" + "TYY" + dateStr;
                    }
                    ServiceResult2<OOSList> sr = ossService.listObjets(subFolder,
                        String.valueOf(pageSize), marker);
                    if (sr.getCode() != 0)
                    {
                        tr = TaskResult.OP_FAILED;
                    }
                    else
                    {
                        // FETCHEDALL turns true once the store reports the listing as not
                        // truncated, and from then on SearchCur in day mode no longer fetches.
                        curMap.put("nextMarker", sr.getData().getNextMarker());
                        curMap.put("FETCHEDALL", !sr.getData().isTruncated());
                        List<OOSFile> sfs = sr.getData().getContents();
                        if (sfs != null && sfs.size() > 0)
                        {
                            for (int i=0; i < sfs.size(); i++)
                            {
                                OOSFile sf = sfs.get(i);
                                // The key's last path segment names the local file and the time
                                // text, and the playback path is a GET URL the client builds for
                                // the full key.
                                String path = FileUtil.downloadDir + "/"
                                    + cameraInfo.getCloudName() + "_" + sf.getKey().substring(sf.getKey().lastIndexOf("/") + 1);
                                RemoteVideo rv = new RemoteVideo();
                                rv.setLocalPath(path);
                                dlist.add(rv);
                                rv.setTime(sf.getKey().substring(sf.getKey().lastIndexOf("/") + 1));
                                rv.setPath(ossService.url(sf.getKey(), null, "GET"));
                                rv.setSize(sf.getSize());
                                // When the store returns no next marker, the last key is saved in
                                // its place, so the next page starts after it.
                                if (sr.getData().getNextMarker() == null && i == sfs.size() - 1)
                                {
                                    curMap.put("nextMarker", sf.getKey());
                                }
                            }
                        }
                        
                    }
                }
            }
            // If no group was found or created, the saved date and group come back, so the view
            // does not move to an empty period.
            curDate = curMap == null ? prepareCurDate : curDate;

            if (curMap == null)
            {
                curMap = prepareCurMap;
            }
        }
        else
        {
            tr = TaskResult.FAILED;
        }
        return tr;
    }



    /**
     * Reads the browser under "crm" and the search type under "type" from its params, runs the
     * search and stores the TaskResult under "RESULT".
     */
    public static class SearchRecordTask extends BaseTask
    {

        private RemoteVideoBrowser browser;
        private VodSearchType searchType;

        public SearchRecordTask(Context context, TaskManager tm, TaskListener tl,
            Map<String, Object> params)
        {
            super(context, tm, tl, params);
        }

        @Override
        public Bundle _doInBackground(Map<String, Object> params)
        {
            if (NetworkUtil.isConnect(context))
            {
                browser = (RemoteVideoBrowser)params.get("crm");
                searchType = (VodSearchType)params.get("type");
                TaskResult tr = browser.searchRecordFiles(this, searchType);
                bundle.putSerializable("RESULT", tr);
            }
            else
            {
                bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
            }
            return bundle;
        }

    }

    /**
     * Asks the file service for the download URL of the video under "rv", using the browser under
     * "crm"; cloudService is created only for server type 1, and only that branch sets video ids.
     */
    public static class DownloadUrlTask extends BaseTask
    {

        private RemoteVideoBrowser browser;
        private RemoteVideo video;

        public DownloadUrlTask(Context context, TaskManager tm, TaskListener tl,
            Map<String, Object> params)
        {
            super(context, tm, tl, params);
        }

        @Override
        public Bundle _doInBackground(Map<String, Object> params)
        {
            if (NetworkUtil.isConnect(context))
            {
                browser = (RemoteVideoBrowser)params.get("crm");
                video = (RemoteVideo)params.get("rv");
                ServiceResult sr = browser.cloudService
                    .getFileDownloadUrl(video.getId(), false);
                // On success the URL becomes the video's path and the video is returned under
                // "INFO"; "RESULT" is set either way.
                if (sr.getResultCode() == TaskResult.OK)
                {

                    DownloadUrlInfo di = (DownloadUrlInfo)sr.getReturnData();
                    
                    video.setPath(di.getDownloadUrl());
                    
                    bundle.putSerializable("INFO", video);
                }
                bundle.putSerializable("RESULT", sr.getResultCode());
            }
            else
            {
                bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
            }
            return bundle;
        }

    }
}
