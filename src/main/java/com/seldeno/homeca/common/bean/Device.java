/*
 * Carries a camera binding request: user, agent and camera identifiers, access code, nickname,
 * terminal data and optional Wi-Fi, product, location and DDNS details. The eight-argument
 * constructor fills the identity fields, and bindtype and terminaltype keep their defaults. toXML
 * renders a subset of the fields into a GBK-declared XML document. wifiMac, crmproductid,
 * userType, ddns and the coordinates are never written by toXML; they are reached only through
 * their accessors and Java serialization.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.net.URLEncoder;

public class Device implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized Device objects readable across compatible changes
	 * to the class.
	 */
	private static final long serialVersionUID = 8327913442809504586L;
	
	private String bindtype = "1";  // 绑定类型，固定，设置为1
	private String usercelid;       // 终端绑定id
	private String agentid;         // 代理商id
	private String camerain;        // 设备识别码
	private String accesscode;      // 设备初始密码
	private String cameranickname;  // 设备昵称
	private String commissionid;    // 设备经纬度
	/**
	 * Defaults to 102 on every new instance, including those built by the full constructor, until
	 * setTerminalType replaces it.
	 */
	private String terminaltype = "102";    // 终端类型
	private String terminalid;      //  用户手机IMEI码
	private String wifiMac;
	private String crmproductid;
	private String userType;
	/**
	 * The coordinates default to 0.0 and are left out of the toXML output.
	 */
	private double latitude;
	private double longitude;
	
	private String ddns; // ddns信息，返回信息中可能包含

	public Device() {
		
	}
	
	/**
	 * Leaves bindtype and terminaltype at their defaults, crmproductid, userType and ddns at null,
	 * and both coordinates at 0.0.
	 */
	public Device(String userCelId, String agentid, String camerain, String accesscode,
			String cameranickname, String commissionid, String terminalid,
			String wifiMac) {
		
		super();
		this.usercelid = userCelId;
		this.agentid = agentid;
		this.camerain = camerain;
		this.accesscode = accesscode;
		this.cameranickname = cameranickname;
		this.commissionid = commissionid;
		this.terminalid = terminalid;
		this.wifiMac = wifiMac;
	}

	public String getBindType() {
		return bindtype;
	}

	public void setBindType(String bindType) {
		this.bindtype = bindType;
	}

	public String getUserCelId() {
		return usercelid;
	}

	public void setUserCelId(String userCelId) {
		this.usercelid = userCelId;
	}

	public String getAgentID() {
		return agentid;
	}

	public void setAgentID(String agentID) {
		this.agentid = agentID;
	}

	public String getCameraIn() {
		return camerain;
	}

	public void setCameraIn(String cameraIn) {
		this.camerain = cameraIn;
	}

	public String getAccessCode() {
		return accesscode;
	}

	public void setAccessCode(String accessCode) {
		this.accesscode = accessCode;
	}

	public String getCameraNickName() {
		return cameranickname;
	}

	public void setCameraNickName(String cameraNickName) {
		this.cameranickname = cameraNickName;
	}

	public String getCommissionID() {
		return commissionid;
	}

	public void setCommissionID(String commissionID) {
		this.commissionid = commissionID;
	}

	public String getTerminalType() {
		return terminaltype;
	}

	public void setTerminalType(String terminalType) {
		this.terminaltype = terminalType;
	}

	/**
	 * The Imei accessors read and write terminalid, which toXML emits under the terminalid tag.
	 */
	public String getImei() {
		return terminalid;
	}

	public void setImei(String imei) {
		this.terminalid = imei;
	}

	/**
	 * Builds the text by string concatenation. bindtype, usercelid, agentid, camerain,
	 * terminaltype and terminalid are inserted as they are, so a null field appears as the literal
	 * text null.
	 */
	public String toXML() throws Exception {
		String xmlString;
		
		xmlString = "<?xml version=\"1.0\" encoding=\"GBK\"?><root>";
		xmlString += "<vioViolation>";
		xmlString += "<bindtype>" + bindtype + "</bindtype>";
		xmlString += "<usercelid>" + usercelid + "</usercelid>";
		xmlString += "<agentid>" + agentid + "</agentid>";
		xmlString += "<camerain>" + camerain + "</camerain>";
		// These three values are URL-encoded as UTF-8, so a nickname "a b" becomes "a+b".
		// URLEncoder.encode throws NullPointerException on null, so accesscode, cameranickname and
		// commissionid must be set before calling.
		xmlString += "<accesscode>" + URLEncoder.encode(accesscode, "utf-8") + "</accesscode>";
		xmlString += "<cameranickname>" + URLEncoder.encode(cameranickname, "utf-8") + "</cameranickname>";
		xmlString += "<commissionid>" + URLEncoder.encode(commissionid, "utf-8") + "</commissionid>";
		xmlString += "<terminaltype>" + terminaltype + "</terminaltype>";
		xmlString += "<terminalid>" + terminalid + "</terminalid>";
		xmlString += "</vioViolation>";
		xmlString += "</root>";
		
		return xmlString;
	}

	public String getDdns() {
		return ddns;
	}

	public void setDdns(String ddns) {
		this.ddns = ddns;
	}

	public String getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(String wifiMac) {
		this.wifiMac = wifiMac;
	}

	public String getCrmproductid() {
		return crmproductid;
	}

	public void setCrmproductid(String crmproductid) {
		this.crmproductid = crmproductid;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
