/*
 * Carries a device's number, display name, user id, serial and id between Android components as a
 * Parcelable, and through Java serialization as a Serializable. writeToParcel and the Parcel
 * constructor must handle the fields in the same order (string, string, long, string, long)
 * because a Parcel is read by position. CREATOR calls that constructor when the system rebuilds an
 * instance.
 */
package com.seldeno.homeca.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class XiaoyuDevice implements Parcelable, Serializable {

    /**
     * Android looks up this static field by name to recreate instances; newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<XiaoyuDevice> CREATOR = new Parcelable.Creator<XiaoyuDevice>() {
        @Override
        public final XiaoyuDevice createFromParcel(Parcel parcel) {
            return new XiaoyuDevice(parcel);
        }

        @Override
        public final XiaoyuDevice[] newArray(int size) {
            return new XiaoyuDevice[size];
        }
    };
    /**
     * Nemo设备编号
     */
    private String nemoNumber;
    /**
     * 设备昵称
     */
    private String displayName;

    private long userId;

    private String deviceSN;

    private long id;

    public XiaoyuDevice() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding or reordering a field in one place
     * but not the other shifts every later value.
     */
    protected XiaoyuDevice(Parcel in) {
        nemoNumber = in.readString();
        displayName = in.readString();
        userId = in.readLong();
        deviceSN = in.readString();
        id = in.readLong();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nemoNumber);
        dest.writeString(displayName);
        dest.writeLong(userId);
        dest.writeString(deviceSN);
        dest.writeLong(id);
    }
}
