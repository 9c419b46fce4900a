/*
 * Adds up raw byte counts and commits them to InternalGlobalFlowMonitor once the counters have not
 * changed between two checks, or at once when the total goes above 20 MiB. The first traffic
 * starts a Timer that runs commitDataFlow(true) immediately and then every 20 seconds.
 * lastFlowBean holds the snapshot from the previous check. All state changes happen under the
 * flowBean lock, which the traffic path, the timer thread and stopTimer share. The timer stops
 * itself after a commit or when it finds no traffic, and the next onOccurFlow starts a new one.
 */
package com.cn21.sdk.ecloud.netapi.report.flow;

import com.cn21.sdk.android.util.NetWorkUtil;
import com.cn21.sdk.android.util.PhoneUtil;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;

import java.util.Timer;
import java.util.TimerTask;

public class FlowRegister implements RawFlowMonitor {
    private static final long FLOW_THRESHOLD = 20971520;
    private static final int TIMER_INTERVAL = 20000;
    private String TAG = "FlowRegister";
    private final FlowBean flowBean = new FlowBean();
    private FlowBean lastFlowBean = null;
    private Timer timer = null;

    public FlowRegister(String tag) {
        this.TAG = tag;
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
                // Same reference makes the commit check pass immediately
                this.lastFlowBean = this.flowBean;
                commitDataFlow(false);
            }
        }
        // Does nothing while a timer is already running.
        startTimer();
    }

    @Override
    public void onOccurFlow(FlowBean flowBean) {
    }

    public void stopTimer() {
        synchronized (this.flowBean) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        }
    }

    private void startTimer() {
        synchronized (this.flowBean) {
            if (this.timer == null) {
                this.timer = new Timer();
                // The first run happens with no delay. With lastFlowBean null it compares against
                // a fresh zero bean, so nonzero counters only produce a snapshot. For example, 5
                // MB arrives, the tick at 0 s takes a snapshot of 5 MB, no more traffic comes, and
                // the tick at 20 s finds equal counters, commits and stops.
                this.timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        FlowRegister.this.commitDataFlow(true);
                    }
                }, 0, 20000);
            }
        }
    }

    // Commits only once the flow has stopped changing since the previous check
    private void commitDataFlow(boolean isTimer) {
        synchronized (this.flowBean) {
            if (this.lastFlowBean == null) {
                this.lastFlowBean = new FlowBean();
            }
            // Commits only if both counters equal the snapshot and at least one of them is
            // nonzero.
            if (this.flowBean.downloadDataFlow == this.lastFlowBean.downloadDataFlow && ((this.flowBean.downloadDataFlow != 0 || this.flowBean.uploadDataFlow != 0) && this.flowBean.uploadDataFlow == this.lastFlowBean.uploadDataFlow)) {
                if (SdkContext.mContext != null) {
                    this.flowBean.networkAccessMode = NetWorkUtil.getConnNetworkType(SdkContext.mContext);
                    this.flowBean.telecomsOperator = PhoneUtil.getSimOperatorName(SdkContext.mContext);
                }
                if (SdkContext.mCurrentUserInfo != null) {
                    this.flowBean.userAccount = SdkContext.mCurrentUserInfo.loginName;
                }
                FlowBean cloneFlowBean = this.flowBean.copy();
                InternalGlobalFlowMonitor.getInstance().onOccurFlow(cloneFlowBean);
                this.flowBean.downloadDataFlow = 0;
                this.flowBean.uploadDataFlow = 0;
                // Cleared so the next check starts from a fresh zero snapshot.
                this.lastFlowBean = null;
                // A threshold commit leaves the timer running; its next tick stops it if no more
                // bytes arrived. stopTimer takes the flowBean lock again, which Java allows for
                // the thread already holding it.
                if (isTimer) {
                    stopTimer();
                }
            } else if (isTimer && this.flowBean.downloadDataFlow == 0 && this.flowBean.uploadDataFlow == 0) {
                // Nothing left to commit, so the timer is no longer needed.
                stopTimer();
            } else {
                // A copy, not a reference, so later increments to flowBean show up as a difference
                // at the next check.
                this.lastFlowBean = this.flowBean.copy();
            }
        }
    }
}
