/*
 * Holds three fixed groups of formats: common one-dimensional product and industrial codes, QR
 * Code alone, and Data Matrix alone.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The barcode formats the scanner looks for when the caller names none.
 */
final class DecodeFormats {
	/**
	 * EnumSet keeps these formats in the enum's declared order and makes membership tests cheap.
	 */
	static final Collection<BarcodeFormat> ONE_D_FORMATS = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
			BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39,
			BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF);
	static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
	static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

	private DecodeFormats() {
	}
}
