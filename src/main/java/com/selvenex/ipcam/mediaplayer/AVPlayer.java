/*
 * Base for a stream player. create picks the subclass by decoder type and stores the codec; after
 * that the owner feeds every frame through push. push marks playback as started on video, writes
 * audio bytes into the AudioTrack that startAudio opened, and, while startRecord's MediaRecorder
 * exists, copies each frame to it with a timestamp counted from the record start. close stops
 * recording, then audio, then releases the surface. The key-frame checks walk Annex-B NAL units
 * found by BitReader.nals.
 */
package com.selvenex.ipcam.mediaplayer;

import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.selvenex.ipcam.MyLog;

/**
 * Plays one camera stream: video goes to the subclass's decoder, audio (raw PCM, 8 kHz mono 16 bit)
 * to an AudioTrack while audio is on, and both to a MediaRecorder while recording.
 */
public abstract class AVPlayer {
    private static final String TAG = "AVPlayer";
    protected Surface mSurface;
    protected snapCompleteCallback mSnapCallback;
    private final View mView;
    private int mCodec;
    private int mPlayStatus = 0;
    private AudioTrack mAudioTrack;
    private MediaRecorder mRecorder;
    private long mRecordStart;
    private long mLastTimestamp = -1;

    /**
     * A TextureView gives a surface only if its SurfaceTexture is already available; otherwise
     * mSurface stays null. A SurfaceView's surface belongs to its holder, which is why close
     * releases only the TextureView one.
     */
    public AVPlayer(View view) {
        mView = view;
        if (view instanceof TextureView) {
            SurfaceTexture texture = ((TextureView) view).getSurfaceTexture();
            if (texture != null) {
                mSurface = new Surface(texture);
            }
        } else if (view instanceof SurfaceView) {
            mSurface = ((SurfaceView) view).getHolder().getSurface();
        }
    }

    /**
     * Decoder type 1 hands decoded YUV frames to the callback (RenderPlayer); any other type draws
     * on the view (SoftPlayer).
     */
    public static AVPlayer create(int decoderType, int codec, View view, yuvDataCallback yuvCallback, eventCallback callback) {
        AVPlayer player;
        if (decoderType == 1) {
            player = new RenderPlayer(yuvCallback);
        } else {
            player = new SoftPlayer(view);
        }
        // startRecord accepts only codecs 0 and 1, so this value decides whether recording is
        // possible.
        player.mCodec = codec;
        return player;
    }

    /**
     * @params type-->0 :video ,1-->audio
     */
    public void push(int type, int codec, byte[] data, long timestamp) {
        if (type == 0) {
            // Only video frames set the status; a stream of audio alone never reports playing.
            mPlayStatus = 1;
        } else {
            AudioTrack track = mAudioTrack;
            if (track != null) {
                // In stream mode AudioTrack.write blocks until the bytes fit in its buffer, so a
                // full buffer stalls the caller of push.
                track.write(data, 0, data.length);
            }
        }
        // The field is read once, so the null check and the write use the same recorder even if
        // stopRecord clears the field in between.
        MediaRecorder recorder = mRecorder;
        if (recorder != null) {
            // Timestamps handed to the recorder strictly increase. Two frames pushed at 40 ms get
            // 40 and 41, and a third pushed at 41 ms becomes 42.
            long ts = SystemClock.elapsedRealtime() - mRecordStart;
            if (ts <= mLastTimestamp) {
                ts = mLastTimestamp + 1;
            }
            mLastTimestamp = ts;
            recorder.write(type, codec, data, ts);
        }
    }

    public void close() {
        stopRecord();
        endAudio();
        mPlayStatus = 0;
        // Only a surface this class created from a SurfaceTexture is released; the SurfaceView's
        // is merely dropped.
        if (mSurface != null && mView instanceof TextureView) {
            mSurface.release();
        }
        mSurface = null;
    }

    public int getCodec() {
        return mCodec;
    }

    public View getView() {
        return mView;
    }

    public int getPlayStatus() {
        return mPlayStatus;
    }

