/*
 * One shared Gson whose dates are read and written as year-month-day hour:minute:second text.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全局共用的Gson
 */
public final class GsonHelper
{
	private static Gson	gson	= new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	public static Gson getGson()
	{
		return gson;
	}
}
