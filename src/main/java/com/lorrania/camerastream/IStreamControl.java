package com.lorrania.camerastream;

/**
 * The phone camera as a stream source: preview, P2P publishing, recording and snapshots.
 */
public interface IStreamControl {
	void setP2PListener(IP2PListener listener);

	void setRecorderListener(IRecorderListener listener);

	/**
	 * @return 0 when the P2P session started
	 */
	int startP2P(String server, int port, String uid, String user, String pass, int timeout);

	boolean isP2PRunning();

	int stopP2P();

	boolean isRecording();

	int startRecord(int interval);

	int stopRecord();

	int takePicture(String name);

	void release();
}
