/*
 * Draws a dim overlay with a rounded cut-out over an anchor view and a bouncing tip bubble below
 * it. setAnchorView measures the anchor in this layout's coordinates, sizes and places the bubble,
 * and starts an endless animation of translate; each frame goes through setTranslate, which moves
 * the bubble and redraws. onDraw paints from the bounds computed earlier. The animation is
 * canceled on detach and resumed on reattach.
 */
package com.prisario.gallery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.mirezo.library.DensityUtil;

import compat.DrawableUtils;

import photo.hd.video.beauty.camera.R;

public class GuideLayout extends FrameLayout {

    public static final int DEFAULT_BACKGROUND_COLOR = 0x99000000;
    private final Paint mDrawablePaint;

    private int mBackgroundColor = DEFAULT_BACKGROUND_COLOR;
    private final Paint mTextPaint;
    private final RectF mAnchorBound;
    private View mAnchorView;
    private final Drawable mTipBg;
    private final String mTipText;
    private int mTipTextWidth;
    private int mTipTextHeight;
    private final Rect mTipBgBound;
    private ObjectAnimator mAnimation;
    private float translate;

    public GuideLayout(Context context) {
        this(context, null);
    }

    public GuideLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDrawablePaint = new Paint();
        mDrawablePaint.setAntiAlias(true);
        mDrawablePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mTextPaint = new Paint();
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_size_middle));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        mTextPaint.setColor(Color.WHITE);
        mAnchorBound = new RectF();
        mTipBg = DrawableUtils.getDrawable(context, R.drawable.guide_tip_bg);
        mTipText = getResources().getString(R.string.menu_giude_tip);
        mTipBgBound = new Rect();
        // The CLEAR paint erases the dim fill only when the view draws into its own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    /**
     * Subtracts this layout's window position from the anchor's, so an anchor at (100, 300) and a
     * layout at (0, 50) give a top-left of (100, 250).
     */
    private void initAnchorRect() {
        int[] temp = new int[2];
        mAnchorView.getLocationInWindow(temp);
        int left = temp[0];
        int top = temp[1];
        temp[0] = 0;
        temp[1] = 0;
        getLocationInWindow(temp);
        left -= temp[0];
        top -= temp[1];
        int width = mAnchorView.getWidth();
        int height = mAnchorView.getHeight();
        mAnchorBound.set(left, top, left + width, top + height);
    }

    private void initTipBound() {
        Rect bound = new Rect();
        mTextPaint.getTextBounds(mTipText, 0, mTipText.length(), bound);
        mTipTextWidth = bound.width();
        mTipTextHeight = bound.height();

        int intrinsicWidth = mTipBg.getIntrinsicWidth();
        int tipH = mTipBg.getIntrinsicHeight();
        // Width is the text width plus 32dp, but at least 196dp. Height keeps the drawable's
        // aspect ratio, so a 200x80 drawable stretched to 300 wide is 120 high.
        int tipW = Math.max(mTipTextWidth + DensityUtil.dp2px(getContext(), 32), DensityUtil.dp2px(getContext(), 196));
        tipH = (int) (tipH * ((float) tipW / intrinsicWidth));
        mTipBgBound.set(0, 0, tipW, tipH);
        // With an anchor bottom of 250 and translate at 0.15, the bubble top lands at 287.
        mTipBgBound.offset((int) (mAnchorBound.width() / 3.f), (int) (mAnchorBound.bottom * (1 + translate)));
        mTipBg.setBounds(mTipBgBound);
    }

    private void playAnimation() {
        if (mAnimation == null) {
            // The property is found by name, so the animator reaches setTranslate through
            // reflection. It runs from 0 to 0.15 and back every 3 seconds, forever.
            mAnimation = ObjectAnimator.ofFloat(this, "translate", 0, 0.15f, 0);
            mAnimation.setDuration(3000);
            mAnimation.setRepeatCount(-1);
            mAnimation.setRepeatMode(ObjectAnimator.RESTART);
            mAnimation.setInterpolator(new LinearInterpolator());
        }
        mAnimation.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimation != null && mAnchorView != null && !mAnimation.isStarted()) {
            mAnimation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimation != null) {
            mAnimation.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stored color of 0 falls back to the default, so a fully transparent fill cannot be
        // chosen.
        canvas.drawColor(mBackgroundColor == 0 ? DEFAULT_BACKGROUND_COLOR : mBackgroundColor);
        if (mAnchorView != null) {
            canvas.drawRoundRect(mAnchorBound, DensityUtil.dp2px(getContext(), 4), DensityUtil.dp2px(getContext(), 4), mDrawablePaint);
            mTipBg.draw(canvas);

            Paint.FontMetricsInt fmi = mTextPaint.getFontMetricsInt();
            int textAreaH = fmi.bottom - fmi.top;
            // fmi.top is negative. With top -40 and bottom 10 this is 15, and drawing the baseline
            // 15px below the bubble center centers the text vertically.
            int textAreaCenterY = (textAreaH / 2) - fmi.bottom;

            canvas.drawText(mTipText, mTipBgBound.centerX() - (mTipTextWidth / 2.f), mTipBgBound.centerY() + Math.abs(textAreaCenterY), mTextPaint);
        }
    }

    /**
     * Reads the anchor's size, so call it after the anchor is laid out.
     */
    public void setAnchorView(View view) {
        mAnchorView = view;
        setVisibility(VISIBLE);
        initAnchorRect();
        initTipBound();
        playAnimation();
    }

    @Keep
    public void setTranslate(float translate) {
        this.translate = translate;
        initTipBound();
        invalidate();
    }

    /**
     * Only stores the color for onDraw and does not invalidate, so the change shows on the next
     * redraw.
     */
    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }
}
