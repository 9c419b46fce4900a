package com.lorrania.camerastream;

/**
 * Receives each scaled preview frame of a stream while its stream callback is started.
 */
public interface IStreamCallback {
	void onStreamFrame(byte[] frame, int streamId);
}
