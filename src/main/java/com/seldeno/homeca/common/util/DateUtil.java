package com.seldeno.homeca.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing helpers.
 */
public class DateUtil
{
	/** The date the text gives in the pattern; null when it does not parse. */
	public static Date getDateFromFormatString(String text, String pattern)
	{
		try
		{
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e)
		{
			return null;
		}
	}

	/** The last day of the month given as "yyyy-MM", as "yyyy-MM-dd"; e.g. "2016-02" gives "2016-02-29". */
	public static String getThisMonthLast(String yearMonth)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(getDateFromFormatString(yearMonth, "yyyy-MM"));
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
	}
}
