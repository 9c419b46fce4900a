/*
 * Serializable holder for one camera share record: an id, user, camera identifier and name, share
 * password, start and end times and a Ddns value, each with a plain getter and setter. The fields
 * have package access, so classes in this package can also read and write them directly.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.Date;

public class WeixinShareModel implements Serializable{
    String Id;
    String UserCelId;
    String CameraIn;
    String CameraName;
    String SharePassword;
    /**
     * The Date fields are stored and returned as the same objects, so a caller that changes a Date
     * obtained from a getter changes this model as well.
     */
    Date StartTime;
    Date EndTime;
    String Ddns;
    public String getId() {
        return Id;
    }
    public void setId(String id) {
        this.Id = id;
    }
    public String getUserCelId() {
        return UserCelId;
    }
    public void setUserCelId(String userCelId) {
        this.UserCelId = userCelId;
    }
    public String getCameraIn() {
        return CameraIn;
    }
    public void setCameraIn(String cameraIn) {
        this.CameraIn = cameraIn;
    }
    public String getDdns() {
        return Ddns;
    }
    public void setDdns(String ddns) {
        this.Ddns = ddns;
    }
    public String getCameraName() {
        return CameraName;
    }
    public void setCameraName(String cameraName) {
        this.CameraName = cameraName;
    }
    public String getSharePassword() {
        return SharePassword;
    }
    public void setSharePassword(String sharePassword) {
        this.SharePassword = sharePassword;
    }
    public Date getStartTime() {
        return StartTime;
    }
    public void setStartTime(Date startTime) {
        this.StartTime = startTime;
    }
    public Date getEndTime() {
        return EndTime;
    }
    public void setEndTime(Date endTime) {
        this.EndTime = endTime;
    }
}
