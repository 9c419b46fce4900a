/*
 * Adds up raw upload and download byte counts for one source in a FlowBean. It forwards a stamped
 * copy to InternalGlobalFlowMonitor when the total goes above 20 MiB or when onFlowChunked is
 * called. Each commit fills in network type, SIM operator and account from SdkContext, sends a
 * copy and zeroes both counters, so later bytes start a new batch.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.android.util.NetWorkUtil;
import com.cn21.sdk.android.util.PhoneUtil;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;

public class AdvancedFlowRegister implements RawFlowMonitor {
    /**
     * 20971520 bytes is 20 MiB. Only a total strictly greater than this triggers a commit from
     * onOccurFlow.
     */
    private static final long FLOW_THRESHOLD = 20971520;
    private String TAG = "AdvancedFlowRegister";
    private final FlowBean flowBean = new FlowBean();

    public AdvancedFlowRegister(String tag) {
        this.TAG = tag;
    }

    /**
     * Flushes whatever has built up; does nothing when both counters are zero.
     */
    public void onFlowChunked() {
        commitDataFlow();
    }

    @Override
    public void onOccurFlow(RawFlowType type, long size) {
        switch (type) {
            case UP:
                this.flowBean.commitUpFlow(size);
                break;
            case DOWN:
                this.flowBean.commitDownFlow(size);
                break;
        }
        synchronized (this.flowBean) {
            if (this.flowBean.downloadDataFlow + this.flowBean.uploadDataFlow > FLOW_THRESHOLD) {
                commitDataFlow();
            }
        }
    }

    private void commitDataFlow() {
        synchronized (this.flowBean) {
            if (this.flowBean.downloadDataFlow + this.flowBean.uploadDataFlow > 0) {
                if (SdkContext.mContext != null) {
                    this.flowBean.networkAccessMode = NetWorkUtil.getConnNetworkType(SdkContext.mContext);
                    this.flowBean.telecomsOperator = PhoneUtil.getSimOperatorName(SdkContext.mContext);
                }
                if (SdkContext.mCurrentUserInfo != null) {
                    this.flowBean.userAccount = SdkContext.mCurrentUserInfo.loginName;
                }
                // A copy is sent so that zeroing the counters below does not change the bean the
                // monitor received.
                FlowBean cloneFlowBean = this.flowBean.copy();
                InternalGlobalFlowMonitor.getInstance().onOccurFlow(cloneFlowBean);
                this.flowBean.downloadDataFlow = 0;
                this.flowBean.uploadDataFlow = 0;
            }
        }
    }

    @Override
    public void onOccurFlow(FlowBean flowBean) {
    }
}
