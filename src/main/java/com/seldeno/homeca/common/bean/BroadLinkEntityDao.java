/*
 * Gives ORMLite access to BroadLinkEntity rows keyed by the Integer autoKey, and adds a per-camera
 * lookup.
 */
package com.seldeno.homeca.common.bean;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

/**
 * 博联设备表
 */
public class BroadLinkEntityDao extends BaseDaoImpl<BroadLinkEntity, Integer> {

    public BroadLinkEntityDao(ConnectionSource connectionSource, Class<BroadLinkEntity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Devices stored for one camera, in the order they were added.
     */
    public List<BroadLinkEntity> getListByCamerain(String camerain) throws SQLException {
        // The column names are given as strings, so renaming autoKey or camerain in the entity
        // breaks this query.
        return queryBuilder().orderBy("autoKey", true).where().eq("camerain", camerain).query();
    }
}
