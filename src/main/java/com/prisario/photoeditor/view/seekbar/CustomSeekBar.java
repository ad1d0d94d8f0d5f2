/*
 * Paints a seek bar from four GradientDrawables built once from styled attributes. The overridden
 * drawBackground, drawProgress and drawThumb place each drawable in the inherited rectangles.
 * Progress fills from the start edge, or from the centre in two-direction mode, and mirrors in
 * right-to-left layouts. When the cursor attribute is set, a bubble above the thumb shows the
 * number, its alpha driven by a ValueAnimator that animStart runs. Disabling grays the fill and
 * the thumb.
 */
package com.prisario.photoeditor.view.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.core.graphics.ColorUtils;

import app.animation.LayoutDirectionUtils;
import com.mirezo.library.DensityUtil;

import app.resources.Styleable;

public class CustomSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener {

    private final int backgroundColor;
    private final int progressColor;
    private final int thumbColor;
    private final int thumbShadowColor;

    /**
     * When false, cursorPaint, textRect and valueAnimator are never created, so every use of them
     * is guarded by this flag.
     */
    private final boolean isShowCursor;
    private int cursorBackgroundColor;
    private int cursorTextColor;
    private Paint cursorPaint;
    private Rect textRect;

    private ValueAnimator valueAnimator;
    private int cursorRadius;

