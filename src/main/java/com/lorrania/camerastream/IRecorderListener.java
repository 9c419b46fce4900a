package com.lorrania.camerastream;

/**
 * Names and tags recorded segments and snapshots. onSegmentBegin and onCaptureBegin give the file
 * path to write; the private data object is handed back unchanged to the matching end call.
 */
public interface IRecorderListener {
	String onSegmentBegin();

	Object onSegmentPrivateData(String path);

	void onSegmentEnd(long beginTime, String path, Object privateData, boolean fixed);

	String onCaptureBegin(String path);

	Object onCapturePrivateData(String path);

	void onCaptureEnd(long time, String path, Object privateData);
}
