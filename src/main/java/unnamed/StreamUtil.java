/*
 * Reads an input stream to its end in 1 KB chunks, closes it even if a read throws, and decodes
 * all the bytes as UTF-8.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流操作
 */
public final class StreamUtil
{
	/**
	 * 读完输入流并按UTF-8转成字符串，读完后关闭流
	 */
	public static String asString(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[1024];
			int len;
			while ((len = inputStream.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
			}
		} finally
		{
			inputStream.close();
		}
		// Decoding only after all bytes are gathered keeps a multi-byte character that spans two
		// reads intact.
		return out.toString("UTF-8");
	}
}
