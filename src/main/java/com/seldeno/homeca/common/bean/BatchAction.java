/*
 * Pairs an int action selector, 0 by default, with a string of data for it; there is no
 * constructor, so the string starts null.
 */
package com.seldeno.homeca.common.bean;

public class BatchAction {
	public final int getActionBy() {
		return this.ActionBy;
	}

	public final void setActionBy(int value) {
		this.ActionBy = value;
	}

	private int ActionBy;

	public final String getActionByData() {
		return this.ActionByData;
	}

	public final void setActionByData(String value) {
		this.ActionByData = value;
	}

	private String ActionByData;
}
