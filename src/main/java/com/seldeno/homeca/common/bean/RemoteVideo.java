/*
 * Describes one video on the server and its local copy, and tracks download progress. isPerfect
 * compares the bytes downloaded so far with the server size, and isDownloading checks whether a
 * weakly held EmptyTask is in RUNNING state. Because the task field is transient, a deserialized
 * object starts with a null task and reports not downloading until setTask is called again.
 */
package com.seldeno.homeca.common.bean;

import android.os.AsyncTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import unnamed.EmptyTask;

public class RemoteVideo implements Serializable {
    /**
     * Pins the serialized version so stored copies stay readable while the layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1878765417757786189L;

    private String path;         // 视频在服务器上的路径
    private String time;        // 视频时间
    private long size = 0;         // 视频在服务器上的大小

    private String snap;        // 视频在服务器上的缩略图路径

    private String localPath;            // 视频在本地的路径
    private long localSize = 0;         // 视频在本地的大小
    private long curSize = 0;           // 当前已下载大小

    /**
     * A weak reference lets the task be collected once nothing else holds it, after which get
     * returns null.
     */
    private transient WeakReference<EmptyTask> task;        // 本地视频的下载任务

    private long id;   // 列表中的id

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getSnap() {
        return snap;
    }

    public void setSnap(String snap) {
        this.snap = snap;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getLocalSize() {
        return localSize;
    }

    public void setLocalSize(long localSize) {
        this.localSize = localSize;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    /**
     * Compares downloaded bytes with server size: size 5000 and curSize 4999 give false, 5000
     * gives true, and both left at 0 give true.
     */
    public boolean isPerfect() {
        return curSize >= size;
    }

    /**
     * Returns false when no task was set, when it was collected, or when it is pending or
     * finished.
     */
    public boolean isDownloading() {
        if (task == null)
            return false;

        EmptyTask t = task.get();
        return t != null && t.getStatus() == AsyncTask.Status.RUNNING;
    }

    public WeakReference<EmptyTask> getTask() {
        return task;
    }

    public void setTask(WeakReference<EmptyTask> task) {
        this.task = task;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
