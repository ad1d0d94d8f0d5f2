/*
 * Shows a drawable as a sticker at its intrinsic width and height, falling back to 300 pixels on a
 * side the drawable reports as zero or negative. The inherited matrix and flip flags place it, and
 * the alpha it keeps is pushed into the drawable on every draw rather than when it is set. Bounds
 * are set in the constructor and again before each draw, so they follow the current intrinsic
 * size.
 */
package com.prisario.photoeditor.view.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable at its intrinsic size (the view scales it on adding).
 */
public class DrawableSticker extends Sticker {

    /**
     * Stands in for a side whose intrinsic size is not positive, as with a colour drawable: an
     * intrinsic width of -1 gives a width of 300.
     */
    private static final int DEFAULT_SIZE = 300;

    private final Drawable drawable;
    private final int iconRes;
    private int alpha = 255;

    public DrawableSticker(Drawable drawable) {
        this(drawable, 0);
    }

    public DrawableSticker(Drawable drawable, int iconRes) {
        this.drawable = drawable;
        this.iconRes = iconRes;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    public int getIconRes() {
        return iconRes;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        applyTransform(canvas);
        // Reset on each draw so the drawable keeps filling the content rectangle that the matrix
        // and flips are built around.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        int w = drawable.getIntrinsicWidth();
        return w > 0 ? w : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        int h = drawable.getIntrinsicHeight();
        return h > 0 ? h : DEFAULT_SIZE;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }
}
