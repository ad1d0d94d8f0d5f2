/*
 * Paints a slider over the geometry and touch handling inherited from SeekBar, in one of two
 * styles picked by type. Type 0 draws a translucent track, a solid fill from the start edge (or
 * from the centre when isDoubleOri is set) to the thumb, and a halo only during a drag. Any other
 * type paints the track and a ring around the thumb with one horizontal gradient and draws no
 * fill. The base onDraw calls drawBackground, drawProgress and drawThumb in that order, all
 * reading the inherited backgroundRect and thumbRect.
 */
package com.prisario.photoeditor.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.animation.LayoutDirectionUtils;
import com.lb.library.DensityUtils;

public class FilterSeekBar extends SeekBar {
    /**
     * Values for setType; the drawing code only tests type == 0, so any nonzero value selects the
     * gradient style.
     */
    public static final int DEFAULT = 0;
    public static final int GRADIENT = 1;
    private final int backgroundColor;
    private final int progressColor;
    private final Paint defaultPaint;
    private final Paint gradientPaint;
    private final int thumbColor;
    private final int thumbShadowColor;
    /**
     * Float copy of the inherited backgroundRect for drawRoundRect, refreshed in onSizeChanged;
     * progressRectF is refilled on each draw instead of allocating.
     */
    private final RectF backgroundRectF = new RectF();
    private final RectF progressRectF = new RectF();
    private int type;
    private int[] colors;

    public FilterSeekBar(Context context) {
        this(context, null);
    }

