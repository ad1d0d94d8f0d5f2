/*
 * Image view that draws a 3dp white ring over its image. `onSizeChanged` builds the ring bounds,
 * and `onDraw` strokes a full 360° arc inside them.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.mirezo.library.DensityUtil;

public class WatermarkShutterBtn extends AppCompatImageView {
    private final Paint mPaint;
    private RectF outerCircleRect;
    private final int outerCircleWidth;

    public WatermarkShutterBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        outerCircleWidth = DensityUtil.dp2px(context, 3F);
        mPaint.setStrokeWidth(outerCircleWidth);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // `outerCircleRect` is set in `onSizeChanged`, so this needs a size change before the
        // first draw.
        canvas.drawArc(outerCircleRect, 0F, 360F, false, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centered on the path, so insetting by half its width keeps the whole ring
        // inside the view; a non-square view gets an oval.
        float left = outerCircleWidth / 2F;
        outerCircleRect = new RectF(left, left, w - left, h - left);
    }
}
