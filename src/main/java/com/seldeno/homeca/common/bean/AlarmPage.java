/*
 * Holds the AlarmInfo records of one alarm page. setPage parses a JSON object, walks its Alarms
 * array and appends one AlarmInfo per element, built from that element's JSON text. A parse error
 * is printed, and records appended before it stay in the list.
 */
package com.seldeno.homeca.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * camera报警信息页
 */

public class AlarmPage  {

	private List<AlarmInfo> alarmInfos = null;
	public AlarmPage(){
		alarmInfos = new ArrayList<AlarmInfo>();
	}
	
	public void insertAlarmInfo(AlarmInfo info){
		alarmInfos.add(info);
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller alter this page.
	 */
	public List<AlarmInfo> getAlarmInfoList(){
		return this.alarmInfos;
	}
	/**
	 * Records are appended rather than replaced, so calling this twice on one page duplicates
	 * them.
	 */
	public void setPage(String data){
		try {
			JSONObject alarms = new JSONObject(data);
			JSONArray messages = alarms.getJSONArray("Alarms");
			for(int i = 0;i < messages.length();++i){
				JSONObject message = messages.getJSONObject(i);
				insertAlarmInfo(new AlarmInfo(message.toString()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
