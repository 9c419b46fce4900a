/*
 * Maps one BroadLink device to a row of the broadlink table through ORMLite, with
 * BroadLinkEntityDao as its DAO. Each @DatabaseField field becomes a column named after the field,
 * and the getters and setters only copy values in and out. The generated autoKey is the row's
 * primary key; camerain ties the device to a camera, and the DAO lists devices by that value.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 博联设备：mac、type、name、lock、password、id、subdevice、key 为设备探测返回的字段，
 * status 为开关状态（0 关，1 开）；autoKey、camerain、icon 为本地保存所加
 */
@DatabaseTable(tableName = "broadlink", daoClass = BroadLinkEntityDao.class)
public class BroadLinkEntity implements Serializable {

    /**
     * Local row key; 0 until the entity is stored.
     */
    @DatabaseField(generatedId = true)
    private int autoKey;
    // 所属摄像机
    @DatabaseField
    private String camerain;
    @DatabaseField
    private String icon;
    @DatabaseField
    private String mac;
    @DatabaseField
    private String type;
    @DatabaseField
    private String name;
    @DatabaseField
    private int lock;
    @DatabaseField
    private int password;
    /**
     * The device's own id from discovery, not the row key; several rows may share it.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private int subdevice;
    @DatabaseField
    private String key;
    /**
     * An int column, so a new entity reads 0 (off) until its status is set.
     */
    @DatabaseField
    private int status;

    public int getAutoKey() {
        return autoKey;
    }

    /**
     * ORMLite fills autoKey when the row is created and updates or deletes by it, so setting it by
     * hand changes which row those calls touch.
     */
    public void setAutoKey(int autoKey) {
        this.autoKey = autoKey;
    }

    public String getCamerain() {
        return camerain;
    }

    public void setCamerain(String camerain) {
        this.camerain = camerain;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubdevice() {
        return subdevice;
    }

    public void setSubdevice(int subdevice) {
        this.subdevice = subdevice;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
