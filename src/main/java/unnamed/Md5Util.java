/*
 * Hashes text with MD5 through CryptoUtil2 and turns the digest bytes into hex text.
 */
package unnamed;

/**
 * MD5摘要
 */
public final class Md5Util
{
	/**
	 * @return 字符串UTF-8字节的MD5，十六进制大写；出错时返回空串
	 */
	public static String MD5(String str)
	{
		try
		{
			return CryptoUtil2.toHex(CryptoUtil2.MD5(str.getBytes("UTF-8")));
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}
}
