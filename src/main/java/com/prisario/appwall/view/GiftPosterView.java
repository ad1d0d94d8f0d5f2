/*
 * Measures the image so that its width is the width offered and its height follows the drawable's
 * proportions, and FIT_XY stretches the image into exactly that box.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A gift's poster: as wide as its parent lets it be, and as tall as the image's proportions ask.
 */
public class GiftPosterView extends ImageView {

    public GiftPosterView(Context context) {
        this(context, null);
    }

    public GiftPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Measuring falls back to the normal way when there is no drawable, its width is unknown
        // (zero or negative) or no width is offered; this also avoids a division by zero below.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // A 1080 px width with an 800 x 400 image gives 1080 * 400 / 800 = 540 px; the integer
        // division drops any fraction, and the height spec is ignored.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
