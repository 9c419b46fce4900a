/*
 * Groups an account and agent ID with the list of CloudInfo entries for that account's devices.
 */
package com.seldeno.homeca.common.bean;

import java.util.List;

public class CloudInfoAll {

	public String getAccount() {
		return Account;
	}

	public void setAccount(String value) {
		this.Account = value;
	}

	private String Account;
	public String getAgentId() {
		return AgentId;
	}

	public void setAgentId(String value) {
		AgentId = value;
	}

	private String AgentId;
	public List<CloudInfo> getCloudDevices() {
		return CloudDevices;
	}

	/**
	 * Stores the given list reference as is, without copying, so later changes to the caller's
	 * list show through getCloudDevices.
	 */
	public void setCloudDevices(List<CloudInfo> value) {
		CloudDevices = value;
	}

	private List<CloudInfo> CloudDevices;
}
