/*
 * Builds a vertical button from XML attributes: a rounded top-to-bottom gradient behind a white
 * ripple, a 40 dp icon on top and white centered title text below.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.mirezo.library.DensityUtil;

import app.resources.StyleableAttrs;

public class MainBtnView extends LinearLayout {
    public MainBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.MainBtnView);
        // Attributes are read by index from StyleableAttrs.MainBtnView: 0 is the bottom color, 1
        // the icon, 2 the top color and 3 the title. Colors that are not set default to 0, which
        // is fully transparent.
        int bottomColor = typedArray.getColor(0, 0);
        int topColor = typedArray.getColor(2, 0);
        int imgRes = typedArray.getResourceId(1, 0);
        String title = typedArray.getString(3);
        // Every value is copied out before recycling, because the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        final int[] colors = {topColor, bottomColor};
        final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 12));
        final ColorStateList pressedColor = ColorStateList.valueOf(0x99ffffff);
        // With no mask layer, the ripple is clipped to its content, the gradient's rounded shape.
        Drawable ripple = new RippleDrawable(pressedColor, gradientDrawable, null);
        setBackground(ripple);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
        setElevation(2);
        final AppCompatImageView imageView = new AppCompatImageView(context);
        // A resource id of 0 means no icon was given; the empty image view still takes up its 40
        // dp square.
        if (imgRes != 0) {
            imageView.setImageResource(imgRes);
        }
        final TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        final int width = DensityUtil.dp2px(context, 40);
        addView(imageView, new LayoutParams(width, width));
        addView(textView);
    }
}
