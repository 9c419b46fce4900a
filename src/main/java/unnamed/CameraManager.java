package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * The one back camera of the scanner screen: opens it on the preview surface, turned to portrait,
 * hands single preview frames to the decode thread and knows the framing rectangle the viewfinder
 * draws and the decoder crops to.
 */
public final class CameraManager {
	private static final int MIN_FRAME_SIZE = 240;
	private static final CameraManager cameraManager = new CameraManager();

	private Context context;
	private Camera camera;
	private Point screenResolution;
	private Point cameraResolution;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;

	private CameraManager() {
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public final void init(Context c) {
		this.context = c.getApplicationContext();
	}

	/**
	 * Opens the camera and shows its preview on the given surface.
	 *
	 * @throws IOException when the device has no camera or it can't be opened
	 */
	public final synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (this.camera != null) {
			return;
		}
		if (Camera.getNumberOfCameras() == 0) {
			throw new IOException("No camera");
		}
		Camera c = Camera.open();
		if (c == null) {
			throw new IOException("No back camera");
		}
		try {
			c.setPreviewDisplay(holder);
			configure(c);
		} catch (IOException | RuntimeException e) {
			c.release();
			throw e;
		}
		this.camera = c;
	}

	private void configure(Camera c) {
		DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
		this.screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		Camera.Parameters parameters = c.getParameters();
		// Preview sizes are landscape while the screen is held upright.
		Camera.Size size = findPreviewSize(parameters.getSupportedPreviewSizes(),
				Math.max(this.screenResolution.x, this.screenResolution.y),
				Math.min(this.screenResolution.x, this.screenResolution.y));
		if (size != null) {
			parameters.setPreviewSize(size.width, size.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		c.setParameters(parameters);
		Camera.Size preview = c.getParameters().getPreviewSize();
		this.cameraResolution = new Point(preview.width, preview.height);
		c.setDisplayOrientation(90);
	}

	private static Camera.Size findPreviewSize(List<Camera.Size> sizes, int width, int height) {
		Camera.Size best = null;
		int bestDiff = Integer.MAX_VALUE;
		if (sizes == null) {
			return null;
		}
		for (Camera.Size size : sizes) {
			int diff = Math.abs(size.width - width) + Math.abs(size.height - height);
			if (diff < bestDiff) {
				best = size;
				bestDiff = diff;
			}
		}
		return best;
	}

	public final synchronized void closeDriver() {
		if (this.camera != null) {
			this.camera.release();
			this.camera = null;
			this.previewing = false;
			this.framingRect = null;
			this.framingRectInPreview = null;
		}
	}

	public final synchronized void startPreview() {
		if (this.camera != null && !this.previewing) {
			this.camera.startPreview();
			this.previewing = true;
		}
	}

	public final synchronized void stopPreview() {
		if (this.camera != null && this.previewing) {
			this.camera.setOneShotPreviewCallback(null);
			this.camera.stopPreview();
			this.previewing = false;
		}
	}

	/**
	 * Sends the next preview frame to the handler as message {@code what}: obj is the frame, arg1
	 * and arg2 its width and height as the camera gives them (landscape).
	 */
	public final synchronized void requestPreviewFrame(Handler handler, int what) {
		if (this.camera != null && this.previewing) {
			this.camera.setOneShotPreviewCallback(new FrameCallback(handler, what, this.cameraResolution));
		}
	}

	/**
	 * The square the user aims at, in screen coordinates; null while no camera is open.
	 */
	public final synchronized Rect getFramingRect() {
		if (this.framingRect == null) {
			if (this.camera == null || this.screenResolution == null) {
				return null;
			}
			int shorter = Math.min(this.screenResolution.x, this.screenResolution.y);
			int side = Math.min(Math.max(shorter * 3 / 4, MIN_FRAME_SIZE), shorter);
			int left = (this.screenResolution.x - side) / 2;
			int top = (this.screenResolution.y - side) / 2;
			this.framingRect = new Rect(left, top, left + side, top + side);
		}
		return this.framingRect;
	}

	/**
	 * The framing rectangle in the coordinates of a frame turned upright (width and height of the
	 * camera swapped).
	 */
	private synchronized Rect getFramingRectInPreview() {
		if (this.framingRectInPreview == null) {
			Rect frame = getFramingRect();
			if (frame == null || this.cameraResolution == null) {
				return null;
			}
			Rect rect = new Rect(frame);
			rect.left = rect.left * this.cameraResolution.y / this.screenResolution.x;
			rect.right = rect.right * this.cameraResolution.y / this.screenResolution.x;
			rect.top = rect.top * this.cameraResolution.x / this.screenResolution.y;
			rect.bottom = rect.bottom * this.cameraResolution.x / this.screenResolution.y;
			this.framingRectInPreview = rect;
		}
		return this.framingRectInPreview;
	}

	/**
	 * The part of an upright frame inside the framing rectangle, or the whole frame when the camera
	 * has been closed meanwhile.
	 */
	public final PlanarLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return new PlanarLuminanceSource(data, width, height, 0, 0, width, height);
		}
		int left = Math.max(0, rect.left);
		int top = Math.max(0, rect.top);
		int right = Math.min(width, rect.right);
		int bottom = Math.min(height, rect.bottom);
		return new PlanarLuminanceSource(data, width, height, left, top, right - left, bottom - top);
	}

	static final class FrameCallback implements Camera.PreviewCallback {
		private final Handler handler;
		private final int what;
		private final Point resolution;

		FrameCallback(Handler handler, int what, Point resolution) {
			this.handler = handler;
			this.what = what;
			this.resolution = resolution;
		}

		@Override
		public final void onPreviewFrame(byte[] data, Camera c) {
			if (this.handler != null) {
				this.handler.obtainMessage(this.what, this.resolution.x, this.resolution.y, data).sendToTarget();
			}
		}
	}
}
