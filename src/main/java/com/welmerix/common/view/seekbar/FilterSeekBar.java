/*
 * Draws a horizontal slider in one of two styles. DEFAULT paints a solid track with a filled
 * progress segment, which grows from the start edge, or from the center when isDoubleOri is set.
 * GRADIENT paints the track and the thumb halo with one horizontal LinearGradient. The base
 * SeekBar handles touch and calls the draw hooks in order, while the constructor here reads the
 * XML attributes into the shared geometry fields. When the cursor is enabled, a ValueAnimator
 * fades a value bubble above the thumb in and out by animating the alpha of the cursor colors,
 * which start fully transparent.
 */
package com.welmerix.common.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.animation.LayoutDirectionUtils;

import app.resources.AttrIds;
import com.mirezo.library.DensityUtil;

public class FilterSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {
    /**
     * These are the values for type. Any value other than DEFAULT takes the gradient branches in
     * drawBackground and drawThumb, and drawProgress then draws nothing.
     */
    public static final int DEFAULT = 0;
    public static final int GRADIENT = 1;

    /**
     * Float copy of backgroundRect for drawRoundRect, refreshed in onSizeChanged after the base
     * class lays out the track.
     */
    private final RectF backgroundRectF = new RectF();
    /**
     * Reused on every frame and rebuilt from backgroundRect and progress before each draw.
     */
    private final RectF progressRectF = new RectF();

    private final Paint defaultPaint;
    private final Paint gradientPaint;
    private final int progressColor;
    private final int thumbColor;
    /**
     * Derived from thumbColor with its alpha set to 128. It paints the DEFAULT halo while
     * dragging.
     */
    private final int thumbShadowColor;
    private final boolean isShowCursor;
    private final boolean isShowCursorBg;

    /**
     * Kept so onSizeChanged can rebuild the shader for the new width.
     */
    private int[] colors;
    private int type;
    private int backgroundColor;
    private Paint cursorPaint;
    /**
     * Both cursor colors have their alpha animated between 0 and 255, while their RGB stays as
     * read from the attributes.
     */
    private int cursorBackgroundColor;
    private int cursorTextColor;
    private int cursorMarginBottom;
    private int cursorRadius;
    private Rect textRect;
    /**
     * Exists only when isShowCursor is true, and every use of it is guarded by that same final
     * flag.
     */
    private ValueAnimator valueAnimator;

    public FilterSeekBar(Context context) {
        this(context, null);
    }

    @Override
    protected void animStart(boolean isTouchDown) {
        // Touch-down fades the bubble in from alpha 0 to 255, and release fades it back to 0. Each
        // start runs from the given start value.
        if (isShowCursor) {
            if (isTouchDown) {
                valueAnimator.setIntValues(0, 255);
            } else {
                valueAnimator.setIntValues(255, 0);
            }
            valueAnimator.start();
        }
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        if (type == DEFAULT) {
            defaultPaint.setColor(backgroundColor);
            canvas.drawRoundRect(backgroundRectF, progressRadius, progressRadius, defaultPaint);
        } else {
            if (LayoutDirectionUtils.isRtl()) {
                // mirror the gradient for right-to-left layouts
                canvas.save();
                canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                canvas.drawRoundRect(backgroundRectF, progressRadius, progressRadius, gradientPaint);
                // Restoring undoes the flip, so the progress, thumb and cursor drawn afterwards
                // use normal coordinates.
                canvas.restore();
            } else {
                canvas.drawRoundRect(backgroundRectF, progressRadius, progressRadius, gradientPaint);
            }
        }
    }

