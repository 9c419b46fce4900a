/*
 * Pages alarm user entries as a Total count plus a Rows list of AlarmUserItem.
 */
package com.seldeno.homeca.common.bean;

import java.util.ArrayList;

public class ClientPushCs {
	public final int getTotal() {
		return this.Total;
	}

	public final void setTotal(int value) {
		this.Total = value;
	}

	/**
	 * Set independently of Rows; nothing here keeps it equal to Rows.size().
	 */
	private int Total;
	public final ArrayList<AlarmUserItem> getRows() {
		return this.Rows;
	}

	public final void setRows(ArrayList<AlarmUserItem> value) {
		this.Rows = value;
	}

	private ArrayList<AlarmUserItem> Rows;
	
	/**
	 * Starts Rows as an empty list, so getRows is non-null unless setRows(null) is called.
	 */
	public ClientPushCs()
	{
		setRows(new ArrayList<AlarmUserItem>());
	}
}
