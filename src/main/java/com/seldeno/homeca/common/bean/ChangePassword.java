/*
 * Serializable record of a password change request, a user ID, a dynamic code and the new
 * password, fixed at construction since the class has no getters or setters.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

public class ChangePassword implements Serializable {
	private String usercelid;
	private String dynamiccode;
	private String newpassword;

	public ChangePassword(String usercelid, String dynamiccode,
			String newpassword) {
		this.usercelid = usercelid;
		this.dynamiccode = dynamiccode;
		this.newpassword = newpassword;
	}
}
