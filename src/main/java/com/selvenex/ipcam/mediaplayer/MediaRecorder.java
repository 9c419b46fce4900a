/*
 * Records a live H.264 or H.265 video stream, with optional raw audio, into an MP4 file through
 * MediaMuxer. write() runs on the caller's thread. It pulls codec config out of video frames to
 * add the video track, and it passes raw audio to the inner AudioEncoder, whose own thread
 * produces AAC and adds the audio track. Both paths push FrameData into one shared queue. A muxing
 * thread started by the constructor opens the file, waits until isStarted is set, and then drains
 * the queue into the muxer. The flag is set after the video track when audio is off, or after the
 * audio track when it is on. release() interrupts and joins that thread, which stops the muxer,
 * then shuts the encoder down.
 */
package com.selvenex.ipcam.mediaplayer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.selvenex.ipcam.MyLog;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MediaRecorder
{
    static final private String TAG = "MediaRecorder";
    /**
     * Created on the muxing thread and read by write() on the caller's thread; it stays null until
     * the file is open, and write() adds no video track while it is null.
     */
    private volatile MediaMuxer mMuxer;
    /**
     * Stays -1 until a track is added; samples for a track whose index is -1 are skipped by the
     * muxing thread.
     */
    private int videoTrackIndex = -1;
    private int audioTrackIndex = -1;
    /**
     * 0 selects H.264 key-frame detection and any other value selects H.265; it is overwritten by
     * every video write().
     */
    private int mCodec = 0;
    /**
     * Cleared by release() so that any later write() returns at once.
     */
    private boolean isRun =true;
    /**
     * Set only right after mMuxer.start(); while it is false the muxing thread sleeps 100 ms per
     * pass and leaves the queue untouched.
     */
    private boolean isStarted = false;//判断是否已经启动
    /**
     * When true, starting the muxer waits for the audio track, because MediaMuxer needs every
     * track added before start().
     */
    private boolean bAudio = false;
    private AudioEncoder mAudioEncoder = null;
    /**
     * Video frames come from write() and encoded audio comes from the encoder thread; the muxing
     * thread polls it, and release() sets it to null.
     */
    private ConcurrentLinkedQueue<FrameData> mediaFrameQueue = new ConcurrentLinkedQueue<>();
    private SpsPps mSpsPps = new SpsPps();
    private VpsSpsPps mVpsSpsPps = new VpsSpsPps();
    private String mRecorderPath = null;
    private Thread mMuxeThread = new Thread() {
        @Override
        public void run() {
            try {
                // If the file cannot be opened the thread ends and mMuxer stays null, so no track
                // is ever added and nothing is recorded.
                mMuxer = new MediaMuxer(mRecorderPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            while (!Thread.interrupted()) {
                if (isStarted == false) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                // The null check covers the queue being dropped by release().
                FrameData frame = mediaFrameQueue == null ? null : mediaFrameQueue.poll();
                if (frame != null) {
                    if (frame.mType == 0) {
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        bufferInfo.offset = 0;
                        bufferInfo.size = frame.mData.length;
                        // Marks the sample as a sync frame so the MP4 index records where playback
                        // can start.
                        int isKeyFrame = mCodec == 0 ? isKeyFrame(frame.mData) : isKeyFrameH265(frame.mData);
                        if (isKeyFrame == 1)
                            bufferInfo.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                        // Frame timestamps are in milliseconds and the muxer expects microseconds;
                        // for example, 1500 ms becomes 1,500,000 µs.
                        bufferInfo.presentationTimeUs = frame.mTimestamp * 1000;
                        ByteBuffer buffer = ByteBuffer.allocate(frame.mData.length);
                        buffer.put(frame.mData);
                        if (videoTrackIndex != -1) {
                            mMuxer.writeSampleData(videoTrackIndex, buffer, bufferInfo);
                        }
                    } else {
                        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                        bufferInfo.offset = 0;
                        bufferInfo.size = frame.mData.length;
                        bufferInfo.presentationTimeUs = frame.mTimestamp * 1000;
                        ByteBuffer buffer = ByteBuffer.allocate(frame.mData.length);
                        buffer.put(frame.mData);
                        if (audioTrackIndex != -1) {
                            mMuxer.writeSampleData(audioTrackIndex, buffer, bufferInfo);
                        }
                    }
                }else{
                    // The queue is empty, so the thread waits 100 ms instead of spinning.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            // stop() throws if the muxer was never started, for example when no key config was
            // seen; the catch absorbs that and release() still runs in finally.
            if(mMuxer != null) {
                try {
                    mMuxer.stop();
                }catch (Exception e){
                    e.printStackTrace();
                } finally {
                    mMuxer.release();
                }
                mMuxer = null;
            }
        }
    };

    /**
     * The file is opened asynchronously by the thread started here, so the first video frames can
     * arrive before mMuxer exists and then produce no track yet.
     */
    public MediaRecorder(String filepath,boolean bAudio ){
        isRun =true;
        isStarted = false;
        this.bAudio = bAudio;
        mRecorderPath = filepath;
        mMuxeThread.start();
    }

    /**
     * @params type-->0 :video ,1-->audio
     */
    public void write(int type, int codec, byte[] data, long timestamp) {
        // Everything is ignored after release().
        if(!isRun) return;

        if (type == 0) {
            // The codec of the latest video frame decides which key-frame parser both the queue
            // trimming and the muxing thread use.
            mCodec = codec;
            /*
             * 先进行sps和pps的获取
             * */
            if (codec == 0) {
                // checkFrame is fed each video frame until both SPS and PPS data are non-null;
                // after that, frames are no longer scanned.
                if (mSpsPps.mspsData == null || mSpsPps.mppsData == null)
                {
                    mSpsPps.checkFrame(data);
                }

                if (mSpsPps.mspsData != null && mSpsPps.mppsData != null) {
                    // The track is added once, and only after the muxing thread has opened the
                    // file.
                    if (videoTrackIndex == -1 && mMuxer != null) {
                        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mSpsPps.mspsData.width, mSpsPps.mspsData.height);
                        ByteBuffer spsb = ByteBuffer.wrap(mSpsPps.msps);
                        // MediaFormat takes AVC config as SPS in csd-0 and PPS in csd-1.
                        mediaFormat.setByteBuffer("csd-0", spsb);
                        ByteBuffer ppsb = ByteBuffer.wrap(mSpsPps.mpps);
                        mediaFormat.setByteBuffer("csd-1", ppsb);
                        videoTrackIndex = mMuxer.addTrack(mediaFormat);
                        MyLog.i(TAG, "add video " + mediaFormat);
                        // Without audio the muxer can start now; with audio, the start is left to
                        // the encoder thread once the audio track is added.
                        if (!bAudio) {
                            isStarted = true;
                            mMuxer.start();
                        }
                    }
                }
            } else {
                if (mVpsSpsPps.mVpsSpsPpsData == null)
                {
                    mVpsSpsPps.checkFrame(data);
                }

                if (mVpsSpsPps.mVpsSpsPpsData != null) {
                    if (videoTrackIndex == -1 && mMuxer != null) {
                        // For HEVC the single combined buffer from mVpsSpsPps goes into csd-0,
                        // while width and height come from its parsed SPS.
                        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, mVpsSpsPps.mspsData.width, mVpsSpsPps.mspsData.height);
                        ByteBuffer vpsb = ByteBuffer.wrap(mVpsSpsPps.mVpsSpsPpsData);
                        mediaFormat.setByteBuffer("csd-0", vpsb);
                        videoTrackIndex = mMuxer.addTrack(mediaFormat);
                        MyLog.i(TAG, "add video " + mediaFormat);
                        if (!bAudio) {
                            isStarted = true;
                            mMuxer.start();
                        }
                    }
                }
            }

            // When more than 10 frames are waiting and a key frame arrives, the whole queue is
            // cleared, including queued audio, and the key frame is then queued again.
            if (videoTrackIndex != -1) {
                // Video frames reach the queue only once the track exists, so frames before the
                // config is found are dropped.
                final FrameData frame = new FrameData(0, timestamp, data);
                mediaFrameQueue.add(frame);
                if (mCodec == 0) {
                    // For example, with 10 frames already waiting, a new IDR frame brings the size
                    // to 11, and the queue collapses to just that frame.
                    if (mediaFrameQueue.size() > 10 && frame.mType == 0 && isKeyFrame(frame.mData) == 1) {
                        mediaFrameQueue.clear();
                        mediaFrameQueue.add(frame);
                        return;
                    }
                }else {
                    if (mediaFrameQueue.size() > 10 && frame.mType == 0 && isKeyFrameH265(frame.mData) == 1) {
                        mediaFrameQueue.clear();
                        mediaFrameQueue.add(frame);
                    }
                }
            }
        } else if(bAudio){
            // An encoder is built on this call only when the video track exists and the audio
            // track does not, so audio before the video track is dropped.
            if(audioTrackIndex == -1 && videoTrackIndex != -1) {
                // The encoder is set to AAC-LC at 8000 Hz mono and 48000 bit/s, with input buffers
                // of up to 16384 bytes.
                MediaFormat mediaFormat = MediaFormat.createAudioFormat( MediaFormat.MIMETYPE_AUDIO_AAC, 8000, 1);
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 48000);
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
                mAudioEncoder = new AudioEncoder(mediaFormat);
            }
            // Audio is wrapped with type 1 and handed to the encoder; the encoder, not this
            // method, queues the encoded result for muxing.
            if (mAudioEncoder != null) {
                FrameData frame = new FrameData(1, timestamp, data);
                mAudioEncoder.write(frame);
            }
        }
    }

    /**
     * The order matters: join waits for the muxing thread to stop and release the muxer so the
     * file is finished before the encoder and queue go away.
     */
    public void release(){
        isRun =false;
        if (mMuxeThread != null) {
            try {
                mMuxeThread.interrupt();
                mMuxeThread.join();
            }catch (Exception e){
                e.printStackTrace();
            }
            mMuxeThread = null;
        }

        if(mAudioEncoder != null){
            mAudioEncoder.release();
            mAudioEncoder = null;
        }

        if(mediaFrameQueue != null){
            mediaFrameQueue.clear();
            mediaFrameQueue = null;
        }
    }

    /**
     * Returns 1 if any NAL unit after a 4-byte start code has type 5 (IDR), 7 (SPS) or 8 (PPS),
     * and 0 otherwise; 3-byte start codes are not found. For example, 00 00 00 01 65 gives 0x65 &
     * 31 = 5, so the frame is key.
     */
    private int isKeyFrame(byte[] frame)
    {
        int isKeyFrame = 0;
        int readSize = frame.length;
        int pos = 0;
        byte[] timeStamp = {0x00, 0x00, 0x00, 0x01};

        while (readSize >= 4 && pos != -1)
        {
            pos = ByteArrayUtils.indexOf(frame, timeStamp, pos);
            if (pos == -1) {
                isKeyFrame = 0;
                break;
            } else {
                pos += 4;
                readSize = frame.length - pos;
            }

            // The NAL type of H.264 is the low 5 bits of the first header byte.
            int nalType = frame[pos]&31;
            if (nalType == 5 || nalType == 7 || nalType == 8) {
                isKeyFrame = 1;
                break;
            }
        }
        return isKeyFrame;
    }

    /**
     * Returns 1 at the first NAL unit after a 4-byte start code whose type is 16 to 21 (random
     * access pictures), 32 (VPS), 33 (SPS) or 34 (PPS). For example, header byte 0x26 gives (0x26
     * & 0x7E) >> 1 = 19, so the frame is key.
     */
    private int isKeyFrameH265(byte[] frame)
    {
        int readSize = frame.length;
        int pos = 0;
        byte[] timeStamp = {0x00, 0x00, 0x00, 0x01};

        while (readSize >= 4)
        {
            pos = ByteArrayUtils.indexOf(frame, timeStamp, pos);
            if (pos == -1) {
                break;
            } else {
                pos += 4;
                readSize = frame.length - pos;
            }

            int nalType = (frame[pos]&0x7E)>>1;

            if ((nalType >= 16 && nalType <= 21) || (nalType == 32) || (nalType == 33) || (nalType == 34) )
            {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Encodes raw audio frames to AAC on its own thread and appends each encoded frame to the
     * outer mediaFrameQueue. On the first output format change it adds the audio track and starts
     * the shared muxer.
     */
    public class AudioEncoder
    {
        public MediaFormat mediaFormat = null;
        private MediaCodec audioCodec = null;
        private Thread thread = null;
        /**
         * Raw input waiting for the codec; write() empties it whenever it grows past 10 entries.
         */
        private ConcurrentLinkedQueue<FrameData> audioFrameQueue = new ConcurrentLinkedQueue<>();

        public AudioEncoder(final MediaFormat format)
        {
            mediaFormat = format;
            thread = new Thread(){
                @Override
                public void run()
                {
                    //音频编码器
                    try{
                        // Only IOException is caught here; on failure audioCodec stays null, the
                        // thread ends, and write() then drops every frame.
                        audioCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                        audioCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        audioCodec.start();
                    } catch (IOException e) {
                        if(audioCodec != null) {
                            audioCodec.release();
                            audioCodec = null;
                        }
                        e.printStackTrace();
                        return;
                    }
                    ByteBuffer[] inputBuffers;
                    ByteBuffer[] outputBuffers;
                    while (!Thread.interrupted()) {
                        try {
                            // Uses the array-based buffer API, re-fetching the arrays on each
                            // pass; each dequeue waits at most 1000 µs.
                            inputBuffers = audioCodec.getInputBuffers();
                            int inputBufferIndex = audioCodec.dequeueInputBuffer(1000);
                            if (inputBufferIndex >= 0) {
                                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                                final FrameData frame = audioFrameQueue == null ? null : audioFrameQueue.poll();
                                // When no raw frame is waiting, an empty buffer of size 0 is still
                                // queued so that the dequeued input buffer goes back to the codec.
                                if (frame != null && frame.mType == 1) {
                                    inputBuffer.clear();
                                    inputBuffer.put(frame.mData);
                                    inputBuffer.position(0);
                                    // Milliseconds are converted to microseconds with a long
                                    // multiply.
                                    audioCodec.queueInputBuffer(inputBufferIndex, 0, frame.mData.length, frame.mTimestamp * 1000L, 0);
                                } else {
                                    audioCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0, 0);
                                }
                            }

                            outputBuffers = audioCodec.getOutputBuffers();
                            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
                            int outputBufferIndex = audioCodec.dequeueOutputBuffer(audioBufferInfo, 1000);
                            switch (outputBufferIndex) {
                                // The encoder exists only after the video track was added, so at
                                // this point both tracks are present and the muxer can start.
                                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                    mediaFormat = audioCodec.getOutputFormat();
                                    if (audioTrackIndex == -1) {
                                        audioTrackIndex = mMuxer.addTrack(mediaFormat);
                                        MyLog.i(TAG, "add audio " + mediaFormat);
                                        mMuxer.start();
                                        isStarted = true;
                                    }
                                    break;
                                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                    MyLog.d(TAG, "Audio INFO_OUTPUT_BUFFERS_CHANGED");
                                    break;
                                default:
                                    // Encoded bytes are copied out of the codec buffer and their
                                    // timestamp is converted from µs back to ms for the muxing
                                    // thread; output that arrives before the audio track exists is
                                    // discarded.
                                    if (outputBufferIndex >= 0) {
                                        ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                                        outputBuffer.position(audioBufferInfo.offset);
                                        outputBuffer.limit(audioBufferInfo.offset + audioBufferInfo.size);
                                        if (audioTrackIndex != -1) {
                                            byte[] audioAACdata = new byte[audioBufferInfo.size];
                                            outputBuffer.get(audioAACdata);
                                            FrameData frame = new FrameData(1, audioBufferInfo.presentationTimeUs / 1000, audioAACdata);
                                            mediaFrameQueue.add(frame);
                                        }
                                        // The buffer goes back to the codec whether or not it was
                                        // used.
                                        audioCodec.releaseOutputBuffer(outputBufferIndex, false);
                                    }
                                    break;
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            break;
                        }
                    }

                    // stop() and release() share one try, so if stop() throws, release() is
                    // skipped but the field is still cleared.
                    if (audioCodec != null) {
                        try {
                            audioCodec.stop();
                            audioCodec.release();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        audioCodec = null;
                    }
                }
            };
            thread.start();
        }

        public void write(FrameData frame){
            // Frames are accepted only once the codec exists. When the size passes 10, all pending
            // frames are discarded, including the one just added: the 11th frame empties the
            // queue.
            if (audioCodec != null && audioFrameQueue != null) {
                audioFrameQueue.add(frame);
                if (audioFrameQueue.size() > 10)
                    audioFrameQueue.clear();
            }
        }

        public void release() {
            // Joining ensures the codec is stopped and released on its own thread before the queue
            // is dropped.
            if (thread != null) {
                try {
                    thread.interrupt();
                    thread.join();
                }catch (Exception e){
                    e.printStackTrace();
                }
                thread = null;
            }
            if (audioFrameQueue != null) {
                audioFrameQueue.clear();
                audioFrameQueue = null;
            }
        }
    }
}
