/*
 * Uploads external action records at most once every twelve hours. startTimer first reads the last
 * report time from shared preferences, then starts a timer whose task runs doReportTask at once.
 * doReportTask prunes week-old rows, builds an ActionReport from the external database, sends it
 * and deletes the rows it sent. The task saves the new report time and cancels the timer only
 * after a run succeeds; a failed run leaves the timer to try again after each interval.
 */
package com.cn21.sdk.ecloud.netapi.report;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.android.util.SharePreferencesUtils;
import com.cn21.sdk.android.util.TimeUtils;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.impl.ReportServiceAgent;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ClientInfo;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;
import com.cn21.sdk.ecloud.netapi.report.util.ClientInfoHelper;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 外部数据的上报的定时管理器
 */
public class ScheduledExternalReportManager {
	
	/** 每12个小时上报一次 */
	private final int REPORT_INTERVAL = 12*3600000;
	private String TAG = "ScheduledExternalReportManager";
	/** 外部日志文件的数据库名称 */
	public static final String DB_NAME = "com_cn21_ecloud_report_external.db";
	/**
	 * Created lazily by getInstance under the class lock, and the constructor is private, so this
	 * is the only instance.
	 */
	private static ScheduledExternalReportManager instance;
	/**
	 * Set only while a report is pending: startTimer does nothing while it is set, and stopTimer
	 * resets it to null so a later startTimer can schedule again.
	 */
	private Timer mTimer;
	
	/** 单例 */
	public synchronized static ScheduledExternalReportManager getInstance(){
		if( instance == null ){
			return instance = new ScheduledExternalReportManager( );
		}
		
		return instance;
	}
	
	private ScheduledExternalReportManager( ){
		
	}
	
	public synchronized void startTimer( ){
		//判断是否满足上报的最小间隔
		if( SdkContext.mContext != null ){
			long last_report_timestamp = SharePreferencesUtils.getExternalLastReportTime(SdkContext.mContext);
			long current_timestamp = System.currentTimeMillis( );
			// Example: a last report 5 hours ago gives a gap of 18,000,000 ms, which is under the
			// 43,200,000 ms interval, so no timer is started.
			if( current_timestamp - last_report_timestamp < REPORT_INTERVAL ){
				return ;
			}
		}
		
		if( mTimer == null ){
			mTimer = new Timer( "external_report_thread" );
			TimerTask mTimerTask = new TimerTask(){
				@Override
				public void run() {
					try{
						DLog.d(TAG, "Begin report external data");
						ScheduledExternalReportManager.this.doReportTask( );
						if( SdkContext.mContext != null ){
							// Reached only if doReportTask returned normally, so a failed upload
							// does not push back the next allowed report.
							SharePreferencesUtils.setExternalLastReportTime(SdkContext.mContext, System.currentTimeMillis( ));
						}
						// Cancelling from inside the task ends the repeating schedule after the
						// first success. An exception skips this line, so the timer fires again
						// twelve hours later.
						ScheduledExternalReportManager.this.stopTimer( );
						DLog.d(TAG, "end report external data");
					}catch( Exception e ){
						e.printStackTrace( );
					}
				}
			};
			
			//立即开始上报，然后定时执行
			mTimer.schedule( mTimerTask, 0, REPORT_INTERVAL );
		}
	}
	
	public synchronized void stopTimer( ){
		if( mTimer != null ){
			mTimer.cancel( );
			mTimer = null;
		}
	}
	
	/** 定时任务，查询数据库，上报查到的用户行为数据 */
	public void doReportTask( ) throws IllegalStateException, ECloudResponseException, IOException{
		// Both a context and a logged-in user are required, because the user's login name selects
		// the records and the client info for the report.
		if( SdkContext.mContext == null )
			throw new IllegalStateException( "context is null" );
		
		if( SdkContext.mCurrentUserInfo == null ) 
			throw new IllegalStateException( "user info is null" );
		
		// The cutoff passed to deleteExpiredReportInfo is now minus 604,800,000 ms (7 days),
		// formatted as a 'yyyy-MM-dd HH:mm:ss' string.
		ReportDao reportDao = new ReportDaoImpl( SdkContext.mContext, DB_NAME );
		//删除点过期数据，过期时间为1周
		reportDao.deleteExpiredReportInfo(TimeUtils.LongToStr(System.currentTimeMillis() - 7l * 24l * 60l * 60l * 1000l, "yyyy-MM-dd HH:mm:ss") );
		
		//获取客户端信息
		String userAccount = SdkContext.mCurrentUserInfo.loginName;
		ClientInfo clientInfo = ClientInfoHelper.getClientInfo(SdkContext.mContext, userAccount);
		//查询未读的信息，最后组成用户行为上报数据，提交给服务器
		ActionReport actionReport = reportDao.generateReport(userAccount);
		actionReport.clientInfo = clientInfo;
		(new ReportServiceAgent()).reportSdkAction(actionReport );
		// Local rows are deleted only after reportSdkAction returns. If it throws, the records
		// stay and are sent on a later run.
		DLog.d( TAG,	"completely commit to remote server" );
		
		//完成对服务器端的提交后删除本地对应的信息
		reportDao.deleteReportInfo(actionReport);
		DLog.d(TAG, "completely delete local record");
	}
	
}
