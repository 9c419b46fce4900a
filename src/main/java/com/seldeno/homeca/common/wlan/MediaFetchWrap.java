/*
 * Wraps one camera's MediaFetch session: checkConnect opens it on demand under the write side of
 * the public read-write lock, while recording search and live-view start hold the read side so the
 * session cannot close under them. Device work runs as tasks through a private TaskManager, each
 * given this object under the key MediaFetchWrap and reporting to the shared TaskListener.
 * moreVodFiles keeps a current day and the last search result. monitor starts ConnectCameraTask,
 * which waits for the first-frame message that onDeviceMessage turns into the playing flag.
 * closeMediaFetch and release tear the session down.
 */
package com.seldeno.homeca.common.wlan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.TextureView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.VodSearchType;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.ui.VideoActivity;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MyLog;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.p2p.MediaFetchRayCommP2P;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import unnamed.GetWifiListTask;
import unnamed.MediaFetchTask;
import unnamed.ModifyPasswordTask3;
import unnamed.MoreVodFilesTask;
import unnamed.SetWifiTask;
import unnamed.TaskListener;
import unnamed.TaskManager;

/**
 * The app's handle on one camera: opens the device session on demand (through the P2P back end),
 * runs the device tasks, keeps the current day's recording list, and drives live view for the
 * screen set on it. Device messages arrive on the main thread and go to the live-view screen.
 */
public class MediaFetchWrap {
    private static final String TAG = "MediaFetchWrap";
    /**
     * Longest wait in checkConnect for the write lock before it reports CONNECT_BUSY.
     */
    private static final long OPEN_LOCK_WAIT_S = 15;
    /**
     * How long moreVodFiles polls for search data, in 100 ms steps.
     */
    private static final long SEARCH_WAIT_MS = 10000;
    /**
     * How long ConnectCameraTask waits for message 1 after the stream is asked for.
     */
    private static final long FIRST_FRAME_WAIT_MS = 20000;

    /**
     * The write side guards opening and closing the session; search and live-view start hold the
     * read side while they use device, so closeMediaFetch waits for them to finish.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * The open session, null while not connected. mediaFetch is the same object under its older
     * name.
     */
    public MediaFetch device;
    public MediaFetch mediaFetch;

    private Context context;
    private final CameraInfo mCameraInfo;
    private final TaskListener listener;
    private final TaskManager taskManager = new TaskManager();
    /**
     * With false, checkConnect refuses cameras whose info is not P2P; with true, the default, it
     * tries every camera.
     */
    private boolean useP2P = true;
    /**
     * The day moreVodFiles searches around; it changes only after a search whose result parsed.
     */
    private Date curDate = new Date();
    private Date searchStart;
    private Date searchEnd;
    /**
     * The last search result; moreVodFiles replaces the whole map rather than editing it.
     */
    private Map<String, Object> curMap = new HashMap<String, Object>();
    private WeakReference<?> activity;
    private TextureView mTextureView;
    private VideoActivity mListener;
    private PlayerCallback mCallback;
    /**
     * Volatile because the task thread polls these flags while the main-thread handler and other
     * threads set them.
     */
    private volatile boolean monitoring;
    private volatile boolean playing;
    /**
     * Flip state; switchCameraDirection sends 0 to the device when it is true and 1 when it is
     * false.
     */
    private boolean screenPositive = true;

    /**
     * Called on the main thread with the player's state: 1 playing, 0 stopped, -1 failed.
     */
    public interface PlayerCallback {
        void onPlayerState(int state, String info);
    }

    /**
     * Bound to the main looper, so onDeviceMessage runs on the UI thread whichever thread posts
     * the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onDeviceMessage(msg);
        }
    };

    /**
     * The last argument is ignored.
     */
    public MediaFetchWrap(Context context, CameraInfo cameraInfo, TaskListener listener, Object unused) {
        this.context = context;
        this.mCameraInfo = cameraInfo;
        this.listener = listener;
    }

    // ---- session ----

