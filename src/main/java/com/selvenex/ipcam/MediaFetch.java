/*
 * Holds the shared state of one camera session and declares the commands a concrete back end must
 * implement. The base class keeps the handler, the view, the stream's VideoInfo and the optional
 * callbacks, while subclasses carry out each command. sendMessage is the one route the base gives
 * for passing device results to the handler's thread. Screens call the commands directly and
 * configure the session through the setters.
 */
package com.selvenex.ipcam;

import android.os.Handler;
import android.view.View;

import com.selvenex.ipcam.mediaplayer.AVPlayer;

/**
 * One session with a camera device: the commands a back end answers (1 = ok, 0 = failed unless
 * noted), and the state it keeps for the screens. Results the device sends later go to the handler
 * as messages (what, arg1, arg2, obj).
 */
public abstract class MediaFetch {

    /**
     * May be null; sendMessage then drops every message instead of failing.
     */
    protected Handler mHandler;
    protected AVPlayer avPlayer;
    protected View mView;
    protected VideoInfo mVideoInfo;

    /**
     * Both counters start at zero for each new session object.
     */
    protected long mVideoFrameNum = 0;
    protected long mAudioFrameNum = 0;
    protected int mrealframerate;
    protected int mframerate;
    protected int mVideoType;
    protected int mwidth;
    protected int mheight;
    protected int mbitrate;
    protected int mFomart;
    protected int mSamplerate;
    protected int mBitWidth;
    protected int mSoundMode;

    protected String mSDCardInfo;
    protected String mSearchResult;
    protected String mRecordStatus;
    /**
     * These callback fields stay null until set, and mSDCardInfoCallback has no setter in this
     * class.
     */
    protected sdCardInfoCallback mSDCardInfoCallback;
    protected vodSearchCallback mVodSearchCallback;
    protected AVPlayer.yuvDataCallback mYuvDataCallback;
    protected Thread mVodDownloadThread;

    /**
     * Only stores the three references; no connection or stream is opened here.
     */
    public MediaFetch(Handler handler, View view, VideoInfo vi) {
        mHandler = handler;
        mView = view;
        mVideoInfo = vi;
    }

    /**
     * Posts a message to the session's handler; without a handler the message is dropped.
     */
    protected void sendMessage(int what, int arg1, int arg2, Object obj) {
        if (mHandler != null) {
            // obtainMessage takes a Message from the shared pool, and sendToTarget queues it on
            // the handler's looper, so the receiver runs on that thread, not the caller's.
            mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    public void setView(View view) {
        // Only the field changes; avPlayer is not touched here.
        mView = view;
    }

    public void setVodSearchCallback(vodSearchCallback callback) {
        // Stored until replaced; passing null clears it.
        mVodSearchCallback = callback;
    }

    public void setYuvDataCallback(AVPlayer.yuvDataCallback callback) {
        mYuvDataCallback = callback;
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public abstract int preGo(int index);

    public abstract int preSet(int index);

    public abstract int preDel(int index);

    public abstract int ptzGo(int ptztype);

    public abstract void light(boolean on);

    public abstract void aircondition(boolean on);

    public abstract void curtain(int action);

    public abstract void sendTalkData(byte[] bytes);

    public abstract int startAudio();

    public abstract int endAudio();

    public abstract int startTalk();

    public abstract int startTalk(int nencMode, byte[] arrayOne, byte[] arrayTwo, byte[] arrayThree);

    public abstract int endTalk();

    public abstract int snap(String strSavePath);

    public abstract int getSumSize();

    public abstract int startRecord(String path);

    public abstract int stopRecord();

    public abstract int setCameraDirection(int option);

    public abstract int getCameraDirection();

    public abstract int opencamera();

    public abstract int opencamera(int nencMode, byte[] arrayOne, byte[] arrayTwo);

    public abstract int opencamera(String extra);

    public abstract int closecamera();

    /**
     * Sends the network settings to the device as separate values, and the result code follows the
     * rule in the class comment.
     */
    public abstract int setwifi(String ssid, String password, int authmode, int encyptMode, int key_idx, int key_len);

    public abstract int getWifiList();

    public abstract String getWifiInfoDatas();

    public abstract int VODSearch(short channel, String starttime, String endtime, short pageindex, short pagepercount);

    public abstract String getVODSearchData();

    /**
     * Returns a long handle that VODDownloadData and VODStopDownload take back. The overloads give
     * the range either as a start string with a length or as a channel with start and end values,
     * with an optional progress callback.
     */
    public abstract long VODStartDownload(String starttime, int lengthS, String file, vodDownloadCallback callback);

    public abstract long VODStartDownload(int channel, int startTime, int endTime, String file, vodDownloadCallback callback);

    public abstract long VODStartDownload(String starttime, int lengthS, String file);

    public abstract int VODStopDownload(long handle);

    public abstract byte[] VODDownloadData(long handle);

    public abstract int VODStartPlayRecord(String starttime);

    public abstract int VODStartPlayRecord(int startTime, int endTime);

    public abstract int VODStartPlayRecord(int nencMode, byte[] arrayOne, byte[] arrayTwo, byte[] arrayThree, String strStartAbsTime);

    public abstract int VODMute();

    public abstract int VODUnMute();

    public abstract int VODPauseResumePlayRecord(int option);

    public abstract int VODSeekPlayRecord(double minute);

    public abstract int VODSeekPlayRecord(int time);

    public abstract int VODSpeedPlayRecord(int speed);

    public abstract int VODStopPlayRecord();

    public abstract int VODGetRecordTotalTime();

    public abstract int VODGetCurrentTimestamp();

    public abstract int CameraReset();

    public abstract int ModifyPassword(String pwd);

    public abstract int GetModifyPasswordResult();

    /**
     * Unlike VODSearch, takes its callback as an argument instead of through a setter.
     */
    public abstract int GetSDCardInfo(sdCardInfoCallback callback);

    public abstract int QueryRecordStatus();

    public abstract String GetRecordStatus();

    public abstract int StartRealPlay(int stream);

    public abstract int StartRealPlay(int nStream, byte[] arrayOne, byte[] arrayTwo, byte[] arrayThree, int nencMode);

    public abstract int StopRealPlay();

    public abstract int openRealStream(int stream);

    public abstract int closeRealStream();

    public abstract int QueryCameraStatus();

    public abstract int setRecordState(int state);

    public abstract int setAlarmStatus(int state);

    public abstract int setCameraOSD(String osdstr);

    public abstract int SetAlarmNoticeEmail(String email);

    public abstract int SetAlarmSensitivity(int area, int sensitivity);

    /**
     * The three callback types are abstract classes with empty methods, so a caller overrides only
     * what it needs and the rest do nothing.
     */
    public static abstract class sdCardInfoCallback {
        public void onSDCardInfo(String info) {
        }
    }

    public static abstract class vodSearchCallback {
        public void onVODSearchData(String data) {
        }
    }

    /**
     * Either progress method may be overridden alone, since the other keeps its empty body.
     */
    public static abstract class vodDownloadCallback {
        public void onVODDownloadData(int got) {
        }

        public void onVODDownloadData(int got, int total) {
        }
    }
}
