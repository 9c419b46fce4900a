/*
 * Plays a stream on a view: video frames go to the base class and also to a JNIDecoder that
 * renders to mSurface. The same decoder supplies snapshots. snapShot() stores the target path and
 * asks the decoder to snap, and the decoder's callback compresses the NV21 frame to a JPEG at
 * quality 80 at that path, then reports the result through mSnapCallback. The decoder is created
 * on the first video frame, so snapshots fail with -1 before then.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.view.View;

import com.selvenex.ipcam.MyLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SoftPlayer extends AVPlayer {
    private static final String TAG = "SoftPlayer";
    private String mSnapPath = null;
    private YuvImage mSnapShot = null;
    private JNIDecoder mStreamDecoder = null;

    public SoftPlayer(View view){
        super(view);
        MyLog.i(TAG, "SoftPlayer "+view);
    }

    @Override
    public void close(){
        super.close();
        // The decoder is released after the base class closes; the cached snapshot is dropped with
        // it.
        if(mStreamDecoder != null) {
            mStreamDecoder.release();
            mStreamDecoder = null;
        }
        mSnapShot = null;
    }

    /**
     * @params type-->0 :video ,1-->audio
     */
    @Override
    public void push(int type, int codec, byte[] data, long timestamp) {
        super.push(type, codec, data, timestamp);
        if (type == 0) {
            // Created lazily with the codec of the first video frame; later codec values are not
            // applied.
            if(mStreamDecoder == null)
                mStreamDecoder = new JNIDecoder(mSurface, codec,0,0, new JNIDecoder.yuvDataCallback() {
                    @Override
                    public void onData(int width, int height, byte[] data) {
                        // The decoder hands back NV21 data, which YuvImage needs to encode a JPEG.
                        mSnapShot = new YuvImage(data, ImageFormat.NV21, width, height, null);
                        int bExcept = 0;
                        File file = new File(mSnapPath);
                        // A failure to create the file is only logged; opening the stream below
                        // then fails and reports the error.
                        if(file.exists() == false){
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        BufferedOutputStream bos = null;
                        try {
                            bos = new BufferedOutputStream(new FileOutputStream(file));
                            mSnapShot.compressToJpeg(new Rect(0, 0, mSnapShot.getWidth(), mSnapShot.getHeight()), 80, bos);
                            bos.flush();
                            bos.close();
                            bExcept = 0;
                        } catch (IOException e){
                            e.printStackTrace();
                            // bExcept is passed to the callback as 1 when writing the JPEG failed
                            // and 0 when it succeeded.
                            bExcept = 1;
                            if(bos != null){
                                try {
                                    bos.close();
                                } catch (IOException ignored) {
                                }
                            }
                        }
                        // The callback is cleared after one report, so later decoder output does
                        // not report the same snapshot again.
                        if(mSnapCallback != null){
                            mSnapCallback.onSnap(bExcept, mSnapPath);
                            mSnapCallback = null;
                        }
                    }
                });
            if(mStreamDecoder != null)
                mStreamDecoder.push(type, data, data.length, timestamp);
        }
    }

    @Override
    public int snapShot(String filePath, snapCompleteCallback c) {
        super.snapShot(filePath, c);
        // Without a decoder, meaning no video frame has arrived yet, there is nothing to capture.
        if(mStreamDecoder == null){
            MyLog.i(TAG, "mSnapShot is null");
            return -1;
        }
        // The path must be set before snap() because the decoder callback reads mSnapPath when it
        // writes the file.
        mSnapPath = filePath;
        mStreamDecoder.snap();
        return 0;
    }
}
