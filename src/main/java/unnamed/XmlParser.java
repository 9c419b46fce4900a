/*
 * Parses an XML string with a default DOM parser and returns its document element. Null or empty
 * text yields null at once, and any parser failure yields null after its stack trace is printed.
 */
package unnamed;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * 解析代理商接口返回的xml
 */
public class XmlParser
{
	/**
	 * @param xml
	 *            xml文本
	 * @return 根元素，文本为空或无法解析时返回null
	 */
	public Element getXmlRootElement(String xml)
	{
		if (xml == null || xml.length() == 0)
		{
			return null;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
