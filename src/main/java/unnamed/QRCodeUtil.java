/*
 * Encodes text as a QR code with zxing's QRCodeWriter and paints each cell in one of two
 * caller-chosen colours. Only the encoding hints the caller actually gave are passed on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code into a bitmap with zxing.
 */
public class QRCodeUtil {

    /**
     * @return the code, width x height, in colorBlack on colorWhite; null for empty text or sizes
     *         below 1, or when the text does not fit
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
            ErrorCorrectionLevel errorCorrection, String margin, int colorBlack, int colorWhite) {
        if (TextUtils.isEmpty(content) || width < 1 || height < 1) {
            return null;
        }
        // Hints left out fall back to zxing's defaults, so a null or empty character set, a null
        // level or an empty margin is simply not passed.
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        if (!TextUtils.isEmpty(characterSet)) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }
        if (errorCorrection != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        if (!TextUtils.isEmpty(margin)) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are laid out row by row at index y*width+x, matching the stride width passed
            // to setPixels.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A set cell is a dark module; e.g. colorBlack 0xFF000000 and colorWhite
                    // 0xFFFFFFFF give the usual black on white.
                    pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
