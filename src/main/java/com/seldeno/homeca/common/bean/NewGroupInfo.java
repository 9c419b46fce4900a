/*
 * Tree node for device groups identified by two int values, groupId and pgroupid. It also holds a
 * name, a UID list, a raw devicelist string, child nodes and ungrouped and root flags. Children
 * gives the nesting directly. The transient wp weak reference is skipped by serialization and
 * comes back as null. Nothing in the class keeps groupId, pgroupid, Uid, devicelist and Children
 * consistent, so callers must set them together.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class NewGroupInfo implements Serializable {
    /**
     * Both int IDs default to 0 when unset, so a real 0 cannot be told apart from a missing value.
     */
    private int groupId;

    private int pgroupid;
    private List<String> Uid;
    private String devicelist;
    private List<NewGroupInfo> Children;
    private boolean unGrouped; // "未分组" 项
    private boolean isRoot; // 根目录项
    private transient WeakReference<NewGroupInfo> wp = null;
    private String groupname;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getDevicelist() {
        return devicelist;
    }

    public void setDevicelist(String devicelist) {
        this.devicelist = devicelist;
    }

    public int getPgroupid() {
        return pgroupid;
    }

    public void setPgroupid(int pgroupid) {
        this.pgroupid = pgroupid;
    }

    public List<String> getUid() {
        return Uid;
    }

    public void setUid(List<String> uid) {
        Uid = uid;
    }

    public List<NewGroupInfo> getChildren() {
        return Children;
    }

    public void setChildren(List<NewGroupInfo> children) {
        Children = children;
    }

    public boolean isUnGrouped() {
        return unGrouped;
    }

    public void setUnGrouped(boolean unGrouped) {
        this.unGrouped = unGrouped;
    }

    public boolean isRoot() {
        return isRoot;
    }

    public void setRoot(boolean isRoot) {
        this.isRoot = isRoot;
    }

    public WeakReference<NewGroupInfo> getWp() {
        return wp;
    }

    public void setWp(WeakReference<NewGroupInfo> wp) {
        this.wp = wp;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {

        this.groupname = groupname;
    }
}
