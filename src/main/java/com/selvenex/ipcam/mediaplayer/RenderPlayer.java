/*
 * Plays a stream without a view: the base class gets null, and each video frame is also decoded
 * through a JNIDecoder whose decoded width, height and YUV bytes go to the callback given at
 * construction. The decoder is created on the first video frame and released in close() after the
 * base class closes.
 */
package com.selvenex.ipcam.mediaplayer;

import com.selvenex.ipcam.MyLog;

public class RenderPlayer extends AVPlayer {
    private static final String TAG = "RenderPlayer";
    private yuvDataCallback mYuvCallback = null;
    private JNIDecoder mStreamDecoder = null;

    public RenderPlayer(yuvDataCallback callback){
        super(null);
        mYuvCallback = callback;
    }

    @Override
    public void close(){
        super.close();
        if(mStreamDecoder != null) {
            mStreamDecoder.release();
            mStreamDecoder = null;
        }
    }

    /**
     * @params type-->0 :video ,1-->audio
     */
    @Override
    public void push(int type, int codec, byte[] data, long timestamp) {
        super.push(type, codec, data, timestamp);
        if (type == 0) {
            // The decoder is made once with the codec of the first video frame; codec values on
            // later frames are not applied to it.
            if(mStreamDecoder == null)
                mStreamDecoder = new JNIDecoder(null, codec,1,1, new JNIDecoder.yuvDataCallback() {
                    @Override
                    public void onData(int width, int height, byte[] data) {
                        // With a null callback, decoded frames are dropped and nothing is logged.
                        if(mYuvCallback != null){
                            mYuvCallback.onData(width, height, data);
                            MyLog.v(TAG, ""+width+"x"+height+" get yuv data length = "+data.length);
                        }
                    }
                });
            if(mStreamDecoder != null)
                mStreamDecoder.push(type, data, data.length, timestamp);
        }
    }
}
