package com.mirezo.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * Builds the plain backgrounds of buttons, dialogs and bars in code: rounded rectangles, pressed
 * selectors, ripples and progress bars.
 */
public final class DownloaderFactory {

    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] SELECTED = {android.R.attr.state_selected};

    private DownloaderFactory() {
    }

    /** A rectangle of the colour with corners of the radius (px). */
    public static GradientDrawable createRoundDrawable(float radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    public static GradientDrawable createRoundRect(float radius, int color) {
        return createRoundDrawable(radius, color);
    }

    public static GradientDrawable createRoundedBackground(float radius, int color) {
        return createRoundDrawable(radius, color);
    }

    /** Rounded background of the colour, of the pressed colour while pressed or selected. */
    public static Drawable createRoundDrawable(int color, int pressedColor, float radius) {
        return selector(createRoundDrawable(radius, color), createRoundDrawable(radius, pressedColor));
    }

    public static Drawable createRoundSelectorDrawable(int color, int pressedColor, float radius) {
        return createRoundDrawable(color, pressedColor, radius);
    }

    public static Drawable createRoundBackground(int color, int pressedColor, float radius) {
        return createRoundDrawable(color, pressedColor, radius);
    }

    public static Drawable createDrawable(int color, int pressedColor, float radius) {
        return createRoundDrawable(color, pressedColor, radius);
    }

    /** Square background of the colour, of the pressed colour while pressed or selected. */
    public static Drawable createSelectorDrawable(int color, int pressedColor) {
        return selector(new ColorDrawable(color), new ColorDrawable(pressedColor));
    }

    public static Drawable createSelector(int color, int pressedColor) {
        return createSelectorDrawable(color, pressedColor);
    }

    /** Rounded background of the colour that ripples in rippleColor when touched. */
    public static Drawable createRippleDrawable(int color, int rippleColor, float radius) {
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), createRoundDrawable(radius, color),
                createRoundDrawable(radius, 0xFFFFFFFF));
    }

    /** Progress bar drawable: a track of the background colour filled from the start in progressColor. */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, float radius) {
        ClipDrawable progress = new ClipDrawable(createRoundDrawable(radius, progressColor), Gravity.START,
                ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{createRoundDrawable(radius, backgroundColor), progress});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    private static Drawable selector(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, pressed);
        drawable.addState(SELECTED, pressed);
        drawable.addState(new int[0], normal);
        return drawable;
    }
}
