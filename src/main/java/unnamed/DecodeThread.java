/*
 * Looper thread that owns the decode handler. The constructor builds the ZXing hints: the
 * requested formats, or the one-dimensional, QR and Data Matrix sets when none are given, plus an
 * optional character set and the result-point callback. run prepares a looper, creates the
 * handler, releases the latch and loops, while awaitHandler blocks callers until that handler
 * exists.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.seldeno.homeca.common.ui.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {
	private final CaptureActivity activity;
	private final Hashtable<DecodeHintType, Object> hints;
	private Handler handler;
	private final CountDownLatch startedLatch;

	public DecodeThread(CaptureActivity ac, Vector<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback rpCallback) {
		this.activity = ac;
		this.startedLatch = new CountDownLatch(1);
		this.hints = new Hashtable<DecodeHintType, Object>(3);
		if ((decodeFormats == null) || (decodeFormats.isEmpty())) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
			decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
			decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
		}
		this.hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) this.hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		this.hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, rpCallback);
	}

	public final Handler awaitHandler() {
		try {
			this.startedLatch.await();
		} catch (InterruptedException ie) {
		}
		return this.handler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		this.handler = new CaptureDecodeHandler(this.activity, this.hints);
		// Counted down only after the handler is assigned, so a thread released from awaitHandler
		// sees it.
		this.startedLatch.countDown();
		Looper.loop();
	}
}
