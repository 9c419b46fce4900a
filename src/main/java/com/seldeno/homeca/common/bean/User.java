/*
 * Holds one user's login state, device identifiers, screen size and preference flags as plain
 * mutable fields that callers fill through setters. Three methods copy different subsets of these
 * fields into the key-value store behind ActivityHelper: saveDevice writes device identifiers,
 * save writes login type, organization and service type, and saveSet writes credentials and
 * checkbox flags. Several helpers derive values from username by splitting it on its first hyphen,
 * stripping a leading letter or appending a suffix, and getStringWidth maps the stored width and
 * height to a size step.
 */
package com.seldeno.homeca.common.bean;

import android.content.Context;

import com.valratix.quickform.helper.RegexHelper;

import java.util.Locale;

import unnamed.ActivityHelper;

public class User {
    /**
     * Changed only through setXiaoyu; it starts false and nothing in this class sets it otherwise.
     */
    private boolean isXiaoyu = false;
    /**
     * 登录成功后的身份标识
     */
    private String sessionid;
    private String code;
    /**
     * 机构编号
     */
    private String agentid;

    /**
     * 服务类型
     */
    private String servicetype;
    private String imei;
    private String imsi1;
    private String imsi2;
    private String imsi;
    private String wifiMac;
    private String username;
    private String password;
    /**
     * The three check flags start as the string "0" rather than null, so saveSet writes "0" for
     * any flag that was never set.
     */
    private String checkAccount = "0";
    private String checkAccountAuto = "0";
    private String checkPassword = "0";
    /**
     * getStringWidth compares width and height exactly against its table, so they must hold the
     * same values the table lists.
     */
    private int width;
    private int height;
    private String message;
    /**
     * 登录类型
     */
    private String loginType;
    /**
     * 是否分享资源
     */
    private String showShare;
    /**
     * 是否开启快捷屏
     */
    private String isShortCut;
    private String codeRate;

    private String showTime;

    /**
     * 区号
     */
    private String AreaCode;

    private String userType;

    private String pwdneedmodify;

    private String pwdexpired;

    public String getPwdexpired() {
        return pwdexpired;
    }

    public void setPwdexpired(String pwdexpired) {
        this.pwdexpired = pwdexpired;
    }

    /**
     * Writes imsi, imei and wifiMac under keys of the same names; null fields are passed to
     * ActivityHelper unchanged.
     */
    public void saveDevice(Context context) {
        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.saveKeyValue("imsi", this.imsi);
        activityHelper.saveKeyValue("imei", this.imei);
        activityHelper.saveKeyValue("wifiMac", this.wifiMac);

    }

    /**
     * Stores loginType, agentid and servicetype under "login_type", "organization" and
     * "servicttype"; code that reads them back must use these exact key strings.
     */
    public void save(Context context) {
        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.saveKeyValue("login_type", loginType);
        activityHelper.saveKeyValue("organization", this.agentid);
        activityHelper.saveKeyValue("servicttype", this.servicetype);

    }

