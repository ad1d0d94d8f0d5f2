/*
 * Seek bar that draws a small fixed white dot on its track and, above the thumb, a bubble holding
 * the current progress number, with the bubble's opacity animated. animStart runs the one
 * ValueAnimator between 0 and 255; each frame stores circleAlpha and redraws, and onDraw applies
 * that alpha to both bubble and text. Changes to this view's own visibility are forwarded to an
 * optional listener. Both constructors end in the AttributeSet one, which must build paint, rect,
 * animator and drawable before animStart or onDraw use them.
 */
package com.prisario.camera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.prisario.camera.view.visible.ViewActionListener;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ThreadPool;

import photo.hd.video.beauty.camera.R;

public class BeautySeekBar extends AppCompatSeekBar implements ValueAnimator.AnimatorUpdateListener {

    private Paint paint;
    private Rect rect;
    private Path path;

    private int defaultDotRadius;
    private int radius;
    private Drawable bubbleDrawable;

    private ValueAnimator valueAnimator;
    private int circleAlpha;
    private ViewActionListener onVisiableChangedListener;

    /**
     * This constructor delegates to the AttributeSet constructor, which sets up paint, the
     * animator and the drawable.
     */
    public BeautySeekBar(Context context) {
        this(context, null);
    }

    /**
     * The start and end alpha are swapped for closing, so the bubble fades out from fully opaque
     * to invisible.
     */
    public void animStart(boolean isOpen) {
        if (isOpen) {
            valueAnimator.setIntValues(0, 255);
        } else {
            valueAnimator.setIntValues(255, 0);
        }
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        circleAlpha = (int) animation.getAnimatedValue();
        // While the bar is pressed, frames only store the alpha; it shows up at the next redraw
        // the seek bar makes for its own reasons.
        if (!isPressed()) {
            invalidate();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A disabled bar draws only the base seek bar, with no dot, bubble or number.
        if (!isEnabled()) {
            return;
        }

        paint.setColor(Color.WHITE);
        paint.setAlpha(255);
        String valueStr = Integer.toString(getProgress());
        // The text height measured into rect is what centers the bubble on the number.
        paint.getTextBounds(valueStr, 0, valueStr.length(), rect);

        float progressX = 0;
        // In right-to-left layouts progress is measured from the right edge and the dot moves from
        // 40% to 60% of the track, the same spot counted from the start side. Example: width 300,
        // paddingStart 20, max 100, progress 25: left-to-right x = 260*25/100+20 = 85,
        // right-to-left x = 260*75/100+20 = 215.
        if (ThreadPool.isRtl(getContext())) {
            progressX = (float) ((getWidth() - 2 * getPaddingStart()) * (getMax() - getProgress())) / getMax() + getPaddingStart();
            canvas.drawCircle(getPaddingStart() + 0.6f * (getWidth() - getPaddingEnd() - getPaddingStart()), getHeight() / 2, defaultDotRadius, paint);
        } else {
            progressX =  (float) ((getWidth() - 2 * getPaddingStart()) * getProgress()) / getMax() + getPaddingStart();
            canvas.drawCircle(getPaddingStart() + 0.4f * (getWidth() - getPaddingEnd() - getPaddingStart()), getHeight() / 2, defaultDotRadius, paint);
        }

        // A negative y puts the number's baseline one radius (18dp) above the view's top edge; the
        // paint's centered alignment centers it on progressX.
        float progressY = -radius;
        float textY = progressY - rect.height() / 2f;

        path.reset();
        // The bubble is a 2*radius square centered on textY, shifted down by radius/6. Example:
        // radius 54px, text height 30px: textY = -54-15 = -69, offset 9, so top = -114 and bottom
        // = -6.
        int offset = radius / 6;
        bubbleDrawable.setAlpha(circleAlpha);
        bubbleDrawable.setBounds((int) (progressX - radius), (int) (textY - radius + offset), (int) (progressX + radius), (int) (textY + radius + offset));
        bubbleDrawable.draw(canvas);

        paint.setColor(Color.BLACK);
        // The text uses the same animated alpha as the bubble, so both fade together.
        paint.setAlpha(circleAlpha);
        canvas.drawText(valueStr, progressX, progressY, paint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes; the identity check
        // forwards only this view's own changes.
        if (onVisiableChangedListener != null && changedView == this) {
            onVisiableChangedListener.onViewAction(changedView);
        }
    }

    public void setOnVisiableChangedListener(ViewActionListener onVisiableChangedListener) {
        this.onVisiableChangedListener = onVisiableChangedListener;
    }

    public BeautySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setTextSize(DensityUtil.spToPx(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);

        defaultDotRadius = DensityUtil.dipToPx(context, 3);
        radius = DensityUtil.dipToPx(context, 18);

        rect = new Rect();

        // Created with no values; animStart sets the range before every start.
        valueAnimator = ValueAnimator.ofInt();
        valueAnimator.addUpdateListener(this);
        // Zero alpha keeps the bubble and number invisible until animStart(true) runs.
        circleAlpha = 0;

        path = new Path();
        bubbleDrawable = AppCompatResources.getDrawable(context, R.drawable.vector_bubble);
    }


}
