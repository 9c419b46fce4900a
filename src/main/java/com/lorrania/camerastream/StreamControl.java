package com.lorrania.camerastream;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the phone camera on the given surface and feeds its NV21 preview frames to
 * PreviewProcess. Stream 0 is the one published over P2P and recorded.
 */
public class StreamControl extends PreviewProcess implements IStreamControl {
	private static final String TAG = "StreamControl";

	/** Segment length used when a caller asks for interval 0 (the codec needs at least 30 s). */
	private static final int DEFAULT_RECORD_INTERVAL = 300;

	private Camera m_camera = null;
	private IP2PListener m_p2pListener = null;

	protected StreamControl(int pwidth, int pheight, boolean isPortrait) {
		super(pwidth, pheight, isPortrait);
	}

	/**
	 * @param isPortrait rotates the preview display by 90 degrees
	 * @param frontCamera uses the front camera when there is one
	 * @return null when no camera can be opened
	 */
	public static IStreamControl getControlInterface(Context context, SurfaceHolder holder,
			int width, int height, boolean isPortrait, boolean frontCamera) {
		Camera camera = openCamera(frontCamera);
		if (camera == null) {
			Log.e(TAG, "No camera");
			return null;
		}
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = pickSize(parameters.getSupportedPreviewSizes(), width, height);
		if (size != null) {
			width = size.width;
			height = size.height;
		}
		parameters.setPreviewSize(width, height);
		parameters.setPreviewFormat(android.graphics.ImageFormat.NV21);
		camera.setParameters(parameters);
		if (isPortrait) {
			camera.setDisplayOrientation(90);
		}

		StreamControl control = new StreamControl(width, height, isPortrait);
		control.m_camera = camera;
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay failed", e);
		}
		camera.setPreviewCallback(control);
		camera.startPreview();
		return control;
	}

	private static Camera openCamera(boolean frontCamera) {
		int wanted = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == wanted) {
				return Camera.open(i);
			}
		}
		return Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
	}

	/** The supported size equal to the request, else the largest one not above it, else the smallest one. */
	private static Camera.Size pickSize(List<Camera.Size> sizes, int width, int height) {
		if (sizes == null) {
			return null;
		}
		Camera.Size best = null;
		Camera.Size smallest = null;
		for (Camera.Size s : sizes) {
			if (smallest == null || s.width * s.height < smallest.width * smallest.height) {
				smallest = s;
			}
			if (s.width == width && s.height == height) {
				return s;
			}
			if (s.width <= width && s.height <= height
					&& (best == null || s.width * s.height > best.width * best.height)) {
				best = s;
			}
		}
		return best != null ? best : smallest;
	}

	@Override
	public void setP2PListener(IP2PListener listener) {
		m_p2pListener = listener;
	}

	@Override
	public int startP2P(String server, int port, String uid, String user, String pass, int timeout) {
		int ret = NativeCameraStream.startP2P(uid, 0, user, pass, server.indexOf(':') < 0 ? server + ":" + port : server, 0);
		if (ret == 0) {
			startMonitor(0);
		}
		if (m_p2pListener != null) {
			m_p2pListener.onStageChanged(0, ret == 0 ? 0 : 1);
		}
		return ret;
	}

	@Override
	public int stopP2P() {
		stopMonitor(0);
		int ret = NativeCameraStream.stopP2P();
		if (m_p2pListener != null) {
			m_p2pListener.onStageChanged(0, 1);
		}
		return ret;
	}

	@Override
	public int startRecord(int interval) {
		return super.startRecord(interval < 30 ? DEFAULT_RECORD_INTERVAL : interval);
	}

	@Override
	public void release() {
		if (m_camera != null) {
			m_camera.setPreviewCallback(null);
			m_camera.stopPreview();
			m_camera.release();
			m_camera = null;
		}
		if (isP2PRunning()) {
			NativeCameraStream.stopP2P();
		}
		super.release();
	}
}
