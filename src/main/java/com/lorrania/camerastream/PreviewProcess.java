/*
 * Serves as the camera preview callback: it feeds each frame to two PreviewCodecImpl encoders and
 * saves JPEG snapshots. Stream 0 encodes at the preview size and stream 1 at the sub-stream size.
 * The constructor starts a MsgThread whose looper owns MsgHandler. takePicture only stores a name;
 * the next onPreviewFrame copies that frame and posts it to the handler, which writes the JPEG off
 * the preview thread and notifies the optional IRecorderListener. Most other public methods check
 * the stream index, delegate to the matching codec, and return -1 or false for an index outside
 * 0..1.
 */
package com.lorrania.camerastream;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PreviewProcess implements Camera.PreviewCallback {
	
	/**
	 * Sizes the codec array, so valid stream indexes are 0 and 1.
	 */
	private static final int MaxStreamCount = 2;
	
	private PreviewCodecImpl[] m_codecImpl;
	final String TAG = "PreviewProcess";
	/**
	 * Timestamp in ms of the previous frame; 0 until the first frame.
	 */
	private long m_tLast = 0;
	/**
	 * Pending snapshot name, written by takePicture and consumed under the same lock in
	 * onPreviewFrame.
	 */
	private String m_snapshot = null;
	private boolean m_isPortrait = false;
	private int m_pWidth = 0;
	private int m_pHeight = 0;
	
	// substream encodeWith and encodeHeight
	protected static int m_subEnWidth = 640;
	/**
	 * Read only when the constructor creates codec 1, so changing these statics affects only
	 * instances created afterwards.
	 */
	protected static int m_subEnHeight = 480;
	
	/**
	 * Assigned on MsgThread and read on the preview thread. While it is still null, a pending
	 * snapshot stays in m_snapshot for a later frame.
	 */
	protected volatile MsgHandler m_msgHandler = null;

	static class MsgHandler extends Handler {
		private PreviewProcess m_outer;

		public static final int MSG_SNAPSHOT = 0;

		MsgHandler(PreviewProcess outer) {
			m_outer = outer;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SNAPSHOT: {
				Bundle b = msg.getData();
				// The keys match those set by onPreviewFrame; width and height are the preview
				// size given to the constructor.
				byte[] nv21 = b.getByteArray("nv21");
				int width = b.getInt("width");
				int height = b.getInt("height");
				String fileName = b.getString("file");
				FileOutputStream outStream = null;
				YuvImage image = null;
				Rect rectangle = null;
				File jpegFile = null;
				Object NamePrivateDate = null;

				if(m_outer.m_iRecorderListener != null){
					// Whatever the listener returns here is passed back unchanged to onCaptureEnd.
					NamePrivateDate = m_outer.m_iRecorderListener.onCapturePrivateData(fileName);
				}
				
				try {
					image = new YuvImage(nv21, ImageFormat.NV21, width, height,null);
					rectangle = new Rect(0, 0, width, height);
					jpegFile = new File(fileName);
					jpegFile.createNewFile();
					outStream = new FileOutputStream(jpegFile);
					// Encodes the whole frame at quality 100.
					image.compressToJpeg(rectangle, 100, outStream);
					outStream.close();
					
					// set exif information
					if (m_outer.m_isPortrait) {
						// Only the EXIF orientation tag is set to rotate 90; the pixels themselves
						// are not rotated.
						m_outer.setPictureDegreeZero(fileName, 90);
					}
					
					if (m_outer.m_iRecorderListener != null)
					{
						// Called only after the file is written; on an exception the error is
						// logged and no end callback is made.
						m_outer.m_iRecorderListener.onCaptureEnd(
																System.currentTimeMillis(), 
																fileName,
																NamePrivateDate);
					}
				} catch (FileNotFoundException e) {
					Log.e(m_outer.TAG, "create new jpeg file failed 1");
					e.printStackTrace();
				} catch (IOException e) {
					Log.e(m_outer.TAG, "create new jpeg file failed 0");
					e.printStackTrace();
				}

				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	static class MsgThread extends Thread {
		PreviewProcess m_outer;

		MsgThread(PreviewProcess outer) {
			m_outer = outer;
		}

		@Override
		public void run() {
			// The looper must exist on this thread before the handler is created, so that messages
			// run here, not on the preview thread.
			Looper.prepare();
			m_outer.m_msgHandler = new MsgHandler(m_outer);
			Looper.loop();
		}
	};
	
	/**
	 * The handler becomes available asynchronously once the new thread runs, not when this
	 * constructor returns.
	 */
	protected PreviewProcess(int pwidth, int pheight, boolean isPortrait) {
		m_pWidth = pwidth;
		m_pHeight = pheight;
		m_isPortrait = isPortrait;
		m_codecImpl = new PreviewCodecImpl[MaxStreamCount];
		m_codecImpl[0] = PreviewCodecImpl.codecCreate(0, pwidth, pheight, pwidth, pheight);
		m_codecImpl[1] = PreviewCodecImpl.codecCreate(1, pwidth, pheight, m_subEnWidth, m_subEnHeight);
		MsgThread msgThread = new MsgThread(this);
		msgThread.start();
	}

	/**
	 * Maps 90, 180 and 270 to the matching EXIF orientation and anything else to normal, then
	 * saves the tag into the file; I/O errors are only printed.
	 */
	protected void setPictureDegreeZero(String path, int degree) {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		// 选择要显示的orientation选项
		switch (degree) {
		case 90:
			orientation = ExifInterface.ORIENTATION_ROTATE_90;
			break;

		case 180:
			orientation = ExifInterface.ORIENTATION_ROTATE_180;
			break;

		case 270:
			orientation = ExifInterface.ORIENTATION_ROTATE_270;
			break;

		default:
			orientation = ExifInterface.ORIENTATION_NORMAL;
			break;
		}

		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 确认写入内容
			exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
			exifInterface.saveAttributes();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] nv21, Camera arg1) {
		long ts = System.currentTimeMillis();

		if (m_tLast != 0) {
			// The target interval is 1000/30 = 33 ms in integer math. A frame that arrives 13 ms
			// after the last gets ts = last + 33, so timestamps passed to the codecs are at least
			// 33 ms apart.
			if ((ts - m_tLast) < (1000 / 30)) {
				SystemClock.sleep((1000 / 30 - (ts - m_tLast)) / 1000);
				ts += (1000 / 30 - (ts - m_tLast));
			}
		}
		m_tLast = ts;

		for(int i = 0; i < MaxStreamCount; i++) {
			// Both codecs receive the same buffer and timestamp for every frame.
			m_codecImpl[i].dispatchVideoFrame(nv21, ts);
		}

		// Shares the lock with takePicture, so a name set at the same moment is neither lost nor
		// handled twice.
		synchronized (this) {
		if (m_snapshot != null && m_msgHandler != null) {
			if (m_iRecorderListener != null){
				// The listener may rewrite the name into a full path; without one, the file goes
				// under the public DCIM/Camera directory.
				m_snapshot = m_iRecorderListener.onCaptureBegin(m_snapshot);
			}else{
				m_snapshot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera/"+m_snapshot;
			}
			
			Message msg = m_msgHandler.obtainMessage();
			msg.what = MsgHandler.MSG_SNAPSHOT;
			Bundle b = new Bundle();
			// Copies the frame so the handler keeps its own buffer while this callback returns and
			// later frames arrive.
			byte[] tmp = new byte[nv21.length];
			System.arraycopy(nv21, 0, tmp, 0, tmp.length);
			b.putByteArray("nv21", tmp);
			b.putInt("width", m_pWidth);
			b.putInt("height", m_pHeight);
			b.putString("file", m_snapshot);
			msg.setData(b);
			msg.sendToTarget();
			m_snapshot = null;
		}
		}

	}

	/**
	 * These getters return the codec's value, or -1 and a log line for a bad index.
	 */
	public int getFrameRateFlash(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getFrameRateFlash();
		}
		else Log.e(TAG, "Invalid stream id when getFrameRateFlash");
		return ret;
	}
	
	public int getPreviewFrameRateFlash(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getPreviewFrameRateFlash();
		}
		else Log.e(TAG, "Invalid stream id when getPreviewFrameRateFlash");
		return ret;
	}
	
	public int getBitRate(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getBitRate();
		}
		else Log.e(TAG, "Invalid stream id when getBitRate");
		return ret;
	}
	
	public int getWidth(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getWidth();
		}
		else Log.e(TAG, "Invalid stream id when getWidth");
		return ret;
	}
	
	public int getHeight(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getHeight();
		}
		else Log.e(TAG, "Invalid stream id when getHeight");
		return ret;
	}	

	public int getSampleRate(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getSampleRate();
		}
		else Log.e(TAG, "Invalid stream id when getSampleRate");
		return ret;
	}
	
	public int getFrameInterval(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getFrameInterval();
		}
		else Log.e(TAG, "Invalid stream id when getFrameInterval");
		return ret;
	}
	
	public int getFrameRate(int streamid) {
		int ret = -1;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].getFrameRate();
		}
		else Log.e(TAG, "Invalid stream id when getFrameRate");
		return ret;
	}
	
	public boolean isStreaming(int streamid) {
		boolean ret = false;
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].isStreaming();
		}
		else Log.e(TAG, "Invalid stream id when isOpened");
		return ret;
	}

	/**
	 * True when either codec reports a running P2P session.
	 */
	public boolean isP2PRunning() {
		boolean ret = false;
		int i;
		
		for(i = 0; i < MaxStreamCount; i++) {
			if(m_codecImpl[i].isP2PRunning()) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public boolean isP2PRunning(int streamidx) {
		boolean ret = false;
		
		if((streamidx >= 0)&&(streamidx < MaxStreamCount)) {
			ret = m_codecImpl[streamidx].isP2PRunning();
		}
		else {
			Log.e(TAG, "Wrong stream id " + streamidx);
		}

		return ret;
	}

	/**
	 * True when either codec is recording.
	 */
	public boolean isRecording() {
		boolean ret = false;
		for(int i = 0; i < MaxStreamCount; i++) {
			if(m_codecImpl[i].isRecording()) {
				ret = true;
				break;
			}
		}
		return ret;
	}


	public int startMonitor(int streamid) {
		int ret = -1;
		Log.i(TAG, "startMonitor " + streamid);

		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].startMonitor();
		}
		else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}

	public int stopMonitor(int streamid) {
		int ret = -1;
		Log.i(TAG, "stopMonitor " + streamid);
		if(streamid >=0 && streamid < MaxStreamCount) {
			ret = m_codecImpl[streamid].stopMonitor();
		}
		else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}
	
	
	// recoder
	private IRecorderListener m_iRecorderListener = null;
	
	public void setRecorderListener(IRecorderListener iListener) {
		m_iRecorderListener = iListener;
		// The listener is kept here for snapshots, but only codec 0 receives it for recordings.
		m_codecImpl[0].setRecorderListener(iListener);
	}
	
	public int startRecord(int interval) {
		Log.i(TAG, "startRecord");
		
		int ret;
		// Recording always uses stream 0.
		ret = m_codecImpl[0].startRecord(interval);
		return ret;
	}
	
	public int startRecordFixed(int duration) {
		return m_codecImpl[0].startRecordFixed(duration);
	}
	
	public int stopRecord() {
		Log.i(TAG, "stopRecord");
		return m_codecImpl[0].stopRecord();
	}
	
	
	public int setResolution(int streamid, int width, int height) {
        int ret = -1;
		Log.i(TAG, "setResolution " + streamid + " " + width + "x" + height);
		if(streamid >=0 && streamid < MaxStreamCount) {
	        // Writes the codec's fields directly without validating the size; returns 0 for any
	        // valid index.
	        m_codecImpl[streamid].m_encodeWidth = width;
	        m_codecImpl[streamid].m_encodeHeight = height;
			ret = 0;
		} else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}
		
	public int setFrameRate(int streamid, int frm) {
        int ret = -1;
		Log.i(TAG, "setFrameRate " + streamid);
		if(streamid >=0 && streamid < MaxStreamCount) {
			m_codecImpl[streamid].m_frameRate = frm;
			ret = 0;
		} else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}
	
	public int setBitRate(int streamid, int bitrate) {
        int ret = -1;
		Log.i(TAG, "setBitRate " + streamid);
		if(streamid >=0 && streamid < MaxStreamCount) {
			m_codecImpl[streamid].m_bitRate = bitrate;
			ret = 0;
		} else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}

	public int setSampleRate(int streamid, int samplerate) {
        int ret = -1;
		Log.i(TAG, "setSampleRate " + streamid);
		if(streamid >=0 && streamid < MaxStreamCount) {
			m_codecImpl[streamid].m_sampleRate = samplerate;
			ret = 0;
		} else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}

	public int setFrameInterval(int streamid, int frmInterval) {
        int ret = -1;
		Log.i(TAG, "setFrameInterval " + streamid);
		if(streamid >=0 && streamid < MaxStreamCount) {
			m_codecImpl[streamid].m_frameInterval = frmInterval;
			ret = 0;			
		} else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}

	public int requestIFrame(int streamidx) {
		int ret = -1;
		Log.i(TAG, "requestIFrame " + streamidx);
		if(streamidx >=0 && streamidx < MaxStreamCount) {
			ret = m_codecImpl[streamidx].requestIFrame();
		}
		else Log.e(TAG, "Invalid stream id when startMonitor");
		return ret;
	}

	public synchronized int takePicture(String name) {
		// Only records the name; the JPEG is written from the next preview frame. A 0 return does
		// not mean the file exists, and a second call before that frame replaces the name.
		m_snapshot = name;
		return 0;
	}


	public int setStreamCallback(int streamidx, IStreamCallback iCallback) {
		// No index check; an index outside 0..1 throws ArrayIndexOutOfBoundsException.
		return m_codecImpl[streamidx].setStreamCallback(iCallback);
	}
	
	public int startStreamCallback(int streamidx) {
		int ret = -1;
		Log.i(TAG, "startStreamCallback " + streamidx);
		if(streamidx >=0 && streamidx < MaxStreamCount) {
			ret = m_codecImpl[streamidx].startStreamCallback();
		}
		else Log.e(TAG, "Invalid stream id when startStreamCallback");
		return ret;
	}
	
	public int stopStreamCallback(int streamidx) {
		int ret = -1;
		Log.i(TAG, "stopStreamCallback " + streamidx);
		if(streamidx >=0 && streamidx < MaxStreamCount) {
			ret = m_codecImpl[streamidx].stopStreamCallback();
		}
		else Log.e(TAG, "Invalid stream id when stopStreamCallback");
		return ret;
	}

	/**
	 * After this m_codecImpl is null, so any later delegating call throws NullPointerException.
	 * quitSafely lets snapshot messages already queued finish before the looper stops.
	 */
	public void release() {
		Log.i(TAG, "release");
		
		for(int i = 0; i < MaxStreamCount; i++) {
			m_codecImpl[i].release();
			m_codecImpl[i] = null;
		}
		m_codecImpl = null;
		PreviewCodecImpl.codecDestroy();
		if (m_msgHandler != null) {
			m_msgHandler.getLooper().quitSafely();
		}
	}
}
