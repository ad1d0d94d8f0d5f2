package com.mirezo.library;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils
{
	/**
	 * One formatter per thread, because SimpleDateFormat is not thread-safe.
	 */
	private static final ThreadLocal dateFormatCache = new ThreadLocal();

	public static long getDayStartMillis(Locale locale)
	{
		Calendar calendar = Calendar.getInstance(locale);
		long now = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		// Shifts by the zone's raw offset only, with no daylight saving.
		now -= tz.getRawOffset();
		calendar.setTimeInMillis(now);
		// HOUR is the 12-hour field, so AM/PM is kept. The result is one second past the hour, not
		// midnight.
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.SECOND, 1);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static String formatDate(long millis, String format)
	{
		if (format == null)
		{
			format = "yyyy-MM-dd HH:mm:ss";
		}
		ThreadLocal dateFormatCache = DateUtils.dateFormatCache;
		SimpleDateFormat formatter = (SimpleDateFormat) dateFormatCache.get();
		if (formatter == null)
		{
			// The formatter's locale is fixed when it is first made on each thread; later calls
			// only change the pattern.
			formatter = new SimpleDateFormat(format, Locale.getDefault());
			dateFormatCache.set(formatter);
		} else if (!PatternHelper.isEqual(formatter.toPattern(), format))
		{
			formatter.applyPattern(format);
		}
		return formatter.format(new Date(millis));
	}
}
