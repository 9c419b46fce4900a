/*
 * Uploads traffic statistics from the internal report database every ten minutes for as long as
 * the timer runs. startTimer schedules doReportTask on a background timer, starting at once. Each
 * run prunes week-old rows, groups every stored flow record by user account, and sends one
 * ActionReport for each account whose combined upload and download total reaches 3072. Sent
 * records are deleted by id, while smaller groups stay in the database and are summed again on
 * later runs. A run never stops the timer; only stopTimer does.
 */
package com.cn21.sdk.ecloud.netapi.report;

import android.text.TextUtils;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.android.util.TimeUtils;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.impl.ReportServiceAgent;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.bean.ClientInfo;
import com.cn21.sdk.ecloud.netapi.report.bean.FlowBean;
import com.cn21.sdk.ecloud.netapi.report.db.dao.ReportDao;
import com.cn21.sdk.ecloud.netapi.report.db.impl.ReportDaoImpl;
import com.cn21.sdk.ecloud.netapi.report.util.ClientInfoHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 内部数据的上报管理器 
 */
public class ScheduledInteralReportManager {
	
	/** 每隔10分钟上报一次 */
	private final int REPORT_INTERVAL = 10*60*1000;
	private String TAG = "ScheduledInteralReportManager";
	public static final String DB_NAME = "com_cn21_ecloud_report_internal.db";
	private static ScheduledInteralReportManager instance;
	/**
	 * Set while the periodic task is scheduled, so startTimer ignores repeat calls until stopTimer
	 * clears it.
	 */
	private Timer mTimer;
	
	/** 单例 */
	public synchronized static ScheduledInteralReportManager getInstance(){
		if( instance == null ){
			return instance = new ScheduledInteralReportManager( );
		}
		
		return instance;
	}
	
	private ScheduledInteralReportManager( ){
	}
	
	public synchronized void startTimer( ){
		if( mTimer == null ){
			mTimer = new Timer( "internal_report_thread" );
			TimerTask mTimerTask = new TimerTask(){
				@Override
				public void run() {
					try {
						DLog.d(TAG, "Begin report internal data");
						ScheduledInteralReportManager.this.doReportTask( );
						DLog.d(TAG, "end report internal data");
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (ECloudResponseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}catch( Exception e ){
						// Every exception is caught inside run, because an exception escaping a
						// TimerTask ends the Timer's thread and with it all later runs.
						e.printStackTrace( );
					}
				}
			};
			// A delay of 0 and a period of 600,000 ms: the first report runs at once, then every
			// ten minutes.
			mTimer.schedule( mTimerTask, 0, REPORT_INTERVAL );
		}
	}

	public synchronized void stopTimer( ){
		if( mTimer != null ){
			mTimer.cancel( );
			mTimer = null;
		}
	}
	
	
	/** 定时任务，查询数据库，上报用户流量的统计信息 */
	public void doReportTask( ) throws IllegalStateException, ECloudResponseException, IOException{
		if( SdkContext.mContext == null )
			throw new IllegalStateException( "context is null" );
		
		ReportDao reportDao = new ReportDaoImpl( SdkContext.mContext, DB_NAME );
		//删除过期数据，过期时间为1周
		reportDao.deleteExpiredReportInfo(TimeUtils.LongToStr(System.currentTimeMillis() - 7l * 24l * 60l * 60l * 1000l, "yyyy-MM-dd HH:mm:ss"));
		
		//查询所有未上传到服务器的流量统计，获取userAccount, 同时按照不同的userAccount对所有流量信息进行分组
		Map<String, List<FlowBean>> groupFlowEventMap = new HashMap<String, List<FlowBean>>( );
		// Rows are removed only after they are sent, so whatever this returns is treated as not
		// yet uploaded.
		List<FlowBean> unread_flow_list = reportDao.queryFlowEvents(null);
		for( FlowBean flowBean : unread_flow_list ){
			// Records with a null or empty account are relabelled 'unknown' in place, so they form
			// one group and are sent with that value as the account.
			if( TextUtils.isEmpty(flowBean.userAccount ) ){
				flowBean.userAccount = "unknown";
			}
			List<FlowBean> list = null;
			if( groupFlowEventMap.containsKey(flowBean.userAccount) ){
				list = groupFlowEventMap.get(flowBean.userAccount);
			}else{
				list = new ArrayList<FlowBean>( );
				groupFlowEventMap.put(flowBean.userAccount, list);
			}
			
			list.add(flowBean );
		}
		
		//以单个帐号为单位，组装若干流量汇总信息为流量ActionReport，提交给服务器
		for( Map.Entry<String, List<FlowBean>> entry : groupFlowEventMap.entrySet( ) ){
			String userAccount = entry.getKey( );
		
			if( SdkContext.mContext == null )
				throw new IllegalStateException( "context is null" );
			
			//关联客户端信息
			ClientInfo clientInfo = ClientInfoHelper.getClientInfo(SdkContext.mContext, userAccount);
			List<FlowBean> flowList = entry.getValue( );
			//组装成FlowInfoReport,如果其中的下载流量+上传流量 小于 3K，就不进行上报
			ActionReport report = new ActionReport( );
			report.clientInfo = clientInfo;
			report.flowInfos = flowList;
			long upload_flow = 0;
			// Example: records of 1000+500 and 800+0 sum to 2300, which is below 3 * 1024 = 3072,
			// so nothing is sent and the rows are kept to add up with later records.
			for( FlowBean flowItem : flowList ){
				upload_flow += flowItem.downloadDataFlow + flowItem.uploadDataFlow;
			}
			
			// The threshold applies to the account's group as a whole. If reportSdkAction throws,
			// the method exits and leaves this group, and any accounts not yet reached, in the
			// database for the next run.
			if( upload_flow >= 3 * 1024 ){
				(new ReportServiceAgent()).reportSdkAction(report ); 
				DLog.d( TAG,	"completely commit internal data to remote server" );
				
				// Ids are taken from the same list that was sent, so only reported rows are
				// deleted, including those whose blank account became 'unknown'.
				int[] flowId = new int[flowList.size()];
				for( int i=0; i<flowList.size( );i++ ){
					flowId[i] = flowList.get(i).id;
				}
				reportDao.deleteFlowEvent(flowId);
				
				DLog.d(TAG, "completely delete local internal record");
			}	
		}
	}
}
