/*
 * Styles a dialog cancel button from the current ColorTheme's night flag: white text on the night
 * background drawable, or a resource text color on the day drawable. The style is applied in the
 * constructor and again on attach. While attached the button is registered with ThemeManager for
 * changes, and it unregisters on detach.
 */
package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

import app.theme.ColorTheme;

import photo.hd.video.beauty.camera.R;

public class DialogCancelButton extends AppCompatTextView implements ThemeChangeListener {

    public DialogCancelButton(Context context) {
        this(context, null);
    }

    public DialogCancelButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogCancelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the super constructor, so the background set here replaces any background
        // from XML.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected void onAttachedToWindow() {
        ThemeManager.getInstance().registerListener(this);
        // Changes made while detached were not delivered, so the current theme is applied again.
        onThemeChanged(ThemeManager.getInstance().getTheme());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeManager.getInstance().unregisterListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // The cast needs every Theme passed here to be a ColorTheme.
        ColorTheme colorTheme = (ColorTheme) theme;
        boolean nightMode = colorTheme.isNightMode();
        if (nightMode) {
            setTextColor(Color.WHITE);
            setBackgroundResource(R.drawable.dialog_cancel_btn_bg_night);
        } else {
            setTextColor(getResources().getColor(R.color.dialog_cancel_text_color));
            setBackgroundResource(R.drawable.dialog_cancel_btn_bg);
        }
    }
}
