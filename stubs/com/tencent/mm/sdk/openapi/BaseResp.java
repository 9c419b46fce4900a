// Stand-in for the com.tencent.mm.sdk.openapi library (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

/**
 * The answer to a request this app sent; errCode is one of ErrCode.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
