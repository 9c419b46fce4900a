/*
 * Stores and clears the usage-report records for one SQLite database, passing flow, action and
 * config records to three DAOs that share one ReportDBHelper. generateReport collects an account's
 * flows, actions and config rows into one ActionReport and merges the config rows into one
 * ConfigInfo. deleteReportInfo then deletes the rows that report was built from. mergedConfigIds
 * links the two calls, so deleteReportInfo must receive the same ConfigInfo object that
 * generateReport returned if it is to remove every merged config row. Most of the other methods
 * pass straight through to a single DAO.
 */
package com.cn21.sdk.ecloud.netapi.report.db.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.ReportDBHelper;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ActionDao;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ConfigDao;
import com.cn21.sdk.ecloud.netapi.report.db.dao.FlowEventDao;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ReportDaoImpl implements ReportDao {
    private ActionDao actionDao;
    private ConfigDao configDao;
    private FlowEventDao flowDao;
    private ReportDBHelper reportDB;
    /**
     * Keyed by object identity, not equals, so a report's merged ConfigInfo finds only its own id
     * array even when other ConfigInfo objects compare equal. An entry stays until a delete of
     * that report fully succeeds.
     */
    private final Map<ConfigInfo, int[]> mergedConfigIds = Collections.synchronizedMap(new IdentityHashMap<ConfigInfo, int[]>());

    /**
     * All three DAOs are built on the same helper, so they read and write the same database file
     * named reportDBName.
     */
    public ReportDaoImpl(Context context, String reportDBName) {
        this.reportDB = new ReportDBHelper(context, reportDBName);
        this.flowDao = new FlowEventDaoImpl(this.reportDB);
        this.actionDao = new ActionDaoImpl(this.reportDB);
        this.configDao = new ConfigDaoImpl(this.reportDB);
    }

    @Override
    public ActionReport generateReport(String userAccount) {
        ActionReport result = new ActionReport();
        result.flowInfos = this.flowDao.queryFlowEvents(userAccount);
        result.actions = this.actionDao.queryActions(userAccount);
        List<ConfigInfo> configInfos = this.configDao.queryConfigInfos(userAccount);
        // Every config row for the account is folded into the first one, including the first
        // itself. A key in a later row overwrites the same key from an earlier row. The result
        // keeps the first row's id; the ids of all folded rows are kept for deleteReportInfo.
        if (configInfos != null && configInfos.size() > 0) {
            // Merge all config values into the first entry
            ConfigInfo configInfo = configInfos.get(0);
            // For example, rows with ids 3, 7 and 9 and values {a:1}, {a:2,b:1} and {c:5} give
            // configInfo id 3 with values {a:2,b:1,c:5} and ids [3,7,9]. The first row's values
            // map is modified in place.
            int[] ids = new int[configInfos.size()];
            for (int i = 0; i < configInfos.size(); i++) {
                ConfigInfo config = configInfos.get(i);
                configInfo.values.putAll(config.values);
                ids[i] = config.id;
            }
            // Recorded under the merged object itself. Each call builds new objects, so repeated
            // calls add separate entries.
            this.mergedConfigIds.put(configInfo, ids);
            result.configInfo = configInfo;
        }
        return result;
    }

    @Override
    public boolean deleteReportInfo(ActionReport report) {
        // A null report returns false without touching the database.
        if (report == null) {
            return false;
        }
        int[] config;
        // If the report has no flows, a single -1 is passed instead of an empty array. Actions and
        // config below follow the same pattern.
        int[] flowids = new int[]{-1};
        if (report.flowInfos != null && report.flowInfos.size() > 0) {
            List<FlowBean> flows = report.flowInfos;
            flowids = new int[flows.size()];
            for (int i = 0; i < flows.size(); i++) {
                flowids[i] = flows.get(i).id;
            }
        }
        int[] actions = new int[]{-1};
        if (report.actions != null && report.actions.size() > 0) {
            List<Action> actions2 = report.actions;
            actions = new int[actions2.size()];
            for (int i2 = 0; i2 < actions2.size(); i2++) {
                actions[i2] = actions2.get(i2).id;
            }
        }
        if (report.configInfo != null) {
            int[] merged = this.mergedConfigIds.get(report.configInfo);
            // A ConfigInfo that generateReport did not record, or whose entry was already removed,
            // falls back to deleting only its own id.
            config = merged != null ? merged : new int[]{report.configInfo.id};
        } else {
            config = new int[]{-1};
        }
        // The && short-circuits. If the flow delete returns false, actions and config are not
        // attempted, and no transaction spans the three, so any deletes that already ran stay
        // done.
        boolean deleted = this.flowDao.deleteFlowEvent(flowids) && this.actionDao.deleteActions(actions) && this.configDao.deleteConfigInfos(config);
        if (deleted && report.configInfo != null) {
            // The entry is removed only after every delete succeeds, so a retry after a failure
            // still covers all the merged config ids.
            this.mergedConfigIds.remove(report.configInfo);
        }
        return deleted;
    }

    @Override
    public boolean deleteExpiredReportInfo(String time) {
        boolean result = false;
        SQLiteDatabase db = null;
        try {
            // Deletes rows whose insert_time is below time from all three tables in one
            // transaction. An exception skips setTransactionSuccessful, so endTransaction rolls
            // all three back and false is returned.
            db = this.reportDB.getWritableDatabase();
            db.beginTransaction();
            String[] whereLimitParam = new String[]{time};
            db.delete("flow", "insert_time<?", whereLimitParam);
            db.delete("action", "insert_time<?", whereLimitParam);
            db.delete("config", "insert_time<?", whereLimitParam);
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // Runs on success and on failure; the database is closed after each call.
                db.endTransaction();
                db.close();
            }
        }
        return result;
    }

    @Override
    public boolean addFlowEvent(FlowBean flowBean) {
        return this.flowDao.addFlowEvent(flowBean);
    }

    @Override
    public boolean addFlowEvents(List<FlowBean> flowBeans) {
        return this.flowDao.addFlowEvents(flowBeans);
    }

    @Override
    public boolean deleteFlowEvent(int[] flowIds) {
        return this.flowDao.deleteFlowEvent(flowIds);
    }

    @Override
    public List<FlowBean> queryFlowEvents(String userName) {
        return this.flowDao.queryFlowEvents(userName);
    }

    @Override
    public boolean updateActionRetryTimes(int id, int retryTimes) {
        return this.actionDao.updateRetryTimes(id, retryTimes);
    }

    @Override
    public boolean updateFlowRetryTimes(int id, int retryTimes) {
        return this.flowDao.updateRetryTimes(id, retryTimes);
    }

    @Override
    public boolean updateConfigRetryTimes(int id, int retryTimes) {
        return this.configDao.updateRetryTimes(id, retryTimes);
    }

    @Override
    public boolean addAction(Action action) {
        return this.actionDao.addAction(action);
    }

    @Override
    public boolean addActions(List<Action> actions) {
        return this.actionDao.addActions(actions);
    }

    @Override
    public boolean deleteActions(int[] actionIds) {
        return this.actionDao.deleteActions(actionIds);
    }

    @Override
    public List<Action> queryActions(String userName) {
        return this.actionDao.queryActions(userName);
    }

    @Override
    public boolean addConfig(ConfigInfo config) {
        return this.configDao.addConfig(config);
    }

    @Override
    public boolean addConfigInfos(List<ConfigInfo> configs) {
        return this.configDao.addConfigInfos(configs);
    }

    @Override
    public boolean deleteConfigInfos(int[] configIds) {
        return this.configDao.deleteConfigInfos(configIds);
    }

    @Override
    public List<ConfigInfo> queryConfigInfos(String userName) {
        return this.configDao.queryConfigInfos(userName);
    }

    @Override
    public boolean updateRetryTimes(int id, int retryTimes) {
        // Returns false and touches no table; the per-table update methods above are the ones that
        // reach a DAO.
        return false;
    }
}
