package unnamed;

/** Digest helpers over CryptoUtil2. */
public class CryptoUtil {

	/** Hex MD5 of content in the given charset; null content gives "". */
	public static String md5Hash(String content, String charset) {
		if (content == null) {
			return "";
		}
		try {
			return CryptoUtil2.toHex(CryptoUtil2.MD5(content.getBytes(charset)));
		} catch (Exception e) {
			return "";
		}
	}
}
