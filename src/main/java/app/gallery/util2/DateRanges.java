/*
 * Sorts timestamps into last week, last month, this year and last year, and formats dates and
 * durations for gallery headers. Boundaries, texts, resources and locale live in static fields
 * that are computed lazily, with 0 or null meaning not yet computed, and they stay fixed until
 * clearCache resets them. The predicates pass the cached locale field, which only
 * formatRelativeDate, formatYearMonth and formatYmd fill.
 */
package app.gallery.util2;

import android.content.Context;
import android.content.res.Resources;

import com.mirezo.library.AppContextHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import photo.hd.video.beauty.camera.R;

public abstract class DateRanges {

    private static Resources resources;
    private static Locale locale;
    private static long lastWeekStartMillis;
    private static long thisWeekStartMillis;
    private static String lastWeekText;
    private static long lastMonthStartMillis;
    private static long thisMonthStartMillis;
    private static String lastMonthText;
    private static long thisYearStartMillis;
    private static long yearStartMillis;
    private static String thisYearText;
    private static long lastYearStartMillis;
    private static String lastYearText;
    private static SimpleDateFormat yearFormat;

    /**
     * Returns January 1 of the current year at 00:00:00.001. Callers compare with a strict
     * greater-than, so a timestamp at exactly midnight still falls outside the current year.
     */
    public static long startOfYear(Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 一月
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // 每个月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Computes the same this-year start as startOfYear, then moves the calendar back one year at
     * the same moment of day to get last year's start.
     */
    public static void updateYearBounds(Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 一月
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // 每个月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        thisYearStartMillis = calendar.getTimeInMillis();
        // 去年
        calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) - 1));
        lastYearStartMillis = calendar.getTimeInMillis();
    }


    public static void updateMonthBounds(Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 每个月的第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 1);
        // 本月
        thisMonthStartMillis = calendar.getTimeInMillis();
        // Rolling back from January sets December and decrements the year, so last month's start
        // lands in the previous year.
        int lastMonth = calendar.get(Calendar.MONTH);
        if (lastMonth == Calendar.JANUARY) {
            lastMonth = Calendar.DECEMBER;
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
        } else {
            lastMonth -= 1;
        }
        // 上个月
        calendar.set(Calendar.MONTH, lastMonth);
        lastMonthStartMillis = calendar.getTimeInMillis();
    }


    /**
     * Calendar.getInstance already holds the current time. The calendar is snapped to midnight,
     * then to the locale's first day of week, such as Sunday or Monday. The previous week begins
     * seven calendar days earlier.
     */
    public static void updateWeekBounds(Locale locale) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        // 设置起始日
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        // This week
        thisWeekStartMillis = calendar.getTimeInMillis();
        // Last week
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        lastWeekStartMillis = calendar.getTimeInMillis();
    }


    /**
     * Computes the year start on the first call only, and is true only for times strictly after
     * it.
     */
    public static boolean isAfterYearStart(long time) {
        if (yearStartMillis == 0) {
            yearStartMillis = startOfYear(locale);
        }
        return time > yearStartMillis;
    }

    /**
     * Both ends are exclusive, so a time exactly on either boundary returns false.
     */
    public static boolean isInLastYear(long time) {
        if (lastYearStartMillis == 0 || thisYearStartMillis == 0) {
            updateYearBounds(locale);
        }
        return lastYearStartMillis < time && time < thisYearStartMillis;
    }


    /**
     * Week bounds are recomputed only while one of them is still 0.
     */
    public static boolean isInLastWeek(long time) {
        if (lastWeekStartMillis == 0 || thisWeekStartMillis == 0) {
            updateWeekBounds(locale);
        }
        return lastWeekStartMillis < time && time < thisWeekStartMillis;
    }


    public static boolean isInLastMonth(long time) {
        if (lastMonthStartMillis == 0 || thisMonthStartMillis == 0) {
            updateMonthBounds(locale);
        }
        return lastMonthStartMillis < time && time < thisMonthStartMillis;
    }


    /**
     * There is no upper bound, so any time in the current year also returns true.
     */
    public static boolean isAfterLastYearStart(long time) {
        if (lastYearStartMillis == 0) {
            updateYearBounds(locale);
        }
        return lastYearStartMillis < time;
    }

    /**
     * Fills every cached value still missing, then tests ranges in a fixed order: last week, last
     * month, this year, last year, else the year pattern. The order settles overlaps. A last-week
     * time that is also in last month gets the last-week text. A time after both this week's and
     * this month's start matches neither range and gets the this-year text if it is past the year
     * start.
     */
    public static String formatRelativeDate(Context context, long time) {
        if (resources == null) {
            // The first context passed provides the resources for all later calls until
            // clearCache.
            resources = context.getResources();
        }
        if (locale == null) {
            locale = resources.getConfiguration().locale;
        }
        if (lastWeekStartMillis == 0 || thisWeekStartMillis == 0) {
            updateWeekBounds(locale);
        }
        if (lastMonthStartMillis == 0 || thisMonthStartMillis == 0) {
            updateMonthBounds(locale);
        }
        if (yearStartMillis == 0) {
            yearStartMillis = startOfYear(locale);
        }
        if (lastYearStartMillis == 0 || thisYearStartMillis == 0) {
            updateYearBounds(locale);
        }
        if (yearFormat == null) {
            yearFormat =
                    new SimpleDateFormat(resources.getString(R.string.date_format_year), locale);
        }
        if (lastWeekText == null) {
            lastWeekText = resources.getString(R.string.last_week);
        }
        if (lastMonthText == null) {
            lastMonthText = resources.getString(R.string.last_month);
        }
        if (thisYearText == null) {
            thisYearText = resources.getString(R.string.this_year);
        }
        if (lastYearText == null) {
            lastYearText = resources.getString(R.string.last_year);
        }
        if (lastWeekStartMillis < time && time < thisWeekStartMillis) {
            // 上周
            return lastWeekText;
        } else if (lastMonthStartMillis < time && time < thisMonthStartMillis) {
            // 上个月
            return lastMonthText;
        } else if (time > yearStartMillis) {
            return thisYearText;
        } else if (lastYearStartMillis < time && time < thisYearStartMillis) {
            return lastYearText;
        }
        // Times outside every range, such as two years back, are shown with the year pattern.
        return yearFormat.format(time);
    }

    /**
     * Falls back to the application's resources when none are cached. A new formatter with the
     * fixed "yyyy.MM" pattern is built on every call.
     */
    public static String formatYearMonth(long timeInMillis) {
        if (resources == null) {
            resources = AppContextHolder.getInstance().getApplication().getResources();
        }
        if (locale == null) {
            locale = resources.getConfiguration().locale;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM", locale);
        return simpleDateFormat.format(timeInMillis);
    }

    /**
     * Truncates to whole seconds, then splits into hours, minutes and seconds. Example: 3,725,000
     * ms gives 3725 s, which becomes 62 min 5 s and then 1 h 2 min 5 s, so "01:02:05". 59,000 ms
     * gives "00:59".
     */
    public static String formatDuration(long durationInMs) {
        int total = (int) (durationInMs / 1000L);
        int hours = 0;
        int minutes = 0;
        int seconds = total;
        if (total >= 60) {
            minutes = total / 60;
            seconds = total % 60;
        }
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
        }
        // Stays null until a nonzero part appears, which decides whether a later part appends a
        // ":" separator or starts the string.
        String format = null;
        if (hours > 0) {
            if (hours < 10) {
                format = "0" + hours;
            } else {
                format = "" + hours;
            }
        }
        if (minutes > 0) {
            if (format != null) {
                if (minutes < 10) {
                    format += ":0" + minutes;
                } else {
                    format += ":" + minutes;
                }
            } else {
                if (minutes < 10) {
                    format = "0" + minutes;
                } else {
                    format = "" + minutes;
                }
            }
        } else {
            // Zero minutes after nonzero hours still print ":00", so 3,600,000 ms gives
            // "01:00:00".
            if (format != null) {
                format += ":00";
            }
        }

        if (seconds > 0) {
            if (format != null) {
                if (seconds < 10) {
                    format += ":0" + seconds;
                } else {
                    format += ":" + seconds;
                }
            } else {
                // With no hours or minutes, seconds get a "00:" prefix, so the result always has
                // at least two fields.
                if (seconds < 10) {
                    format = "00:0" + seconds;
                } else {
                    format = "00:" + seconds;
                }
            }
        } else {
            if (format != null) {
                format += ":00";
            }
        }

        // A duration under one second leaves every part zero and is shown as "00:01".
        if (format == null) {
            format = "00:01";
        }
        return format;
    }

    /**
     * Builds a new formatter on every call from the day pattern in resources.
     */
    public static String formatYmd(long timeInMillis) {
        if (resources == null) {
            resources = AppContextHolder.getInstance().getApplication().getResources();
        }
        if (locale == null) {
            locale = resources.getConfiguration().locale;
        }
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(resources.getString(R.string.date_format_ymd), locale);
        return simpleDateFormat.format(timeInMillis);
    }

    /**
     * Resets resources, locale, texts and boundaries so the next formatRelativeDate call reloads
     * them from the context it receives.
     */
    public static void clearCache() {
        resources = null;
        locale = null;
        lastWeekText = null;
        lastMonthText = null;
        thisYearText = null;
        lastYearText = null;
        lastWeekStartMillis = 0;
        thisWeekStartMillis = 0;
        lastMonthStartMillis = 0;
        thisMonthStartMillis = 0;
        lastYearStartMillis = 0;
        thisYearStartMillis = 0;
        yearStartMillis = 0;
        yearFormat = null;
    }
}
