/*
 * Hands out cloud service agents, reusing released instances from a separate pool per service
 * type. init stores the app key and secret in ECloudConfig and the application context in
 * SdkContext, and clears any stored token and user. Each create method takes an agent from its
 * pool or builds a new one; platform, upload and download agents are rebound to the given Session.
 * Callers hand agents back through the matching release method, while the event service comes
 * straight from EventServiceAgent.getInstance.
 */
package com.cn21.sdk.ecloud.netapi;

import android.content.Context;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.android.util.pool.SimpleObjectPool;
import com.cn21.sdk.ecloud.netapi.impl.DownloadServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.EventServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.FrontendServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.PlatformServiceAgent;
import com.cn21.sdk.ecloud.netapi.impl.UploadServiceAgent;

public final class ECloudServiceFactory {

	/**
	 * Shared instance returned by get; the constructor is public, so any other instance gets its
	 * own separate pools.
	 */
	static private final ECloudServiceFactory	mInstance = new ECloudServiceFactory();
	
	static public final ECloudServiceFactory get(){ return mInstance; }
	
	private SimpleObjectPool<FrontendService>	mFrontendServicePool;
	private SimpleObjectPool<PlatformService>	mPlatformServicePool;
	private SimpleObjectPool<UploadService>		mUploadServicePool;
	private SimpleObjectPool<DownloadService>	mDownloadServicePool;
	
	public ECloudServiceFactory(){
		mFrontendServicePool = new SimpleObjectPool<FrontendService>(1);
		mPlatformServicePool = new SimpleObjectPool<PlatformService>(1);
		mUploadServicePool = new SimpleObjectPool<UploadService>(1);
		mDownloadServicePool = new SimpleObjectPool<DownloadService>(1);
	}
	
	public final void init(Context appContext, String appKey, String appSecret){
		ECloudConfig.msAppKey = appKey;
		ECloudConfig.msAppSecret = appSecret;
		// Only the application context is kept, so the SDK does not hold on to an Activity passed
		// in.
		SdkContext.mContext = appContext.getApplicationContext();
		// Clearing the token and user makes a repeated init start without the previous login's
		// state.
		SdkContext.mAccessTokenBean = null;
		SdkContext.mCurrentUserInfo = null;
	}
	
	public final EventService createEventService(){
		return EventServiceAgent.getInstance();
	}
	
	public final FrontendService createSessionService() {
		// acquire yields null when nothing has been released, which leads to a new agent; the cast
		// requires that only FrontendServiceAgent instances are ever released into this pool.
		FrontendServiceAgent agent = (FrontendServiceAgent)mFrontendServicePool.acquire();
		if (agent == null) {
			agent = new FrontendServiceAgent();
			DLog.d(this.getClass().getSimpleName(), "Create new FrontendService:" + agent.toString());
		}else {
			DLog.d(this.getClass().getSimpleName(), "Reuse FrontendService:" + agent.toString());
		}
		return agent;
	}
	
	/**
	 * service must not be null, since toString is called before release; after releasing, the
	 * caller must stop using it because a later create call can hand it out again.
	 */
	public final void releaseSessionService(FrontendService service) {
		DLog.d(this.getClass().getSimpleName(), "Release FrontendService:" + service.toString());
		this.mFrontendServicePool.release(service);
	}
	
	public final PlatformService createPlatformService(Session ss) {
		PlatformServiceAgent agent = (PlatformServiceAgent)mPlatformServicePool.acquire();
		if (agent == null) {
			agent = new PlatformServiceAgent(ss);
			DLog.d(this.getClass().getSimpleName(), "Create new PlatformService:" + agent.toString());
		}else {
			DLog.d(this.getClass().getSimpleName(), "Reuse PlatformService:" + agent.toString());
			// A reused agent is rebound to the new Session so it does not keep acting for the
			// caller that released it.
			agent.resetSession(ss);
		}
		return agent;
	}
	
	public final void releasePlatformService(PlatformService service) {
		DLog.d(this.getClass().getSimpleName(), "Release PlatformService:" + service.toString());
		this.mPlatformServicePool.release(service);
	}
	
	public final UploadService createUploadService(Session ss) {
		UploadServiceAgent agent = (UploadServiceAgent)mUploadServicePool.acquire();
		if (agent == null) {
			agent = new UploadServiceAgent(ss);
			DLog.d(this.getClass().getSimpleName(), "Create new UploadService:" + agent.toString());
		}else {
			DLog.d(this.getClass().getSimpleName(), "Reuse UploadService:" + agent.toString());
			// Same rebinding as for platform agents: reuse must not carry over the earlier
			// Session.
			agent.resetSession(ss);
		}
		return agent;
	}
	
	public final void releaseUploadService(UploadService service) {
		DLog.d(this.getClass().getSimpleName(), "Release UploadService:" + service.toString());
		this.mUploadServicePool.release(service);
	}
	
	public final DownloadService createDownloadService(Session ss) {
		DownloadServiceAgent agent = (DownloadServiceAgent)mDownloadServicePool.acquire();
		if (agent == null) {
			agent = new DownloadServiceAgent(ss);
			DLog.d(this.getClass().getSimpleName(), "Create new DownloadService:" + agent.toString());
		}else {
			DLog.d(this.getClass().getSimpleName(), "Reuse DownloadService:" + agent.toString());
			// Rebinds the reused download agent to the caller's Session before returning it.
			agent.resetSession(ss);
		}
		return agent;
	}
	
	/**
	 * Like the other release methods, the agent goes back to its own pool and may be returned by
	 * the next createDownloadService.
	 */
	public final void releaseDownloadService(DownloadService service) {
		DLog.d(this.getClass().getSimpleName(), "Release DownloadService:" + service.toString());
		this.mDownloadServicePool.release(service);
	}
	
}
