/*
 * Obtains access tokens from the server using several grant types. These are password,
 * authorization code, IMSI, passport and refresh token. Each method builds an AccessTokenRequest
 * for its grant, sends it through the inherited send, and then calls initSdkContext.
 * initSdkContext publishes the token and the matching user info in SdkContext's static fields,
 * where other services read them; EventServiceAgent, for instance, takes loginName from there. The
 * token must be stored before the user lookup, because that lookup's session is built from it.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.FrontendService;
import com.cn21.sdk.ecloud.netapi.SdkContext;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.AccessTokenRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Frontend Service
 * @see {@link FrontendService}
 * 
 * 
 */
public final class FrontendServiceAgent extends AbstractECloudService<BasicServiceParams> implements FrontendService {
	
	/**
	 * Default timeouts are copied from the SDK-wide configuration and applied in the constructor.
	 */
	private final static int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	private final static int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	private final static int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;

	/**
	 * The parameters are set up and then applied, so every request made by this agent uses these
	 * timeouts unless they are changed later.
	 */
	public FrontendServiceAgent() {
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}
	
	@Override
	public final Session userLogin(String mUserName, String mPassWord, String mAppSign, String mImei, String mImsi,
			String mModel, String mDeviceName, String mBroadBandAccountName, String mNetworkAccessMode,
			String mNetworkAccessNode) throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException {
		// This method always throws, whatever arguments it is given; sign-in goes through the
		// getAccessToken methods.
		throw new IllegalStateException("this api not work");
	}
	

	@Override
	public final AccessTokenBean getAccessTokenByPassword(String username, String password)
			throws ECloudResponseException, ClientProtocolException, IOException, CancellationException {
		AccessTokenRequest request = new AccessTokenRequest();
		request.setGrantByPassword(username, password);
		
		AccessTokenBean bean = send(request, null);
		// If send throws, this line is never reached and SdkContext keeps its previous token and
		// user.
		initSdkContext(bean);
		
		return bean;
	}

	@Override
	public final AccessTokenBean getAccessTokenByAuthCode(String authCode)
			throws ECloudResponseException, ClientProtocolException, IOException, CancellationException {
		AccessTokenRequest request = new AccessTokenRequest();
		request.setGrantByAuthCode(authCode);
		
		AccessTokenBean bean = send(request, null);
		initSdkContext(bean);
		
		return bean;
	}

	@Override
	public final AccessTokenBean getAccessTokenBy189IMSI(String IMSI)
			throws ECloudResponseException, ClientProtocolException, IOException, CancellationException {
		AccessTokenRequest request = new AccessTokenRequest();
		request.setGrantByIMSI(IMSI);
		
		AccessTokenBean bean = send(request, null);
		initSdkContext(bean);
		
		return bean;
	}

	@Override
	public final AccessTokenBean getAccessTokenBy189Passport(String passport)
			throws ECloudResponseException, ClientProtocolException, IOException, CancellationException {
		AccessTokenRequest request = new AccessTokenRequest();
		request.setGrantBy189Passport(passport);
		
		AccessTokenBean bean = send(request, null);
		initSdkContext(bean);
		
		return bean;
	}

	@Override
	public final AccessTokenBean getAccessTokenByRefreshToken(
			String refreshToken) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException {
		AccessTokenRequest request = new AccessTokenRequest();
		// A refreshed token follows the same path and replaces the stored bean and user info.
		request.setGrantByRefreshToken(refreshToken);
		
		AccessTokenBean bean = send(request, null);
		initSdkContext(bean);
		
		return bean;
	}
	
	private void initSdkContext(AccessTokenBean mAccessTokenBean)
			throws CancellationException, ECloudResponseException, IOException {
		// A null bean leaves SdkContext unchanged.
		if(mAccessTokenBean != null){
			// The token is stored before getUserInfo runs. If that call throws, the new token
			// stays stored while mCurrentUserInfo keeps its old value.
			SdkContext.mAccessTokenBean = mAccessTokenBean;
			Session session = Session.get("", mAccessTokenBean);
			SdkContext.mCurrentUserInfo = ECloudServiceFactory.get().createPlatformService(session)
					.getUserInfo();
		}
	}
}
