// Stand-in for the com.tencent.mm.sdk.openapi library (not served): only the members this app calls.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** The content of a message; the receiver casts it to the concrete object. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
}
