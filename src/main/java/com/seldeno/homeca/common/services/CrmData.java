/*
 * Serializable record of a user's CRM link: user, customer and product ids, plus two integer
 * counts stored as given.
 */
package com.seldeno.homeca.common.services;

import java.io.Serializable;

public class CrmData implements Serializable{

	private static final long serialVersionUID = -8039913626383720252L;
	private String UserID;
	private String CrmCustID;
	private String CrmProductID;
	private int terminalsLimit;
	private int bindedcnt;
	
	/**
	 * bindedcnt is set to 0 explicitly; terminalsLimit also starts at 0 as an int default, and the
	 * id strings start as null.
	 */
	public CrmData(){
		bindedcnt=0;
	}
	public String getUserID() {
		return UserID;
	}
	public void setUserID(String userID) {
		UserID = userID;
	}
	public String getCrmCustID() {
		return CrmCustID;
	}
	public void setCrmCustID(String crmCustID) {
		CrmCustID = crmCustID;
	}
	public String getCrmProductID() {
		return CrmProductID;
	}
	public void setCrmProductID(String crmProductID) {
		CrmProductID = crmProductID;
	}
	public int getTerminalsLimit() {
		return terminalsLimit;
	}
	public void setTerminalsLimit(int terminalsLimit) {
		this.terminalsLimit = terminalsLimit;
	}
	public int getBindedcnt() {
		return bindedcnt;
	}
	public void setBindedcnt(int bindedcnt) {
		this.bindedcnt = bindedcnt;
	}

	

}
