package unnamed;

import android.util.Base64;

/**
 * Bytes to Base64 text in lines of 76 characters, each ending in a line break.
 */
public class Base64BufferEncoder {
	public String encodeBuffer(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT);
	}
}
