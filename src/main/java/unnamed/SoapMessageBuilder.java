/*
 * Builds a SOAP 1.1 request envelope as one string. The method element takes the service namespace
 * as its default namespace and holds one child element per parameter. Values are XML-escaped
 * through XmlEscaper, while keys and the method name are written as given.
 */
package unnamed;

import java.util.Map;

/**
 * 组装SOAP 1.1请求报文
 */
public final class SoapMessageBuilder
{
	/**
	 * 生成带命名空间的SOAP请求
	 * 
	 * @param nameSpace
	 *            服务命名空间，例如 http://tempuri.org/
	 * @param params
	 *            参数名与参数值
	 * @param methodName
	 *            方法名
	 * @return SOAP报文
	 */
	public static String arrayToNameSpaceSoapMessage(String nameSpace, Map<String, Object> params, String methodName)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		sb.append("<soap:Body>");
		sb.append("<").append(methodName).append(" xmlns=\"").append(nameSpace).append("\">");
		if (params != null)
		{
			// Children follow the map's iteration order, so a HashMap gives no fixed parameter
			// order.
			for (Map.Entry<String, Object> entry : params.entrySet())
			{
				sb.append("<").append(entry.getKey()).append(">");
				// A null value yields an empty element such as <a></a> rather than being left out.
				if (entry.getValue() != null)
				{
					sb.append(XmlEscaper.escapeXml(entry.getValue().toString()));
				}
				sb.append("</").append(entry.getKey()).append(">");
			}
		}
		sb.append("</").append(methodName).append(">");
		sb.append("</soap:Body>");
		sb.append("</soap:Envelope>");
		return sb.toString();
	}
}
