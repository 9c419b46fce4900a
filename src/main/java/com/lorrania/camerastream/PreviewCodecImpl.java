/*
 * Feeds camera preview frames through an H.264 MediaCodec encoder and posts the encoded video,
 * together with microphone PCM audio, to NativeCameraStream, and also drives segmented native
 * recording. Callers pass NV21 frames to dispatchVideoFrame. A per-instance dispatch thread takes
 * the newest frame, converts or scales it to the encoder's color format, encodes it, and can hand
 * the converted frame to an IStreamCallback. Three flags gate this path: monitoring, recording and
 * the stream callback. The encoder is created lazily on the dispatch thread while any flag is set
 * and torn down when none is, while a single static AudioRecord is shared by all instances and
 * governed by a class-wide stream counter.
 */
package com.lorrania.camerastream;

import android.annotation.SuppressLint;
import android.graphics.ImageFormat;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class PreviewCodecImpl {
	static final String TAG = "PreviewCodecImpl";

	/**
	 * Shared microphone recorder. It is created by the first encoder start that finds it null and
	 * released by a dispatch thread once the stream counter is zero, or by codecDestroy. Creation
	 * and release both happen under the class lock.
	 */
	private static AudioRecord m_audioRecord = null;
	/**
	 * Shared by all instances. Each instance adds one while monitoring or recording is active and
	 * removes it when neither remains. Decrements are guarded so it
	 * never goes below zero. Audio is posted and the audio recorder is kept only while it is above
	 * zero.
	 */
	private static volatile int m_videoStreamCounter = 0;
	
	private int m_streamId = 0;
	/**
	 * Created by createAndStartEncoder on the dispatch thread and released there when the instance
	 * goes idle or the thread exits. The buffer arrays below belong to it, and the output array is
	 * refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
	 */
	private MediaCodec m_mediaCodec = null;
	private ByteBuffer[] m_inputBuffers = null;
	private ByteBuffer[] m_outputBuffers = null;
	/**
	 * Chosen by selectColorFormat. It is either semi-planar or planar YUV420, and it decides which
	 * native conversion or scaler the dispatch thread applies.
	 */
	private int m_colorFormat = -1;
	private int m_previewWidth = 1280;
	private int m_previewHeight = 720;
	protected int m_encodeWidth = 1280;
	protected int m_encodeHeight = 720;
	protected int m_bitRate = 4 * 1024 * 1024;
	protected int m_frameRate = 30;
	protected int m_frameInterval = 2; //2 seconds
	
	/**
	 * Codec config output holding SPS/PPS, captured from the first encoder output and re-posted
	 * ahead of every IDR frame. It is cleared whenever the encoder is released, so a new encoder
	 * caches its own.
	 */
	private byte[] m_spsPps = null;
	
	/**
	 * Frames per second as measured by the info timer: encoded frames and frames handed to
	 * dispatch in the last second.
	 */
	private volatile int m_encodeframeRateFlash = 30;
	private volatile int m_previewframeRateFlash = 30;
	
	private DispatchThread m_dispatchThreadRun = null;
	private Thread m_dispatchThread  = null;

	protected int m_sampleRate = 8000;
	private int m_channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
	private int m_audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * Both are computed in createAndStartEncoder, and only by the instance that creates the shared
	 * recorder.
	 */
	private int m_framePeriod = 0;
	private int m_audioRecBufSize = 0;
	private int m_bSamples = (m_audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8);
	private int m_nChannels = (m_channelConfiguration == AudioFormat.CHANNEL_IN_MONO ? 1 : 2);
	/**
	 * Wall-clock millisecond timestamp of the last audio chunk; the audio listener advances it in
	 * steps of one notification period.
	 */
	private long m_audioTimestampLast = 0;
	
	/**
	 * Incremented by the dispatch thread and by dispatch() respectively, and reset to zero by the
	 * info timer every second.
	 */
	private volatile long m_encodeVideoFrameCount = 0;
	private volatile long m_previewVideoFrameCount = 0;
	/**
	 * One-shot request, consumed by the next input buffer queued in encodeAndPost, which is then
	 * flagged as a key frame.
	 */
	private volatile boolean m_isRequestIFrame = false;
	private volatile boolean m_isMonitoring = false;
	private volatile boolean m_isRecording = false;
	private volatile boolean m_isFixedRecording = false;
	private volatile boolean m_isNeedStreamCallback = false;
	
	private IStreamCallback m_iStreamCallback = null;
	
	private Timer m_infoTimer = null;
	
	/**
	 * Single-slot handoff of the latest preview frame. dispatch() writes it under the
	 * DispatchThread lock and run() copies it out under the same lock, so a newer frame overwrites
	 * one not yet read and frames are dropped rather than queued.
	 */
	private byte[] m_frameBuffer = null;
	private volatile long m_timeStamp = 0;
	
	private Thread m_nativeRecorderThread = null;
	private NativeRecorderRun m_nativeRecorderRun = null;
	/**
	 * Length of each recording segment in seconds.
	 */
	private int m_recInterval = 300; // seconds
	private IRecorderListener m_iRecorderListener = null;

	class AudioRecordListener implements AudioRecord.OnRecordPositionUpdateListener {
		@Override
		public void onMarkerReached(AudioRecord recorder) {
			Log.i(TAG, "Marker reached");
		}

		@Override
		public void onPeriodicNotification(AudioRecord recorder) {
			// Half the minimum buffer size, which matches one notification period. For a 640-byte
			// minimum buffer this reads 320 bytes, or 160 16-bit mono samples.
			byte[] audioBuffer = new byte[m_audioRecBufSize / 2];
			m_audioRecord.read(audioBuffer, 0, audioBuffer.length);
			
			// Milliseconds per notification. With a frame period of 160 at 8000 Hz this gives 160
			// * 1000 / 8000 = 20 ms.
			int interval = m_framePeriod * 1000 / m_sampleRate;
			
			long timeNow = System.currentTimeMillis();
			
			// Snaps the timestamp to the next multiple of the period after the last one, so audio
			// timestamps advance in whole periods. With interval 20: dt 45 gives last + 60, dt 40
			// gives now, and dt 0 or negative gives last + 20.
			long timestamp = m_audioTimestampLast;
			int dt = (int)(timeNow - m_audioTimestampLast);
			if (dt <= 0) {
				timestamp = m_audioTimestampLast + interval;
			} else if (dt % interval != 0) {
				timestamp = m_audioTimestampLast + ((dt / interval + 1) * interval);
			} else {
				timestamp = timeNow;
			}
			m_audioTimestampLast = timestamp;
			
			// The counter is checked after the read, so the recorder keeps being drained even
			// while no stream needs audio and nothing is posted.
			synchronized (PreviewCodecImpl.class) {
				if (m_videoStreamCounter == 0) return;
			}
			
			NativeCameraStream.postAudioFrame(audioBuffer, timestamp);
		}
	}
	
	protected PreviewCodecImpl(int streamId, int pwidth, int pheight, int ewidth, int eheight) {
		m_streamId = streamId;
		m_previewWidth = pwidth;
		m_previewHeight = pheight;
		m_encodeWidth = ewidth;
		m_encodeHeight = eheight;
		
		// One YUV420 frame takes width * height * 3 / 2 bytes; for 1280x720 that is 1,382,400
		// bytes.
		m_frameBuffer = new byte[m_previewWidth * m_previewHeight * 3 / 2];
		
		m_dispatchThreadRun = new DispatchThread(this);
		m_dispatchThread = new Thread(m_dispatchThreadRun);
		m_dispatchThread.start();
		
		m_infoTimer = new Timer();
		// Runs every second after a one-second delay, turning the raw counters into per-second
		// rates for the getters.
		m_infoTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				m_encodeframeRateFlash = (int) m_encodeVideoFrameCount;
				m_encodeVideoFrameCount = 0;
				
				m_previewframeRateFlash = (int) m_previewVideoFrameCount;
				m_previewVideoFrameCount = 0;
			}
		}, 1000, 1000);
	}

	public synchronized static PreviewCodecImpl codecCreate(int streamId, int pwidth, int pheight, int ewidth, int eheight) {
		return new PreviewCodecImpl(streamId, pwidth, pheight, ewidth, eheight);
	}
	
	/**
	 * Releases only the shared recorder. Encoders and threads belong to each instance and are
	 * released through release().
	 */
	public synchronized static void codecDestroy() {
		if (m_audioRecord != null) {
			Log.i(TAG, "Release audio record");
			m_audioRecord.setRecordPositionUpdateListener(null);
			m_audioRecord.stop();
			m_audioRecord.release();
			m_audioRecord = null;
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private int selectColorFormat(int imgFormat, int[] colorFormats) {
		int rtColorFormat = -1;
		if (colorFormats.length == 0) return rtColorFormat;
		
		Log.i(TAG, "Color format supported for video/avc encoder:");
		for (int i = 0; i < colorFormats.length; ++i) {
			Log.i(TAG, "Format: " + colorFormats[i]);
		}
		
		switch (imgFormat) {
		case ImageFormat.NV21:
			//select the most corresponding format
			for (int i = 0; i < colorFormats.length; ++i) {
				if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
					rtColorFormat = colorFormats[i];
					break;
				}
			}
			if (rtColorFormat == -1) {
				for (int i = 0; i < colorFormats.length; ++i) {
					if (colorFormats[i] == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
						rtColorFormat = colorFormats[i];
						break;
					}
				}
			}
			break;
		default:
			break;
		}
		
		return rtColorFormat;
	}
	
	/**
	 * Builds and starts the AVC encoder from the encode size, bit rate, frame rate and key-frame
	 * interval, then makes sure the shared recorder exists. It returns -1 when no encoder or color
	 * format is available, which stops the dispatch thread. An audio setup failure still returns
	 * 0, so video runs without audio.
	 */
	private int createAndStartEncoder() {
		try {
			m_mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		if (m_mediaCodec == null) {
			Log.e(TAG, "create " + MediaFormat.MIMETYPE_VIDEO_AVC + " encoder failed");
			return -1;
		} else {
			Log.i(TAG, "create and start encoder: " + MediaFormat.MIMETYPE_VIDEO_AVC 
					+ " " + m_encodeWidth + "x" + m_encodeHeight);
		}
		
		// Below API 18 the encoder's capabilities are not queried and semi-planar is assumed.
		if (Build.VERSION.SDK_INT >= 18) {
			MediaCodecInfo codecInfo = m_mediaCodec.getCodecInfo();
			MediaCodecInfo.CodecCapabilities codecCap = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
			int []colorFormats = codecCap.colorFormats;
			m_colorFormat = selectColorFormat(ImageFormat.NV21, colorFormats);
			if (m_colorFormat == -1) {
				Log.e(TAG, "No color format supported for " + MediaFormat.MIMETYPE_VIDEO_AVC + " encoder");
				return -1;
			}
		} else {
			m_colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
		}
		
		MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, m_encodeWidth, m_encodeHeight);
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, m_colorFormat);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, m_bitRate);
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, m_frameRate);
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, m_frameInterval);

		m_mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		m_mediaCodec.start();
		m_inputBuffers = m_mediaCodec.getInputBuffers();
		m_outputBuffers = m_mediaCodec.getOutputBuffers();

		// The class lock keeps two instances from both creating a recorder, and keeps a dispatch
		// thread from releasing it midway through creation.
		synchronized (PreviewCodecImpl.class) {
		if (m_audioRecord != null) {
			Log.i(TAG, "PCM 16bits 8000Hz mono");
		} else { //create a new recorder
			Log.i(TAG, "Create and start audio record: " + m_sampleRate + "Hz");
			m_audioRecBufSize = AudioRecord.getMinBufferSize(m_sampleRate, m_channelConfiguration, m_audioFormat);
			// Bytes per frame are 2 * 16 * 1 / 8 = 4, so the period is a quarter of the buffer in
			// frames; a 640-byte buffer gives 160 frames, which is 20 ms at 8000 Hz.
			m_framePeriod = m_audioRecBufSize / (2 * m_bSamples * m_nChannels / 8);

			try {
				m_audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, m_sampleRate,
						m_channelConfiguration, m_audioFormat, m_audioRecBufSize);
			} catch (IllegalArgumentException e) {
				m_audioRecord = null;
				Log.w(TAG, "Audio record initialize failed");
				return 0;
			}

			m_audioRecord.setRecordPositionUpdateListener(new AudioRecordListener());
			m_audioRecord.setPositionNotificationPeriod(m_framePeriod);
			m_audioRecord.startRecording();

			// The first chunk is read and discarded here so that the timestamp base taken next
			// starts after it.
			byte[] audioBuffer = new byte[m_audioRecBufSize / 2];
			m_audioRecord.read(audioBuffer, 0, audioBuffer.length);
			m_audioTimestampLast = System.currentTimeMillis();
		}
		}
		
		return 0;
	}
	
	/**
	 * Encodes one converted frame and drains at most one output buffer. The frame timestamp is
	 * multiplied by 1000 to give the microsecond presentation time MediaCodec takes. Only output
	 * that starts with a four-byte 00 00 00 01 start code is posted.
	 */
	public void encodeAndPost(byte[] data, long timestamp) {
		if (m_mediaCodec != null && (m_isMonitoring || m_isRecording)) {
			// A timeout of -1 blocks until the encoder frees an input buffer.
			int inputBufferIndex = m_mediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				ByteBuffer m_inputBuffer = m_inputBuffers[inputBufferIndex];
				m_inputBuffer.clear();
				m_inputBuffer.put(data);
				if (m_isRequestIFrame) {
					m_mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, timestamp * 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
					m_isRequestIFrame = false;
				} else {
					m_mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, timestamp * 1000, 0);
				}
				
				ByteBuffer outputBuffer;
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				// Polls in 10 ms waits until output appears or both monitoring and recording stop;
				// a stop ends the wait, and the try-again result then only gets logged.
				int outputBufferIndex = m_mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
				while ((m_isMonitoring || m_isRecording) && (MediaCodec.INFO_TRY_AGAIN_LATER == outputBufferIndex)) {
					outputBufferIndex = m_mediaCodec.dequeueOutputBuffer(bufferInfo, 10000);
					SystemClock.sleep(1);
				}
				if (outputBufferIndex >= 0) {
					outputBuffer = m_outputBuffers[outputBufferIndex];
					
					byte[] outData = new byte[bufferInfo.size];
					outputBuffer.get(outData, 0, bufferInfo.size);
					outputBuffer.clear();
					m_mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
					
					if (0 == outData[0] && 0 == outData[1] && 0 == outData[2] && 1 == outData[3]) {
						// The low five bits after the start code are the H.264 NAL unit type: 7 is
						// a sequence parameter set and 5 is an IDR slice.
						int type = (outData[4] & 0x1F);						
						// Until config data is cached, every output is dropped; the first one of
						// type 7 is kept as the SPS/PPS block.
						if (null == m_spsPps) {
							if (7 == type) {
								m_spsPps = new byte[outData.length];
								System.arraycopy(outData, 0, m_spsPps, 0, outData.length);
								Log.i(TAG, "Cache SSP/PPS/SEI length = " + m_spsPps.length);
							}
							return;
						}
						
						// Each IDR frame is preceded by the cached config, so a receiver joining
						// mid-stream can start decoding at it.
						boolean bKeyFrame = (5 == type);
						if (bKeyFrame) {
							Log.i(TAG, "key frame SSP/PPS/SEI length = " + m_spsPps.length);
							NativeCameraStream.postVideoFrame(m_streamId, m_spsPps, timestamp, 7);
						} 
						NativeCameraStream.postVideoFrame(m_streamId, outData, timestamp, type);
					} else {
						Log.w(TAG, "frame not recognised");
					}
				} else if (MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED == outputBufferIndex) {
					m_outputBuffers = m_mediaCodec.getOutputBuffers();
				} else if (MediaCodec.INFO_OUTPUT_FORMAT_CHANGED == outputBufferIndex) {
					MediaFormat outputFormat = m_mediaCodec.getOutputFormat();
					Log.w(TAG, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED: " + outputFormat);
				} else {
					Log.e(TAG, "MediaCodec no output buffer:" + outputBufferIndex);
				}
			} else {
				Log.e(TAG, "MediaCodec no input buffer!");
			}
		}
	}
	
	/**
	 * Runs on the caller's thread and only stores the frame for the dispatch thread. The frame
	 * must fit the preview-sized buffer.
	 */
	public void dispatchVideoFrame(byte[] frame, long timestamp) {
		m_dispatchThreadRun.dispatch(frame, timestamp);
	}

	public int getFrameRateFlash(){
		return m_encodeframeRateFlash;
	}
	
	public int getPreviewFrameRateFlash(){
		return m_previewframeRateFlash;
	}

	public int getBitRate() {
		return m_bitRate;
	}
	
	public int getWidth() {
		return m_encodeWidth;
	}
	
	public int getHeight() {
		return m_encodeHeight;
	}
	
	public int getSampleRate() {
		return m_sampleRate;
	}
	
	public int getFrameInterval() {
		return m_frameInterval;
	}
	
	public int getFrameRate() {
		return m_frameRate;
	}
	
	/**
	 * Counts the stream callback as streaming even though it does not raise the stream counter.
	 */
	public boolean isStreaming() {
		return m_isMonitoring || m_isRecording || m_isNeedStreamCallback;
	}
	
	public boolean isP2PRunning() {
		return m_isMonitoring;
	}
	
	public boolean isRecording() {
		return m_isRecording;
	}
	
	/**
	 * Monitoring and recording together count as one stream per instance, so the counter rises
	 * only when the other is not already active. Repeated calls do nothing.
	 */
	public int startMonitor() {
		Log.i(TAG, "PreviewCodecImpl.startMonitor" + m_streamId);
		if (m_isMonitoring) {
			return 0;
		}
		
		if (m_isRecording) {
			//stream already counted, the codec keeps running
		} else {
			synchronized (PreviewCodecImpl.class) {
				m_videoStreamCounter += 1;
			}
		}
		
		m_isMonitoring = true;
		return 0;
	}
	
	/**
	 * Decrements only if recording is off too, and never below zero. The codec itself is stopped
	 * later by the dispatch thread once no flag remains.
	 */
	public int stopMonitor() {
		Log.i(TAG, "PreviewCodecImpl.stopMonitor" + m_streamId);
		if (!m_isMonitoring) {
			Log.d(TAG, "Not monitoring when stopMonitor");
			return 0;
		}
		
		m_isMonitoring = false;
		
		if (m_isRecording) {
			
			//other users still need the codec, let it run
			
		} else { //no other user, release the stream count
			synchronized (PreviewCodecImpl.class) {
				if (m_videoStreamCounter > 0) {
					m_videoStreamCounter -= 1;
				}
			}
		}
		
		return 0;
	}
	
	public void setRecorderListener(IRecorderListener iListener) {
		m_iRecorderListener = iListener;
	}
	
	/**
	 * Rejects intervals under 30 seconds and repeated starts. The flag is raised before the thread
	 * starts because NativeRecorderRun loops only while it is set.
	 */
	public synchronized int startRecord(int interval) {
		Log.i(TAG, "PreviewCodecImpl.startRecord" + m_streamId);
		if (interval < 30) {
			Log.e(TAG, "Recorder interval must >= 30s");
			return -1;
		}
		
		if (m_isRecording) {
			return 0;
		}
		
		if (m_isMonitoring) {
			//stream already counted, the codec keeps running
		} else {
			synchronized (PreviewCodecImpl.class) {
				m_videoStreamCounter += 1;
			}
		}
		
		m_recInterval = interval;
		m_nativeRecorderRun = new NativeRecorderRun();
		m_nativeRecorderThread = new Thread(m_nativeRecorderRun);
		m_isRecording = true;
		m_nativeRecorderThread.start();
		
		return 0;
	}
	
	/**
	 * Runs a single blocking segment of the given length on top of the current state. Any periodic
	 * recording is stopped first and restarted with its old interval afterwards. Because the
	 * method is synchronized, other synchronized calls on this instance wait for the whole
	 * segment. The 30-second minimum is not checked here.
	 */
	public synchronized int startRecordFixed(int interval) {
		int tempRecInterval = m_recInterval;
		boolean isNeedRestartRecord = m_isRecording;
		if (m_isRecording)
			stopRecord();
			
		m_isFixedRecording = true;
		if (m_isMonitoring) {
			//stream already counted, the codec keeps running
		} else {
			synchronized (PreviewCodecImpl.class) {
				m_videoStreamCounter += 1;
			}
		}
		
		m_recInterval = interval;
		m_nativeRecorderRun = new NativeRecorderRun();
		m_nativeRecorderThread = new Thread(m_nativeRecorderRun);
		m_isRecording = true;
		m_nativeRecorderThread.start();
		// Waits for the single segment to finish. NativeRecorderRun breaks after one segment while
		// m_isFixedRecording is set, and clears m_isRecording itself.
		try {
			m_nativeRecorderThread.join();
			m_nativeRecorderRun = null;
			m_nativeRecorderThread = null;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		if (m_isMonitoring) {
			//other users still need the codec, let it run
		} else {
			synchronized (PreviewCodecImpl.class) {
				if (m_videoStreamCounter > 0) {
					m_videoStreamCounter -= 1;
				}
			}
		}
		
		m_isFixedRecording = false;
		if (isNeedRestartRecord)
			startRecord(tempRecInterval);
		
		return 0;
	}
	
	/**
	 * Clearing the flag ends the recorder thread within about 100 ms; the join waits for the
	 * current segment to be closed before the stream count is released.
	 */
	public synchronized int stopRecord() {
		Log.i(TAG, "PreviewCodecImpl.stopRecord" + m_streamId);
		if (!m_isRecording) {
			Log.d(TAG, "Not recording when stopRecord");
			return 0;
		}

		m_isRecording = false;
		try {
			m_nativeRecorderThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		m_nativeRecorderRun = null;
		m_nativeRecorderThread = null;
		
		if (m_isMonitoring) {
			//other users still need the codec, let it run
		} else {
			synchronized (PreviewCodecImpl.class) {
				if (m_videoStreamCounter > 0) {
					m_videoStreamCounter -= 1;
				}
			}
		}
		
		return 0;
	}
	
	public int requestIFrame() {
		m_isRequestIFrame = true;
		return 0;
	}
	
	public int setStreamCallback(IStreamCallback iCallback) {
		m_iStreamCallback = iCallback;
		return 0;
	}
	
	/**
	 * Fails with -1 if no callback was set. Frames reach the callback through the dispatch thread
	 * only after this is called.
	 */
	public synchronized int startStreamCallback() {
		Log.i(TAG, "PreviewCodecImpl.startStreamCallback" + m_streamId);
		
		if (m_isNeedStreamCallback) {
			return 0;
		}
		
		if (m_iStreamCallback == null) {
			Log.e(TAG, "stream callback shoud be set before start");
			return -1;
		}
		
		m_isNeedStreamCallback = true;
		
		return 0;
	}
	
	public synchronized int stopStreamCallback() {
		Log.i(TAG, "PreviewCodecImpl.stopStreamCallback" + m_streamId);
		if (!m_isNeedStreamCallback) {
			Log.d(TAG, "No callback when stopStreamCallback");
			return 0;
		}
		
		m_isNeedStreamCallback = false;
		
		return 0;
	}

	/**
	 * Stops and joins the dispatch thread first, which releases this instance's encoder on exit.
	 * It then clears every flag, joining any recorder thread, and cancels the info timer.
	 */
	public synchronized void release() {
		//make sure release resources
		m_dispatchThreadRun.stop();
		try {
			m_dispatchThread.join();
		} catch (InterruptedException e) {
			Log.e(TAG, "join dispatch thread exception");
			e.printStackTrace();
		}
		stopMonitor();
		stopRecord();
		stopStreamCallback();
		m_infoTimer.cancel();
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception pass unchanged. The RuntimeException return
		// type allows callers to write "throw sneakyThrow(e)" so the compiler sees control end
		// there.
		throw (T) thrown;
	}
	
	/**
	 * Loop that owns the encoder. It reads the latest frame slot, and while any flag is set it
	 * converts, encodes and forwards each new frame, pacing itself to m_frameRate. When idle it
	 * frees the encoder and possibly the shared recorder, then sleeps 500 ms.
	 */
	protected static class DispatchThread implements Runnable {
		private volatile boolean m_isRunning = true;
		private PreviewCodecImpl m_outer = null;
		
		public DispatchThread(PreviewCodecImpl outer) {
			m_outer = outer;
		}
		
		/**
		 * Counts every incoming frame for the preview rate, but copies it only while some consumer
		 * is active, so idle frames cost no copy.
		 */
		public void dispatch(byte[] frame, long timestamp) {
			++m_outer.m_previewVideoFrameCount;
			synchronized (this) {
				if (m_outer.m_isMonitoring || m_outer.m_isRecording || m_outer.m_isNeedStreamCallback) {
					System.arraycopy(frame, 0, m_outer.m_frameBuffer, 0, frame.length);
					m_outer.m_timeStamp = timestamp;
				}
			}
		}

		public void run() {
			// Private copy, so the shared slot can be refilled while this frame is being converted
			// in place.
			byte[] pBuffer = new byte[m_outer.m_previewWidth * m_outer.m_previewHeight * 3 / 2];
			long rtTime = 0;
			long timestampCur = 0;
			long timestampNew = 0;
			boolean isIgnored = false;
			
			Log.i(TAG, "DispatchThread(" + m_outer.m_streamId + ") start to run");
			
			while (m_isRunning) {
				timestampNew = 0;
				isIgnored = false;
				synchronized (this) {
					if (m_outer.m_isMonitoring || m_outer.m_isRecording || m_outer.m_isNeedStreamCallback) {
						// A frame is taken only if its timestamp is newer than the last one
						// processed. Timestamps must therefore rise; a repeated or older one is
						// skipped with a 1 ms sleep.
						if (m_outer.m_timeStamp > timestampCur) {
							rtTime = System.currentTimeMillis();
							System.arraycopy(m_outer.m_frameBuffer, 0, pBuffer, 0, pBuffer.length);
							timestampNew = m_outer.m_timeStamp;
						} else {
							isIgnored = true;
						}
					}
				}
				
				if (isIgnored) {
					SystemClock.sleep(1);
					continue;
				}
				
				// With no active flag, timestampNew stays 0 and this idle branch runs.
				if ((!m_outer.m_isMonitoring && !m_outer.m_isRecording && !m_outer.m_isNeedStreamCallback) 
						|| timestampNew <= 0) {
					if (m_outer.m_mediaCodec != null) {
						m_outer.m_mediaCodec.stop();
						m_outer.m_mediaCodec.release();
						m_outer.m_mediaCodec = null;
						m_outer.m_spsPps = null;
					}
					
					synchronized (PreviewCodecImpl.class) {
						if (m_videoStreamCounter == 0 && m_audioRecord != null) {
							Log.i(TAG, "No video stream need to be encoded, release audio recorder");
							m_audioRecord.setRecordPositionUpdateListener(null);
							m_audioRecord.stop();
							m_audioRecord.release();
							m_audioRecord = null;
						}
					}
					SystemClock.sleep(500);
				} else {					
					if (m_outer.m_mediaCodec == null) {
						// A failed encoder start returns from run() and ends the dispatch thread,
						// so no later frames on this instance are encoded.
						if (m_outer.createAndStartEncoder() != 0) {
							Log.e(TAG, "create and start mediacodec error");
							return;
						}
					}

					byte[] scaledFrame = null;
					// When the sizes match, the native converter rewrites pBuffer in place and a
					// return of -1 skips the frame. Otherwise a scaler returns a new array, and
					// null skips the frame.
					if (m_outer.m_encodeWidth == m_outer.m_previewWidth 
							&& m_outer.m_encodeHeight == m_outer.m_previewHeight) {
						int ret = -1;
						switch (m_outer.m_colorFormat) {
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
							ret = NativeCameraStream.convertNV21ToI420(pBuffer, 
									m_outer.m_previewWidth, m_outer.m_previewHeight);
							break;
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
							// On this one device model, semi-planar NV21 data is passed to the
							// encoder unchanged, without swapping to NV12.
							if (Build.MODEL.equalsIgnoreCase("HUAWEI P6-C00")) {
								ret = 0;
							} else {
							ret = NativeCameraStream.convertNV21ToNV12(pBuffer, 
									m_outer.m_previewWidth, m_outer.m_previewHeight);
							}
							break;
						default:
							break;
						}
						if (ret != -1) {
							scaledFrame = pBuffer;
							
							if (m_outer.m_isMonitoring || m_outer.m_isRecording) {
								m_outer.encodeAndPost(scaledFrame, timestampNew);
							}
							
							if (m_outer.m_isNeedStreamCallback && m_outer.m_iStreamCallback != null) {
								m_outer.m_iStreamCallback.onStreamFrame(scaledFrame, m_outer.m_streamId);
							}
						}
					} else {
						switch (m_outer.m_colorFormat) {
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
							scaledFrame = NativeCameraStream.scaleNV21ToI420(pBuffer, 
									m_outer.m_previewWidth, m_outer.m_previewHeight, 
									m_outer.m_encodeWidth, m_outer.m_encodeHeight);
							break;
						case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
							if (Build.MODEL.equalsIgnoreCase("HUAWEI P6-C00")) {
								scaledFrame = NativeCameraStream.scaleNV21(pBuffer, 
										m_outer.m_previewWidth, m_outer.m_previewHeight, 
										m_outer.m_encodeWidth, m_outer.m_encodeHeight);
							} else {
							scaledFrame = NativeCameraStream.scaleNV21ToNV12(pBuffer, 
									m_outer.m_previewWidth, m_outer.m_previewHeight, 
									m_outer.m_encodeWidth, m_outer.m_encodeHeight);
							}
							break;
						default:
							break;
						}
						if (scaledFrame != null) {						
							if (m_outer.m_isMonitoring || m_outer.m_isRecording) {
								m_outer.encodeAndPost(scaledFrame, timestampNew);
							}

							if (m_outer.m_isNeedStreamCallback && m_outer.m_iStreamCallback != null) {
								m_outer.m_iStreamCallback.onStreamFrame(scaledFrame, m_outer.m_streamId);
							}
						}
					}

					//sleep 1s/frameRate
					long frameInterval = 1000 / m_outer.m_frameRate;
					// Sleeps out the rest of the frame period, measured from when the frame was
					// taken. At 30 fps the period is 1000 / 30 = 33 ms, so 10 ms of work is
					// followed by a 23 ms sleep.
					long timeGet = System.currentTimeMillis();
					if (timeGet - rtTime < frameInterval) {
						SystemClock.sleep(frameInterval - (timeGet - rtTime));
					}
					
					// The timestamp is recorded even when conversion or scaling dropped the frame,
					// so that frame is not retried.
					++m_outer.m_encodeVideoFrameCount;
					timestampCur = timestampNew;
				}
			}
			
			// Final cleanup after stop(): the encoder is released here, but the shared audio
			// recorder is left for the idle branch of another instance or for codecDestroy.
			if (m_outer.m_mediaCodec != null) {
				m_outer.m_mediaCodec.stop();
				m_outer.m_mediaCodec.release();
				m_outer.m_mediaCodec = null;
				m_outer.m_spsPps = null;
			}
			
			Log.i(TAG, "DispatchThread(" + m_outer.m_streamId + ") stoped");
		}
		
		/**
		 * Takes effect at the next loop check; release() joins the thread afterwards.
		 */
		public void stop() {
			m_isRunning = false;
		}

	}
	
	/**
	 * Records back-to-back segments through NativeCameraStream while recording is on. For each
	 * segment it asks the listener for a path and private data, then reports the segment's end.
	 */
	private class NativeRecorderRun implements Runnable {
		@Override
		public void run() {
			int millis = 100;
			// The recording flag is raised by the caller before this thread starts.
			while (m_isRecording) {
				String path = null;
				Object data = null;
				long beginTime = System.currentTimeMillis();
				if (m_iRecorderListener != null) {
					path = m_iRecorderListener.onSegmentBegin();
				}
				// With no listener, or a null path, the file goes under the public DCIM directory
				// as record/REC_<local time>.mp4.
				if (null == path) {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					Date curDate = new Date(beginTime);
					path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
					path += "/record/REC_" + formatter.format(curDate) + ".mp4";
				}
				
				if (m_iRecorderListener != null) {
					data = m_iRecorderListener.onSegmentPrivateData(path);
				}
				
				Log.i(TAG, "Begin record " + path);
				NativeCameraStream.startRecord(m_streamId, true, path);

				int j = 0;
				while (m_isRecording) {
					// Counts 100 ms sleeps: a 300-second interval ends the segment after 300 *
					// 1000 / 100 = 3000 ticks. Clearing m_isRecording ends it sooner.
					if (j >= (m_recInterval * 1000 / millis)) {
						j = 0;
						break;
					}

					try {
						Thread.sleep(millis);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					j++;
				}
				NativeCameraStream.stopRecord(m_streamId);
				Log.i(TAG, "Record " + path + " end");
				if (m_iRecorderListener != null) {
					// The fixed flag tells the listener whether this was a single blocking segment
					// from startRecordFixed.
					m_iRecorderListener.onSegmentEnd(beginTime, path, data, m_isFixedRecording);
				}
				
				if (m_isFixedRecording) {
					break;
				}
			}
			// Also cleared here, so that after a fixed segment the instance no longer reports
			// recording.
			m_isRecording = false;
		}
	}
}
