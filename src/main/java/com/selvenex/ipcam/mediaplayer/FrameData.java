package com.selvenex.ipcam.mediaplayer;

/**
 * One queued media frame: type 0 video / 1 audio, timestamp in milliseconds, and its bytes.
 */
public class FrameData {
    public int mType;
    public long mTimestamp;
    public byte[] mData;

    public FrameData(int type, long timestamp, byte[] data) {
        mType = type;
        mTimestamp = timestamp;
        mData = data;
    }
}
