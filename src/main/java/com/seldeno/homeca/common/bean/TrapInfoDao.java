/*
 * Custom DAO named by TrapInfo's daoClass; it adds one paged query to the standard BaseDaoImpl
 * operations.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * 圈点帮签到记录表
 */
public class TrapInfoDao extends BaseDaoImpl<TrapInfo, Integer> {

    public TrapInfoDao(ConnectionSource connectionSource, Class<TrapInfo> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * One page of a user's records, newest first: limit rows starting at offset.
     */
    public List<TrapInfo> queryByUserAndLimit(String usercelid, long offset, long limit) throws SQLException {
        // Filters to one account, sorts by autoKey descending, skips offset rows and keeps at most
        // limit. For example, offset 20 and limit 10 return the 21st to 30th newest rows.
        return queryBuilder().orderBy("autoKey", false).offset(offset).limit(limit)
                .where().eq("usercelid", usercelid).query();
    }
}
