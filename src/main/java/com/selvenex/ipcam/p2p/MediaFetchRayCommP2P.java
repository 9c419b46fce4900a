/*
 * Connects to one networked camera over a peer-to-peer socket client and turns its callbacks into
 * decoded video, audio playback, talk-back audio and numbered handler messages. Opening a camera
 * first asks an HTTP service for device details. It then opens the socket either through a TCP
 * relay address fetched from a second service, or directly using TURN and STUN host:port pairs.
 * Frames arrive on the event callback, which builds, rebuilds or closes the AVPlayer and counts
 * video frames for a once-a-second frame-rate timer. Live play, recorded playback, seeking, muting
 * and talk-back all share boolean flags that the callbacks read, and closecamera stops recording,
 * playback and talk before closing the socket and the timer.
 */
package com.selvenex.ipcam.p2p;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Handler;
import android.view.View;

import com.caldatra.dev;
import com.selvenex.ipcam.MediaFetch;
import com.selvenex.ipcam.MyLog;
import com.selvenex.ipcam.VideoInfo;
import com.selvenex.ipcam.http.HttpApiClient;
import com.selvenex.ipcam.mediaplayer.AVPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MediaFetchRayCommP2P extends MediaFetch {
    private static final String TAG = "MediaFetchRayCommP2P";
    /**
     * Single socket client created in the constructor; every device command, stream and download
     * goes through it, and closecamera closes it for good.
     */
    private SocketClient socket;

    /**
     * Microphone capture thread; it is non-null only between a successful startTalk and endTalk,
     * so a second startTalk never starts a second recorder.
     */
    private TalkThread tthread;
    private int mChannalID = 0;
    /**
     * Gates onAudioData: audio packets are dropped while false, and a newly built player starts
     * audio output only if it is true.
     */
    private boolean bAudioStart = false;
    private boolean bRecordStart = false;
    /**
     * True while a recorded file is playing; it picks which failure message an open-failure event
     * sends and gates the VOD pause, seek, speed and mute calls.
     */
    private boolean bRecordPlay = false;
    /**
     * Ensures the start-play message is sent once per play session; StartRealPlay and
     * VODStartPlayRecord reset it to false.
     */
    private boolean bPlayNotify = false;
    /**
     * Set by a seek so onVideoData drops frames until it sees a key frame, then clears itself.
     */
    private boolean bSeekPlay = false;
    private boolean bTalkStart = false;
    /**
     * mVideoFrameNum as seen on the previous timer tick, so each tick can work out how many frames
     * arrived in the last second.
     */
    private long lastCountNumber = 0;
    Timer mTimer = new Timer();
    /**
     * Runs once a second on the Timer's own thread and measures the real frame rate; with no
     * player the rate is reported as 0.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if(avPlayer == null){
                mrealframerate = 0;
                return;
            }
            // Frames in the last second are the counter's growth since the previous tick, e.g. a
            // count of 275 after 250 gives a rate of 25.
            mrealframerate = (int)(mVideoFrameNum - lastCountNumber);
            lastCountNumber = mVideoFrameNum;
            MyLog.v(TAG, "videoframenum is " + mVideoFrameNum +
                    ", set framerate is " + mframerate + ", realframerate is " + mrealframerate);
        }
    };

    /**
     * Builds the socket client from the video info's server, device name and credentials, and
     * binds it to mEventCallback so socket events come back into this object.
     */
    public MediaFetchRayCommP2P(Handler handler, View view, VideoInfo videoInfo){
        super(handler, view, videoInfo);
        socket = new SocketClient(videoInfo.getDdnsServer(), videoInfo.getDdnsname(),
                videoInfo.getUsername(), videoInfo.getPassword(),
                mEventCallback);
        mChannalID = videoInfo.getChannelId();
        // Starts the frame-rate task at once and repeats it every 1000 ms until closecamera
        // cancels it.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Preset commands need an index above 0; go, set and delete send mode 0, 1 and 2 to
     * ptzctrlControl and return 1 without waiting for a device reply.
     */
    @Override
    public int preGo(int index) {
        if(index > 0) {
            socket.ptzctrlControl(index, 0);
            return 1;
        }else
        {
            MyLog.e(TAG,"Device ptz ctrl go failed.");
            return 0;
        }
    }

    @Override
    public int preSet(int index) {
        if(index > 0) {
            socket.ptzctrlControl(index, 1);
            return 1;
        }else
        {
            MyLog.e(TAG,"Device ptz ctrl set failed.");
            return 0;
        }
    }

    @Override
    public int preDel(int index) {
        if(index > 0) {
            socket.ptzctrlControl(index, 2);
            return 1;
        }else
        {
            MyLog.e(TAG,"Device ptz ctrl del failed.");
            return 0;
        }
    }

    /**
     * Maps the caller's direction code to a socket command: 0 to 5 and 7 to 8 are moves, 6 stops,
     * 9 and 10 set zoom to 1 or 0, and 13 to 15 are the other listed commands. Any other code
     * sends nothing but still returns 1.
     */
    @Override
    public int ptzGo(int ptztype) {
        switch (ptztype){
            case 0:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_UP);
                break;
            case 1:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_DOWN);
                break;
            case 2:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_LEFT);
                break;
            case 3:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_RIGHT);
                break;
            case 4:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_LEFTDOWN);
                break;
            case 5:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_LEFTUP);
                break;
            case 7:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_RIGHTDOWN);
                break;
            case 8:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_RIGHTUP);
                break;
            case 9:
                socket.setZoom(1);
                break;
            case 10:
                socket.setZoom(0);
                break;
            case 6:
                ptzControl(SocketClient.COM_AVD_DEV_CTRL_PTZ_STOP);
                break;
            case 13:
                ptzControl(SocketClient.COM_AVD_DEV_DIRECTON_ON);
                break;
            case 14:
                ptzControl(SocketClient.COM_AVD_DEV_DIRECTON_OFF);
                break;
            case 15:
                ptzControl(SocketClient.COM_AVD_DEV_AUTO_MOVE);
                break;
        }
        return 1;
    }

    /**
     * Every standard PTZ-style command goes out with a second argument of 0.
     */
    private void ptzControl(int command) {
        socket.ptzctrlstandard(command, 0);
    }

    /**
     * Called by TalkThread for each captured and amplified PCM buffer.
     */
    @Override
    public void sendTalkData(byte[] bytes) {
        socket.sendvoicedata(bytes);
    }

    @Override
    public int startAudio() {
        bAudioStart = true;
        if(avPlayer != null){
            avPlayer.startAudio(-1);
        }
        return 1;
    }

    @Override
    public int endAudio() {
        bAudioStart = false;
        if(avPlayer != null) {
            avPlayer.endAudio();
        }
        return 1;
    }

    /**
     * Talk starts only after the socket reports 0 from startvoice; the capture thread is created
     * once and keeps running until endTalk.
     */
    @Override
    public int startTalk() {
        if (0 != socket.startvoice()) {
            MyLog.e(TAG,"打开摄像头对讲失败......");
            return 0;
        }

        if(tthread == null)
        {
            tthread = new TalkThread();
            tthread.start();
        }

        bTalkStart = true;
        return 1;
    }

    @Override
    public int startTalk(int nencMode, byte[] arrayOne, byte[] arrayTwo, byte[] arrayThree) {
        if (0 != socket.startvoice(nencMode, arrayOne, arrayTwo, arrayThree)) {
            MyLog.e(TAG,"打开摄像头对讲失败......");
            return 0;
        }

        if(tthread == null)
        {
            tthread = new TalkThread();
            tthread.start();
        }

        bTalkStart = true;
        return 1;
    }

    @Override
    public int endTalk() {
        bTalkStart = false;
        if(tthread!=null)
        {
            tthread.close();
            tthread = null;
        }
        if(0 != socket.stopvoice()){
            MyLog.e(TAG,"关闭摄像头对讲失败......");
            return 0;
        }

        return 1;
    }

    @Override
    public int snap(String strSavePath) {
        if(strSavePath == null || strSavePath.length() == 0){
            MyLog.e(TAG,"strSavePath error");
            return 0;
        }

        MyLog.i(TAG,"snap " + strSavePath);
        File file = new File(strSavePath);
        // Any existing file is deleted first; if deletion fails, message 4 is sent and nothing is
        // written.
        if(file.exists()){//判断文件是否存在
            if(!file.delete()){
                sendMessage(4, 0, 0, "截图失败，该图片已存在");
                MyLog.e(TAG,"snap file already exist");
                return 0;
            }
        }

        // The parent directory is the text before the last '/', e.g. a path ending in /pics/a.jpg
        // gives /pics, which must already exist.
        String dir = strSavePath.substring(0, strSavePath.lastIndexOf("/"));
        file = new File(dir);
        if(!file.exists()){
            sendMessage(28, 0, 0, "截图失败，保存路径不存在");
            MyLog.e(TAG, "directory not exist " + file);
            return 0;
        }

        if(avPlayer == null){
            MyLog.e(TAG,"avPlayer is null");
            return 0;
        }
        // A non-zero return from snapShot means the request was refused at once; the callback
        // below runs only for requests that were accepted.
        if(0 != avPlayer.snapShot(strSavePath, new AVPlayer.snapCompleteCallback() {
            @Override
            public void onSnap(int nResult, String strSavePath) {
                super.onSnap(nResult, strSavePath);
                // nResult 0 means saved and sends message 27 with the path; any other value sends
                // message 28.
                if(0 == nResult){
                    sendMessage(27, 0, 0, "图片已保存到" + strSavePath);
                    MyLog.i(TAG,"picture saved " + strSavePath);
                }
                else {
                    sendMessage(28, 0, 0, "截图失败");
                    MyLog.i(TAG,"snap failed");
                }
            }
        })){
            sendMessage(28, 0, 0, "截图失败");
            MyLog.i(TAG,"snap return failed");
            return 0;
        }
        return 1;
    }

    @Override
    public int getSumSize() {
        return socket.sumSize;
    }

    /**
     * Receives every event and media packet from the socket client and turns them into handler
     * messages, cached strings, format fields or frames for the player.
     */
    private dev.eventCallback mEventCallback = new dev.eventCallback(){
        @Override
        public void onEventMessage(int avdEventType, int avdValue, String eventData){
            super.onEventMessage(avdEventType, avdValue, eventData);
            switch (avdEventType){
                case 1:
                {
                    MyLog.i(TAG, "handler.obtainMessage(Code.MSG_OPENCAMERA_SUCCESS, null)");
                    sendMessage(20, 0, 0, null);
                    break;
                }
                case 8:
                    MyLog.i(TAG,"Receive open camera failed event ntf.");
                    // During recorded playback the failure goes out as message 24, otherwise as
                    // message 25 with a text; both pass avdValue on as the first argument.
                    if(bRecordPlay) {
                        sendMessage(24, avdValue, 0, null);
                    }
                    else
                    {
                        sendMessage(25, avdValue, 0, "打开视频错误，可能已断开......");
                    }
                    break;
                case 4:
                    MyLog.i(TAG,"Receive open camera listen success event ntf.");
                    // Event 4 carries four comma-separated audio values in the order format,
                    // sample rate, bit width and sound mode; with empty data the previous values
                    // stay.
                    if(eventData == null || eventData.length() <= 0){
                        break;
                    }
                    String[] audioformat = eventData.split(",");
                    mFomart = Integer.parseInt(audioformat[0]);
                    mSamplerate = Integer.parseInt(audioformat[1]);
                    mBitWidth = Integer.parseInt(audioformat[2]);
                    mSoundMode = Integer.parseInt(audioformat[3]);
                    break;
                case 5:
                    sendMessage(33, 0, 0, null);
                    MyLog.i(TAG,"Receive open camera talk success event ntf.");
                    break;
                case 3:
                    MyLog.i(TAG,"Receive open camera success event ntf.");
                    if(eventData == null || eventData.length() <= 0){
                        break;
                    }
                    // Event 3 carries five comma-separated video values: codec type, width,
                    // height, bitrate and frame rate. For example "0,1280,720,1024,25" gives type
                    // 0, 1280x720, bitrate 1024 and rate 25.
                    String[] camerainfo = eventData.split(",");
                    mVideoType = Integer.parseInt(camerainfo[0]);
                    mwidth = Integer.parseInt(camerainfo[1]);
                    mheight = Integer.parseInt(camerainfo[2]);
                    mbitrate = Integer.parseInt(camerainfo[3]);
                    mframerate = Integer.parseInt(camerainfo[4]);
                    break;
                case 10:{
                    MyLog.i(TAG, "Receive open camera talk failed event ntf.");
                    // The talk-failure code picks the message: 2 sends 31, 7 sends 32, and any
                    // other code sends message 3 with a text.
                    if(avdValue == 2){
                        sendMessage(31, 0, 0, null);
                    }
                    else if(avdValue == 7)
                    {
                        sendMessage(32, 0, 0, null);
                    }
                    else{
                        sendMessage(3, 0, 0, "打开摄像头对讲失败......");
                    }
                    break;
                }
                case 9:
                    MyLog.i(TAG,"Receive open camera listen failed event ntf.");
                    sendMessage(3, 0, 0, "打开摄像头监听失败......");
                    break;
                case 14:
                    MyLog.i(TAG,"Receive vodplay end event ntf.");
                    break;
                case 0:
                    MyLog.i(TAG,"Receive session break event ntf.");
                    sendMessage(21, 0, 0, "连接失败，用户名密码错误或设备离线!");
                    break;
                case 2:
                    MyLog.i(TAG,"Receive connect failed event ntf.");
                    // Unlike event 0, this connect failure passes avdValue to the handler.
                    sendMessage(21, avdValue, 0, "服务器错误，可能已断开......");
                    break;
                case 6:
                    sendMessage(22, 0, 0, null);
                    break;
                case 7:
                    sendMessage(23, 0, 0, null);
                    break;
                case 11:
                    sendMessage(3, 0, 0, "下载录像文件失败");
                    break;
                case 20:
                    // The SD card info is cached for later reads before the callback given to
                    // GetSDCardInfo is told.
                    mSDCardInfo = eventData;
                    if(mSDCardInfoCallback != null)
                    {
                        mSDCardInfoCallback.onSDCardInfo(eventData);
                    }
                    MyLog.i(TAG,"Receive sd info event ntf.");
                    break;
                case 12:
                    // Both password events first call GetModifyPasswordResult on the socket, then
                    // report success (event 12) or failure (event 13) as message 3 text.
                    GetModifyPasswordResult();
                    sendMessage(3, 0, 0, "修改密码成功");
                    break;
                case 13:
                    GetModifyPasswordResult();
                    sendMessage(3, 0, 0, "修改密码失败");
                    break;
                case 15:
                    MyLog.i(TAG,"Receive set alarm notice email success event ntf.");
                    sendMessage(61, 0, 0, null);
                    break;
                case 16:
                    MyLog.i(TAG,"Receive set alarm notice email failed event ntf.");
                    sendMessage(62, 0, 0, null );
                    break;
                case 17:
                    MyLog.i(TAG,"Receive user or password check failed event ntf.");
                    sendMessage(63, avdValue, 0, null);
                    break;
                case 18:
                    // The search result is cached so getVODSearchData returns it; VODSearch clears
                    // it before each new query.
                    mSearchResult = eventData;
                    if(mVodSearchCallback != null)
                    {
                        mVodSearchCallback.onVODSearchData(eventData);
                    }
                    MyLog.i(TAG,"Receive search result event ntf.");
                    break;
                case 19:
                    // Cached for GetRecordStatus; QueryRecordStatus clears it to null before
                    // asking again.
                    mRecordStatus = eventData;
                    MyLog.i(TAG,"Receive record status event ntf.");
                    break;
                case 23:
                    MyLog.i(TAG, "ptz end position " + avdValue);
                    sendMessage(35, avdValue, 0, null);
                    break;
                case 24:
                    MyLog.i(TAG, "ptz coordinate " + eventData);
                    sendMessage(36, avdValue, 0, eventData);
                    break;
                case 25:
                    MyLog.i(TAG, "transdata " + eventData);
                    sendMessage(37, avdValue, 0, eventData);
                    break;
                case 22:
                    MyLog.i(TAG,"Video data decrypt failed.");
                    sendMessage(26, 0, 0, null);
                    break;
                default:
                    MyLog.i(TAG,"Receive Unknown event type " + avdEventType);
                    break;
            }
        }

        // Pushes one video packet to the player, building the player on demand. An empty or null
        // packet closes and drops the player.
        @Override
        public void onVideoData(int nEncodeType, byte[] arrayData, int nLength)
        {
            super.onVideoData(nEncodeType, arrayData, nLength);
            if(arrayData == null || arrayData.length == 0){
                if(avPlayer != null) {
                    avPlayer.close();
                    avPlayer = null;
                }
                return;
            }
            MyLog.v(TAG, "onVideoData datalen " + arrayData.length);
            //编码格式或显示视图不一样，需要释放掉
            if(avPlayer != null && ((avPlayer.getCodec() != nEncodeType) || (avPlayer.getView() != mView))){
                avPlayer.close();
                avPlayer = null;
            }

            // The decoder type comes from the video info and the codec from this packet; audio is
            // restarted on the new player if it was wanted before.
            if(avPlayer == null) {
                avPlayer = AVPlayer.create(mVideoInfo.getDecoderType(), nEncodeType,
                        mView, mYUVCallback, new AVPlayer.eventCallback() {
                            @Override
                            public void onEvent(int ntype, String strEvent) {
                                super.onEvent(ntype, strEvent);
                            }
                        });
                if(bAudioStart){
                    avPlayer.startAudio(-1);
                }
            }
            if(avPlayer != null) {
                int iFrameIndex = -1;
                // Encode type 0 uses the H.264 key-frame check and any other type uses H.265.
                if (nEncodeType == 0) {
                    iFrameIndex = avPlayer.isKeyFrameH264(arrayData);
                } else {
                    iFrameIndex = avPlayer.isKeyFrameH265(arrayData);
                }
                // After a seek, frames are dropped until the check returns 1, so decoding resumes
                // from a key frame.
                if(bSeekPlay){
                    MyLog.d(TAG, "bSeekPlay is true, need IFrame");
                    if(iFrameIndex != 1){
                        return;
                    }
                    bSeekPlay = false;
                    MyLog.d(TAG, "Got Video IFrame");
                }
                try {
                    // A frame for which the check returns 2 is still pushed but not counted, so it
                    // does not raise the measured frame rate.
                    if(iFrameIndex != 2) {
                        mVideoFrameNum ++;
                    }
                    avPlayer.push(0, nEncodeType, arrayData, nLength);
                    // The first time the player reports status 1 in a play session, message 1 is
                    // sent.
                    if(bPlayNotify == false && avPlayer.getPlayStatus() == 1){
                        bPlayNotify = true;
                        sendMessage(1, 0, 0, null);
                        MyLog.i(TAG, "handler sendMessage MSG_START_PLAY");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Counts every non-empty packet, including those dropped while waiting for a key frame
            // after a seek.
            socket.sumSize += arrayData.length;
        }

        @Override
        public void onAudioData(int nEncodeType, byte[] arrayData, int nLength)
        {
            super.onAudioData(nEncodeType, arrayData, nLength);
            if(arrayData == null || arrayData.length == 0 ||!bAudioStart){
                return;
            }

            MyLog.v(TAG, "onAudioData datalen " + arrayData.length);
            if(avPlayer != null) {
                try {
                    mAudioFrameNum++;
                    avPlayer.push(1, 0, arrayData, nLength);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            socket.sumSize += arrayData.length;
        }
    };

    /**
     * Forwards decoded YUV frames from the player to whatever callback the base class holds;
     * frames are dropped if none is set.
     */
    private AVPlayer.yuvDataCallback mYUVCallback = new AVPlayer.yuvDataCallback() {
        @Override
        public void onData(int width, int height, byte[] data) {
            if(mYuvDataCallback != null){
                mYuvDataCallback.onData(width, height, data);
            }
        }
    };

    @Override
    public int setCameraDirection(int option) {
        socket.setImgFlip(option);
        return 1;
    }

    @Override
    public void light(boolean on) {
        if(true == on) {
            socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_ON, 0);
        }else {
            socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_PTZ_LIGHT_OFF, 0);
        }
    }

    @Override
    public void aircondition(boolean on) {
        if(true == on) {
            socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_AIR_ON, 0);
        }else {
            socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_AIR_OFF, 0);
        }
    }

    /**
     * Action 0 closes, 1 opens, and any other value stops the curtain.
     */
    @Override
    public void curtain(int action) {
        if(action == 0) {
            socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_CURTAIN_CLOSE, 0);
        }else if(action == 1){
            socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_CURTAIN_OPEN, 0);
        }else{
            socket.ptzctrlstandard(SocketClient.COM_AVD_DEV_CTRL_CURTAIN_STOP, 0);
        }
    }

    /**
     * Asks the HTTP service for device details and copies them into mVideoInfo. It returns 0
     * whenever a 200 reply parses as JSON, even if "result" is not 1, in which case nothing is
     * copied. A device "status" below 0 gives -1, a non-200 reply or bad JSON gives -5, and an I/O
     * failure gives -4.
     */
    private int getdeviceinfo(String ddnsServer, String ddnsname){
        int nres = -1;
        Response<String> response;
        try {
            HttpApiClient represtful = new HttpApiClient(ddnsServer);
            response = represtful.getDeviceInfo(ddnsname, "2", "1");
            MyLog.i(TAG, "Http getDeviceInfo result " + response.code() +
                    ", body = " + response.body());
            if (response.code() == 200) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response.body());
                    int res = json.getInt("result");
                    if (res == 1) {
                        JSONObject jsonDevice = json.getJSONObject("device");
                        int status = jsonDevice.optInt("status");
                        if (status < 0) {
                            return -1;
                        }
                        mVideoInfo.setLinkTypeId(jsonDevice.optInt("linkTypeId"));
                        mVideoInfo.setFactoryTypeId(jsonDevice.optInt("factoryTypeId"));
                        mVideoInfo.setDeviceTypeId(jsonDevice.optInt("deviceTypeId"));
                        mVideoInfo.setWebPort(jsonDevice.optInt("webPort"));
                        mVideoInfo.setStatus(jsonDevice.optInt("status"));
                        mVideoInfo.setIp(jsonDevice.optString("ip"));
                        mVideoInfo.setPort(jsonDevice.optInt("port"));
                        mVideoInfo.setRtmpPort(jsonDevice.optInt("rtmpPort"));
                        try {
                            // A missing "server" object only logs, so the device fields stay set
                            // while turn and stun keep their old values.
                            JSONObject jsonServer = json.getJSONObject("server");
                            mVideoInfo.setTurn(jsonServer.optString("turn"));
                            mVideoInfo.setStun(jsonServer.optString("stun"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    nres = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    nres = -5;
                }
            }
            else{
                nres = -5;
                MyLog.e(TAG, "httpGet response is error " + response.code());
            }
        } catch (IOException e) {
            nres = -4;
            e.printStackTrace();
        }
        return nres;
    }

    /**
     * Resolves the TCP relay in two HTTP steps and stores host and port in mVideoInfo. Returns 0
     * on success, -5 for a bad first reply, -3 for a bad second reply and -4 on I/O failure.
     */
    private int gettcpinfo(String ddnsServer, String ddnsname){
        int nres = -1;
        Response<String> response;
        try {
            HttpApiClient represtful = new HttpApiClient(ddnsServer);
            response = represtful.getTcpServer(ddnsname);
            MyLog.i(TAG, "Http getTcpServer result " + response.code());
            if (response.code() == 200) {
                String tcpServerInfo = response.body();
                // Commas are removed and the 11-character "{result=ok}" prefix is cut, e.g.
                // "{result=ok},srv:10002" becomes "srv:10002", which is split on ':' to read the
                // port.
                tcpServerInfo = tcpServerInfo.replace(",","");
                if(!tcpServerInfo.contains("{result=ok}")) {
                    return -5;
                }
                tcpServerInfo = tcpServerInfo.substring(11);
                String[] tcpServer = tcpServerInfo.split(":");
                int tcpport = Integer.parseInt(tcpServer[1]);
                int portplus = 0;
                // Ports above 9999 carry an offset that is added to the port from the second
                // reply: first port 10002 gives 3, and a second reply of "relay:8000" then yields
                // port 8003.
                if(tcpport > 9999){
                    portplus = tcpport -9999;
                }
                String host = "http://" + tcpServerInfo;

                represtful = new HttpApiClient(host);
                response = represtful.getTcpInfo(ddnsname);
                MyLog.i(TAG, "Http getTcpInfo result " + response.code());
                if (response.code() == 200) {
                    String[] tcpInfo = response.body().split(":");
                    host = tcpInfo[0];
                    tcpport = Integer.parseInt(tcpInfo[1]) + portplus;
                    MyLog.i(TAG, "Get Tcp Info, host " + host + ", port " + tcpport);
                    mVideoInfo.setTcpServer(host);
                    mVideoInfo.setTcpPort(tcpport);
                    nres = 0;
                }
                else{
                    nres = -3;
                    MyLog.e(TAG, "httpGet response is error " + response.code());
                }
            }
            else{
                nres = -5;
                MyLog.e(TAG, "httpGet response is error " + response.code());
            }
        } catch (IOException e) {
            nres = -4;
            e.printStackTrace();
        }
        return nres;
    }

    @Override
    public int opencamera() {
        MyLog.i("TAG", "opencamera ddns:" + mVideoInfo.getDdnsServer() + ", uid:" + mVideoInfo.getDdnsname());
        int errcode = getdeviceinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
        if(0 != errcode) {
            return errcode;
        }

        if(mVideoInfo.GetDistributeType()){
            errcode = gettcpinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
            if(0 != errcode){
                return errcode;
            }
            if (1 != opencamerabyDistribute(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname(),
                    mVideoInfo.getTcpServer(), mVideoInfo.getTcpPort(),
                    mVideoInfo.getUsername(), mVideoInfo.getPassword(), mChannalID)){
                MyLog.e(TAG,"opencamerabyDistribute Device init failed:" + mVideoInfo.getDdnsname());
                return -7;
            }
        }else{
            if (1 != opencamerafast(mVideoInfo.getTurn(), mVideoInfo.getStun(),
                    mVideoInfo.getDdnsname(), mVideoInfo.getPort(), mVideoInfo.getUsername(), mVideoInfo.getPassword(), 0, mChannalID)) {
                MyLog.e(TAG,"opencamerafast Device init failed:" + mVideoInfo.getDdnsname());
                return -6;
            }
        }

        return 1;
    }

    @Override
    public int opencamera(int nencMode, byte[] arrayOne, byte[] arrayTwo) {
        MyLog.i("TAG", "opencamera encmode " + nencMode + "ddns:" + mVideoInfo.getDdnsServer() + ", uid:" + mVideoInfo.getDdnsname());
        int errcode = getdeviceinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
        if(0 != errcode) {
            return errcode;
        }

        if(mVideoInfo.GetDistributeType()){
            return -2;
        }else{
            if (1 != opencamerafast(mVideoInfo.getTurn(), mVideoInfo.getStun(),
                    mVideoInfo.getDdnsname(), mVideoInfo.getPort(),
                    mVideoInfo.getUsername(), mVideoInfo.getPassword(), arrayOne, arrayTwo,
                    nencMode, mChannalID)) {
                MyLog.e(TAG,"opencamerafast Device init failed:" + mVideoInfo.getDdnsname());
                return -6;
            }
        }

        return 1;
    }

    @Override
    public int opencamera(String extra) {
        MyLog.i("TAG", "opencamera ddns:" + mVideoInfo.getDdnsServer() + ", uid:" + mVideoInfo.getDdnsname());
        int errcode = getdeviceinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
        if(0 != errcode) {
            return errcode;
        }

        if(mVideoInfo.GetDistributeType()){
            errcode = gettcpinfo(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname());
            if(0 != errcode){
                return errcode;
            }
            if (1 != opencamerabyDistribute(mVideoInfo.getDdnsServer(), mVideoInfo.getDdnsname(),
                    mVideoInfo.getTcpServer(), mVideoInfo.getTcpPort(),
                    mVideoInfo.getUsername(), mVideoInfo.getPassword(), extra, mChannalID)){
                MyLog.e(TAG,"opencamerabyDistribute Device init failed:" + mVideoInfo.getDdnsname());
                return -7;
            }
        }else{
            if(mVideoInfo.getTurn() != null && mVideoInfo.getStun() != null){
                return -2;
            }
        }

        return 1;
    }

    @Override
    public int closecamera() {
        if(bRecordStart){
            MyLog.i(TAG,"Device record has opened, will be closed.");
            stopRecord();
            bRecordStart = false;
        }
        if(bRecordPlay){
            MyLog.i(TAG,"Device record has play, will be closed.");
            VODStopPlayRecord();
            bRecordPlay = false;
        }
        if(bTalkStart){
            MyLog.i(TAG,"Device talk has opened, will be closed.");
            endTalk();
            bTalkStart = false;
        }

        socket.closecamera();
        socket.close();
        mTimer.cancel();
        mTimerTask.cancel();

        MyLog.i(TAG,"Close process all resource has released.");

        return 1;
    }

    @Override
    public int setwifi(String ssid, String password, int authmode , int encyptMode, int key_idx, int key_len) {
        if(0 != socket.setwifi(ssid, password, authmode, encyptMode, key_idx, key_len)){
            return 0;
        }
        return 1;
    }

    @Override
    public int startRecord(String path) {
        if(path == null || path.length() == 0){
            return 0;
        }
        if(avPlayer != null){
            int result = avPlayer.startRecord(path);
            if(result == -1){
                MyLog.e(TAG,"录像失败");
                return 0;
            }else if(result == -2){
                MyLog.e(TAG,"抱歉，此款设备不支持手机录像，请使用其他方式录像");
                return 0;
            }
            bRecordStart = true;
            sendMessage(29, 0, 0, "录像已保存到" + path );
            MyLog.i(TAG,"startRecord " + path);
            return 1;
        }

        return 0;
    }


    @Override
    public int stopRecord() {
        if(bRecordStart && avPlayer != null){
            avPlayer.stopRecord();
            bRecordStart = false;
        }

        return 1;
    }

    @Override
    public int getWifiList() {
        if(0 != socket.getWifiList()){
            return 0;
        }
        return 1;
    }

    @Override
    public String getWifiInfoDatas() {
        return null;
    }


    @Override
    public int VODSearch(short channel, String starttime, String endtime, short pageindex, short pagepercount) {
        //Start,Stop，不为空
        if(starttime == null || starttime.length() == 0
                || endtime== null  || endtime.length() == 0) {
            return 0;
        }
        mSearchResult = null;
        if(0 != socket.VODSearch(channel, starttime, endtime, pageindex, pagepercount)){
            return 0;
        }
        return 1;
    }

    @Override
    public String getVODSearchData() {
        return mSearchResult;
    }

    @Override
    public long VODStartDownload(String starttime, int lengthS, final String file, final vodDownloadCallback callback) {
        final long result = socket.VODStartDownload(starttime, lengthS);
        if(callback != null && result > 0) {
            mVodDownloadThread = new Thread(){
                @Override
                public void run() {
                    int totalLen = 0;
                    FileOutputStream outputSteam = null;
                    try {
                        int count = 0;
                        byte[] buffer = null;
                        outputSteam = new FileOutputStream(file, true);
                        // Thread.interrupted() clears the interrupt flag, and an interrupt during
                        // the sleep breaks the loop instead, so VODStopDownload can end the thread
                        // either way.
                        while (!Thread.interrupted()) {
                            // count goes from 0 to 101 before it is reset, so progress is reported
                            // on every 102nd pass; when no data arrives each pass sleeps 100 ms,
                            // about 10 s apart.
                            if(count > 100) {
                                count = 0;
                                callback.onVODDownloadData(totalLen);
                            } else {
                                count++;
                            }
                            // An empty or null read means no data yet, so the thread sleeps 100 ms
                            // instead of spinning.
                            buffer = socket.VODGetDownloadData(result);
                            if (buffer != null && buffer.length > 0) {
                                totalLen += buffer.length;
                                outputSteam.write(buffer);
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                        outputSteam.close();
                    }catch (Exception e){
                        e.printStackTrace();
                        sendMessage(3, 0, 0, "下载录像文件失败");
                        if (outputSteam != null) {
                            try {
                                outputSteam.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    MyLog.i(TAG, "download size " + totalLen);
                }
            };
            mVodDownloadThread .start();
        }
        return result;
    }

    @Override
    public long VODStartDownload(int channel, int startTime,
                                 int endTime,  final String file, final vodDownloadCallback callback) {
        final long result = socket.VODStartDownload(channel, startTime, endTime);
        if(callback != null && result > 0) {
            mVodDownloadThread = new Thread(){
                @Override
                public void run() {
                    int totalLen = 0;
                    FileOutputStream outputSteam = null;
                    try {
                        int count = 0;
                        byte[] buffer = null;
                        outputSteam = new FileOutputStream(file, true);
                        while (!Thread.interrupted()) {
                            int total = socket.VODGetDownloadTotalSize(result);
                            if (count > 100) {
                                count = 0;
                                callback.onVODDownloadData(totalLen, total);
                            } else {
                                count++;
                            }

                            buffer = socket.VODGetDownloadData(result);
                            if (buffer != null && buffer.length > 0) {
                                totalLen += buffer.length;
                                outputSteam.write(buffer);
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                        outputSteam.close();
                    }catch (Exception e){
                        e.printStackTrace();
                        sendMessage(3, 0, 0, "下载录像文件失败");
                        if (outputSteam != null) {
                            try {
                                outputSteam.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    MyLog.i(TAG, "download size " + totalLen);
                }
            };
            mVodDownloadThread .start();
        }
        return result;
    }

    @Override
    public long VODStartDownload(String starttime, int lengthS,  String file) {
        return socket.VODStartDownload(starttime, lengthS);
    }

    @Override
    public int VODStopDownload(long handle) {
        if(mVodDownloadThread != null){
            try{
                mVodDownloadThread.interrupt();
                mVodDownloadThread.join();
            }catch (Exception e){
                e.printStackTrace();
            }
            mVodDownloadThread = null;
        }
        if(0 != socket.VODStopDownload(handle)){
            return 0;
        }
        return 1;
    }

    @Override
    public byte[] VODDownloadData(long handle) {
        if(mVodDownloadThread == null){
            return socket.VODGetDownloadData(handle);
        }
        return null;
    }

    @Override
    public int VODStartPlayRecord(String starttime) {
        if(starttime == null || starttime.length() == 0){
            return 0;
        }
        bRecordPlay = true;
        socket.sumSize = 0;
        lastCountNumber = 0;
        mVideoFrameNum = 0;
        mAudioFrameNum = 0;
        bPlayNotify = false;
        bAudioStart = true;
        if(0 != socket.VODStartPlayRecord(starttime)){
            bRecordPlay = false;
            MyLog.e(TAG, "VODStartPlayRecord " + starttime + " failed");
            return 0;
        }
        return 1;
    }


    @Override
    public int VODStartPlayRecord(int startTime , int endTime) {
        bRecordPlay = true;
        socket.sumSize = 0;
        lastCountNumber = 0;
        mVideoFrameNum = 0;
        mAudioFrameNum = 0;
        bPlayNotify = false;
        bAudioStart = true;
        if(0 != socket.VODStartPlayRecord(startTime, endTime)){
            bRecordPlay = false;
            MyLog.e(TAG, "VODStartPlayRecord " + startTime + " to "+ endTime + " failed");
            return 0;
        }
        return 1;
    }

    @Override
    public int VODStartPlayRecord(int nencMode, byte[] arrayOne,
                                  byte[] arrayTwo, byte[] arrayThree, String strStartAbsTime) {
        if(strStartAbsTime == null || strStartAbsTime.length() == 0){
            return 0;
        }
        bRecordPlay = true;
        socket.sumSize = 0;
        lastCountNumber = 0;
        mVideoFrameNum = 0;
        mAudioFrameNum = 0;
        bPlayNotify = false;
        bAudioStart = true;
        if(0 != socket.VODStartPlayRecord(nencMode, arrayOne, arrayTwo, arrayThree, strStartAbsTime)){
            bRecordPlay = false;
            MyLog.e(TAG, "VODStartPlayRecord " + strStartAbsTime + " failed");
            return 0;
        }
        return 1;
    }

    @Override
    public int VODMute() {
        if(!bRecordPlay) {
            return 0;
        }
        bAudioStart = false;
        return  1;
    }

    @Override
    public int VODUnMute() {
        if(!bRecordPlay) {
            return 0;
        }
        bAudioStart = true;
        return  1;
    }

    @Override
    public int VODPauseResumePlayRecord(int option) {
        if(!bRecordPlay) {
            return 0;
        }
        if(0 != socket.VODPauseResumePlayRecord(option)){
            return 0;
        }
        return  1;
    }

    @Override
    public int VODSeekPlayRecord(double minute) {
        if(!bRecordPlay) {
            return 0;
        }
        bSeekPlay = true;
        if(0 != socket.VODSeekPlayRecord(minute)){
            return 0;
        }
        return  1;
    }

    @Override
    public int VODSpeedPlayRecord(int speed) {
        if(!bRecordPlay) {
            return 0;
        }
        if(0 != socket.VODSpeedPlayRecord(speed)){
            return 0;
        }
        return  1;
    }

    @Override
    public int VODSeekPlayRecord(int time) {
        if(!bRecordPlay) {
            return 0;
        }
        bSeekPlay = true;
        if(0 != socket.VODSeekPlayRecord(time)){
            return 0;
        }
        return  1;
    }

    @Override
    public int VODStopPlayRecord() {
        int iReslut = 0;
        bAudioStart = false;
        bRecordPlay = false;
        iReslut = socket.VODStopPlayRecord();
        if(iReslut == 0) {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    @Override
    public int VODGetRecordTotalTime() {
        int iRecordTime = socket.VODGetRecordTotalTime();
        if(iRecordTime < 0){
            iRecordTime = 0;
        }
        return iRecordTime;
    }


    @Override
    public int VODGetCurrentTimestamp() {
        int iCurrTimeStamp = socket.VODGetCurrentTimestamp();
        if(iCurrTimeStamp < 0)
        {
            iCurrTimeStamp = 0;
        }
        return iCurrTimeStamp;
    }

    @Override
    public int CameraReset() {
        if(0 != socket.CameraReset()){
            return 0;
        }
        return 1;
    }

    @Override
    public int ModifyPassword(String pwd) {
        if(0 != socket.ModifyPassword(pwd))
        {
            return 0;
        }
        return 1;
    }

    @Override
    public int GetModifyPasswordResult() {
        if(0 != socket.GetModifyPasswordResult())
        {
            return 0;
        }
        return 1;
    }

    /**
     * Splits each server given as "host:port", e.g. "relay:3478" gives host "relay" and port 3478,
     * then opens the socket directly. Returns 0 if either server is null or the socket open fails,
     * and 1 otherwise.
     */
    private long opencamerafast(final String turnserver, String stunserver, String strDDNSName, int udpport,  String username, String password, int nencMode, int channelID) {
        if(turnserver != null && stunserver != null){
            MyLog.i(TAG,"opencamerafast " + "turnserver:" + turnserver +",stunserver:" + stunserver + ",strDDNSName:" +strDDNSName);
            String[] turninfo = turnserver.split(":");
            String[] stuninfo = stunserver.split(":");
            String turnip = turninfo[0];
            int turnport = Integer.parseInt(turninfo[1]);
            String stunip = stuninfo[0];
            int stunport = Integer.parseInt(stuninfo[1]);
            if (0 != socket.opencamerafast(turnip, stunip, strDDNSName, turnport, stunport ,udpport, username, password, nencMode, channelID)) {
                MyLog.e(TAG,"Device init failed.");
                return 0;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Same as the other direct open, but also passes the two byte arrays and the encryption mode
     * to the socket.
     */
    private long opencamerafast(final String turnserver, String stunserver, String strDDNSName,
                                int udpport,  String username, String password, byte[] arrayOne, byte[] arrayTwo, int nencMode, int channelID) {
        if(turnserver != null && stunserver != null){
            MyLog.i(TAG,"opencamerafast " + "turnserver:" + turnserver +",stunserver:" + stunserver + ",strDDNSName:" +strDDNSName);
            String[] turninfo = turnserver.split(":");
            String[] stuninfo = stunserver.split(":");
            String turnip = turninfo[0];
            int turnport = Integer.parseInt(turninfo[1]);
            String stunip = stuninfo[0];
            int stunport = Integer.parseInt(stuninfo[1]);
            if (0 != socket.opencamerafast(turnip, stunip, strDDNSName, turnport, stunport ,udpport, username, password, arrayOne, arrayTwo, nencMode, channelID)) {
                MyLog.e(TAG,"Device init failed.");
                return 0;
            }
            return 1;
        }
        return 0;
    }

    /**
     * Relay open through the TCP server found by gettcpinfo; returns 1 only when the socket
     * returns 0.
     */
    private long opencamerabyDistribute(String ddnsServer, String strDDNSName,
                                        String tcpServer, int tcpPort, String username, String pwd, int channelID){
        if (0 != socket.opencamerabydistribute(ddnsServer, strDDNSName, tcpServer,
                tcpPort, username, pwd, channelID)) {
            MyLog.e(TAG, "Device init failed.");
            return 0;
        }
        return 1;
    }

    private long opencamerabyDistribute(String ddnsServer, String strDDNSName,
                                        String tcpServer, int tcpPort, String username, String pwd, String extra, int channelID){
        if (0 != socket.opencamerabydistribute(ddnsServer, strDDNSName, tcpServer,
                tcpPort, username, pwd, extra, channelID)) {
            MyLog.e(TAG, "Device init failed.");
            return 0;
        }
        return 1;
    }

    @Override
    public int GetSDCardInfo(sdCardInfoCallback mSDCardInfoCallback) {
        mSDCardInfo = null;
        this.mSDCardInfoCallback = mSDCardInfoCallback;
        if(0 != socket.QuerySDCardInfo())
        {
            return 0;
        }
        return 1;
    }

    @Override
    public int QueryRecordStatus() {
        mRecordStatus = null;
        if(0 != socket.QueryRecordStatus())
        {
            return 0;
        }
        return 1;
    }

    @Override
    public String GetRecordStatus() {
        return mRecordStatus;
    }

    /**
     * Resets the byte count, frame counters and play notice, starts the chosen stream, then starts
     * audio listening. Audio is enabled only if both steps succeed.
     */
    @Override
    public int StartRealPlay(int stream) {
        //打开视频
        socket.sumSize = 0;
        lastCountNumber = 0;
        mVideoFrameNum = 0;
        mAudioFrameNum = 0;
        bPlayNotify = false;
        if(0 != socket.StartRealPlay(stream)){
            MyLog.e(TAG,"打开视频失败");
            return 0;
        }

        //开启音频监听
        if(0 != socket.startaudiolisten()){
            MyLog.e(TAG,"打开摄像头监听失败......");
            return 0;
        }

        bAudioStart = true;
        return 1;
    }

    @Override
    public int StartRealPlay(int nStream, byte[] arrayOne,
                             byte[] arrayTwo, byte[] arrayThree, int nencMode) {
        //打开视频
        socket.sumSize = 0;
        lastCountNumber = 0;
        mVideoFrameNum = 0;
        mAudioFrameNum = 0;
        bPlayNotify = false;
        if(0 != socket.StartRealPlay(nStream, arrayOne, arrayTwo, arrayThree, nencMode)){
            MyLog.e(TAG,"打开视频失败");
            return 0;
        }

        //开启音频监听
        if(0 != socket.startaudiolisten(nStream, arrayOne, arrayTwo, arrayThree)){
            MyLog.e(TAG,"打开摄像头监听失败......");
            return 0;
        }

        bAudioStart = true;
        return 1;
    }

    @Override
    public int StopRealPlay() {
        if(bTalkStart){
            MyLog.i(TAG,"Device talk has opened, will be closed.");
            endTalk();
            bTalkStart = false;
        }

        //关闭音频监听
        if(0 != socket.stopaudiolisten()){
            MyLog.e(TAG,"关闭摄像头监听失败......");
            return 0;
        }

        //关闭视频
        if(0 != socket.StopRealPlay()){
            MyLog.e(TAG,"关闭视频失败");
            return 0;
        }
        return 1;
    }

    @Override
    public int QueryCameraStatus() {
        if(0 != socket.QueryCameraStatus()) {
            return 0;
        }
        return 1;
    }

    @Override
    public int setRecordState(int state) {
        if(0 != socket.setRecordState(state)){
            return 0;
        }
        return 1;
    }

    @Override
    public int setAlarmStatus(int state) {
        if(0 != socket.setAlarmState(state)){
            return 0;
        }
        return 1;
    }

    @Override
    public int setCameraOSD(String osdstr) {
        if(0 != socket.setCameraOSD(osdstr)){
            return 0;
        }
        return 1;
    }

    @Override
    public int SetAlarmNoticeEmail(String email) {
        if(0 != socket.setAlarmNoticeEmail(email)){
            return 0;
        }
        return 1;
    }

    @Override
    public int SetAlarmSensitivity(int area, int sensitivity) {
        //设置报警ID号和灵敏度:
        if(0!= socket.setAlarmSensitivity(area, sensitivity)){
            return 0;
        }
        return 1;
    }

    @Override
    public int openRealStream(int stream) {
        if(0 != socket.StartRealPlay(stream)){
            return 0;
        }
        return 1;
    }

    @Override
    public int closeRealStream() {
        if(0 != socket.StopRealPlay()){
            return 0;
        }
        return 1;
    }

    @Override
    public int getCameraDirection() {
        return 0;
    }

    /**
     * Records 8 kHz mono 16-bit PCM from the microphone, doubles its volume and sends each buffer
     * as talk data until close is called.
     */
    class TalkThread extends Thread
    {
        /**
         * Volatile so the stop request from close, made on another thread, is seen by the loop in
         * run.
         */
        private volatile boolean m_keep_running;
        private int m_in_size=1024;
        private byte[] m_in_bytes;
        protected AudioRecord m_in_rec;

        public TalkThread()
        {
            // The buffer uses the platform's minimum size for this format; when an echo canceler
            // exists, the voice-communication source is used instead of the plain microphone.
            m_in_size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            try
            {
                if(AcousticEchoCanceler.isAvailable()){
                    m_in_rec = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_size);
                }else {
                    m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_size);
                }
                // Audio output is restarted with the recorder's session id, so playback and
                // capture share one audio session.
                if(avPlayer != null) {
                    avPlayer.endAudio();
                    avPlayer.startAudio(m_in_rec.getAudioSessionId());
                }
            }
            catch(IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            m_in_bytes = new byte[m_in_size];
            m_keep_running = true;
        }

        /**
         * Scales each 16-bit little-endian sample by volumePercent and clamps it to the short
         * range, writing to pcmDataRe. For example bytes 0x10,0x27 (10000) at gain 2 become 20000,
         * written as 0x20,0x4E, while 20000 at gain 2 clips to 32767. pcmLength must be even and
         * fit both arrays.
         */
        public int amplifyPCMData(byte[] pcmData, int pcmLength, byte[] pcmDataRe, float volumePercent) {

            for (int i=0;i<pcmLength;i=i+2)// 16bit sound
            {
                int temp = (int) ((getShort(pcmData,i)) * volumePercent);
                if (temp < Short.MAX_VALUE && temp > Short.MIN_VALUE)
                {
                    temp = (short)temp;
                }
                else if(temp > Short.MAX_VALUE)
                {
                    temp = Short.MAX_VALUE;
                }
                else if (temp < Short.MIN_VALUE)
                {
                    temp = Short.MIN_VALUE;
                }
                // Written back low byte first, matching the order getShort reads.
                pcmDataRe[i]   = (byte)(temp & 0xFF);
                pcmDataRe[i+1] = (byte)((temp >> 8) & 0xFF);
            }
            return 0;
        }
        /**
         * Builds a signed sample from two bytes, low byte first, e.g. 0x34 then 0x12 gives 0x1234;
         * the final cast keeps the sign when the high bit is set.
         */
        private short getShort(byte[] buffer,int position)
        {
            int lb = buffer[position++] & 0xFF;
            int hb = buffer[position]   & 0xFF;
            int sum = (hb << 8) | lb;
            return (short)(sum);
        }



        @Override
        public void run()
        {
            if(m_in_rec == null)
            {
                return;
            }
            try
            {
                byte[] pcmDataRe = new byte[m_in_size];
                m_in_rec.startRecording();
                while(m_keep_running)
                {
                    // Each pass fills the whole buffer before amplifying, so every buffer sent has
                    // the same length.
                    m_in_rec.read(m_in_bytes, 0, m_in_size);
                    // A fixed gain of 2 is applied to every buffer before it is sent.
                    amplifyPCMData(m_in_bytes,m_in_size,pcmDataRe,2);
                    sendTalkData(pcmDataRe);
                }
                // The recorder is stopped only when the loop ends normally; an exception just logs
                // and leaves release to close.
                m_in_rec.stop();

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * Clears the run flag and waits for the loop to finish before releasing the recorder, so
         * release never runs during a read.
         */
        public void close()
        {
            m_keep_running = false;
            try
            {
                this.join();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            m_in_rec.release();
        }
    }
}
