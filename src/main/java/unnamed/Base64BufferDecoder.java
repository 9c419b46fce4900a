package unnamed;

import android.util.Base64;

import java.io.IOException;

/**
 * Base64 text to bytes; line breaks are allowed.
 */
public class Base64BufferDecoder {
	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.decode(text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
