/*
 * Reads a title and summary from the same attributes as the text setting rows and writes them as
 * the switch's text. While attached it follows the app theme: it registers with ThemeManager,
 * applies the current theme at once and unregisters on detach. Each theme change sets the text
 * colour and then writes the text again.
 */
package com.prisario.camera.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import app.resources.StyleableAttrs;
import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

/**
 * Settings row with a switch: a title and summary styled like SettingTextView, and the switch at
 * the end of the row.
 */
public class SettingSwitch extends SwitchCompat implements ThemeChangeListener {

    private final String text1;
    private final String text2;

    public SettingSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the attribute array is read as the title and index 1 as the summary.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.settingTextViewAttrs);
        this.text1 = typedArray.getString(0);
        this.text2 = typedArray.getString(1);
        typedArray.recycle();
        applyText();
    }

    private void applyText() {
        // A title with a summary is built by SummarySpanFactory, a title alone is set as plain
        // text, and with no title the text is left as it is.
        if (text1 != null && text2 != null) {
            SummarySpanFactory.getInstance().setTitleAndSummary(this, text1, text2);
        } else if (text1 != null) {
            setText(text1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().addThemeChangeListener(this);
        // The current theme is applied on attach, because changes made while the view was detached
        // never reached this listener.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps ThemeManager from holding on to a view that has left the
        // window.
        ThemeManager.getInstance().removeThemeChangeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        setTextColor(theme.getTextColor());
        // The text is written again after the colour is set, so the title and summary are rebuilt
        // under the new theme.
        applyText();
    }
}