    public FilterSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Sets the inherited geometry fields, which onMeasure and onSizeChanged read; progress 50 of
     * 100 starts the thumb mid-track.
     */
    public FilterSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.backgroundColor = 0x8affffff;
        this.progressColor = 0xffffffff;
        // The shadow below is the same white at alpha 128.
        this.thumbColor = Color.WHITE;
        this.thumbShadowColor = ColorUtils.setAlphaComponent(Color.WHITE, 128);
        this.defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.colors = new int[]{0xff0000ff, 0xffff0000};
        this.isDoubleOri = false;
        this.maxProgress = 100;
        this.progress = 50;
        this.progressHeight = DensityUtils.dp2px(context, 4.0f);
        this.progressRadius = DensityUtils.dp2px(context, 2.0f);
        this.thumbRadius = DensityUtils.dp2px(context, 10.0f);
        // The base class insets the track by this radius, so a halo at either end stays inside the
        // view.
        this.thumbShadowRadius = this.thumbRadius + DensityUtils.dp2px(context, 3.0f);
    }

    protected void drawBackground(Canvas canvas) {
        if (this.type == 0) {
            this.defaultPaint.setColor(this.backgroundColor);
            canvas.drawRoundRect(this.backgroundRectF, (float) this.progressRadius, (float) this.progressRadius, this.defaultPaint);
        } else if (LayoutDirectionUtils.isRtl()) {
            // save/restore confine the mirror to this one draw. Flipping puts colors[0] at the
            // right edge, where progress 0 lies in right-to-left layouts.
            canvas.save();
            canvas.scale(-1.0f, 1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
            canvas.drawRoundRect(this.backgroundRectF, (float) this.progressRadius, (float) this.progressRadius, this.gradientPaint);
            canvas.restore();
        } else {
            canvas.drawRoundRect(this.backgroundRectF, (float) this.progressRadius, (float) this.progressRadius, this.gradientPaint);
        }
    }

    /**
     * Only type 0 draws a fill; the gradient style lets the track carry the color.
     */
    protected void drawProgress(Canvas canvas) {
        if (this.type == 0) {
            this.defaultPaint.setColor(this.progressColor);
            if (this.isDoubleOri) {
                // Above the midpoint the fill runs from the centre to the thumb, otherwise from
                // the thumb to the centre, so left stays below right. Example, left-to-right,
                // track left 26, width 248, max 100: progress 75 fills 150 to 212, progress 25
                // fills 88 to 150.
                if (this.progress > 50) {
                    if (LayoutDirectionUtils.isRtl()) {
                        this.progressRectF.set(this.backgroundRect.right - ((this.progress * 1.0f) / this.maxProgress) * this.backgroundRect.width(), this.backgroundRect.top, this.backgroundRect.centerX(), this.backgroundRect.bottom);
                    } else {
                        this.progressRectF.set(this.backgroundRect.centerX(), this.backgroundRect.top, this.backgroundRect.left + ((this.progress * 1.0f) / this.maxProgress) * this.backgroundRect.width(), this.backgroundRect.bottom);
                    }
                } else if (LayoutDirectionUtils.isRtl()) {
                    this.progressRectF.set(this.backgroundRect.centerX(), this.backgroundRect.top, this.backgroundRect.right - ((this.progress * 1.0f) / this.maxProgress) * this.backgroundRect.width(), this.backgroundRect.bottom);
                } else {
                    this.progressRectF.set(this.backgroundRect.left + ((this.progress * 1.0f) / this.maxProgress) * this.backgroundRect.width(), this.backgroundRect.top, this.backgroundRect.centerX(), this.backgroundRect.bottom);
                }
                canvas.drawRect(this.progressRectF, this.defaultPaint);
            } else if (LayoutDirectionUtils.isRtl()) {
                // Right-to-left the fill grows leftward from the right edge, matching the thumb
                // position from setThumbRect.
                this.progressRectF.set(this.backgroundRect.right - ((this.progress * 1.0f) / this.maxProgress) * this.backgroundRect.width(), this.backgroundRect.top, this.backgroundRect.right, this.backgroundRect.bottom);
                canvas.drawRoundRect(this.progressRectF, (float) this.progressRadius, (float) this.progressRadius, this.defaultPaint);
            } else {
                this.progressRectF.set(this.backgroundRect.left, this.backgroundRect.top, this.backgroundRect.left + ((this.progress * 1.0f) / this.maxProgress) * this.backgroundRect.width(), this.backgroundRect.bottom);
                canvas.drawRoundRect(this.progressRectF, (float) this.progressRadius, (float) this.progressRadius, this.defaultPaint);
            }
        }
    }

    public int[] getColorTemperatureColors() {
        return new int[]{0xff4a4cc3, 0xffffb900};
    }

    /**
     * The first and last stops are equal, so the gradient ends on the color it starts with.
     */
    public int[] getHueColors() {
        return new int[]{0xffff0000, 0xfffffe00, 0xff01ff00, 0xff00fdff, 0xff0100ff, 0xfffe00ff, 0xffff0000};
    }

    /**
     * The gradient ring is drawn every frame with gradientPaint, whose shader is fixed in view
     * coordinates, so the ring shows the gradient color under the thumb.
     */
    protected void drawThumb(Canvas canvas) {
        if (this.type == 0) {
            if (this.isDrag) {
                this.defaultPaint.setColor(this.thumbShadowColor);
                canvas.drawCircle((float) this.thumbRect.centerX(), (float) this.thumbRect.centerY(), (float) this.thumbShadowRadius, this.defaultPaint);
            }
        } else if (LayoutDirectionUtils.isRtl()) {
            canvas.save();
            canvas.scale(-1.0f, 1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
            // The canvas is mirrored, so shift the circle to land on the thumb
            // The canvas is mirrored around the view centre, which sends a point at x to width -
            // x. This offset cancels that reflection so the ring still lands under the thumb.
            // Example: progress 75 of 100 on a 200px track adds (25*2/100)*200 = 100px before
            // mirroring. The derivation assumes the track is centred in the view, with equal left
            // and right padding.
            float progressOffset = (float) (this.progress - 50);
            canvas.drawCircle(this.thumbRect.centerX() + (((progressOffset * 2.0f) / this.maxProgress) * this.backgroundRect.width()), this.thumbRect.centerY(), (float) this.thumbShadowRadius, this.gradientPaint);
            canvas.restore();
        } else {
            canvas.drawCircle(this.thumbRect.centerX(), this.thumbRect.centerY(), (float) this.thumbShadowRadius, this.gradientPaint);
        }
        // Drawn last to cover the halo or ring, leaving only their outer 3dp band visible.
        this.defaultPaint.setColor(this.thumbColor);
        canvas.drawCircle((float) this.thumbRect.centerX(), (float) this.thumbRect.centerY(), (float) this.thumbRadius, this.defaultPaint);
    }

    /**
     * super runs first because it recomputes backgroundRect, which the copy below reads.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.backgroundRectF.set((float) this.backgroundRect.left, (float) this.backgroundRect.top, (float) this.backgroundRect.right, (float) this.backgroundRect.bottom);
        setGradientColor(this.colors);
    }

    public void setGradientColor(int... colors) {
        this.colors = colors;
        // The shader spans x from 0 to the view width, wider than the inset track; null positions
        // space the colors evenly. getWidth() is 0 before layout, and onSizeChanged rebuilds the
        // shader once the width is known.
        this.gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) getWidth(), 0.0f, colors, null, Shader.TileMode.MIRROR));
    }

    /**
     * Only the paints used change, not geometry, so invalidate suffices.
     */
    public void setType(int type) {
        this.type = type;
        invalidate();
    }
}
