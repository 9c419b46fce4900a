/*
 * Serializable set of query parameters for fetching alarm records. ActionBy starts at 1 and
 * ActionByData at an empty string. The times, paging and message type stay null unless the int
 * constructor receives INIT_SEARCH. AlarmInfos uses the plain form for its clear task and the
 * INIT_SEARCH form for page fetches, then overwrites ActionByData and PageIndex.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

import unnamed.JsonHelper;

/**
 * alarminfo查询条件
 */

public class AlarmInfoCondition implements Serializable {

	public static final int INIT_SEARCH = 1;
	
	private Integer ActionBy = 1;

	private String ActionByData = "";

	private String StartTime = null;

	private String EndTime = null;

	private Integer PageIndex = null;

	private Integer PageSize = null;

	private Integer MessageType = null;
	public AlarmInfoCondition(){
		super();
	}
	
	/**
	 * Any value other than INIT_SEARCH leaves the object as the no-argument constructor would.
	 */
	public AlarmInfoCondition(int type){
		super();
		if(type == INIT_SEARCH)
			initSearch();
	}
	
	public AlarmInfoCondition(String json){
		JsonHelper.loadJSON(this, json);
	}
	
	public Integer getActionBy() {
		return ActionBy;
	}

	public void setActionBy(Integer actionBy) {
		ActionBy = actionBy;
	}

	public String getActionByData() {
		return ActionByData;
	}

	public void setActionByData(String actionByData) {
		ActionByData = actionByData;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public Integer getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(Integer pageIndex) {
		PageIndex = pageIndex;
	}

	public Integer getPageSize() {
		return PageSize;
	}

	public void setPageSize(Integer pageSize) {
		PageSize = pageSize;
	}

	public Integer getMessageType() {
		return MessageType;
	}

	public void setMessageType(Integer messageType) {
		MessageType = messageType;
	}
	
	/**
	 * Sets empty times, first page 0, ten records per page and message type 0; only the
	 * INIT_SEARCH constructor calls it.
	 */
	private void initSearch(){
		this.StartTime = "";
		this.EndTime = "";
		this.PageIndex = 0;
		this.PageSize = 10;
		this.MessageType = 0;
	}
	
}
