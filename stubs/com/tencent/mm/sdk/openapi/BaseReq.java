// Stand-in for the com.tencent.mm.sdk.openapi library (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

/**
 * A request sent by the other app; getType() is its command type.
 */
public abstract class BaseReq {

	public abstract int getType();
}
