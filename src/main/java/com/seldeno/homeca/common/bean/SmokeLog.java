package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 烟感设备日志
 */
public class SmokeLog implements Serializable {

    public static class Detail implements Serializable {
        // 设备状态：5 故障，8 报警，9 处理中，其它为一般信息
        private int deviceStatus;
        // NB 模块电量（百分比）
        private int power;
        private List<SmokeLogDetailMsg> msgs;

        public int getDeviceStatus() {
            return deviceStatus;
        }

        public int getPower() {
            return power;
        }

        public List<SmokeLogDetailMsg> getMsgs() {
            return msgs;
        }
    }

    private long id;
    private Date updated_at;
    private Detail detail;
    /**
     * Null when the entry carries no alarm; value "0" also means no alarm.
     */
    private SmokeLogDetailMsg alarmMsg;
    /**
     * Display flags set by the list screen, not sent by the server.
     */
    private transient boolean showDate;
    private transient boolean showMonth;

    public long getId() {
        return id;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    public Detail getDetail() {
        return detail;
    }

    public SmokeLogDetailMsg getAlarmMsg() {
        return alarmMsg;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean isShowMonth() {
        return showMonth;
    }

    public void setShowMonth(boolean showMonth) {
        this.showMonth = showMonth;
    }
}
