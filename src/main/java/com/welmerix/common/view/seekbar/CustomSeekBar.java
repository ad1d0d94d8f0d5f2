/*
 * Draws a seek bar with GradientDrawables and paints, filling the drawing hooks of its SeekBar
 * base class: a rounded track, a progress fill, a round thumb with a half-transparent shadow while
 * dragged, optional tick dots and an optional value bubble above the thumb. Colours, sizes, range
 * and flags come from styled attributes with defaults. In two-way mode the fill grows from the
 * track centre and the shown value is centred on zero. The bubble fades through a ValueAnimator
 * that rewrites the alpha of its two colours.
 */
package com.welmerix.common.view.seekbar;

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

import app.resources.AttrIds;
import com.mirezo.library.DensityUtil;

public class CustomSeekBar extends SeekBar implements ValueAnimator.AnimatorUpdateListener
{
    // 游标值
    private Rect textRect;
    /**
     * Shared by the bubble circle and its text, with its colour reset before each of the two
     * draws; null unless isShowCursor.
     */
    private Paint cursorPaint;
    /**
     * Drives the bubble alpha between 0 and 255, with this class as its update listener; null
     * unless isShowCursor.
     */
    private ValueAnimator valueAnimator;
    // 游标的背景半径（直径28）
    private int cursorRadius;
    // 游标文字颜色
    private int cursorTextColor;
    // 游标背景色
    private int cursorBackgroundColor;
    // 游标距离进度条top的边距
    private int cursorMarginBottom;
    // 进度条
    private final GradientDrawable backgroundDrawable, progressDrawable;
    // 圆点
    private final GradientDrawable thumbDrawable, thumbShadowDrawable;
    // 刻度
    private Paint rulePaint;

    // 进度条颜色
    private int backgroundColor;
    // 已使用部分进度条颜色
    private int progressColor;
    // 移动标识点（那个小圆点）颜色
    private int thumbColor;
    // 移动标识点（那个小圆点）阴影颜色
    private int thumbShadowColor;

    // 是否显示标尺
    private final boolean isShowRule;
    // 是否显示游标
    private final boolean isShowCursor;
    // 是否显示游标背景
    private final boolean isShowCursorBg;

    public CustomSeekBar(Context context)
    {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Defaults when an attribute is absent: range 0 to 100 with progress 50, a 3 dp track with
        // 1.5 dp corners and a 10 dp thumb.
        TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.CustomSeekBar);
        this.isDoubleOri = ta.getBoolean(AttrIds.CustomSeekBar_isDoubleOri, false);
        this.maxProgress = ta.getInt(AttrIds.CustomSeekBar_maxProgress, 100);
        this.progress = ta.getInt(AttrIds.CustomSeekBar_progress, 50);
        this.progressHeight = (int) ta.getDimension(AttrIds.CustomSeekBar_progressHeight, DensityUtil.dp2px(context, 3));
        this.progressRadius = (int) ta.getDimension(AttrIds.CustomSeekBar_progressRadius, DensityUtil.dp2px(context, 1.5f));
        this.thumbRadius = (int) ta.getDimension(AttrIds.CustomSeekBar_thumbRadius, DensityUtil.dp2px(context, 10));
        // The shadow radius is derived, not read, so it stays 3 dp larger than any custom
        // thumbRadius.
        this.thumbShadowRadius = this.thumbRadius + DensityUtil.dp2px(context, 3);

        // 进度条颜色
        this.backgroundColor = ta.getInt(AttrIds.CustomSeekBar_backgroundColor, Color.GRAY);
        this.progressColor = ta.getInt(AttrIds.CustomSeekBar_progressColor, Color.BLUE);
        this.thumbColor = ta.getInt(AttrIds.CustomSeekBar_thumbColor, Color.BLUE);
        // The shadow uses the thumb colour at alpha 128, about half opacity.
        this.thumbShadowColor = ColorUtils.setAlphaComponent(thumbColor, 128);
        this.isShowRule = ta.getBoolean(AttrIds.CustomSeekBar_isShowRule, false);
        this.isShowCursor = ta.getBoolean(AttrIds.CustomSeekBar_isShowCursor, false);
        this.isShowCursorBg = ta.getBoolean(AttrIds.CustomSeekBar_isShowCursorBg, true);
        this.cursorBackgroundColor = ta.getColor(AttrIds.CustomSeekBar_cursorBackgroundColor, 0xFF414141);
        this.cursorTextColor = ta.getColor(AttrIds.CustomSeekBar_cursorTextColor, Color.WHITE);
        this.cursorMarginBottom = (int) ta.getDimension(AttrIds.CustomSeekBar_cursorMarginBottom, DensityUtil.dp2px(context, 12));
        // Both bubble colours start at alpha 0, so the bubble stays invisible until animStart
        // fades it in; only their RGB parts come from the attributes.
        this.cursorBackgroundColor = ColorUtils.setAlphaComponent(cursorBackgroundColor, 0);
        this.cursorTextColor = ColorUtils.setAlphaComponent(cursorTextColor, 0);
        ta.recycle();

