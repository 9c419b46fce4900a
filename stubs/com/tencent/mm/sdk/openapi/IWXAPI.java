// Stand-in for the com.tencent.mm.sdk.openapi library (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	/**
	 * Reads a request or response out of the intent and passes it to the handler. Returns false
	 * when the intent carries neither.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
