// Stand-in for the com.tencent.mm.sdk.openapi library (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Makes an IWXAPI that reads the command extras of an incoming intent. No other app is contacted.
 */
public class WXAPIFactory {

	private static final String COMMAND_TYPE = "_wxapi_command_type";
	private static final String ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXT_INFO = "_wxappextendobject_extInfo";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || handler == null) {
					return false;
				}
				final int type = extras.getInt(COMMAND_TYPE, 0);
				switch (type) {
				case 1:
				case 2: {
					// Answers to a login or a sent message.
					BaseResp resp = new BaseResp();
					resp.errCode = extras.getInt(ERR_CODE, BaseResp.ErrCode.ERR_OK);
					handler.onResp(resp);
					return true;
				}
				case 3:
					handler.onReq(new BaseReq() {
						@Override
						public int getType() {
							return type;
						}
					});
					return true;
				case 4: {
					WXAppExtendObject object = new WXAppExtendObject();
					object.extInfo = extras.getString(EXT_INFO);
					ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
					req.message = new WXMediaMessage();
					req.message.mediaObject = object;
					handler.onReq(req);
					return true;
				}
				default:
					return false;
				}
			}
		};
	}
}
