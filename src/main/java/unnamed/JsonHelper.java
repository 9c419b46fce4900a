package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

import org.json.JSONObject;

import com.google.gson.GsonBuilder;

/**
 * JSON to and from beans whose field names are the JSON keys.
 */
public final class JsonHelper
{
	/**
	 * The bean as JSON; withNulls keeps fields that are null.
	 */
	public static String toJSON(Object bean, boolean withNulls)
	{
		GsonBuilder builder = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss");
		if (withNulls)
		{
			builder.serializeNulls();
		}
		return builder.create().toJson(bean);
	}

	/**
	 * Sets each field of the bean named by a key of the JSON object; other keys are ignored.
	 */
	public static void loadJSON(Object bean, String json)
	{
		if (bean == null || json == null)
		{
			return;
		}
		try
		{
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				Field field = findField(bean.getClass(), key);
				if (field == null || object.isNull(key))
				{
					continue;
				}
				Object value = object.get(key);
				String text = value instanceof String && field.getType() != String.class ? (String) value : JSONObject.wrap(value).toString();
				field.setAccessible(true);
				field.set(bean, field.getType() == String.class ? String.valueOf(value) : GsonHelper.getGson().fromJson(text, field.getGenericType()));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private static Field findField(Class<?> type, String name)
	{
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field field : c.getDeclaredFields())
			{
				if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers()))
				{
					return field;
				}
			}
		}
		return null;
	}
}
