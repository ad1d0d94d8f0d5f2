/*
 * Finds local midnight for today and formats epoch milliseconds as text. Each thread keeps one
 * SimpleDateFormat in a ThreadLocal, so no formatter is shared across threads.
 */
package com.mirezo.library;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils
{
	/**
	 * Holds this thread's formatter. If a call asks for a different pattern, the formatter's
	 * pattern is changed in place instead of a new one being built.
	 */
	private static final ThreadLocal dateFormatCache = new ThreadLocal();

	public static long getDayStartMillis(Locale locale)
	{
		Calendar calendar = Calendar.getInstance(locale);
		long now = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		// Uses the default zone, so its daylight saving rules apply.
		calendar.setTimeZone(tz);
		calendar.setTimeInMillis(now);
		// HOUR_OF_DAY is the 24-hour field, so the result is local midnight of today.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static String formatDate(long millis, String format)
	{
		// A null format falls back to the full date followed by 24-hour hours, minutes and
		// seconds.
		if (format == null)
		{
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat formatter = (SimpleDateFormat) dateFormatCache.get();
		// The first call on a thread builds the formatter with the default locale of that moment.
		// Later calls only swap its pattern.
		if (formatter == null)
		{
			formatter = new SimpleDateFormat(format, Locale.getDefault());
			dateFormatCache.set(formatter);
		} else if (!PatternHelper.isEqual(formatter.toPattern(), format))
		{
			formatter.applyPattern(format);
		}
		return formatter.format(new Date(millis));
	}
}
