/*
 * Runs a QR scan through the shared CameraManager and a background DecodeThread. The camera opens
 * only once the activity is resumed and the preview surface exists: onResume opens it at once if
 * the surface is already there, or otherwise waits for surfaceCreated. CaptureHandler then loops
 * on the main thread, asking for a preview frame, letting the decode thread try it and asking
 * again on failure, until handleDecode returns the text and finishes. onPause stops the loop and
 * closes the camera, and the next onResume starts it over.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.util.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import unnamed.CameraManager;
import unnamed.DecodeThread;
import unnamed.InactivityTimer;
import unnamed.ViewfinderResultPointCallback;

/**
 * The QR-code scanner: the camera preview with the viewfinder over it. The first code decoded goes
 * back to the caller as RESULT_OK with its text in the "ddns" extra. Without a camera it says so and
 * finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private CaptureHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Records whether the preview surface exists. After a pause the surface may survive, and
	 * surfaceCreated would not fire again, so onResume checks this flag to open the camera itself.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		CameraManager.get().init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		handler = null;
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A device with no camera at all finishes at once with RESULT_CANCELED.
		if (Camera.getNumberOfCameras() == 0) {
			noCamera();
			return;
		}
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode loop is stopped and its thread joined before the driver closes, so no frame
		// is requested from a closed camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			noCamera();
			return;
		}
		// Prevents a second decode thread when the camera is opened again while a handler already
		// exists.
		if (handler == null) {
			handler = new CaptureHandler(this, decodeFormats, characterSet);
		}
	}

	private void noCamera() {
		Toast.makeText(this, R.string.errOpenCamera, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * A code was found: show it in the viewfinder and return its text to the caller.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		// The first decoded code ends the activity. Result messages still pending are removed by
		// quitSynchronously when onPause runs.
		inactivityTimer.onActivity();
		if (barcode != null) {
			viewfinderView.drawResultBitmap(barcode);
		}
		Intent intent = new Intent();
		intent.putExtra("ddns", result.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Runs on the main thread: asks the camera for a frame, lets the decode thread try it and asks
	 * for the next one until a code is found.
	 */
	static final class CaptureHandler extends Handler {
		private final CaptureActivity activity;
		private final DecodeThread decodeThread;
		private State state;

		/**
		 * PREVIEW means a frame is out for decoding, SUCCESS means a code was found, and DONE
		 * means the loop was stopped.
		 */
		private enum State {
			PREVIEW, SUCCESS, DONE
		}

		CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
			this.activity = activity;
			decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
					new ViewfinderResultPointCallback(activity.getViewfinderView()));
			decodeThread.start();
			// Set to SUCCESS first so the guard in restartPreviewAndDecode lets the first frame
			// request through.
			state = State.SUCCESS;
			CameraManager.get().startPreview();
			restartPreviewAndDecode();
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == R.id.decode_succeeded) {
				state = State.SUCCESS;
				Bundle bundle = message.getData();
				Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
				activity.handleDecode((Result) message.obj, barcode);
			} else if (message.what == R.id.decode_failed) {
				// Not found in this frame: try the next one.
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.awaitHandler(), R.id.decode);
			}
		}

		void quitSynchronously() {
			state = State.DONE;
			CameraManager.get().stopPreview();
			// The quit message stops the decode thread and join waits for it to end. The pending
			// result messages are then removed so that none reaches handleDecode after the pause.
			Message.obtain(decodeThread.awaitHandler(), R.id.quit).sendToTarget();
			try {
				decodeThread.join();
			} catch (InterruptedException e) {
			}
			removeMessages(R.id.decode_succeeded);
			removeMessages(R.id.decode_failed);
		}

		private void restartPreviewAndDecode() {
			if (state == State.SUCCESS) {
				state = State.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.awaitHandler(), R.id.decode);
				activity.drawViewfinder();
			}
		}
	}
}
