/*
 * Turns an object's instance fields into a GBK-declared request document of the form
 * root/nodeName/fields. Each element is named after its field and holds the escaped toString of
 * the field's value. The three public wrappers differ only in the node name.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 把参数对象的字段（字段名即元素名）包装成代理商接口的请求xml
 */
public final class XmlWrapper
{
	private static final String	XML_HEAD	= "<?xml version=\"1.0\" encoding=\"GBK\"?>";

	/**
	 * 查询条件：root/queryCondition
	 */
	public static String wrapQueryCondition(Object param)
	{
		return wrap("queryCondition", param);
	}

	/**
	 * 写入条件：root/writeCondition
	 */
	public static String wrapWriteCondition(Object param)
	{
		return wrap("writeCondition", param);
	}

	/**
	 * 绑定等写入：root/vioViolation
	 */
	public static String wrapvioViolation(Object param)
	{
		return wrap("vioViolation", param);
	}

	private static String wrap(String nodeName, Object param)
	{
		// The String itself carries no encoding, so it must be written out as GBK bytes for the
		// declaration to hold.
		StringBuilder sb = new StringBuilder(XML_HEAD);
		sb.append("<root><").append(nodeName).append(">");
		appendFields(sb, param);
		sb.append("</").append(nodeName).append("></root>");
		return sb.toString();
	}

	/**
	 * 逐个写出非静态字段，值为null的字段不写
	 */
	private static void appendFields(StringBuilder sb, Object param)
	{
		if (param == null)
		{
			return;
		}
		// Walks from the object's own class up to, but not including, Object, so inherited fields
		// follow the subclass's fields; getDeclaredFields gives no fixed order within one class.
		for (Class<?> cls = param.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass())
		{
			for (Field field : cls.getDeclaredFields())
			{
				// Static fields are skipped, so constants never become elements.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
				{
					continue;
				}
				try
				{
					field.setAccessible(true);
					Object value = field.get(param);
					if (value == null)
					{
						continue;
					}
					sb.append("<").append(field.getName()).append(">");
					sb.append(XmlEscaper.escapeXml(value.toString()));
					sb.append("</").append(field.getName()).append(">");
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
}
