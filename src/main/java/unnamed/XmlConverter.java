/*
 * Serialises a parameter map as flat XML under a root element, one escaped element per entry in
 * the map's iteration order; a null value gives an empty element.
 */
package unnamed;

import java.util.Map;

/**
 * 把参数表转成xml：每个参数一个元素，放在root下
 */
public final class XmlConverter
{
	public static String toXML(Map<String, Object> params)
	{
		StringBuilder sb = new StringBuilder("<root>");
		for (Map.Entry<String, Object> entry : params.entrySet())
		{
			sb.append("<").append(entry.getKey()).append(">");
			if (entry.getValue() != null)
			{
				sb.append(XmlEscaper.escapeXml(entry.getValue().toString()));
			}
			sb.append("</").append(entry.getKey()).append(">");
		}
		sb.append("</root>");
		return sb.toString();
	}
}
