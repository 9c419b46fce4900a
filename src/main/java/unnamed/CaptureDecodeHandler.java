/*
 * Runs on the decode thread's looper and turns camera preview frames into barcode results with a
 * ZXing MultiFormatReader that is configured once from the given hints. A decode message carries
 * the frame bytes in obj and the width and height in arg1 and arg2. The frame is rotated a quarter
 * turn, wrapped as a luminance source, binarized and decoded. The outcome goes back to the
 * activity's handler as decode_succeeded, with the result and a greyscale crop, or as
 * decode_failed. A quit message stops this thread's looper.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.seldeno.homeca.common.ui.CaptureActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ixtevan.sjkd.lsb.R;

import java.util.Hashtable;

final class CaptureDecodeHandler extends Handler {
	private static final String TAG = "xw";
	private final MultiFormatReader reader;
	private final CaptureActivity activity;

	CaptureDecodeHandler(CaptureActivity ac, Hashtable<DecodeHintType, Object> hints) {
		this.reader = new MultiFormatReader();
		this.reader.setHints(hints);
		this.activity = ac;
	}
	
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case R.id.decode:
			byte[] data = (byte[]) message.obj;
			int width = message.arg1;
			int height = message.arg2;
			long start = System.currentTimeMillis();
			Result rawResult = null;
			// Rotate the frame by 90 degrees before decoding
			byte[] rotatedData = new byte[data.length];
			// Only the first width * height bytes are moved, and the rest of rotatedData stays
			// zero; for a 4x3 frame, pixel x=1, y=0 lands at 1 * 3 + 3 - 0 - 1 = 5.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++)
					rotatedData[(x * height + height - y - 1)] = data[(x + y * width)];
			}
			int tmp = width; 
			width = height;
			height = tmp;
			PlanarLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);

			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				// A ReaderException means no barcode was found, so rawResult stays null and
				// decode_failed is sent.
				rawResult = this.reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
			} finally {
				// Clears the reader's state after each attempt, whether or not the decode
				// succeeded.
				this.reader.reset();
			}

			if (rawResult != null) {
				long end = System.currentTimeMillis();
				new StringBuilder("Found barcode (").append(end - start).append(" ms):\n").append(rawResult.toString());
				Message message2 = Message.obtain(this.activity.getHandler(), R.id.decode_succeeded, rawResult);
				Bundle bundle = new Bundle();
				bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
				message2.setData(bundle);
				message2.sendToTarget();
			} else {
				Message.obtain(this.activity.getHandler(), R.id.decode_failed).sendToTarget();
			}
			break;
		case R.id.quit:
			Looper.myLooper().quit();
			break;
		}
	}
}
