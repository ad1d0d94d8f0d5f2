package com.welmerix.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.mirezo.library.DensityUtil;

/**
 * The crop size ("width x height") drawn on a dark rounded label centred at a point of the crop
 * box. The label's last drawn bounds answer contains(), so a tap on it can be told apart.
 */
public class CropSizeText {
    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final float paddingH;
    private final float paddingV;
    private final float radius;
    private final Rect textBounds = new Rect();
    private final RectF labelRect = new RectF();

    public CropSizeText(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DensityUtil.dp2px(context, 14.0f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0x99000000);
        paddingH = DensityUtil.dp2px(context, 10.0f);
        paddingV = DensityUtil.dp2px(context, 5.0f);
        radius = DensityUtil.dp2px(context, 4.0f);
    }

    public void draw(Canvas canvas, String text, float centerX, float centerY) {
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float halfWidth = textBounds.width() / 2f + paddingH;
        float halfHeight = textBounds.height() / 2f + paddingV;
        labelRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
        canvas.drawRoundRect(labelRect, radius, radius, backgroundPaint);
        // The baseline sits so the glyphs' bounds are centred on centerY.
        canvas.drawText(text, centerX, centerY - textBounds.exactCenterY(), textPaint);
    }

    public boolean contains(float x, float y) {
        return labelRect.contains(x, y);
    }
}
