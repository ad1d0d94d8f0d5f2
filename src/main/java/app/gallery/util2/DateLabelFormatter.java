/*
 * Turns timestamps into group labels and parses EXIF-style date strings, following the global
 * AppConfig.dateMode. The constructor fixes the start of today and of yesterday once, and
 * formatRelativeDate checks them in day mode before falling back to a date pattern from resources.
 * Parsers and the display formatter are built lazily and then reused, and formatDate shares one
 * Calendar across calls.
 */
package app.gallery.util2;

import android.content.Context;
import android.content.res.Resources;

import com.mirezo.library.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import photo.hd.video.beauty.camera.R;

public class DateLabelFormatter {

    /**
     * Each is created on first use by its method and kept for later calls.
     */
    private SimpleDateFormat preciseParseFormat;
    private SimpleDateFormat exifParseFormat;
    private SimpleDateFormat displayFormat;
    private final String todayText;
    private final long todayStartMillis;
    private final String yesterdayText;
    private final long yesterdayStartMillis;
    private final Calendar calendar;
    private final Resources resources;

    public DateLabelFormatter(Context context) {
        resources = context.getResources();
        todayText = resources.getString(R.string.today);
        todayStartMillis = DateUtils.getDayStartMillis(Locale.getDefault());
        yesterdayText = resources.getString(R.string.yesterday);
        // Yesterday starts one calendar day before today's start, and both bounds
        // stay fixed for the life of the instance.
        Calendar yesterdayStart = Calendar.getInstance(Locale.getDefault());
        yesterdayStart.setTimeInMillis(todayStartMillis);
        yesterdayStart.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayStartMillis = yesterdayStart.getTimeInMillis();
        calendar = Calendar.getInstance(Locale.getDefault());
    }

    /**
     * Returns null instead of throwing when the string is null or does not match the
     * colon-separated date with milliseconds.
     */
    public Date parsePreciseTime(String dateString) {
        if (preciseParseFormat == null) {
            preciseParseFormat = new SimpleDateFormat(
                    "yyyy:MM:dd HH:mm:ss.SSS", Locale.ENGLISH);
        }
        try {
            return preciseParseFormat.parse(dateString);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Calendar months are zero-based, hence the +1. Parts are not zero-padded, so the seventh day
     * of the third month ends in "-3-7".
     */
    public String formatDate(long time) {
        calendar.setTimeInMillis(time);
        if (AppConfig.dateMode == AppConfig.modeYear) {
            return calendar.get(Calendar.YEAR) + "";
        } else if (AppConfig.dateMode == AppConfig.modeMonth) {
            return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
        } else {
            return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Same as parsePreciseTime but without the milliseconds part, and it also returns null on any
     * parse failure.
     */
    public Date parseExifTime(String dateString) {
        if (exifParseFormat == null) {
            exifParseFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
        }
        try {
            return exifParseFormat.parse(dateString);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Both checks are strict, so a time exactly at today's start gets the yesterday text. Outside
     * day mode they are skipped entirely.
     */
    public String formatRelativeDate(long time) {
        if (AppConfig.dateMode == AppConfig.modeDay) {
            if (time > todayStartMillis) {
                return todayText;
            }
            if (time > yesterdayStartMillis) {
                return yesterdayText;
            }
        }
        // The pattern is chosen by the date mode at the first call and then reused, formatted with
        // the resources' locale.
        if (displayFormat == null) {
            if (AppConfig.dateMode == AppConfig.modeYear) {
                displayFormat =
                        new SimpleDateFormat(resources.getString(R.string.date_format_year), resources.getConfiguration().locale);
            } else if (AppConfig.dateMode == AppConfig.modeMonth) {
                displayFormat =
                        new SimpleDateFormat(resources.getString(R.string.date_format_month), resources.getConfiguration().locale);
            } else {
                displayFormat =
                        new SimpleDateFormat(resources.getString(R.string.date_format_ymd), resources.getConfiguration().locale);
            }
        }
        return displayFormat.format(time);

    }
}
