/*
 * ORMLite helper that opens the SQLite file homca.db at schema version 1 and makes sure the
 * BroadLinkEntity and TrapInfo tables exist.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库：博联设备、圈点帮签到记录
 */
public class HomcaDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "homca.db";
    private static final int DATABASE_VERSION = 1;

    public HomcaDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BroadLinkEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, TrapInfo.class);
        } catch (SQLException e) {
            // onCreate cannot declare SQLException, so a table creation failure is rethrown
            // unchecked instead of being swallowed.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // An upgrade only creates missing tables; createTableIfNotExists leaves existing tables
        // and their rows as they are.
        onCreate(database, connectionSource);
    }

    /**
     * getDao builds the DAO for BroadLinkEntity, returned here as BroadLinkEntityDao; it throws
     * SQLException if the DAO cannot be created.
     */
    public BroadLinkEntityDao getBroadLinkEntityDao() throws SQLException {
        return getDao(BroadLinkEntity.class);
    }
}
