/*
 * String helpers derive a 16-byte AES key from the MD5 digest of a passphrase, then encrypt to an
 * uppercase hex string or decrypt from one. The byte-level overloads take a raw key and,
 * optionally, a full transformation, which defaults to AES/ECB/PKCS5Padding. getBytes and new
 * String use the platform default charset, so both sides need the same charset.
 */
package unnamed;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil2 {
	public static String encrypt(String key, String sSrc) throws Exception {
		byte[] key0 = MD5(key.getBytes());
		return toHex(encrypt(key0, sSrc.getBytes()));
	}

	public static String decrypt(String key, String sSrc) throws Exception {
		byte[] key0 = MD5(key.getBytes());
		byte[] enc = toByte(sSrc);
		byte[] result = decrypt(key0, enc);
		return new String(result);
	}

	public static byte[] MD5(byte[] rawKey) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(rawKey, 0, rawKey.length);
		return md.digest();
	}

	public static byte[] encrypt(byte[] key, byte[] sSrc) throws Exception {
		return encrypt(key, sSrc, "AES/ECB/PKCS5Padding");
	}

	public static byte[] encrypt(byte[] key, byte[] sSrc, String transform) throws Exception {
		// The key algorithm is the text before the first slash, e.g. "AES/ECB/PKCS5Padding" gives
		// "AES".
		SecretKeySpec skeySpec = new SecretKeySpec(key, transform.split("/")[0]);
		Cipher cipher = Cipher.getInstance(transform);
		// 1 is Cipher.ENCRYPT_MODE.
		cipher.init(1, skeySpec);
		return cipher.doFinal(sSrc);
	}

	public static byte[] decrypt(byte[] key, byte[] sSrc) throws Exception {
		return decrypt(key, sSrc, "AES/ECB/PKCS5Padding");
	}

	public static byte[] decrypt(byte[] key, byte[] sSrc, String transform) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(key, transform.split("/")[0]);
		Cipher cipher = Cipher.getInstance(transform);
		// 2 is Cipher.DECRYPT_MODE.
		cipher.init(2, skeySpec);
		return cipher.doFinal(sSrc);
	}

	public static byte[] toByte(String hexString) {
		// An odd trailing character is dropped, and a non-hex pair throws NumberFormatException;
		// "7F" yields 127.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}
	public static String toHex(byte[] buf) {
		if (buf == null) return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			String HEX = "0123456789ABCDEF";
			// The shift sign-extends, so the mask is needed: byte -1 gives (-1 >> 4) & 0xF = 15
			// and -1 & 0xF = 15, i.e. "FF".
			result.append(HEX.charAt((buf[i] >> 4) & 0xF)).append(HEX.charAt(buf[i] & 0xF));
		}
		return result.toString();
	}
}