    /**
     * Opens the device session unless it is open. Runs on a task's thread.
     */
    public TaskResult checkConnect(MediaFetchTask task) {
        // Fast path without the lock; the check is repeated under the write lock because two tasks
        // may both see null and queue for it.
        if (device != null) {
            return TaskResult.OK;
        }
        if (!useP2P && !mCameraInfo.isP2P()) {
            return TaskResult.OPENCAMERAFAILD;
        }
        try {
            // The wait is bounded by OPEN_LOCK_WAIT_S so a task does not hang behind a slow open
            // or a long reader.
            if (!lock.writeLock().tryLock(OPEN_LOCK_WAIT_S, TimeUnit.SECONDS)) {
                return TaskResult.CONNECT_BUSY;
            }
        } catch (InterruptedException e) {
            return TaskResult.TASKINTERRUPTED;
        }
        try {
            if (device != null) {
                return TaskResult.OK;
            }
            // The session gets the main-thread handler for its messages and the current texture
            // view, which may still be null; setmTextureView can point it at a view later.
            MediaFetch fetch = new MediaFetchRayCommP2P(handler, mTextureView, createVideoInfo());
            int ret = fetch.opencamera();
            // 1 means opened; -4 is mapped to OPENCAMERAOUTOFTIME and any other value to
            // OPENCAMERAFAILD, and the unopened session is closed either way.
            if (ret != 1) {
                MyLog.e(TAG, "opencamera " + mCameraInfo.getCamerain() + " returned " + ret);
                fetch.closecamera();
                return ret == -4 ? TaskResult.OPENCAMERAOUTOFTIME : TaskResult.OPENCAMERAFAILD;
            }
            // Both fields are set only after a successful open, still under the write lock.
            device = fetch;
            mediaFetch = fetch;
            return TaskResult.OK;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private VideoInfo createVideoInfo() {
        String server = mCameraInfo.getCameraserverurl();
        String ddns = System.getProperty("homeca.ddns.url");
        if (ddns == null) {
            ddns = server != null && server.contains("://") ? server : "http://" + server;
        }
        // Without a context the channel falls back to 0.
        return new VideoInfo(ddns, mCameraInfo.getPureCamerain(), mCameraInfo.getEquipadmin(),
                mCameraInfo.getEquippass(), context == null ? 0 : mCameraInfo.getChannelId(context));
    }

    /**
     * Closes the device session; with cancelTasks the running device tasks are cancelled first.
     */
    public void closeMediaFetch(boolean cancelTasks) {
        // Cancelling happens before the lock is taken; the lock then still waits for any task
        // holding the read side.
        if (cancelTasks) {
            taskManager.cancelAll();
        }
        lock.writeLock().lock();
        try {
            // The fields are cleared before the close calls, so a reader that gets the lock later
            // sees no session; the live stream is stopped first only while monitoring.
            MediaFetch fetch = device;
            device = null;
            mediaFetch = null;
            if (fetch != null) {
                if (monitoring) {
                    fetch.StopRealPlay();
                }
                fetch.closecamera();
            }
            monitoring = false;
            playing = false;
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Cancels the tasks and closes the session off the calling thread (callers are screens).
     */
    public void release() {
        // monitoring is cleared at once so a waiting ConnectCameraTask leaves its loop; the close
        // runs on its own thread because the write lock may have to wait for readers.
        taskManager.cancelAll();
        monitoring = false;
        new Thread("MediaFetchWrap-release") {
            @Override
            public void run() {
                closeMediaFetch(false);
            }
        }.start();
    }

    // ---- tasks ----

    private Map<String, Object> taskArgs() {
        // Every task finds this wrapper under the key MediaFetchWrap; each caller adds its task's
        // own entries.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("MediaFetchWrap", this);
        return args;
    }

    public void setWifi(String ssid, String pwd, int authType, int encType) {
        Map<String, Object> args = taskArgs();
        args.put("wifiName", ssid);
        args.put("wifiPwd", pwd);
        args.put("authType", authType);
        args.put("encType", encType);
        taskManager.runTask(SetWifiTask.class, context, listener, args, true);
    }

    public void getWifiList() {
        taskManager.runTask(GetWifiListTask.class, context, listener, taskArgs(), true);
    }

    public void setCameraPwd(String pwd) {
        Map<String, Object> args = taskArgs();
        args.put("pwd", pwd);
        taskManager.runTask(ModifyPasswordTask3.class, context, listener, args, true);
    }

    public void moreVodFilesAsyn(VodSearchType type) {
        Map<String, Object> args = taskArgs();
        args.put("type", type);
        taskManager.runTask(MoreVodFilesTask.class, context, listener, args, true);
    }

    // ---- recordings ----

    /**
     * Searches the device's recordings of the current day (moved one day back or on by SearchPre
     * and SearchNext; SearchReset searches the window set by setSearchStart/setSearchEnd) and
     * keeps them in the current map: GROUPNAME (yyyyMMdd) and FILEMAPLIST (PATH, TIME, SIZE).
     */
    public TaskResult moreVodFiles(VodSearchType type, MediaFetchTask task) {
        // Opens the session first if needed; any result other than OK is returned as is.
        TaskResult connect = checkConnect(task);
        if (connect != TaskResult.OK) {
            return connect;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(curDate);
        // SearchPre and SearchNext move a copy of curDate by one day; other types keep the day.
        if (type == VodSearchType.SearchPre) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        } else if (type == VodSearchType.SearchNext) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date start;
        Date end;
        // SearchReset uses the stored window only when both ends are set, and moves the day to the
        // window's start; otherwise the whole chosen day is searched, 00:00:00 to 23:59:59.
        if (type == VodSearchType.SearchReset && searchStart != null && searchEnd != null) {
            start = searchStart;
            end = searchEnd;
            cal.setTime(searchStart);
        } else {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            start = cal.getTime();
            // The end is built on a clone so cal keeps the day start that later becomes curDate.
            Calendar e = (Calendar) cal.clone();
            e.set(Calendar.HOUR_OF_DAY, 23);
            e.set(Calendar.MINUTE, 59);
            e.set(Calendar.SECOND, 59);
            end = e.getTime();
        }
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String result;
        lock.readLock().lock();
        try {
            if (device == null) {
                return TaskResult.DISCONNECTED;
            }
            // Asks for recordings between the two yyyyMMddHHmmss stamps; any return other than 1
            // counts as failed.
            if (device.VODSearch((short) 0, fmt.format(start), fmt.format(end), (short) 1, (short) 1000) != 1) {
                return TaskResult.ERRGETVODLIST;
            }
            // Polls every 100 ms for up to SEARCH_WAIT_MS while still holding the read lock, so
            // the session cannot close mid-search.
            long deadline = System.currentTimeMillis() + SEARCH_WAIT_MS;
            while ((result = device.getVODSearchData()) == null) {
                if (System.currentTimeMillis() > deadline) {
                    return TaskResult.ERRGETVODLISTOUTOFTIME;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return TaskResult.TASKINTERRUPTED;
                }
            }
        } finally {
            lock.readLock().unlock();
        }
        List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
        try {
            // Expects an object with a files array of path and size; a missing array gives an
            // empty list, while a missing path fails the whole search.
            JSONArray array = new JSONObject(result).optJSONArray("files");
            SimpleDateFormat show = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject f = array.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                String path = f.getString("path");
                map.put("PATH", path);
                map.put("SIZE", Integer.valueOf(f.optInt("size")));
                String time = path;
                // When the path holds two 14-digit stamps joined by a dash, TIME shows them as
                // clock times, e.g. stamps ending in 083000 and 090000 give 08:30:00-09:00:00;
                // otherwise TIME is the whole path.
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{14})-(\\d{14})").matcher(path);
                if (m.find()) {
                    time = show.format(fmt.parse(m.group(1))) + "-" + show.format(fmt.parse(m.group(2)));
                }
                map.put("TIME", time);
                files.add(map);
            }
        } catch (Exception e) {
            MyLog.e(TAG, "bad search result: " + e);
            return TaskResult.ERRGETVODLIST;
        }
        // State changes only here, after a full parse, so a failed search leaves curDate and
        // curMap as they were.
        curDate = cal.getTime();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("GROUPNAME", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(curDate));
        map.put("FILEMAPLIST", files);
        curMap = map;
        return TaskResult.OK;
    }

    public Map<String, Object> getCurMap() {
        return curMap;
    }

    public Date getCurDate() {
        return curDate;
    }

    public void setCurDate(Date curDate) {
        this.curDate = curDate;
    }

    public void setSearchStart(Date searchStart) {
        this.searchStart = searchStart;
    }

    public void setSearchEnd(Date searchEnd) {
        this.searchEnd = searchEnd;
    }

    public void setUseP2P(boolean useP2P) {
        this.useP2P = useP2P;
    }

    // ---- live view ----

    /**
     * Connects and starts the live stream on the texture view (ConnectCameraTask).
     */
    public void monitor() {
        // The flags are set before the task starts so its wait loop sees monitoring true and
        // playing false until message 1 arrives.
        monitoring = true;
        playing = false;
        taskManager.runTask(ConnectCameraTask.class, context, listener, taskArgs(), true);
    }

    public boolean isMonitoring() {
        return monitoring;
    }

    /**
     * Takes a picture of the live stream into path; the result comes later as message 27 (saved)
     * or 28/4 (failed).
     */
    public void snap(final String path) {
        // Reads device once into a local so a concurrent close cannot null it between the check
        // and the call.
        final MediaFetch fetch = device;
        if (fetch == null || !monitoring) {
            return;
        }
        fetch.snap(path);
    }

    public void switchCameraDirection() {
        // The flag flips even with no session; the device call runs on a new thread, off the
        // caller's.
        screenPositive = !screenPositive;
        final int option = screenPositive ? 0 : 1;
        final MediaFetch fetch = device;
        if (fetch != null) {
            new Thread("MediaFetchWrap-flip") {
                @Override
                public void run() {
                    fetch.setCameraDirection(option);
                }
            }.start();
        }
    }

    public boolean isScreenPositive() {
        return screenPositive;
    }

    public void setActivity(WeakReference<?> activity) {
        this.activity = activity;
    }

    public void setmTextureView(TextureView textureView) {
        this.mTextureView = textureView;
        // An open session is pointed at the new view at once; otherwise checkConnect passes the
        // view in when it opens.
        if (device != null) {
            device.setView(textureView);
        }
    }

    public void setmListener(VideoActivity listener) {
        this.mListener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setmCallback(PlayerCallback callback) {
        this.mCallback = callback;
    }

    public CameraInfo getmCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Device messages (see MediaFetchRayCommP2P): 1 first frame, 21/25 connection lost or open
     * failed, 63 wrong device password; all go on to the live-view screen.
     */
    private void onDeviceMessage(Message msg) {
        switch (msg.what) {
            // Setting playing ends ConnectCameraTask's wait, which then publishes INFO 1.
            case 1:
                playing = true;
                if (mCallback != null) {
                    mCallback.onPlayerState(1, null);
                }
                break;
            case 21:
            case 25:
            // Errors clear monitoring, which ends ConnectCameraTask's wait without INFO 1; only 21
            // also releases the session.
            case 63:
                monitoring = false;
                if (mCallback != null) {
                    mCallback.onPlayerState(-1, msg.obj == null ? null : msg.obj.toString());
                }
                if (msg.what == 21) {
                    release();
                }
                break;
            default:
                break;
        }
        // Every message, handled above or not, goes on to the screen.
        if (mListener != null) {
            mListener.onDeviceMessage(msg);
        }
    }

    /**
     * Connects, starts the live stream and listening, and waits for the first frame. Publishes
     * INFO 0 once the stream is asked for and INFO 1 once the first frame played.
     */
    public static class ConnectCameraTask extends MediaFetchTask {

        public ConnectCameraTask(Context context, TaskManager man, TaskListener lis, Map<String, Object> m) {
            super(context, man, lis, m);
        }

        @Override
        protected void doWork(Map<String, Object> m) throws InterruptedException {
            // mediaFetch here is the inherited task field of type MediaFetchWrap, not this class's
            // session field of the same name.
            MediaFetchWrap wrap = mediaFetch;
            // The read lock keeps the session open while the view is set and the stream started;
            // it is released before the wait so closeMediaFetch is not held up for up to
            // FIRST_FRAME_WAIT_MS.
            wrap.lock.readLock().lock();
            try {
                if (!isMediaFetchReady()) {
                    return;
                }
                wrap.device.setView(wrap.mTextureView);
                int channel = wrap.context == null ? 0 : wrap.mCameraInfo.getChannelId(wrap.context);
                if (wrap.device.StartRealPlay(channel) != 1) {
                    // The failure goes into the task's result bundle, and clearing monitoring
                    // makes isMonitoring false.
                    bundle.putSerializable("RESULT", TaskResult.OPENCAMERAFAILD);
                    wrap.monitoring = false;
                    return;
                }
            } finally {
                wrap.lock.readLock().unlock();
            }
            Bundle info = new Bundle();
            info.putInt("INFO", 0);
            publishProgress(info);
            long deadline = System.currentTimeMillis() + FIRST_FRAME_WAIT_MS;
            // Ends when message 1 sets playing, an error or release clears monitoring, the task is
            // cancelled, or FIRST_FRAME_WAIT_MS passes (ERRMONITOROUTOFTIME).
            while (!wrap.playing && wrap.monitoring && !isCancelled()) {
                if (System.currentTimeMillis() > deadline) {
                    bundle.putSerializable("RESULT", TaskResult.ERRMONITOROUTOFTIME);
                    return;
                }
                Thread.sleep(100);
            }
            // INFO 1 goes out only when playing; leaving through an error or a cancel publishes
            // nothing more.
            if (wrap.playing) {
                Bundle played = new Bundle();
                played.putInt("INFO", 1);
                publishProgress(played);
            }
        }
    }
}
