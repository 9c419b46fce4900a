/*
 * Sends SDK action reports with no session attached, using the same default connect, send and
 * receive timeouts as the other agents.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.request.impl.ActionReportRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * 上报服务的实现类
 */
public final class ReportServiceAgent extends  AbstractECloudService<BasicServiceParams> {

	/*默认连接超时的时间*/
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT; 
	
	/**
	 * Default send timeout from ECloudConfig.
	 */
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	
	/*默认接收超时的时间*/
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT; 
	
	/**
	 * 构造函数
	 */
	public ReportServiceAgent(){
		//设置默认参数
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		// Timeouts are set before applyServiceParams receives the parameters.
		applyServiceParams(mParams);
	}
	

	/**
	 * A null session is passed to send, so the report request carries none. The boolean is
	 * whatever send returns for ActionReportRequest.
	 */
	public final boolean reportSdkAction(ActionReport actionRpt)
			throws CancellationException, ECloudResponseException, IOException
	{
		return send(new ActionReportRequest(actionRpt), null);
	}
}
