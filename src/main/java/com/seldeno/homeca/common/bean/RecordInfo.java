/*
 * Mutable bean for one video recording, kept either on the device or in the cloud. It holds a
 * display label, size, start and end times, a path, a type and an alarm flag. Each field has a
 * plain getter and setter with no checks between them. Whoever fills the object must keep bgTime,
 * edTime and duration consistent.
 */
package com.seldeno.homeca.common.bean;

import java.util.Date;

/**
 * 录像记录（设备或云端）
 */
public class RecordInfo {

    /**
     * The two places a recording can live; the type field stays null until it is set.
     */
    public enum RecordType {
        Device, Cloud
    }

    // 显示标签，报警时段的录像后加 "*"
    private String label;
    // 文件大小
    private long size;
    // 时长（毫秒）
    private long duration;
    private Date bgTime;
    private Date edTime;
    private String path;
    private RecordType type;
    // 是否为报警时刻的录像
    private boolean alarm;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Date getBgTime() {
        return bgTime;
    }

    public void setBgTime(Date bgTime) {
        this.bgTime = bgTime;
    }

    public Date getEdTime() {
        return edTime;
    }

    public void setEdTime(Date edTime) {
        this.edTime = edTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public RecordType getType() {
        return type;
    }

    public void setType(RecordType type) {
        this.type = type;
    }

    public boolean isAlarm() {
        return alarm;
    }

    public void setAlarm(boolean alarm) {
        this.alarm = alarm;
    }
}
