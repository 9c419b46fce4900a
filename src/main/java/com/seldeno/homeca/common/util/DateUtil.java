package com.seldeno.homeca.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
}
