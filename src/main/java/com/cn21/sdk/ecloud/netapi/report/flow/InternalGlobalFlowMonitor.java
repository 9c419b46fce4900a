/*
 * A lazily created, process-wide single instance that receives committed FlowBeans from the flow
 * registers and hands them to an InternalGlobalFlowManager for buffered storage. Its DAO is
 * created only if SdkContext.mContext is set when getInstance first runs. Otherwise the manager
 * has no DAO for the life of this instance, and the buffered flow is discarded.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.impl.FlowEventDaoImpl;

public class InternalGlobalFlowMonitor implements RawFlowMonitor {
    private static InternalGlobalFlowMonitor instance = null;
    private final InternalGlobalFlowManager mFlowManager;
    private String TAG = "GlobalFlowManager";

    private InternalGlobalFlowMonitor() {
        FlowEventDaoImpl flowPersistDao = null;
        if (SdkContext.mContext != null) {
            flowPersistDao = new FlowEventDaoImpl(SdkContext.mContext, "com_cn21_ecloud_report_internal.db");
        }
        this.mFlowManager = new InternalGlobalFlowManager(flowPersistDao);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized InternalGlobalFlowMonitor getInstance() {
        if (instance == null) {
            instance = new InternalGlobalFlowMonitor();
        }
        return instance;
    }

    @Override
    public void onOccurFlow(RawFlowType type, long size) {
        // Raw counts are only logged here, not recorded.
        DLog.d(this.TAG, "thread=" + Thread.currentThread().getName() + " onOccurFlow(RawFlowType type, long size) size=" + size + " type=" + type);
    }

    @Override
    public void onOccurFlow(FlowBean flowBean) {
        // Hands the bean to the manager before logging, so a null bean is ignored by the manager
        // but fails at toString here.
        this.mFlowManager.addFlowBean(flowBean);
        DLog.d(this.TAG, "thread=" + Thread.currentThread().getName() + " onOccurFlow(FlowBean flowBean) " + flowBean.toString());
    }
}
