/*
 * TextView that shows a styled title line and summary line and keeps following the app theme while
 * attached. Both texts come from XML attributes or the setters, and the spans are rebuilt whenever
 * either text or the theme changes, since SummarySpanFactory picks colors from the current theme.
 * The view registers with ThemeManager on attach and unregisters on detach.
 */
package com.prisario.camera.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.resources.StyleableAttrs;
import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

public class SettingTextView extends AppCompatTextView implements ThemeChangeListener {

    private String text1;
    private String text2;

    public SettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 holds the title and index 1 the summary; either is null when unset, and nothing
        // is styled until both are present.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.settingTextViewAttrs);
        this.text1 = typedArray.getString(0);
        this.text2 = typedArray.getString(1);
        typedArray.recycle();

        if (text1 != null && text2 != null) {
            SummarySpanFactory.getInstance().setTitleAndSummary(this, text1, text2);
        }
    }



    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addThemeChangeListener(this);
        // The current theme is applied right away, since it may have changed while the view was
        // detached and not listening.
        onThemeChanged(ThemeManager.getInstance().getTheme());

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // This color shows only where no span sets one: the line break, or the whole text when
        // title or summary is null.
        this.setTextColor(theme.getTextColor());
        if (text1 != null && text2 != null) {
            SummarySpanFactory.getInstance().setTitleAndSummary(this, text1, text2);
        }
    }

    /**
     * With no title yet the summary is only stored, and it is styled once a title arrives.
     */
    public void setSummaryText(String text2) {
        this.text2 = text2;
        if (text1 != null && text2 != null) {
            SummarySpanFactory.getInstance().setTitleAndSummary(this, text1, text2);
        }
    }

    /**
     * Two-string overload next to TextView's setText; both values replace the stored ones before
     * restyling.
     */
    public void setText(String text1, String text2) {
        this.text1 = text1;
        this.text2 = text2;
        if (text1 != null && text2 != null) {
            SummarySpanFactory.getInstance().setTitleAndSummary(this, text1, text2);
        }
    }

}