        this.backgroundDrawable = new GradientDrawable();
        this.backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        this.backgroundDrawable.setColor(backgroundColor);
        this.backgroundDrawable.setCornerRadius(progressRadius);
        this.progressDrawable = new GradientDrawable();
        this.progressDrawable.setShape(GradientDrawable.RECTANGLE);
        this.progressDrawable.setColor(progressColor);
        this.progressDrawable.setCornerRadius(progressRadius);
        this.thumbDrawable = new GradientDrawable();
        this.thumbDrawable.setShape(GradientDrawable.OVAL);
        this.thumbDrawable.setColor(thumbColor);
        this.thumbDrawable.setCornerRadius(thumbRadius);
        this.thumbShadowDrawable = new GradientDrawable();
        this.thumbShadowDrawable.setShape(GradientDrawable.OVAL);
        this.thumbShadowDrawable.setColor(thumbShadowColor);
        this.thumbShadowDrawable.setCornerRadius(thumbShadowRadius);
        // The rule paint, and below it the cursor paint, text rect and animator, exist only when
        // their flag is set; drawRule, drawCursor and animStart check the same flags before using
        // them.
        if (isShowRule)
        {
            this.rulePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.rulePaint.setColor(Color.WHITE);
            this.rulePaint.setStyle(Paint.Style.FILL);
        }
        if (isShowCursor)
        {
            this.cursorPaint = new Paint();
            this.cursorPaint.setTextSize(DensityUtil.sp2px(context, 12));
            this.cursorPaint.setTextAlign(Paint.Align.CENTER);
            this.cursorPaint.setColor(0xFF00FFFF);
            this.cursorPaint.setAntiAlias(true);
            this.textRect = new Rect();
            this.valueAnimator = ValueAnimator.ofInt();
            this.valueAnimator.addUpdateListener(this);
            this.cursorRadius = DensityUtil.dp2px(context, 14);
        }
    }

    public void setCursorTextColor(int cursorTextColor)
    {
        // The alpha is forced to 0 as in the constructor; only the next animation update gives the
        // text an alpha again.
        this.cursorTextColor = ColorUtils.setAlphaComponent(cursorTextColor, 0);
    }

    @Override
    public void setBackgroundColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
        this.backgroundDrawable.setColor(backgroundColor);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Disabled draws fill and thumb in gray; the stored colours are kept and restored on
        // enable. Track and shadow colours do not change.
        super.setEnabled(enabled);
        if (enabled)
        {
            this.progressDrawable.setColor(progressColor);
            this.thumbDrawable.setColor(thumbColor);
        }
        else
        {
            int color = Color.GRAY;
            this.progressDrawable.setColor(color);
            this.thumbDrawable.setColor(color);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track bounds are copied only here, after super.onSizeChanged; drawBackground draws
        // with them unchanged.
        this.backgroundDrawable.setBounds(backgroundRect);
    }

    @Override
    protected void drawThumb(Canvas canvas)
    {
        // The shadow is drawn first so the thumb paints over its centre.
        if (isDrag)
        {
            this.thumbShadowDrawable.setBounds(thumbShadowRect);
            this.thumbShadowDrawable.draw(canvas);
        }
        this.thumbDrawable.setBounds(thumbRect);
        this.thumbDrawable.draw(canvas);
    }

    @Override
    protected void drawBackground(Canvas canvas)
    {
        this.backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas)
    {
        // Two-way mode fills from the centre toward the thumb with square corners. The split is
        // at half of maxProgress.
        if (isDoubleOri)
        {
            this.progressDrawable.setCornerRadius(0);
            // Above the midpoint the fill runs from the centre to the thumb; at or below it, from
            // the thumb to the centre. On a 0 to 300 track with max 100, left to right: progress
            // 80 gives 150 to 240, progress 20 gives 60 to 150, and progress 50 gives an empty
            // fill at 150.
            if (progress * 2 > maxProgress)
            {
                if (LayoutDirectionUtils.isRtl()) // 从右向左滑动
                {
                    // Right to left measures the fraction from the right edge: progress 80 on the
                    // same track fills 60 to 150.
                    progressDrawable.setBounds((int) (backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width()),
                            backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                }
                else // 从左向右滑动
                {
                    progressDrawable.setBounds(backgroundRect.centerX(), backgroundRect.top,
                            (int) (backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width()),
                            backgroundRect.bottom);
                }
            }
            else
            {
                if (LayoutDirectionUtils.isRtl()) // 从右向左滑动
                {
                    progressDrawable.setBounds(backgroundRect.centerX(), backgroundRect.top,
                            (int) (backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width()),
                            backgroundRect.bottom);
                }
                else // 从左向右滑动
                {
                    progressDrawable.setBounds((int) (backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width()),
                            backgroundRect.top, backgroundRect.centerX(), backgroundRect.bottom);
                }
            }
        }
        else
        {
            // Rounded corners are set again because two-way mode zeroes them on the same shared
            // drawable.
            this.progressDrawable.setCornerRadius(progressRadius);
            if (LayoutDirectionUtils.isRtl())
            {
                progressDrawable.setBounds((int) (backgroundRect.right - progress * 1f / maxProgress * backgroundRect.width()),
                        backgroundRect.top, backgroundRect.right, backgroundRect.bottom);
            }
            else
            {
                // On a 0 to 300 track with max 100, progress 80 fills 0 to 240 here; right to left
                // it fills 60 to 300.
                progressDrawable.setBounds(backgroundRect.left, backgroundRect.top,
                        (int) (backgroundRect.left + progress * 1f / maxProgress * backgroundRect.width()),
                        backgroundRect.bottom);
            }
        }
        this.progressDrawable.draw(canvas);
    }

    @Override
    protected void drawRule(Canvas canvas)
    {
        if (isShowRule)
        {
            // One dot per interior step, skipping both ends: max 4 on a 0 to 300 track gives dots
            // at 75, 150 and 225, each with half the track height as radius.
            for (int i = 0; i <= maxProgress; i++)
            {
                if (i == 0 || i == maxProgress)
                {
                    continue;
                }
                canvas.drawCircle(backgroundRect.left + i * 1f / maxProgress * backgroundRect.width(),
                        backgroundRect.centerY(), progressHeight / 2f, rulePaint);
            }
        }
    }

    @Override
    protected void drawCursor(Canvas canvas)
    {
        if (isShowCursor)
        {
            // Two-way mode shows the offset from the midpoint: max 100 and progress 30 show -20.
            String value = String.valueOf(progress - (isDoubleOri ? maxProgress / 2 : 0));
            // Text bounds are measured before the colour changes; their height centres the text in
            // the bubble.
            this.cursorPaint.getTextBounds(value, 0, value.length(), textRect);
            this.cursorPaint.setColor(cursorBackgroundColor);
            float centerX = this.thumbRect.centerX();
            // The bubble centre sits one bubble radius plus the margin above the thumb's top.
            float centerY = this.thumbRect.top - cursorRadius - cursorMarginBottom;
            // Without the circle the text is drawn fake-bold; the flag is set on every draw
            // because the paint is shared.
            if (isShowCursorBg)
            {
                canvas.drawCircle(centerX, centerY, cursorRadius, this.cursorPaint);
                this.cursorPaint.setFakeBoldText(false);
            }
            else
            {
                this.cursorPaint.setFakeBoldText(true);
            }
            this.cursorPaint.setColor(this.cursorTextColor);
            // drawText takes a baseline, so adding half the text height brings the text roughly to
            // the middle of the bubble.
            canvas.drawText(value, centerX, centerY + textRect.height() / 2f, this.cursorPaint);
        }
    }

    @Override
    protected void animStart(boolean isShow)
    {
        // Each call replaces the range, 0 to 255 to show and 255 to 0 to hide, and starts from
        // that range's first value whatever alpha the other fade had reached.
        if (isShowCursor)
        {
            if (isShow)
            {
                valueAnimator.setIntValues(0, 255);
            }
            else
            {
                valueAnimator.setIntValues(255, 0);
            }
            valueAnimator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        // Applies the animated alpha to both bubble colours while keeping their RGB.
        int per = (Integer) animation.getAnimatedValue();
        this.cursorTextColor = Color.argb(per,
                Color.red(cursorTextColor),
                Color.green(cursorTextColor),
                Color.blue(cursorTextColor));
        this.cursorBackgroundColor = Color.argb(per, Color.red(cursorBackgroundColor),
                Color.green(cursorBackgroundColor),
                Color.blue(cursorBackgroundColor));
        // While pressed no redraw is requested here, so the new alpha shows with the next redraw
        // from elsewhere.
        if (!this.isPressed())
        {
            invalidate();
        }
    }
}