    private final GradientDrawable backgroundDrawable;
    private final GradientDrawable progressDrawable;
    private final GradientDrawable thumbDrawable;
    private final GradientDrawable thumbShadowDrawable;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.CustomSeekBar);
        isDoubleOri = ta.getBoolean(Styleable.CustomSeekBar_isDoubleOri, false);
        maxProgress = ta.getInt(Styleable.CustomSeekBar_maxProgress, 100);
        progress = ta.getInt(Styleable.CustomSeekBar_progress, 50);
        // getDimension returns pixels, so the fallbacks 10, 5 and 20 are raw pixels, not dp.
        progressHeight = (int) ta.getDimension(Styleable.CustomSeekBar_progressHeight, 10);
        progressRadius = (int) ta.getDimension(Styleable.CustomSeekBar_progressRadius, 5);
        thumbRadius = (int) ta.getDimension(Styleable.CustomSeekBar_thumbRadius, 20);
        // The shadow oval's radius is 3 dp larger than the thumb's, e.g. 20 + 6 = 26 pixels at
        // density 2.
        thumbShadowRadius = thumbRadius + DensityUtil.dp2px(context, 3f);
        backgroundColor = ta.getInt(Styleable.CustomSeekBar_backgroundColor, Color.GRAY);
        progressColor = ta.getInt(Styleable.CustomSeekBar_progressColor, Color.BLUE);
        thumbColor = ta.getInt(Styleable.CustomSeekBar_thumbColor, Color.BLUE);
        // The shadow uses the thumb colour at alpha 128, about half opaque.
        thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        isShowCursor = ta.getBoolean(Styleable.CustomSeekBar_isShowCursor, false);
        cursorBackgroundColor = ta.getColor(Styleable.CustomSeekBar_cursorBackgroundColor, 0xff414141);
        cursorTextColor = ta.getColor(Styleable.CustomSeekBar_cursorTextColor, 0xffffffff);
        // Both cursor colours start fully transparent, so the bubble is drawn but invisible until
        // animStart(true) fades it in.
        cursorBackgroundColor = ColorUtils.setAlphaComponent(cursorBackgroundColor, 0);
        cursorTextColor = ColorUtils.setAlphaComponent(cursorTextColor, 0);
        ta.recycle();
        // 背景
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(progressRadius);

        // 进度
        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(progressRadius);

        // 滑块
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(thumbColor);
        thumbDrawable.setCornerRadius(thumbRadius);
        // 滑块阴影
        thumbShadowDrawable = new GradientDrawable();
        thumbShadowDrawable.setShape(GradientDrawable.OVAL);
        thumbShadowDrawable.setColor(thumbShadowColor);
        thumbShadowDrawable.setCornerRadius(thumbShadowRadius);

        if (isShowCursor) {
            // 气泡
            cursorPaint = new Paint();
            cursorPaint.setTextSize(DensityUtil.sp2px(context, 12f));
            cursorPaint.setTextAlign(Paint.Align.CENTER);
            // Placeholder only: drawCursor sets the paint colour before each circle and text draw.
            cursorPaint.setColor(0xff00ffff);
            cursorPaint.setAntiAlias(true);
            textRect = new Rect();
            // 过度动画
            valueAnimator = ValueAnimator.ofInt();
            valueAnimator.addUpdateListener(this);
            cursorRadius = DensityUtil.dp2px(context, 14f);
        }
    }

    private void drawCursor(Canvas canvas) {
        String text = String.valueOf(progress);
        cursorPaint.getTextBounds(text, 0, text.length(), textRect);
        cursorPaint.setColor(cursorBackgroundColor);
        float cursorCenterX = thumbRect.centerX();
        // The circle centre is one radius above the top edge, so the bubble lies outside the
        // view's own bounds, touching the top; e.g. 14 dp at density 2 puts the centre at y = -28.
        float cursorCenterY = -cursorRadius;
        canvas.drawCircle(cursorCenterX, cursorCenterY, cursorRadius, cursorPaint);
        cursorPaint.setColor(cursorTextColor);
        // The baseline is moved down half the measured text height so the digits sit roughly
        // centred in the circle.
        canvas.drawText(text, cursorCenterX, cursorCenterY + textRect.height() / 2f, cursorPaint);
    }

    /**
     * Each call restarts the animator from the first value of the new range, even if a previous
     * fade is still running.
     */
    public void animStart(boolean animShow) {
        if (!isShowCursor) {
            return;
        }
        if (animShow) {
            valueAnimator.setIntValues(0, 255);
        } else {
            valueAnimator.setIntValues(255, 0);
        }
        valueAnimator.start();
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        // In two-direction mode the bar fills from the center toward the thumb and half of
        // maxProgress is treated as the midpoint.
        if (isDoubleOri) {
            // Square ends in this mode; the single-direction branch restores the radius because
            // the same drawable serves both.
            progressDrawable.setCornerRadius(0);
            // Above the midpoint the fill runs from the center toward the end; in RTL that end is on the
            // left, so the x position is mirrored from right.
            if (progress * 2 > maxProgress) {
                if (LayoutDirectionUtils.isRtl()) {
                    // Mirrored: progress 75 on a bar from 0 to 400 gives a left edge of 400 - 300
                    // = 100, so the fill spans 100 to 200.
                    progressDrawable.setBounds((int) (backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width()), backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                } else {
                    // E.g. left 0, width 400, max 100, progress 75: the fill runs from the centre
                    // 200 to 0 + 0.75 * 400 = 300.
                    progressDrawable.setBounds(backgroundRect.centerX(), backgroundRect.top, (int) (backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width()), backgroundRect.bottom);
                }
            } else {
                // At or below the midpoint the fill runs from the thumb position back to the center.
                if (LayoutDirectionUtils.isRtl()) {
                    // Progress 25 fills 200 to 300, the side to the right of the centre.
                    progressDrawable.setBounds(backgroundRect.centerX(), backgroundRect.top, (int) (backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width()), backgroundRect.bottom);
                } else {
                    // Progress 25 fills 100 to 200. Exactly half of maxProgress lands in this
                    // branch and gives a zero-width fill at the centre.
                    progressDrawable.setBounds((int) (backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width()), backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                }
            }
        } else {
            // Restored on every draw, since the two-direction branch sets it to zero on the shared
            // drawable.
            progressDrawable.setCornerRadius(progressRadius);
            // Fills from the start edge: progress 30 of 100 on a bar from 0 to 400 covers 280 to
            // 400 in right-to-left layouts and 0 to 120 otherwise.
            if (LayoutDirectionUtils.isRtl()) {
                progressDrawable.setBounds((int) (backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width()), backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
            } else {
                progressDrawable.setBounds(backgroundRect.left, backgroundRect.top, (int) (backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width()), backgroundRect.bottom);
            }
        }
        progressDrawable.draw(canvas);
    }

    @Override
    protected void drawThumb(Canvas canvas) {
        // The shadow is drawn first, beneath the thumb, and only while isDrag is set.
        if (isDrag) {
            thumbShadowDrawable.setBounds(thumbShadowRect);
            thumbShadowDrawable.draw(canvas);
        }
        thumbDrawable.setBounds(thumbRect);
        thumbDrawable.draw(canvas);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Only the alpha channel is replaced; the RGB of both colours stays as read from the
        // attributes.
        int alpha = (Integer) animation.getAnimatedValue();
        cursorTextColor = Color.argb(alpha, Color.red(cursorTextColor), Color.green(cursorTextColor), Color.blue(cursorTextColor));
        cursorBackgroundColor = Color.argb(alpha, Color.red(cursorBackgroundColor), Color.green(cursorBackgroundColor), Color.blue(cursorBackgroundColor));
        // While pressed, no redraw is requested here, so the new alpha appears on the next redraw.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the bubble lies over the bar and the thumb.
        if (isShowCursor) {
            drawCursor(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Background bounds are set only here, after super.onSizeChanged, so the drawable follows
        // backgroundRect only when the size changes.
        backgroundDrawable.setBounds(backgroundRect);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the fill and thumb turn gray; the background and shadow keep their colours, and the
        // shadow still uses the thumb colour read at construction.
        if (enabled) {
            progressDrawable.setColor(progressColor);
            thumbDrawable.setColor(thumbColor);
        } else {
            progressDrawable.setColor(Color.GRAY);
            thumbDrawable.setColor(Color.GRAY);
        }
        invalidate();
    }
}