    /**
     * 1 when the frame holds an IDR slice, 2 when it holds only SPS/PPS, else 0.
     */
    public int isKeyFrameH264(byte[] frame) {
        boolean params = false;
        for (int[] nal : BitReader.nals(frame)) {
            // Skips empty units, such as those between back-to-back start codes.
            if (nal[0] >= nal[1]) {
                continue;
            }
            // The H.264 type is the low five bits of the header byte. A header of 0x65 gives 5
            // (IDR slice) and returns 1. A header of 0x67 gives 7 (SPS). Types 1–4 end the scan
            // with 0, so a frame whose first slice is non-IDR returns 0 whatever follows.
            int t = frame[nal[0]] & 0x1F;
            if (t == 5) {
                return 1;
            }
            if (t == 7 || t == 8) {
                params = true;
            } else if (t >= 1 && t <= 4) {
                return 0;
            }
        }
        // A frame of SPS, PPS and SEI (type 6) returns 2, because type 6 neither ends the scan nor
        // counts as a picture.
        return params ? 2 : 0;
    }

    /**
     * 1 when the frame holds an IRAP picture, 2 when it holds only VPS/SPS/PPS, else 0.
     */
    public int isKeyFrameH265(byte[] frame) {
        boolean params = false;
        for (int[] nal : BitReader.nals(frame)) {
            if (nal[0] >= nal[1]) {
                continue;
            }
            // The H.265 type is bits 1–6 of the first header byte. A header of 0x26 gives 19 (an
            // IRAP type) and returns 1. A header of 0x40 gives 32 (VPS). Types 22–31 and above 34
            // are passed over.
            int t = (frame[nal[0]] >> 1) & 0x3F;
            if (t >= 16 && t <= 21) {
                return 1;
            }
            if (t >= 32 && t <= 34) {
                params = true;
            } else if (t < 16) {
                return 0;
            }
        }
        return params ? 2 : 0;
    }

    /**
     * Opens the AudioTrack; -1 uses a new audio session, any other id joins that one (talk
     * with echo cancelling).
     */
    public void startAudio(int sessionId) {
        // Closing any previous track first means repeated calls never leave two tracks playing.
        endAudio();
        AudioTrack track = null;
        try {
            // The buffer is at least 3200 bytes, which at 8000 samples/s and 2 bytes per sample is
            // 200 ms of audio.
            int min = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build(),
                    new AudioFormat.Builder().setSampleRate(8000).setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
                    Math.max(min, 3200), AudioTrack.MODE_STREAM,
                    sessionId == -1 ? AudioManager.AUDIO_SESSION_ID_GENERATE : sessionId);
            track.play();
            mAudioTrack = track;
        } catch (Exception e) {
            // On failure mAudioTrack stays null, because endAudio cleared it, so push silently
            // drops audio frames.
            MyLog.e(TAG, "startAudio failed: " + e);
            if (track != null) {
                track.release();
            }
        }
    }

    public void endAudio() {
        AudioTrack track = mAudioTrack;
        mAudioTrack = null;
        if (track != null) {
            try {
                track.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            track.release();
        }
    }

    /**
     * Keeps the callback; the subclass takes the picture. -1 when the player can't take one.
     */
    public int snapShot(String filePath, snapCompleteCallback c) {
        // The base class only stores the callback and reports -1; a subclass that can take
        // pictures overrides this.
        mSnapCallback = c;
        return -1;
    }

    /**
     * -1 when already recording or the path is empty, -2 when the stream isn't H.264/H.265.
     */
    public int startRecord(String path) {
        if (mRecorder != null || path == null || path.length() == 0) {
            return -1;
        }
        if (mCodec != 0 && mCodec != 1) {
            return -2;
        }
        // Resetting mLastTimestamp to -1 lets the first recorded frame keep a timestamp of 0.
        mRecordStart = SystemClock.elapsedRealtime();
        mLastTimestamp = -1;
        // The second argument is true only if audio playback is open at this moment.
        mRecorder = new MediaRecorder(path, mAudioTrack != null);
        return 0;
    }

    public void stopRecord() {
        // Clearing the field before releasing means push stops handing frames to this recorder
        // before it is released.
        MediaRecorder recorder = mRecorder;
        mRecorder = null;
        if (recorder != null) {
            recorder.release();
        }
    }

    public static abstract class snapCompleteCallback {
        public void onSnap(int result, String path) {
        }
    }

    public static abstract class eventCallback {
        public void onEvent(int type, String event) {
        }
    }

    public static abstract class yuvDataCallback {
        public void onData(int width, int height, byte[] data) {
        }
    }
}
