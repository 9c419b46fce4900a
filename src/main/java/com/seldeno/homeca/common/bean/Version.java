/*
 * Version record used by the update check. Every value is kept as a string, so callers parse and
 * compare them themselves. The download location is split into url and fileName, and the full
 * address needs both. delivertime can be set but has no getter.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class Version implements Serializable {

    /**
     * 版本类型，查询版本信息时上送
     */
    public static final String VERSIONTYPE = "1";

    // 版本号
    private String versionNo;
    // 下载地址（不含文件名）
    private String url;
    // 文件名
    private String fileName;
    // 版本说明
    private String versionDesc;
    // 是否强制升级，"1"为强制
    private String critcalupdate;
    // 文件大小（Mb）
    private String filesize;
    // 发布时间
    private String delivertime;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    /**
     * Returns the raw flag. Only "1" means a forced upgrade, so null or any other text leaves the
     * upgrade optional.
     */
    public String getCritcalupdate() {
        return critcalupdate;
    }

    public void setCritcalupdate(String critcalupdate) {
        this.critcalupdate = critcalupdate;
    }

    /**
     * Size text in megabytes, not parsed here.
     */
    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setDelivertime(String delivertime) {
        this.delivertime = delivertime;
    }
}
