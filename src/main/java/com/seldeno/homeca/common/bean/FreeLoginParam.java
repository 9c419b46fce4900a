/*
 * Wraps a single usercelid string, set only through the constructor; the class has no accessors.
 */
package com.seldeno.homeca.common.bean;

/**
 * 免密码登录参数
 *
 */
public class FreeLoginParam {

	String usercelid;
	
	public FreeLoginParam(String usercelid) {
		
		this.usercelid = usercelid;
	}
}
