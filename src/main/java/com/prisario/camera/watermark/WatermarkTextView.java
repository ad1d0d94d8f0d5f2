/*
 * Shows watermark text: either a time formatted from a pattern or an address from the location
 * helper. setPattern queues one of three self-reposting runnables, ticking each second, minute or
 * hour depending on what the pattern contains. Each tick passes the current time to updateText;
 * attaching reschedules the ticks and detaching removes them. A non-empty locationType makes the
 * view register with the main-thread dispatcher while attached, so each AddressChangedEvent
 * rewrites the address. Optional auto-sizing picks a whole sp size just under a width or height
 * limit.
 */
package com.prisario.camera.watermark;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatTextView;

import com.prisario.camerapro.activity.CameraActivity;
import com.mirezo.library.DensityUtil;
import com.lb.library.permission.PermissionBuilders;
import com.lb.library.permission.PermissionUtil;

import org.greenrobot.eventbus.Subscribe;
import event.AddressChangedEvent;

import app.camera.CameraPrefs;
import app.camera.LocationHelper;
import app.dispatch.MainThreadDispatcher;
import app.locale.LanguageHelper;
import app.permission2.PermissionGuideDialogProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WatermarkTextView extends AppCompatTextView {
    private final String LOCATION_STR = "location";
    private final String DATE_STR = "date";
    private final String STRING_DATE_STR = "stringDate";
    /**
     * Matched against the three constants: "date" and "stringDate" choose how updateText renders,
     * while "location" only selects setLocation's fallback message.
     */
    private String formatType;
    private String pattern;
    /**
     * Built lazily from pattern on the first "date" update and kept for later calls.
     */
    private SimpleDateFormat simpleDateFormat;
    private String locationType;
    private boolean isVertical;
    private TextPaint paint;
    private int maxWidth;
    private int maxHeight;
    private boolean autoSize;
    private boolean allCaps;

    public WatermarkTextView(Context context) {
        super(context);
    }

    /**
     * Returns the line height (bottom - top + leading) whenever a height limit exists, otherwise
     * the text's width, both at the given sp size; relies on the paint copy made by autoSize.
     */
    private float getLimit(int textSize, String text) {
        paint.setTextSize(DensityUtil.spToPx(getContext(), textSize));
        if (maxHeight > 0) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            return fontMetrics.bottom - fontMetrics.top + fontMetrics.leading;
        }
        return paint.measureText(text);
    }

    /**
     * Parses a spec such as "h,40". The number after the first comma is a dp value converted to
     * pixels, and any "h" in the spec makes it a height limit, otherwise a width limit; with no
     * comma, the whole spec must be the number.
     */
    public void autoSize(String autoSize) {
        int end = autoSize.indexOf(',');
        String size = autoSize.substring(end + 1);
        int value = DensityUtil.dpToPx(getContext(), Integer.parseInt(size));
        if (autoSize.contains("h")) {
            maxHeight = value;
        } else {
            maxWidth = value;
        }
        this.autoSize = true;
        // A copy is measured so probing sizes never alters the paint the text is drawn with.
        paint = new TextPaint(getPaint());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pattern != null) {
            // Pending ticks are removed first so reattaching never queues a runnable twice.
            removeCallbacks(mSecsRunnable);
            removeCallbacks(mMinuteRunnable);
            removeCallbacks(mHourRunnable);
            setPattern(pattern);
        }
        if (!TextUtils.isEmpty(locationType)) {
            MainThreadDispatcher.getInstance().register(this);
        }
    }

    @Subscribe
    public void onDataChanged(AddressChangedEvent eventMessage) {
        setLocation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mSecsRunnable);
        removeCallbacks(mMinuteRunnable);
        removeCallbacks(mHourRunnable);
        if (!TextUtils.isEmpty(locationType)) {
            try {
                // Registration happened only if locationType was non-empty at attach, so this can
                // run for a view never registered; any exception is ignored.
                MainThreadDispatcher.getInstance().unregister(this);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isVertical) {
            // Swapped so that, under the 90 degree rotation, the text's length is measured against
            // the parent's height.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (autoSize) {
            String txt = text.toString();
            if (allCaps) {
                // Measured in upper case to match how the text is shown when all-caps is on.
                txt = txt.toUpperCase();
            }
            if (maxWidth > 0) {
                // Tries 8 to 63 sp and keeps the size just below the first one that reaches the
                // limit. If 20 sp measures 118 px and 21 sp 123 px against 120 px, 20 sp is used;
                // if no size reaches the limit, the size is left unchanged.
                for (int i = 8; i < 64; i++) {
                    if (getLimit(i, txt) >= maxWidth) {
                        setTextSize(i - 1);
                        return;
                    }
                }
            } else if (maxHeight > 0) {
                for (int i = 8; i < 64; i++) {
                    if (getLimit(i, txt) >= maxHeight) {
                        setTextSize(i - 1);
                        return;
                    }
                }
            }

        }
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        this.allCaps = allCaps;
    }

    public void setFormat(String format) {
        this.formatType = format;
    }

    public void setLocation() {
        if (!TextUtils.isEmpty(locationType)) {
            Context context = getContext();
            // Without a cached address and without location permission, asks for fine and coarse
            // location instead of setting text; the context must be a CameraActivity for the cast.
            if (TextUtils.isEmpty(LocationHelper.getInstance().getAddress()) && !LocationHelper.getInstance().hasPermission(context)) {
                PermissionUtil.request(new PermissionBuilders.PermissionRequestBuilder((CameraActivity) context, 3,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .setDialogProvider(new PermissionGuideDialogProvider(5, false)).build());
            } else {
                String manualLocation = CameraPrefs.getInstance().getEditLocation();
                // A non-empty manually edited location overrides the located address, and an
                // unknown type falls back to a fixed city name.
                if (TextUtils.isEmpty(manualLocation)) {
                    if ("0".equals(locationType)) {
                        //带街道
                        setText(LocationHelper.getInstance().getDetailAddress(context));
                    } else if ("1".equals(locationType)) {
                        //不带街道
                        setText(LocationHelper.getInstance().getShortAddress(context));
                    } else {
                        setText("London");
                    }
                } else {
                    //手动设置水印地址
                    setText(manualLocation);
                }
            }
        } else {
            if (LOCATION_STR.equals(formatType)) {
                setText("没有设置locationType");
            }
        }
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
        // Seconds are tested before minutes, so "HH:mm:ss" ticks each second; a pattern with
        // neither, such as a date only, ticks hourly.
        if (pattern.contains("ss")) {
            postDelayed(mSecsRunnable, 1000);
        } else if (pattern.contains("mm")) {
            Calendar now = Calendar.getInstance();
            //获取当前的秒数
            int second = now.get(Calendar.SECOND);
            // The first minute tick lands on the next whole minute: at second 42 the delay is
            // 18000 ms.
            postDelayed(mMinuteRunnable, (60 - second) * 1000);
        } else {
            Calendar now = Calendar.getInstance();
            //获取当前的分钟数
            int minute = now.get(Calendar.MINUTE);
            int second = now.get(Calendar.SECOND);
            int left = 60 - minute - 1;
            // At 10:47:15, left is 12 and the delay is 12*60000 + 45*1000 = 765000 ms, landing on
            // 11:00:00.
            postDelayed(mHourRunnable, 60000 * left + (60 - second) * 1000);
        }
    }

    public void setVertical(boolean vertical) {
        this.isVertical = vertical;
        setRotation(90);
    }

    /**
     * For "date", data must be a Date or a Number of milliseconds, as SimpleDateFormat accepts;
     * for "stringDate" it fills the pattern's format specifier; other format types leave the text
     * unchanged.
     */
    public void updateText(Object data) {
        Locale locale = LanguageHelper.getCurrentLocale();
        if (DATE_STR.equals(formatType)) {
            if (simpleDateFormat == null) {
                simpleDateFormat = new SimpleDateFormat(pattern, locale);
            }
            setText(simpleDateFormat.format(data));
        } else if (STRING_DATE_STR.equals(formatType)) {
            setText(String.format(locale, pattern, data));
        }
    }

    /**
     * Each runnable posts itself again after updating, so it keeps running until
     * onDetachedFromWindow or a reattach removes it.
     */
    private final Runnable mSecsRunnable = new Runnable() {
        @Override
        public void run() {
            updateText(System.currentTimeMillis());
            postDelayed(this, 1000);
        }
    };

    private final Runnable mMinuteRunnable = new Runnable() {
        @Override
        public void run() {
            updateText(System.currentTimeMillis());
            postDelayed(this, 60000);
        }
    };

    private final Runnable mHourRunnable = new Runnable() {
        @Override
        public void run() {
            updateText(System.currentTimeMillis());
            postDelayed(this, 3600000);
        }
    };


}
