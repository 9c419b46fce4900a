// Stand-in for the com.tencent.mm.sdk.openapi library (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

/**
 * Receives the requests and responses that IWXAPI.handleIntent reads from an incoming intent.
 */
public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
