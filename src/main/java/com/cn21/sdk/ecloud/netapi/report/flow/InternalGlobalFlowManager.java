/*
 * Buffers FlowBeans from the flow registers in memory and writes them to a FlowEventDao in batches
 * from a background timer. A bean with the same account and network type as the previous one is
 * added into it, so consecutive commits collapse into one record until that record reaches 5 MiB.
 * A timer named flow_persistence starts with the first bean, runs at once and then every 120
 * seconds, and cancels itself when a run finds the buffer empty. After each write it starts the
 * ScheduledInteralReportManager timer.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.ecloud.netapi.report.ScheduledInteralReportManager;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.FlowEventDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InternalGlobalFlowManager {
    /**
     * 5242880 bytes is 5 MiB. Once a merged record reaches it, lastReceiveFlow is cleared so the
     * next bean begins a new record.
     */
    private static final long FLOW_THRESHOLD = 5242880;
    private static final int TIMER_INTERVAL = 120000;
    private FlowEventDao mFlowPersistDao;
    private final List<FlowBean> mReceiveFlowBeans = new ArrayList<>();
    private Timer mTimer = null;
    private FlowBean lastReceiveFlow = null;

    public InternalGlobalFlowManager(FlowEventDao flowPersistDao) {
        this.mFlowPersistDao = flowPersistDao;
    }

    public void addFlowBean(FlowBean flowBean) {
        synchronized (this.mReceiveFlowBeans) {
            if (flowBean == null) {
                return;
            }
            if (this.mTimer == null) {
                this.mTimer = new Timer("flow_persistence");
                this.mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InternalGlobalFlowManager.this.persistFlow();
                    }
                }, 0, 120000);
            }
            // A blank bean has no account or network, so the first bean after a reset always
            // starts a new entry. A bean with a null account or network never merges.
            if (this.lastReceiveFlow == null) {
                this.lastReceiveFlow = new FlowBean();
            }
            // Merge into the last entry when account and network match, otherwise start a new one
            if (flowBean.userAccount == null || !flowBean.userAccount.equals(this.lastReceiveFlow.userAccount) || flowBean.networkAccessMode == null || !flowBean.networkAccessMode.equals(this.lastReceiveFlow.networkAccessMode)) {
                this.lastReceiveFlow = flowBean;
                this.mReceiveFlowBeans.add(flowBean);
            } else {
                // lastReceiveFlow is the same object already in the list, so adding to it updates
                // the buffered entry in place.
                this.lastReceiveFlow.downloadDataFlow += flowBean.downloadDataFlow;
                this.lastReceiveFlow.uploadDataFlow += flowBean.uploadDataFlow;
                if (this.lastReceiveFlow.downloadDataFlow + this.lastReceiveFlow.uploadDataFlow >= FLOW_THRESHOLD) {
                    this.lastReceiveFlow = null;
                }
            }
        }
    }

    /**
     * The buffer is swapped out under the lock and written outside it, so addFlowBean is not held
     * up by database work.
     */
    private void persistFlow() {
        List<FlowBean> list = new ArrayList<>();
        synchronized (this.mReceiveFlowBeans) {
            if (this.mReceiveFlowBeans.size() > 0) {
                list.addAll(this.mReceiveFlowBeans);
                this.mReceiveFlowBeans.clear();
                // Reset so that a bean arriving after the swap does not merge into a record
                // already handed to the DAO.
                this.lastReceiveFlow = null;
            } else if (this.mTimer != null) {
                // An idle run cancels the timer; the next addFlowBean creates a new one.
                this.mTimer.cancel();
                this.mTimer = null;
            }
        }
        // With no DAO, the swapped-out batch is dropped.
        if (this.mFlowPersistDao != null && list.size() > 0) {
            this.mFlowPersistDao.addFlowEvents(list);
            ScheduledInteralReportManager.getInstance().startTimer();
        }
    }
}
