/*
 * Xiaoyu account record that Android components can pass to each other as a Parcelable.
 * writeToParcel and the Parcel constructor handle the same eight fields in the same order. CREATOR
 * rebuilds instances through that constructor. isMain derives main-account status from usertype
 * alone.
 */
package com.seldeno.homeca.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小鱼帐号
 */
public class XiaoyuAcc implements Parcelable {

    /**
     * Static creator that Android finds by name to unparcel this type; newArray only allocates, so
     * its entries stay null.
     */
    public static final Parcelable.Creator<XiaoyuAcc> CREATOR = new Parcelable.Creator<XiaoyuAcc>() {
        @Override
        public final XiaoyuAcc createFromParcel(Parcel parcel) {
            return new XiaoyuAcc(parcel);
        }

        @Override
        public final XiaoyuAcc[] newArray(int size) {
            return new XiaoyuAcc[size];
        }
    };

    private long id;
    /**
     * 会议室号；只有主帐号才有会议室
     */
    private String room;
    /**
     * 1 主帐号，其它为子帐号
     */
    private int usertype;
    private String roomName;
    private String roomPsw;
    private String usercelid;
    /**
     * name and securityKey come from the Xiaoyu login, not from the agent service.
     */
    private String name;
    private String securityKey;

    public XiaoyuAcc() {
    }

    /**
     * Reads must mirror writeToParcel exactly: a long, a string, an int, then five strings.
     * Reordering either side shifts every later field.
     */
    protected XiaoyuAcc(Parcel in) {
        id = in.readLong();
        room = in.readString();
        usertype = in.readInt();
        roomName = in.readString();
        roomPsw = in.readString();
        usercelid = in.readString();
        name = in.readString();
        securityKey = in.readString();
    }

    /**
     * Only usertype 1 counts as main; the default 0 from the empty constructor, or any other
     * value, is a sub-account.
     */
    public boolean isMain() {
        return usertype == 1;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomPsw(String roomPsw) {
        this.roomPsw = roomPsw;
    }

    public String getUsercelid() {
        return usercelid;
    }

    public void setUsercelid(String usercelid) {
        this.usercelid = usercelid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the layout the Parcel constructor reads back. A new field must go at the
        // same position in both methods.
        dest.writeLong(id);
        dest.writeString(room);
        dest.writeInt(usertype);
        dest.writeString(roomName);
        dest.writeString(roomPsw);
        dest.writeString(usercelid);
        dest.writeString(name);
        dest.writeString(securityKey);
    }
}
