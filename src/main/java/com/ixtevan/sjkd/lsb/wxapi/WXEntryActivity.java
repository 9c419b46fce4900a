/*
 * Handles callbacks from the WeChat SDK. onCreate logs the known extras, builds the IWXAPI and
 * sets intentHandle. onResume then passes the current intent to api.handleIntent with this
 * activity as the handler, and onNewIntent re-arms that step for each new intent. A type 3 request
 * forwards the extras to MainActivity_ and closes; a type 4 request hands an app-extend message's
 * extInfo to ShareHelper_. Each response becomes a toast, after which the activity closes.
 */
package com.ixtevan.sjkd.lsb.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.seldeno.homeca.common.module.ShareHelper_;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.ui.MainActivity_;
import com.ixtevan.sjkd.lsb.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	public static final String SHARECONTENT = "SHARECONTENT";
	public static final String LINKINFO = "LINKINFO";
	
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	
	private IWXAPI api;
	
	private static final String TAG = "WXEntryActivity";
	
	// IWXAPIEventHandler
	
	@Override
	public void onReq(BaseReq req) {
		// restarted comes from BaseActivity; while it is set, requests are dropped without
		// starting anything or finishing.
		if(restarted) return;
		switch (req.getType()) {  
		case 3: { // get message from WeChat
			Log.d(TAG, "start MainActivity");
			Intent i = new Intent();
			i.setClass(this, MainActivity_.class);
			// Copies all of this intent's extras into the new intent, so MainActivity_ sees the
			// same SDK data that arrived here.
			i.putExtras(this.getIntent());
			startActivity(i);

			finish(); 
			break;
		}
		case 4: { // show message from WeChat
			ShowMessageFromWX.Req swx = (ShowMessageFromWX.Req)req;
			WXMediaMessage smm = swx.message;
			// The cast requires the message's media object to be a WXAppExtendObject; any other
			// type throws ClassCastException here.
			WXAppExtendObject stineobj = (WXAppExtendObject)smm.mediaObject;
			ShareHelper_ sh = ShareHelper_.getInstance_(WXEntryActivity.this);
			sh.dealShare(stineobj.extInfo);
			break;
		}
		default:  
		    break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if(restarted) return;
		// result holds a string resource id, which the int overload of Toast.makeText resolves to
		// text.
		int result = 0;
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * Set by onCreate and onNewIntent and cleared in onResume, so handleIntent runs once per
	 * delivered intent, and only once the activity is resumed.
	 */
	private boolean intentHandle; 
	
	@Override
	protected void onResume() {
		super.onResume();
		if (intentHandle) {
			api.handleIntent(getIntent(), this);
			intentHandle = false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentry);
		this.getSupportActionBar().hide();
	    String appId = getResources().getString(R.string.wx_appid); 
		
		// The lookups below only log values that are present; the launching intent is expected to
		// carry extras.
		Bundle bundle = getIntent().getExtras();
		
		String str = null;
		
		str = bundle.getString("wx_token_key");
		if(str != null) Log.d(TAG, "wx_token_key present");
		str = bundle.getString("_wxapi_basereq_openid");
		if(str != null) Log.d(TAG, "_wxapi_basereq_openid:" + str);
		str = bundle.getString("_wxapi_basereq_transaction");
		if(str != null) Log.d(TAG, "_wxapi_basereq_transaction:" + str);
		str = bundle.getString("_mmessage_appPackage");
		if(str != null) Log.d(TAG, "_mmessage_appPackage:" + str);
		Object obj = bundle.get("_mmessage_content");
		if(obj != null) Log.d(TAG, "_mmessage_content:" + obj);
		// getInt returns a primitive, 0 for a missing key, so the boxed value is never null and
		// this line always logs.
		Integer n = bundle.getInt("_wxapi_command_type");
		if(n != null) Log.d(TAG, "_wxapi_command_type:" + n);
		n = bundle.getInt("_mmessage_sdkVersion");
		if(n != null) Log.d(TAG, "_mmessage_sdkVersion:" + n);
		str = bundle.getString("platformId");
		if(str != null) Log.d(TAG, "platformId:" + str);
		obj = bundle.get("_mmessage_checksum");
		if(obj != null) Log.d(TAG, "_mmessage_checksum:" + obj);
		
		api = WXAPIFactory.createWXAPI(this, appId, false);
		intentHandle = true;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes onResume's getIntent hand the new intent, not the
		// launching one, to the SDK.
		setIntent(intent);
		intentHandle = true;
	}
	
}
