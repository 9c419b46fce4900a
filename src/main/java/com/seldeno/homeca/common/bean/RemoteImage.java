/*
 * Describes one captured picture on the server and its local copy, and tracks download progress.
 * isPerfect compares bytes downloaded so far with the server size, and isDownloading asks a weakly
 * held EmptyTask whether it is running. The task field is transient, so a deserialized object has
 * a null task and reports not downloading until setTask is called again.
 */
package com.seldeno.homeca.common.bean;

import android.os.AsyncTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import unnamed.EmptyTask;

public class RemoteImage implements Serializable {
    /**
     * Fixes the serialized form's version, so stored copies stay readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1878765417757786189L;

    private String path;         // 拍照图片在服务器上的路径
    private String time;        // 拍照时间
    private long size = 0;         // 拍照图片在服务器上的大小

    private String snap;        // 拍照图片在服务器上的路径的缩略图

    private String localPath;            // 拍照图片在本地的路径
    private long localSize = 0;         // 拍照图片在本地的大小
    private long curSize = 0;           // 当前已下载大小

    /**
     * Held weakly so this bean does not keep a finished task alive; once it is collected, get
     * returns null.
     */
    private transient WeakReference<EmptyTask> task;        // 本地图片的下载任务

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
     * True once curSize reaches size: with size 2048 and curSize 1024 it is false, and a fresh
     * object with both at 0 already reads true.
     */
    public boolean isPerfect() {
        return curSize >= size;
    }

    /**
     * Needs a task that is set, not yet collected and in RUNNING state; a pending or finished task
     * reads false.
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
