package app.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date, location and text stamps drawn on captured pictures, with the few helpers the camera
 * screens share for them: screen brightness, degree and rational formatting, view rotation.
 */
public abstract class StampUtils {

    /**
     * Full brightness while the camera or review screen shows, so a dark scene stays visible; off
     * gives the system setting back.
     */
    public static void setScreenBrightness(Activity activity, boolean full) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = full ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Draws the stamp with the stored switches and compresses the result to JPEG at the stored
     * quality.
     */
    public static byte[] stampBitmapToBytes(Bitmap bitmap, int orientation, String location, long time,
                                            Bitmap watermark, String customText) {
        CameraPrefs prefs = CameraPrefs.getInstance();
        Bitmap stamped = drawStamp(bitmap, orientation, time, location, prefs.isWriteLocationWatermark(),
                prefs.isWriteDateWatermark(), watermark, customText);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        stamped.compress(Bitmap.CompressFormat.JPEG, prefs.getImageQuality(), out);
        return out.toByteArray();
    }

    /**
     * Draws the watermark layer over the whole picture and the stamp lines (custom text, location,
     * date) in the bottom-right corner, with the stored text size, colour and style. A picture that
     * is still turned by orientation gets the stamp turned with it, so it reads upright once shown.
     */
    public static Bitmap drawStamp(Bitmap bitmap, int orientation, long time, String location,
                                   boolean writeLocation, boolean writeDate, Bitmap watermark, String customText) {
        List<String> lines = new ArrayList<>();
        if (!TextUtils.isEmpty(customText)) {
            lines.add(customText);
        }
        if (writeLocation && !TextUtils.isEmpty(location)) {
            lines.add(location);
        }
        if (writeDate) {
            String date = formatTime(time);
            if (!TextUtils.isEmpty(date)) {
                lines.add(date);
            }
        }
        if (lines.isEmpty() && watermark == null) {
            return bitmap;
        }
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int width = result.getWidth();
        int height = result.getHeight();
        boolean turned = orientation == 90 || orientation == 270;
        canvas.save();
        canvas.rotate(-orientation, width / 2f, height / 2f);
        if (turned) {
            canvas.translate((width - height) / 2f, (height - width) / 2f);
        }
        int drawWidth = turned ? height : width;
        int drawHeight = turned ? width : height;
        float unit = Math.min(drawWidth, drawHeight) / 360f;
        float margin = 12 * unit;
        if (watermark != null) {
            canvas.save();
            canvas.scale((float) drawWidth / watermark.getWidth(), (float) drawHeight / watermark.getHeight());
            canvas.drawBitmap(watermark, 0, 0, null);
            canvas.restore();
        }
        CameraPrefs prefs = CameraPrefs.getInstance();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(prefs.getStampTextColor());
        paint.setTextSize(prefs.getStampTextSize() * unit * 1.5f);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, styleOf(prefs.getStampFontStyle())));
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(2 * unit, unit, unit, Color.argb(128, 0, 0, 0));
        float lineHeight = paint.getFontSpacing();
        float y = drawHeight - margin - (lines.size() - 1) * lineHeight;
        for (String line : lines) {
            canvas.drawText(line, drawWidth - margin, y, paint);
            y += lineHeight;
        }
        canvas.restore();
        return result;
    }

    private static int styleOf(String style) {
        switch (style) {
            case "bold":
                return Typeface.BOLD;
            case "italic":
                return Typeface.ITALIC;
            case "bold_italic":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * The date and time text by the stored formats: date "auto" follows the locale, "" leaves it
     * out; time code 1 follows the system clock style, 24 and 12 force one, 0 leaves it out.
     */
    private static String formatTime(long time) {
        CameraPrefs prefs = CameraPrefs.getInstance();
        String dateFormat = prefs.getDateFormat();
        int timeFormat = prefs.getTimeFormat();
        StringBuilder pattern = new StringBuilder();
        if ("auto".equals(dateFormat)) {
            pattern.append(DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMdd"));
        } else if (!TextUtils.isEmpty(dateFormat)) {
            pattern.append(dateFormat);
        }
        String clock = null;
        if (timeFormat == 24) {
            clock = "HH:mm";
        } else if (timeFormat == 12) {
            clock = "hh:mm a";
        } else if (timeFormat == 1) {
            clock = DateFormat.getBestDateTimePattern(Locale.getDefault(), "jjmm");
        }
        if (clock != null) {
            if (pattern.length() > 0) {
                pattern.append(' ');
            }
            pattern.append(clock);
        }
        if (pattern.length() == 0) {
            return null;
        }
        return new SimpleDateFormat(pattern.toString(), Locale.getDefault()).format(new Date(time));
    }

    /**
     * A coordinate in degrees, minutes and seconds, e.g. 31°13'58".
     */
    public static String formatDegrees(double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double rest = (abs - degrees) * 60;
        int minutes = (int) rest;
        int seconds = (int) Math.round((rest - minutes) * 60);
        if (seconds == 60) {
            seconds = 0;
            minutes++;
        }
        if (minutes == 60) {
            minutes = 0;
            degrees++;
        }
        return (value < 0 ? "-" : "") + degrees + "\u00b0" + minutes + "'" + seconds + "\"";
    }

    /**
     * Value of a number written as "a/b" (e.g. the shutter speed "1/60") or plain.
     */
    public static float parseRational(String value) {
        int slash = value.indexOf('/');
        if (slash < 0) {
            return Float.parseFloat(value.trim());
        }
        float numerator = Float.parseFloat(value.substring(0, slash).trim());
        float denominator = Float.parseFloat(value.substring(slash + 1).trim());
        return denominator == 0 ? 0 : numerator / denominator;
    }

    /**
     * Splits at the first separator; without one, the whole text is the only part.
     */
    public static String[] splitAt(String value, char separator) {
        int index = value.indexOf(separator);
        if (index < 0) {
            return new String[]{value};
        }
        return new String[]{value.substring(0, index), value.substring(index + 1)};
    }

    /**
     * Turns the view to the given rotation, the shorter way round when animated.
     */
    public static void rotateViews(View view, int rotation, boolean animation) {
        if (view == null) {
            return;
        }
        float now = view.getRotation();
        float delta = (rotation - now) % 360;
        if (delta > 181) {
            delta -= 360;
        } else if (delta < -181) {
            delta += 360;
        }
        if (animation) {
            view.animate().rotation(now + delta).setDuration(200).start();
        } else {
            view.setRotation(rotation);
        }
    }
}
