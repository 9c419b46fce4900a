/*
 * Subclasses the ShareSDK Yixin handler activity and ignores every message it receives.
 */
package com.ixtevan.sjkd.lsb.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
