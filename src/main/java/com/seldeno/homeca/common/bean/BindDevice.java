/*
 * Serializable record of device binding values held in public fields with no accessors, all null
 * until assigned.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class BindDevice implements Serializable {

	public String camerain;
	public String camerabelongto;
	public String cameranickname;
	public String usercelid;
	public String access_code;
	public String crmproductid;
}