    @Override
    protected void drawCursor(Canvas canvas) {
        if (isShowCursor) {
            // A two-sided bar shows the signed offset from the center. For example, with max 100
            // and progress 30 the bubble reads "-20".
            String progressStr = String.valueOf(progress - (isDoubleOri ? maxProgress / 2 : 0));
            // The text bounds are measured so the label can be vertically centered in the bubble.
            cursorPaint.getTextBounds(progressStr, 0, progressStr.length(), textRect);
            cursorPaint.setColor(cursorBackgroundColor);
            float cursorCenterX = thumbRect.centerX();
            // The bubble center sits cursorRadius plus cursorMarginBottom above the top of the
            // thumb.
            float cursorCenterY = thumbRect.top - cursorRadius - cursorMarginBottom;
            if (isShowCursorBg) {
                canvas.drawCircle(cursorCenterX, cursorCenterY, cursorRadius, cursorPaint);
                cursorPaint.setFakeBoldText(false);
            } else {
                // Without a bubble behind it, the text is drawn fake bold.
                cursorPaint.setFakeBoldText(true);
            }
            cursorPaint.setColor(cursorTextColor);
            // drawText takes a baseline, so adding half the text height centers the glyphs on
            // cursorCenterY.
            canvas.drawText(progressStr, cursorCenterX, cursorCenterY + textRect.height() / 2f, cursorPaint);
        }
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        if (type == DEFAULT) {
            defaultPaint.setColor(progressColor);
            if (isDoubleOri) {
                // The split is at half of maxProgress, the center of the track.
                if (progress * 2 > maxProgress) {
                    if (LayoutDirectionUtils.isRtl()) {
                        // Past the center the fill runs from the progress x to the center. For
                        // example, with left 30, width 300 and max 100, progress 75 gives 30 + 225
                        // = 255 LTR (fill 180..255) or 330 - 225 = 105 RTL (fill 105..180).
                        progressRectF.set(backgroundRect.right - (progress * 1.f) / maxProgress * backgroundRect.width(),
                            backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                    } else {
                        progressRectF.set(backgroundRect.centerX(), backgroundRect.top,
                            backgroundRect.left + (progress * 1.f) / maxProgress * backgroundRect.width(), backgroundRect.bottom);
                    }
                } else {
                    if (LayoutDirectionUtils.isRtl()) {
                        // Below the center the fill runs from the progress x back to the center.
                        // For example, progress 25 fills 105..180 LTR or 180..255 RTL with the
                        // numbers above.
                        progressRectF.set(backgroundRect.centerX(), backgroundRect.top,
                            backgroundRect.right - (progress * 1.f) / maxProgress * backgroundRect.width(), backgroundRect.bottom);
                    } else {
                        progressRectF.set(backgroundRect.left + (progress * 1.f) / maxProgress * backgroundRect.width(),
                            backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                    }
                }
                // This is a plain rect because one end sits at the track center rather than at a
                // rounded track end.
                canvas.drawRect(progressRectF, defaultPaint);
            } else {
                if (LayoutDirectionUtils.isRtl()) {
                    progressRectF.set(backgroundRect.right - (progress * 1.f) / maxProgress * backgroundRect.width(),
                        backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
                } else {
                    progressRectF.set(backgroundRect.left, backgroundRect.top,
                        backgroundRect.left + (progress * 1.f) / maxProgress * backgroundRect.width(), backgroundRect.bottom);
                }
                // A one-sided bar fills from the start edge, which is the right edge in RTL, up to
                // the progress x.
                canvas.drawRoundRect(progressRectF, progressRadius, progressRadius, defaultPaint);
            }
        }
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        if (type == DEFAULT) {
            // The DEFAULT halo appears only during a confirmed horizontal drag. The gradient halo
            // is always drawn, and because its shader is in canvas coordinates it takes the
            // gradient color at the thumb position.
            if (isDrag) {
                defaultPaint.setColor(thumbShadowColor);
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbShadowRadius, defaultPaint);
            }
        } else {
            if (LayoutDirectionUtils.isRtl()) {
                canvas.save();
                canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
                // After the mirror flip, shifting by (progress - max / 2) * 2 / max * width brings the
                // halo back under the thumb, e.g. max 100 and progress 75 shifts by half the track
                // width.
                canvas.drawCircle(thumbRect.centerX() + (progress - maxProgress / 2f) * 2.f / maxProgress * backgroundRect.width(),
                    thumbRect.centerY(), thumbShadowRadius, gradientPaint);
                canvas.restore();
            } else {
                canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbShadowRadius, gradientPaint);
            }
        }
        // The solid thumb is drawn last in both styles, so it sits on top of the halo.
        defaultPaint.setColor(thumbColor);
        canvas.drawCircle(thumbRect.centerX(), thumbRect.centerY(), thumbRadius, defaultPaint);
    }

    /**
     * Returns a new two-color array for setGradientColor.
     */
    public int[] getColorTemperatureColors() {
        return new int[]{0xFF4A4CC3, 0xFFFFB900};
    }

    /**
     * Returns a new seven-color array for setGradientColor, whose first and last entries are
     * equal.
     */
    public int[] getHueColors() {
        return new int[]{0xFFFF0000, 0xFFFFFE00, 0xFF01FF00, 0xFF00FDFF, 0xFF0100FF, 0xFFFE00FF, 0xFFFF0000};
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated int is the alpha. Both cursor colors are rebuilt with it, and a redraw is
        // requested only while the view is not in the pressed state.
        int value = (int) animation.getAnimatedValue();
        cursorTextColor = Color.argb(value, Color.red(cursorTextColor), Color.green(cursorTextColor), Color.blue(cursorTextColor));
        cursorBackgroundColor = Color.argb(value, Color.red(cursorBackgroundColor), Color.green(cursorBackgroundColor), Color.blue(cursorBackgroundColor));
        if (!isPressed()) invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first because it computes backgroundRect, which is copied on the next line.
        super.onSizeChanged(w, h, oldw, oldh);
        backgroundRectF.set(backgroundRect.left, backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
        // The gradient spans 0..getWidth(), so it is rebuilt for the new width. MIRROR repeats it
        // beyond that range.
        setGradientColor(colors);
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setGradientColor(int... colors) {
        this.colors = colors;
        // Null positions spread the colors evenly. Before layout getWidth() is 0, and
        // onSizeChanged rebuilds the shader with the stored colors.
        Shader linearGradient = new LinearGradient(0f, 0f, getWidth(), 0f, colors, null, Shader.TileMode.MIRROR);
        gradientPaint.setShader(linearGradient);
    }

    public void setType(int type) {
        // Only switches the drawing branch. The shader already built in gradientPaint is kept as
        // is.
        this.type = type;
        invalidate();
    }

    public FilterSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every attribute has a default, so a missing attribute still yields working geometry: max
        // 100, progress 50, a 3dp track and a 10dp thumb.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.FILTER_SEEK_BAR);
        isDoubleOri = ta.getBoolean(AttrIds.IS_DOUBLE_ORI, false);
        maxProgress = ta.getInt(AttrIds.MAX_PROGRESS, 100);
        progress = ta.getInt(AttrIds.PROGRESS, 50);
        progressHeight = (int) ta.getDimension(AttrIds.PROGRESS_HEIGHT, DensityUtil.dp2px(context, 3));
        progressRadius = (int) ta.getDimension(AttrIds.PROGRESS_RADIUS, DensityUtil.dp2px(context, 1.5f));
        thumbRadius = (int) ta.getDimension(AttrIds.THUMB_RADIUS, DensityUtil.dp2px(context, 10));
        // The halo is 3dp larger than the thumb, and the base class insets the track by this
        // radius.
        thumbShadowRadius = thumbRadius + DensityUtil.dp2px(context, 3);
        backgroundColor = ta.getInt(AttrIds.BACKGROUND_COLOR, 0x8AFFFFFF);
        progressColor = ta.getInt(AttrIds.PROGRESS_COLOR, 0xFFFFFFFF);
        thumbColor = ta.getInt(AttrIds.THUMB_COLOR, 0xFFFFFFFF);
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        isShowCursor = ta.getBoolean(AttrIds.SHOW_CURSOR, false);
        isShowCursorBg = ta.getBoolean(AttrIds.SHOW_CURSOR_BG, true);
        cursorBackgroundColor = ta.getColor(AttrIds.CURSOR_BACKGROUND_COLOR, 0xFF414141);
        cursorTextColor = ta.getColor(AttrIds.CURSOR_TEXT_COLOR, 0xFFFFFFFF);
        cursorMarginBottom = (int) ta.getDimension(AttrIds.CURSOR_MARGIN_BOTTOM, DensityUtil.dp2px(context, 12));
        ta.recycle();
        // Alpha is forced to 0 after reading, so the cursor stays invisible until animStart(true)
        // fades it in.
        cursorBackgroundColor = ColorUtils.setAlphaComponent(cursorBackgroundColor, 0);
        cursorTextColor = ColorUtils.setAlphaComponent(cursorTextColor, 0);

        defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // These default gradient colors apply until setGradientColor is called.
        colors = new int[]{0xFF0000FF, 0xFFFF0000};

        if (isShowCursor) {
            cursorPaint = new Paint();
            cursorPaint.setTextSize(DensityUtil.sp2px(context, 12f));
            cursorPaint.setTextAlign(Paint.Align.CENTER);
            cursorPaint.setColor(0xFF00FFFF);
            cursorPaint.setAntiAlias(true);
            textRect = new Rect();
            // Created without values, because animStart sets the start and end before each start.
            valueAnimator = ValueAnimator.ofInt();
            valueAnimator.addUpdateListener(this);
            cursorRadius = DensityUtil.dp2px(context, 14);
        }
    }

}
