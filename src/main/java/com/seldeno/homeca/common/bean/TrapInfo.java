/*
 * ORMLite entity for the trapinfo table. Every column except the generated key is stored as a
 * string, so times and codes are not typed in the database.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 圈点帮签到记录：usercelid 为收到记录的本机帐号，userId 为签到人
 */
@DatabaseTable(tableName = "trapinfo", daoClass = TrapInfoDao.class)
public class TrapInfo {

    /**
     * Auto-increment key; TrapInfoDao sorts on it descending, so a higher key counts as a newer
     * record.
     */
    @DatabaseField(generatedId = true)
    private int autoKey;
    /**
     * Indexed because every page query in TrapInfoDao filters on this column.
     */
    @DatabaseField(index = true)
    private String usercelid;
    @DatabaseField
    private String userId;
    // 签到时间
    @DatabaseField
    private String trapTime;
    /**
     * 1-based index into the signtypes string array.
     */
    @DatabaseField
    private String signType;
    // 状态，对应图标 qdb_state_<trapType>
    @DatabaseField
    private String trapType;

    public String getUserId() {
        return userId;
    }

    public String getTrapTime() {
        return trapTime;
    }

    public String getSignType() {
        return signType;
    }

    public String getTrapType() {
        return trapType;
    }
}