    /**
     * Persists username and password together with the three check flags and showShare; several
     * keys differ from the field names (checkPassword goes to "check_pass", checkAccountAuto to
     * "check_login_auto"), so readers need these exact keys.
     */
    public void saveSet(Context context) {
        ActivityHelper activityHelper = new ActivityHelper(context);
        activityHelper.saveKeyValue("username", username);
        activityHelper.saveKeyValue("password", password);
        activityHelper.saveKeyValue("check_account", this.checkAccount);
        activityHelper.saveKeyValue("check_pass", this.checkPassword);
        activityHelper.saveKeyValue("check_login_auto", checkAccountAuto);
        activityHelper.saveKeyValue("showshare", showShare);
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public String getServicetype() {
        return servicetype;
    }

    public void setServicetype(String servicetype) {
        this.servicetype = servicetype;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCheckAccount() {
        return checkAccount;
    }

    public void setCheckAccount(String checkAccount) {
        this.checkAccount = checkAccount;
    }

    public String getCheckAccountAuto() {
        return checkAccountAuto;
    }

    public void setCheckAccountAuto(String checkAccountAuto) {
        this.checkAccountAuto = checkAccountAuto;
    }

    public String getCheckPassword() {
        return checkPassword;
    }

    public void setCheckPassword(String checkPassword) {
        this.checkPassword = checkPassword;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getShowShare() {
        return showShare;
    }

    public void setShowShare(String showShare) {
        this.showShare = showShare;
    }

    public Boolean isOrganUser() {
        // 是否是机构用户
        if (username != null && username.toLowerCase(Locale.CHINA).contains("@jg"))
            return true;
        else
            return false;
    }

    /**
     * Returns the text after the first hyphen, or the whole username when there is none: "a-b-c"
     * gives "b-c". username must be non-null, because indexOf is called without a check.
     */
    public String getagencyID() {
        int i = username.indexOf("-");
        if (i == -1) {
            return username;
        } else {
            return username.substring(i + 1);
        }
    }

    /**
     * Counterpart of getagencyID that returns the text before the first hyphen, so "a-b-c" gives
     * "a". With no hyphen both methods return the whole username. username must be non-null.
     */
    public String getchildUserFatherID() {
        int i = username.indexOf("-");
        if (i == -1) {
            return username;
        } else {
            return username.substring(0, i);
        }
    }

    public String getImsi1() {
        return imsi1;
    }

    public void setImsi1(String imsi1) {
        this.imsi1 = imsi1;
    }

    public String getImsi2() {
        return imsi2;
    }

    public void setImsi2(String imsi2) {
        this.imsi2 = imsi2;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public String toString() {
        return "{登录类型：" + loginType + ",账户名称:" + username + ",分辨率:" + width + "*" + height + ",imei:" + imei + ",imsi:" + imsi + ",wifiMac:" + wifiMac + ",机构编号:" + agentid + ",服务类型:" + servicetype;
    }

    public String getIsShortCut() {
        return isShortCut;
    }

    public void setIsShortCut(String isShortCut) {
        this.isShortCut = isShortCut;
    }

    /**
     * Width and height are matched as an exact pair, so orientation matters. 720 wide by 1280 high
     * gives 11, but 1280 wide by 720 high matches no row and falls to the default 8, as does any
     * unlisted size such as 1440 by 2560.
     */
    public int getStringWidth() {
        if (this.height == 320 && this.width == 240) // 240*320
            return 6;
        else if (this.height == 480 && this.width == 320)// 320*480
            return 6;
        else if (this.height == 800 && this.width == 480)// 480*800
            return 8;
        else if (this.height == 854 && this.width == 480)// 480*854
            return 8;
        else if (this.height == 896 && this.width == 540)// 540*896
            return 9;
        else if (this.height == 940 && this.width == 560)// 560*940
            return 9;
        else if (this.height == 960 && this.width == 540)// 540*960
            return 10;
        else if (this.height == 1134 && this.width == 720)// 720*1134
            return 11;
        else if (this.height == 1184 && this.width == 720)// 720*1184
            return 11;
        else if (this.height == 1280 && this.width == 720)// 720*1280
            return 11;
        else if (this.height == 1280 && this.width == 800)// 800*1280
            return 12;
        else if (this.height == 1920 && this.width == 1080)// 1080*1920
            return 14;
        else
            return 8;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getCodeRate() {
        return codeRate;
    }

    public void setCodeRate(String codeRate) {
        this.codeRate = codeRate;
    }

    /**
     * Appends a fixed domain suffix to username; a null username yields the text "null" followed
     * by the suffix, since Java string concatenation renders null that way.
     */
    public String getTianyiAcc() {
        return this.username + "@189.cn";
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * True only when agentid or username equals one of the fixed literals below; every other
     * account gets false, and a null field simply fails the comparison.
     */
    public boolean canLogin() {
        if ("5000".equals(agentid)
                || "13900000000".equals(username)
                || "13900000001".equals(username))
            return true;
        else
            return false;
    }

    /**
     * Strips a leading "k" or "K" when username is exactly 12 characters and the remaining 11 are
     * all digits, so "k" plus 11 digits gives back the 11 digits. Any other non-null username is
     * returned unchanged, and null returns an empty string.
     */
    public String getNormalUsercelid() {
        if (username != null && username.length() == 12 && username.substring(0, 1).equalsIgnoreCase("k") && RegexHelper.matches(username.substring(1), "^\\d{11}$")) {
            return username.substring(1);
        } else if (username != null)
            return username;
        else
            return "";
    }

    public boolean isXiaoyu() {
        return isXiaoyu;
    }

    public void setXiaoyu(boolean xiaoyu) {
        isXiaoyu = xiaoyu;
    }

    public String getPwdneedmodify() {
        return pwdneedmodify;
    }

    public void setPwdneedmodify(String pwdneedmodify) {
        this.pwdneedmodify = pwdneedmodify;
    }
}
