/*
 * Keeps a per-camera cache of parsed alarm pages keyed by page index and builds task maps that
 * request missing pages. retrievePage, refresh, next and previous move curPage. They return a map
 * holding an AlarmInfoCondition and this object when the target page is not cached, and null when
 * it is cached or no move is possible. insertPage takes the fetched JSON, records PageCount,
 * parses the data into an AlarmPage and evicts one entry once the cache is full.
 */
package com.seldeno.homeca.common.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * camera所有报警信息
 */

public class AlarmInfos {

	public final static int  NOFRESHDATA = 0x000000;
	public final static int  CACHEDATA = 0x000001;
	public final static int WAITTINGDATA = 0x000002;
	private String camerain = null;

	/**
	 * Starts at 0, so next returns null until insertPage has stored a count from the server data.
	 */
	private Integer PageCount = 0;
	
	private Integer perPage = 10;
	private Integer cachePages = 10;
	private Map<Integer,AlarmPage> pages = null;
	private Integer curPage = 0;
	public AlarmInfos(String camerain){
		super();
		this.camerain = camerain;
		pages = new HashMap<Integer,AlarmPage>();
		
	}
	public Integer getPageCount() {
		return PageCount;
	}
	public void setPageCount(Integer pageCount) {
		PageCount = pageCount;
	}
	
	public Integer getCachePages() {
		return cachePages;
	}
	public void setCachePages(Integer cachePages) {
		// Zero or negative sizes are ignored and the previous limit is kept.
		if(cachePages > 0)
			this.cachePages = cachePages;
	}
	public AlarmPage getPage(Integer pageindex){
		return this.pages.get(pageindex);
	}
	/**
	 * The condition keeps its defaults (null paging and times) and only ActionByData is set;
	 * unlike retrievePage, the map carries no AlarmInfos entry.
	 */
	public Map<String,Object> clearAlarmInfoTask(){
		Map<String,Object> task = new HashMap<String,Object>();
		AlarmInfoCondition alarmcond = new AlarmInfoCondition();
		alarmcond.setActionByData(camerain);
		task.put("AlarmInfoCondition", alarmcond);
		return task;
	}
	public Map<String,Object> refresh(){
		pages.clear();
		this.PageCount = 0;
		return retrievePage(0);
	}
	/**
	 * curPage moves even when the page is cached, so a null return means the data is already
	 * available through getCurPageInfo.
	 */
	public Map<String,Object> retrievePage(Integer pageindex){
		this.curPage = pageindex;
		AlarmPage page = getPage(pageindex);
		Map<String,Object> task = null;
		if(page == null){
			task = new HashMap<String,Object>();
			AlarmInfoCondition alarmcond = new AlarmInfoCondition(AlarmInfoCondition.INIT_SEARCH);
			alarmcond.setActionByData(camerain);
			alarmcond.setPageIndex(pageindex);
			task.put("AlarmInfoCondition", alarmcond);
			task.put("AlarmInfos", this);
		}	
		return task;
	}
	public Map<String,Object> next(){
		// With PageCount 3 and curPage 2, the test 2 < 2 fails and null is returned without
		// moving.
		if(this.curPage < this.PageCount - 1){
			this.curPage ++;
			return retrievePage(this.curPage); 
		}
		return null;
	}
	public Map<String,Object> previous(){
		if(this.curPage > 0){
			this.curPage --;
			return retrievePage(this.curPage); 
		}
		return null;
	}
	public Integer getPerPage() {
		return perPage;
	}
	public void setPerPage(Integer pageSize) {
		this.perPage = pageSize;
	}
	public void insertPage(int pageIndex,String data){
		JSONObject alarms;
		try {
			alarms = new JSONObject(data);
			// getInt throws before the assignment when the key is missing, so a bad payload leaves
			// PageCount and the cache unchanged.
			this.PageCount = alarms.getInt("PageCount");
			AlarmPage page = new AlarmPage();
			page.setPage(data);
			// drop one cached page when the cache is full
			if(pages.size() >= this.cachePages){
				// HashMap iteration order is not insertion order, so the removed page is whichever
				// the iterator yields first. A page is removed even when pageIndex is already
				// cached and put would only replace it.
				Iterator<Map.Entry<Integer,AlarmPage>> it =  pages.entrySet().iterator();
				it.next();
				it.remove();
			}
			pages.put(pageIndex, page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	public AlarmPage getCurPageInfo(){
		return this.getPage(this.curPage);
	}
	public Integer getCurPage(){
		return this.curPage;
	}
}
