/*
 * Builds a small badge entirely in code: a red rounded background, white 9sp centred text from a
 * string resource, and side padding only. Sizes in dp are turned into pixels with the screen
 * density.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import photo.hd.video.beauty.camera.R;

/**
 * The small "new" badge on a shop group that the user has not opened yet; its owner shows or
 * hides it.
 */
public class NewTagView extends AppCompatTextView {

    public NewTagView(Context context) {
        this(context, null);
    }

    public NewTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density scales the dp sizes, e.g. at density 2 the corner radius is 16px and the side
        // padding 8px.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF4A4A);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setGravity(Gravity.CENTER);
        // The cast drops any fraction, e.g. density 1.5 gives 6px of padding.
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        setText(R.string.editor_views_new_tag);
    }
}
