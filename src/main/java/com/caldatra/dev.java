/*
 * Java side of the native ipcsdk camera library. Most methods are native calls that act on the
 * long handle returned by the OpenCamera variants. Native code reports back by calling
 * onEventMessage, onVideoData and onAudioData, which pass each call to the eventCallback given at
 * construction. Streaming, talk, listen, playback and download come in start and stop pairs. The
 * Enc variants take key and IV buffers with their lengths, and all of them except OpenCameraEnc
 * also take a seed.
 */
package com.caldatra;

import com.selvenex.ipcam.MyLog;

public class dev {
    private static final String TAG = "dev";
    /**
     * Receiver for native events. It is set only by the constructor, and null makes the three
     * forwarding methods no-ops.
     */
    private eventCallback mCallback = null;

    static {
        // Runs once when the class is initialised, so the library is loaded before any native
        // method here can be called; if it cannot be found, initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("ipcsdk");
    }

    public dev(eventCallback mCallback) {
        this.mCallback = mCallback;
    }

    // Called from native code
    public void onEventMessage(int type, int code, String message) {
        // Each event is logged, even when no callback is registered.
        MyLog.i(TAG, "onEventMessage " + type + " " + code + " " + message);
        // Reading the field once means the null check and the call use the same reference.
        eventCallback callback = this.mCallback;
        if (callback != null) {
            callback.onEventMessage(type, code, message);
        }
    }

    // Called from native code
    public void onVideoData(int type, byte[] data, int length) {
        eventCallback callback = this.mCallback;
        if (callback != null) {
            callback.onVideoData(type, data, length);
        }
    }

    // Called from native code
    public void onAudioData(int type, byte[] data, int length) {
        eventCallback callback = this.mCallback;
        if (callback != null) {
            callback.onAudioData(type, data, length);
        }
    }

    /**
     * Static, so it needs neither an instance nor an open handle.
     */
    public static native String GetDevList();

    public native int CameraReset(long handle);

    public native int CloseCamera(long handle);

    /**
     * This method, GetVODDownloadTotalSize and VODStopDownload take a download handle besides the
     * camera handle, of the same long type that VODStartDownload and VODStartDownloadByTime
     * return.
     */
    public native byte[] GetVODDownloadData(long handle, long downloadHandle);

    public native int GetVODDownloadTotalSize(long handle, long downloadHandle);

    public native int GetWifiList(long handle);

    /**
     * Takes four address and port pairs plus credentials, channel and stream type; the returned
     * long is the handle the other instance methods take first.
     */
    public native long OpenCamera(String address1, int port1, String address2, int port2, String address3, int port3,
            String address4, int port4, String userName, String password, int channel, int streamType);

    public native long OpenCameraByDistribute(String serverUrl, String cameraId, String host, int port, String userName,
            String password, int channel);

    public native long OpenCameraByDistributeToken(String serverUrl, String cameraId, String host, int port,
            String userName, String password, String token, int channel);

    /**
     * Same arguments as OpenCamera, plus a key and an IV, each passed with its length.
     */
    public native long OpenCameraEnc(String address1, int port1, String address2, int port2, String address3, int port3,
            String address4, int port4, String userName, String password, byte[] key, int keyLength, byte[] iv,
            int ivLength, int channel, int streamType);

    public native int PTZCtrlPreset(long handle, int command, int preset);

    public native int PTZCtrlStandard(long handle, int command, int speed);

    public native int PTZZoom(long handle, int zoom);

    public native int QueryCameraStatus(long handle);

    public native int QueryRecordStatus(long handle);

    public native int QuerySDCardInfo(long handle);

    public native int SendVoiceData(long handle, byte[] data, int length);

    public native int SetAlarmNoticeEmail(long handle, String email);

    public native int SetAlarmSensitivity(long handle, int type, int level);

    public native int SetAlarmStatus(long handle, int status);

    public native int SetCameraOsd(long handle, String osd);

    public native int SetWifi(long handle, String ssid, String password, int security, int encryption, int channel,
            int mode);

    public native int StartListenIn(long handle);

    public native int StartListenInEnc(long handle, int cipher, byte[] key, int keyLength, byte[] iv, int ivLength,
            byte[] seed, int seedLength);

    public native int StartRealPlay(long handle, int streamType);

    public native int StartRealPlayEnc(long handle, int cipher, byte[] key, int keyLength, byte[] iv, int ivLength,
            byte[] seed, int seedLength, int streamType);

    public native int StartTalk(long handle);

    public native int StartTalkEnc(long handle, int cipher, byte[] key, int keyLength, byte[] iv, int ivLength,
            byte[] seed, int seedLength);

    public native int StopListenIn(long handle);

    public native int StopRealPlay(long handle);

    public native int StopTalk(long handle);

    public native int VODGetCurrentTimestamp(long handle);

    public native int VODGetModifyPasswordResult(long handle);

    public native int VODGetRecordTotalTime(long handle);

    public native int VODModifyPassword(long handle, String password);

    public native int VODPauseResumePlayRecord(long handle, int pause);

    /**
     * type, page and pageSize are shorts, so callers holding int values must cast them.
     */
    public native int VODSearch(long handle, short type, String startTime, String endTime, short page, short pageSize);

    public native int VODSeekPlayRecord(long handle, int position);

    /**
     * Same operation as VODSeekPlayRecord, but it takes the position as a double.
     */
    public native int VODSeekPlayRecordDouble(long handle, double position);

    public native int VODSpeedPlayRecord(long handle, int speed);

    public native long VODStartDownload(long handle, String fileName, int offset, String savePath);

    public native long VODStartDownloadByTime(long handle, int startTime, int endTime, int channel, String savePath);

    public native int VODStartPlayRecord(long handle, String fileName);

    public native int VODStartPlayRecordByTime(long handle, int startTime, int endTime);

    public native int VODStartPlayRecordEnc(long handle, int cipher, byte[] key, int keyLength, byte[] iv, int ivLength,
            byte[] seed, int seedLength, String fileName);

    public native int VODStopDownload(long handle, long downloadHandle);

    public native int VODStopPlayRecord(long handle);

    public native int setImgFlip(long handle, int flip);

    public native int setRecordState(long handle, int state);

    /**
     * Every method has an empty body, so a subclass overrides only the events it needs; abstract
     * only prevents direct instantiation.
     */
    public abstract static class eventCallback {
        public void onAudioData(int type, byte[] data, int length) {
        }

        public void onEventMessage(int type, int code, String message) {
        }

        public void onVideoData(int type, byte[] data, int length) {
        }
    }
}
