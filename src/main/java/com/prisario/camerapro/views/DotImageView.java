/*
 * Rotatable text view that can draw a small primary-colored dot centered at its bottom edge; the
 * dot is painted before the text, so the text draws over it.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prisario.camerapro.views.rotate.RotateTextView;
import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public class DotImageView extends RotateTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dotRadius;

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.colorPrimary));
        dotRadius = DensityUtil.dip2px(context, 2.5f);
    }

    /**
     * Redraws right away so the dot appears or disappears at once.
     */
    public void hasDot(boolean has) {
        hasDot = has;
        invalidate();
    }

    private boolean hasDot;


    @Override
    protected void onDraw(Canvas canvas) {
        // The circle's lowest point touches the bottom edge, e.g. height 60 and radius 7 give
        // center y 53.
        if (hasDot) {
            canvas.drawCircle(getWidth() / 2, getHeight() - dotRadius, dotRadius, paint);
        }
        super.onDraw(canvas);

    }
}
