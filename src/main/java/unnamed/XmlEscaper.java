/*
 * Escapes the five XML special characters and reverses that escaping, including decimal and hex
 * character references; both methods return null for null input.
 */
package unnamed;

/**
 * xml特殊字符的转义与还原
 */
public final class XmlEscaper
{
	/**
	 * 转义 &amp; &lt; &gt; &quot; &apos;
	 */
	public static String escapeXml(String str)
	{
		if (str == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			switch (c)
			{
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * 还原实体（命名实体和 &amp;#数字; 形式），不认识的实体原样保留
	 */
	public static String unescapeXml(String str)
	{
		if (str == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length())
		{
			char c = str.charAt(i);
			// Only an ampersand followed later by a semicolon starts an entity; every other
			// character, including a lone ampersand, is copied as is.
			int end = (c == '&') ? str.indexOf(';', i) : -1;
			if (end < 0)
			{
				sb.append(c);
				i++;
				continue;
			}
			String entity = str.substring(i + 1, end);
			String value = null;
			if ("amp".equals(entity))
			{
				value = "&";
			}
			else if ("lt".equals(entity))
			{
				value = "<";
			}
			else if ("gt".equals(entity))
			{
				value = ">";
			}
			else if ("quot".equals(entity))
			{
				value = "\"";
			}
			else if ("apos".equals(entity))
			{
				value = "'";
			}
			else if (entity.startsWith("#"))
			{
				try
				{
					// "#x41" parses as hex and "#65" as decimal, both giving "A"; a number that
					// fails to parse or is not a valid code point throws an
					// IllegalArgumentException and leaves value null.
					int code = (entity.startsWith("#x") || entity.startsWith("#X")) ? Integer.parseInt(entity.substring(2), 16) : Integer.parseInt(entity.substring(1));
					value = new String(Character.toChars(code));
				} catch (IllegalArgumentException e)
				{
					value = null;
				}
			}
			// For an unknown entity only the ampersand is copied and scanning resumes at the next
			// character, so "&foo;" survives unchanged.
			if (value == null)
			{
				sb.append(c);
				i++;
			}
			else
			{
				sb.append(value);
				i = end + 1;
			}
		}
		return sb.toString();
	}
}
