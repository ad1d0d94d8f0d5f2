/*
 * Builds a two-line styled text, the title, a line break, then the summary, with colors chosen by
 * the current theme's dark flag and fixed sizes of 16sp and 14sp. All span objects are created
 * once in a lazily made singleton and reused for every call. The constructor reads the application
 * from AppContextHolder, so that must be set before the first getInstance.
 */
package com.prisario.camera.view.textview;

import android.app.Application;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.theme.ColorTheme;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DensityUtil;

import theme.ThemeManager;

public class SummarySpanFactory {
    private final ForegroundColorSpan lightTitleColor;
    private final ForegroundColorSpan darkTitleColor;
    private final AbsoluteSizeSpan titleSizeSpan;
    private final LineSpacingSpan lineSpacingSpan;
    private final ForegroundColorSpan lightSummaryColor;
    private final ForegroundColorSpan darkSummaryColor;
    private final AbsoluteSizeSpan summarySizeSpan;

    private static volatile SummarySpanFactory instance;

    public static SummarySpanFactory getInstance() {
        // The check and creation both run under the class lock, so at most one instance is made;
        // the inner block just re-enters the same lock.
        synchronized (SummarySpanFactory.class) {
            if (instance == null) {
                synchronized (SummarySpanFactory.class) {
                    instance = new SummarySpanFactory();
                }
            }
        }
        return instance;
    }

    private SummarySpanFactory() {
        Application context = AppContextHolder.getInstance().getApplication();
        lightTitleColor = new ForegroundColorSpan(0xDE000000);
        darkTitleColor = new ForegroundColorSpan(Color.WHITE);
        // Sizes are converted from sp to pixels once, here, with the application context.
        titleSizeSpan = new AbsoluteSizeSpan(DensityUtil.spToPx(context, 16));
        lineSpacingSpan = new LineSpacingSpan(4);
        lightSummaryColor = new ForegroundColorSpan(0x80000000);
        darkSummaryColor = new ForegroundColorSpan(0xFF939393);
        summarySizeSpan = new AbsoluteSizeSpan(DensityUtil.spToPx(context, 14));
    }

    public void setTitleAndSummary(TextView view, String title, String summary) {
        // The current theme must be a ColorTheme or this cast throws.
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getTheme();

        // Example: title "Sound" and summary "On" give "Sound\nOn", length 8; title spans cover 0
        // to 5, summary spans 6 to 8, and index 5, the line break, gets neither.
        int titleLen = title.length();

        // Title and summary must be non-null; SettingTextView checks both before calling.
        SpannableString spannableString = new SpannableString(title.concat("\n").concat(summary));
        // EXCLUSIVE_EXCLUSIVE means text later inserted at a span's edges is not styled by it.
        spannableString.setSpan(theme.isDarkTheme()? darkTitleColor : lightTitleColor, 0, titleLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(titleSizeSpan, 0, titleLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(lineSpacingSpan, 0, titleLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Summary starts after the line break
        spannableString.setSpan(theme.isDarkTheme()? darkSummaryColor : lightSummaryColor, titleLen +1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(summarySizeSpan, titleLen+1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        view.setText(spannableString);
    }


}
