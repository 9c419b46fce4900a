// Stand-in for the com.tencent.mm.sdk.openapi library (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

public class ShowMessageFromWX {

	/** A request to show a message; its command type is 4. */
	public static class Req extends BaseReq {

		public WXMediaMessage message;

		@Override
		public int getType() {
			return 4;
		}
	}
}
