/*
 * Formats and parses dates with SimpleDateFormat in the device's default locale, and compares two
 * dates by calendar day or by calendar month in the default time zone.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式转换
 */
public final class DateFormatConfig
{
	/**
	 * 代理商接口返回的日期格式
	 */
	public static final String	SERVER_FORMAT	= "yyyy-MM-dd HH:mm:ss";

	public static String toSimpleDateFormat(Date date, String format)
	{
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe, so
		// one shared instance could corrupt concurrent calls.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * @return 解析失败返回null
	 */
	public static Date getDateFromFormatString(String date, String format)
	{
		try
		{
			// parse(String) reads from the start and may stop before the end, so text trailing
			// after a valid date is ignored rather than rejected.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
		} catch (ParseException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把接口返回的日期文本（yyyy-MM-dd HH:mm:ss）转成日期，解析失败返回null
	 */
	public static Date transform(String date)
	{
		return getDateFromFormatString(date, SERVER_FORMAT);
	}

	public static boolean isSameDay(Date date1, Date date2)
	{
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// The year has to match as well, or the same day number in two different years would count
		// as one day.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameMonth(Date date1, Date date2)
	{
		Calendar c1 = Calendar.getInstance();
		c1.setTime(date1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(date2);
		// MONTH runs from 0 to 11 and repeats every year, so YEAR is compared along with it.
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH);
	}
}
