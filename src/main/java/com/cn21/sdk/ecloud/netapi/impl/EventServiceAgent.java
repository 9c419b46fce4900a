/*
 * Collects reporting events from callers on a single shared instance and writes them to a local
 * report database on a background thread. onEvent checks the input, appends an EventInfo to
 * mEventList and starts a Worker if none is running. The worker's loopTask takes the head of the
 * list, persists it through ReportDao according to its eventId, removes it and starts the upload
 * timer. mEventList's monitor guards the list, mbShutdown and mWorker, while mReqCond wakes the
 * worker when new work arrives or the service is aborted.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.content.Context;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.EventService;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.report.ScheduledExternalReportManager;
import com.cn21.sdk.ecloud.netapi.report.bean.Action;
import com.cn21.sdk.ecloud.netapi.report.bean.ConfigInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventServiceAgent implements EventService {

	/** 
	 * 单例模式
	 * */
	private static EventServiceAgent instance;  
	
	/**
	 * These are the only eventIds that persistEvent stores. onEvent accepts any other non-empty
	 * id, but such an event is dropped when persistEvent returns false.
	 */
	private static final String EVENTID_FLOW = "flow";
	private static final String EVENTID_ACTION = "action";
	private static final String EVENTID_CONFIG = "config";
	
	/**
	 * 待处理的事务列表
	 * */
	private ArrayList<EventInfo> mEventList = new ArrayList<EventInfo>();
	
	/**
	 * Created lazily on the worker thread the first time an event is persisted, using the context
	 * saved by onEvent.
	 */
	private ReportDao mReportDao;
	/**
	 * Opened by addEvent and abortService and closed at the start of each loop pass, so a blocked
	 * worker wakes only when something has changed.
	 */
	private ConditionVariable	mReqCond = new ConditionVariable(false);
	private boolean					mbShutdown = false;
	/**
	 * The running worker thread. loopTask exits as soon as it is aborted or its thread is no
	 * longer this one.
	 */
	private Worker					mWorker;
	/**
	 * Only the first non-null context is kept, and later calls' contexts are ignored.
	 */
	private Context mContext;

	private EventServiceAgent() {
	}
	 public static synchronized EventServiceAgent getInstance() {  
	        if (instance == null) {  
	            instance = new EventServiceAgent();  
	        }  
	        return instance;  
	    }
	
	
	@Override
	public void onEvent(Context context,String eventId, String subEventId, HashMap<String, String> map)
			throws IllegalArgumentException {
		
		if(context == null ){
			throw new IllegalArgumentException("context must not null");
		}else{
			if(mContext == null ){
				mContext = context;
			}
		}
		
		if(TextUtils.isEmpty(eventId)){
			throw new IllegalArgumentException("eventId must not null");
		}
		// The subEventId becomes the key of the Action or ConfigInfo, so it is required for those
		// ids. Flow events do not use it.
		if(("config".equals(eventId) || "action".equals(eventId)) && TextUtils.isEmpty(subEventId)){
			throw new IllegalArgumentException("subEventId must not null when eventId=config or eventId=action");
		}
		
		// A null or empty map is rejected for every event type, flow included.
		if(map == null || map.size()<=0){
			throw new IllegalArgumentException("map must not null and size must > 0");
		}
		
		//添加request至request队列
		EventInfo info = new EventInfo();
		info.eventId = eventId;
		info.subEventId = subEventId;
		info.map = map;
		
		// The event is queued before the worker check, so a worker started just below finds it at
		// once.
		addEvent(info);
		
		synchronized(this.mEventList) {
			// After abortService, mWorker is null, so the next event starts a fresh worker and
			// clears the shutdown flag.
			if(this.mWorker == null) {
				this.mbShutdown = false;
				this.mWorker = new Worker("external_event_thread");
				this.mWorker.start();				
			}
		}
	
	}
	
	private void addEvent(EventInfo info){
		synchronized(mEventList){
			this.mEventList.add(info);
		}
		// The condition is opened outside the lock so that a worker blocked in loopTask resumes.
		mReqCond.open();
	}
	
	private void removeEvent(EventInfo info){
		synchronized(mEventList){
			// EventInfo does not override equals, so this removes the exact instance taken by
			// obainNextEvent.
			this.mEventList.remove(info);
		}
	}
	
	/**
	 * Returns the head of the list without removing it. loopTask removes the event only after it
	 * has been persisted, which keeps events in FIFO order.
	 */
	private EventInfo obainNextEvent() {
		synchronized(mEventList) {
			EventInfo info = null;
			if(mEventList.size() > 0) {
				info = mEventList.get(0);
			}
			return info;
		}
	}
	
	@Override
	public void commitParams(BasicServiceParams params) {
	}

	@Override
	public void getParams(BasicServiceParams params) {
	}

	@Override
	public void resetParams(BasicServiceParams params) {
	}

	@Override
	public void abortService() {
		// The flag and the worker are cleared together under the lock. Opening the condition
		// afterwards wakes a blocked worker so that it sees the flag and exits.
		synchronized (this.mEventList) {
			this.mbShutdown = true;
			this.mWorker = null;
		}
		
		this.mReqCond.open();
	}

	@Override
	public boolean isAborted() {
		synchronized (this.mEventList) {
			return this.mbShutdown;
		}
	}
	
	
	private void loopTask(){
		while(true) {
			// The condition is closed before the queue is checked. If addEvent opens it after the
			// empty check, block returns at once and no wake-up is lost.
			this.mReqCond.close();
			synchronized (mEventList) {
				if(this.mbShutdown || this.mWorker != Thread.currentThread()) {
					break;
				}
			}
			
			EventInfo info = obainNextEvent();
			if(info == null) {
				// 没有Task则阻塞直到有新任务
				this.mReqCond.block();
				continue;
			}
			// 持久化事件
			try {
				// A flow event whose numbers don't parse is caught here and still removed, so it
				// cannot stall the queue. Other exceptions leave loopTask and end the worker.
				persistEvent(info);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// 持久化事件后,移出队列并启动上报定时器
			removeEvent(info);
			
			// The report timer is started after every event that is handled, whether or not it was
			// stored.
			ScheduledExternalReportManager.getInstance().startTimer();
		}
		
	}
	private boolean persistEvent(EventInfo info)throws IllegalStateException{
		if(mContext == null){
			new IllegalStateException("context is null");
		}
		
		if(mReportDao ==null){
			mReportDao = new ReportDaoImpl(mContext, "com_cn21_ecloud_report_external.db");
		}
		
		String eventId = info.eventId;
		Map<String, String> map = info.map;
		
		// The account stays empty when no user is logged in, and the event is still stored.
		String userAccount = "";
		if(SdkContext.mCurrentUserInfo != null && !TextUtils.isEmpty(SdkContext.mCurrentUserInfo.loginName)){
			userAccount = SdkContext.mCurrentUserInfo.loginName;
		}
		
		if(EVENTID_FLOW.equals(eventId)){ //flow event
			FlowBean bean = new FlowBean();
			bean.userAccount = userAccount;
			bean.appKey = ECloudConfig.msAppKey;
			
			// The key names are case-sensitive ("downloadDataflow" has a lowercase f). A missing
			// or non-numeric value throws NumberFormatException; for example, "1024" becomes
			// 1024L.
			bean.downloadDataFlow = Long.valueOf(map.get("downloadDataflow"));
			bean.downloadFileCount =  Integer.valueOf(map.get("downloadFileCount"));
			bean.uploadDataFlow = Long.valueOf(map.get("uploadDataflow"));
			bean.uploadFileCount = Integer.valueOf(map.get("uploadFileCount"));
			bean.networkAccessMode = map.get("networkAccessMode");
			bean.telecomsOperator =  map.get("telecomsOperator");
			return mReportDao.addFlowEvent(bean);
		}else if(EVENTID_ACTION.equals(eventId)){ //action event
			Action action = new Action();
			action.userAccount = userAccount;
			action.key = info.subEventId;
			action.values = map;
			return mReportDao.addAction(action);
		}else if(EVENTID_CONFIG.equals(eventId)){ //config event
			ConfigInfo config = new ConfigInfo();
			config.userAccount = userAccount;
			config.key = info.subEventId;
			config.values = map;
			return mReportDao.addConfig(config);
		}
		
		// An unrecognised eventId stores nothing, and loopTask ignores this result.
		return false;
	}
	
	
	
	
	
	class Worker extends Thread {
		public Worker(String name) {
            super(name);
        }
		
		@Override
		public void run() {
			try {
				EventServiceAgent.this.loopTask();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared once loopTask ends so that the next onEvent starts a new worker.
				synchronized (EventServiceAgent.this.mEventList) {
					// The field is cleared only if it still points to this thread, so a worker
					// that has been replaced does not wipe out its successor.
					if(EventServiceAgent.this.mWorker == this) {
						EventServiceAgent.this.mWorker = null;
					}
				}
			}	
			
		}
		
     }
	
	
	/**
	 * A plain holder that the caller fills in directly. The map is the caller's own object, so
	 * later changes by the caller are seen when the event is persisted.
	 */
	class EventInfo  {
		public String eventId;
		public String subEventId;
		
		HashMap<String, String> map;
	}

	
}
