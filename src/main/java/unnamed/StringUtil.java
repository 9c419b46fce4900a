/*
 * Static helpers for checking, formatting, parsing, escaping and encoding strings; each method
 * stands alone and no state is shared.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtil
{
	/**
	 * 判断字符串是否是邮箱地址
	 * 
	 * @param email
	 *            邮箱地址
	 * @return true为验证通过，否则验证失败
	 */
	public static boolean isEmail(final String email)
	{
		if (TextUtils.isEmpty(email))
		{
			return false;
		}
		String regex = "[a-zA-Z0-9._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)*\\.[a-zA-Z]+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断字符串是否是手机号
	 * 
	 * @param mobile
	 *            手机号
	 * @return true为验证通过，否则验证失败
	 */
	public static boolean isMobileNO(final String mobile)
	{
		if (TextUtils.isEmpty(mobile))
		{
			return false;
		}
		// Checks only for exactly eleven digits, so a leading + or any spaces make it fail.
		final String regex = "^\\d{11}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(mobile);
		return m.matches();
	}

	/**
	 * time is in seconds: 59 gives 00:59, 125 gives 02:05 and 3725 gives 01:02:05.
	 */
	public static String formatTime(long time)
	{
		if (time < 60)
		{
			return String.format("00:%02d", time);
		}

		if (time < 60 * 60)
		{
			return String.format("%02d:%02d", time / 60, time % 60);
		}

		return String.format("%02d:%02d:%02d",
				time / (60 * 60), (time % (60 * 60)) / 60, time % 60);
	}

	/**
	 * Steps by 1024 and shows two decimals in the default locale: 1023 gives "1023 B" and 1536
	 * gives "1.50 KB".
	 */
	public static String formatSize(long size)
	{
		if (size < 1024)
		{
			return String.format("%d B", (int) size);
		}

		if (size < 1024 * 1024)
		{
			return String.format("%.2f KB", size / 1024f);
		}

		if (size < 1024 * 1024 * 1024)
		{
			return String.format("%.2f MB", size / (1024f * 1024));
		}

		return String.format("%.2f GB", size / (1024f * 1024 * 1024));
	}

	/**
	 * Any parse failure, null included, gives 0, so it cannot be told apart from a real "0".
	 */
	public static int parseInt(String value)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static int parseInt(String value, int defValue)
	{
		try
		{
			return Integer.parseInt(value);
		}
		catch (Exception e)
		{
			return defValue;
		}
	}

	public static String chanageNull(String value, String _default)
	{
		// null, "" and "null" in any letter case all count as missing and return _default.
		if (value != null)
		{
			if (value.length() == 0)
			{
				return _default;
			}
			else if (value.equalsIgnoreCase("null"))
			{
				return _default;
			}
			else
			{
				return value;
			}
		}
		return _default;
	}

	public static String filterHtml(String input)
	{
		if (input == null)
			return null;

		if (input.length() == 0)
		{
			return input;
		}
		// & is replaced first so that the entities added by the later lines are not escaped again;
		// spaces become &nbsp; and newlines <br>.
		input = input.replaceAll("&", "&amp;");
		input = input.replaceAll("<", "&lt;");
		input = input.replaceAll(">", "&gt;");
		input = input.replaceAll(" ", "&nbsp;");
		input = input.replaceAll("'", "&#39;");
		input = input.replaceAll("\"", "&quot;");
		input = input.replaceAll("\n", "<br>");
		return input;
	}

	public static String decodeString(String v)
	{
		Base64BufferDecoder decoder = new Base64BufferDecoder();
		try
		{
			final byte[] bts = decoder.decodeBuffer(v);
			// Bytes become text with the platform default charset, the same one encodeString uses;
			// a decoding IOException is rethrown unchecked.
			return new String(bts);
		} catch (IOException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static String encodeString(String v)
	{
		Base64BufferEncoder encoder = new Base64BufferEncoder();
		return new String(encoder.encodeBuffer(v.getBytes()));
	}

	/**
	 * 去除空格、制表符、回车符、换行符
	 */
	public static String replaceBlank(String str)
	{
		// \s* also matches the empty string, but replacing empty matches removes nothing, so the
		// effect is to delete every whitespace character.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		return m.replaceAll("");
	}

	/**
	 * 拼接路径
	 * 
	 * @param basePath
	 *            基础地址
	 * @param childPath
	 *            子地址 |//:开头的地址要求直接返回
	 * @return 拼接后的地址
	 */
	public static String joinPath(final String basePath, final String childPath)
	{
		// childPath must not be null, because startsWith runs before the empty check.
		if (childPath.startsWith("//:"))
		{
			return childPath;
		}

		if (TextUtils.isEmpty(childPath))
		{
			return basePath;
		}

		// One slash ends up between the parts when at most one side has it: "a/"+"/b", "a"+"b" and
		// "a"+"/b" all give "a/b".
		if (basePath.endsWith("/"))
		{
			if (childPath.startsWith("/"))
			{
				return basePath + childPath.substring(1);
			}
			else
			{
				return basePath + childPath;
			}
		}
		else
		{
			if (childPath.startsWith("/"))
			{
				return basePath + childPath;
			}
			else
			{
				return basePath + "/" + childPath;
			}
		}
	}
}
