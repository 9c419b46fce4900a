/*
 * Gives zxing the grey levels of a rectangle within a YUV camera frame. The whole frame buffer is
 * kept, and every read offsets into it by the crop's left and top, so rows, the matrix, nested
 * crops and the rendered bitmap all share one buffer.
 */
package unnamed;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y) plane of a camera preview frame, cropped to the framing rectangle. The chroma
 * planes that follow it in the buffer are ignored.
 */
public final class PlanarLuminanceSource extends LuminanceSource {
	private final byte[] yuvData;
	private final int dataWidth;
	private final int dataHeight;
	private final int left;
	private final int top;

	public PlanarLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width,
			int height) {
		super(width, height);
		// The crop must lie inside the frame; e.g. a 640x480 frame with left 600 and width 100
		// fails, since 700 > 640.
		if (left < 0 || top < 0 || left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.dataHeight = dataHeight;
		this.left = left;
		this.top = top;
	}

	@Override
	public final byte[] getRow(int y, byte[] row) {
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		int width = getWidth();
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y of the crop starts at frame row y+top, column left; with dataWidth 640, top 10 and
		// left 20, row 0 starts at byte 6420.
		System.arraycopy(this.yuvData, (y + this.top) * this.dataWidth + this.left, row, 0, width);
		return row;
	}

	@Override
	public final byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		// With no crop the frame buffer itself is returned, not a copy, so writes to the returned
		// array change this source.
		if (width == this.dataWidth && height == this.dataHeight) {
			return this.yuvData;
		}
		byte[] matrix = new byte[width * height];
		int inputOffset = this.top * this.dataWidth + this.left;
		for (int y = 0; y < height; y++) {
			System.arraycopy(this.yuvData, inputOffset, matrix, y * width, width);
			inputOffset += this.dataWidth;
		}
		return matrix;
	}

	@Override
	public final boolean isCropSupported() {
		return true;
	}

	@Override
	public final LuminanceSource crop(int left, int top, int width, int height) {
		// Offsets add to the current crop, so a crop of a crop still indexes the original frame
		// directly.
		return new PlanarLuminanceSource(this.yuvData, this.dataWidth, this.dataHeight, this.left + left,
				this.top + top, width, height);
	}

	/**
	 * The cropped area as an opaque grey bitmap, shown over the viewfinder once a code is found.
	 */
	public final Bitmap renderCroppedGreyscaleBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		int inputOffset = this.top * this.dataWidth + this.left;
		for (int y = 0; y < height; y++) {
			int outputOffset = y * width;
			for (int x = 0; x < width; x++) {
				int grey = this.yuvData[inputOffset + x] & 0xff;
				// Multiplying by 0x010101 copies the grey byte into red, green and blue, and the
				// top byte makes alpha opaque.
				pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
			}
			inputOffset += this.dataWidth;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
