/*
 * Draws a toggle switch with a pill-shaped background and a thumb that slides from one end to the
 * other. While it slides, the background color blends between the unchecked and checked colors,
 * and the thumb changes shape between a circle and a narrow upright bar. onMeasure works out all
 * the geometry. onDraw combines that geometry with two animated fields, the thumb offset and the
 * gradient factor. setSelected starts an ObjectAnimator pair that moves both fields from their
 * start values to their resting values, so layout must have run first or the slide distance is
 * wrong.
 */
package com.prisario.gallery.view.switchbutton;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import app.theme.ColorTheme;
import photo.hd.video.beauty.camera.R;
import theme.ThemeManager;

public class ColorSwitchButton extends View {
    private final Paint mPaint;
    private final RectF mBackgroundRectF;
    private final RectF mTopArcRectF;
    private final RectF mBottomArcRectF;
    private final RectF mLeftArcRectF;
    private final RectF mRightArcRectF;

    /**
     * Progress of the current switch animation, from 0 to 1. It drives both the background color
     * blend and the thumb shape. It starts at 1, so views that are never toggled draw the settled
     * state.
     */
    private float mColorGradientFactor = 1f;

    /**
     * Vertical center of the padded content area, set in onMeasure and shared by the background
     * and the thumb.
     */
    private float mCenterY;

    //背景的圆角半径
    private float mBackgroundRadius;

    // 选内部滑动的按钮的圆形半径长度
    private float mThumbCloseRadius;

    // 未选择内部滑动的按钮的可以看到的宽度
    private float mThumbOpenWidth;

    //选择是按钮离左边的距离，根据动画进行变换
    private float mButtonCenterXOffset;

    //背景颜色，选中时的颜色
    private int mBackgroundColorChecked;
    //背景颜色,未选中时的颜色
    private int mBackgroundColorUnchecked;
    //滑动的按钮颜色
    private int mButtonColor;
    //动画时长
    private long mAnimateDuration = 200;
    //是否已选中
    private boolean mChecked;

    public ColorSwitchButton(Context context) {
        this(context, null);
    }

    public ColorSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The checked color defaults to the current theme's accent color, and XML attributes may
        // override it.
        ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getCurrentTheme();
        mBackgroundColorUnchecked = 0xff7e8eaf;
        mBackgroundColorChecked = theme.getAccentColor();
        mButtonColor = 0xffffffff;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSwitchButton);
            // The indices are positions in the ColorSwitchButton styleable array, so they must
            // match the order of that array's entries.
            mBackgroundColorChecked = a.getColor(1, mBackgroundColorChecked);
            mBackgroundColorUnchecked = a.getColor(3, mBackgroundColorUnchecked);
            mButtonColor = a.getColor(2, mButtonColor);
            mChecked = a.getBoolean(0, mChecked);
            a.recycle();
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundRectF = new RectF();
        mTopArcRectF = new RectF();
        mBottomArcRectF = new RectF();
        mLeftArcRectF = new RectF();
        mRightArcRectF = new RectF();
        // This calls the superclass directly, which skips the overridden setSelected, so building
        // the view starts no animation.
        super.setSelected(mChecked);
    }

    // 获取两个颜色之间的某个过渡色
    private int getCurrentColor(float fraction, int oKey, int nKey) {
        // o[a,r,g,b] -> n[a,r,g,b]
        int or = Color.red(oKey);
        int og = Color.green(oKey);
        int ob = Color.blue(oKey);
        int oa = Color.alpha(oKey);
        int nr = Color.red(nKey);
        int ng = Color.green(nKey);
        int nb = Color.blue(nKey);
        int na = Color.alpha(nKey);
        // Each channel is blended linearly and truncated to an int. For example, a red of 0
        // blending to 200 at fraction 0.5 gives 100; fraction 0 returns oKey and fraction 1
        // returns nKey.
        int cr = (int) (or + fraction * (nr - or));
        int cg = (int) (og + fraction * (ng - og));
        int cb = (int) (ob + fraction * (nb - ob));
        int ca = (int) (oa + fraction * (na - oa));
        return Color.argb(ca, cr, cg, cb);
    }

    // 滑块的轮廓：由左右两段圆弧和上下两段圆弧围成，随 centerGradientRate 在圆形与窄条之间过渡
    private Path getThumbPath(float centerGradientRate, float centerX, float centerY) {
        //mThumbCloseRadius 是小的圆的半径
        float xLeft1 = centerX - (float) Math.sqrt(Math.pow(mThumbCloseRadius, 2) - Math.pow(mThumbCloseRadius - mThumbOpenWidth / 2, 2));
        float xRight1 = centerX - mThumbOpenWidth / 2;
        // The interpolation runs in opposite directions depending on the selected state. When
        // selected, a rate of 0 gives the circle point and 1 gives the bar edge at centerX - w/2;
        // when unselected, the bar comes first and the circle last.
        float x1 = isSelected() ? xLeft1 + (xRight1 - xLeft1) * centerGradientRate : xRight1 + (xLeft1 - xRight1) * centerGradientRate;

        float y1 = centerY - mThumbCloseRadius + mThumbOpenWidth / 2;


        float xLeft2 = centerX + (float) Math.sqrt(Math.pow(mThumbCloseRadius, 2) - Math.pow(mThumbCloseRadius - mThumbOpenWidth / 2, 2));
        float xRight2 = centerX + mThumbOpenWidth / 2;
        float x2 = isSelected() ? xLeft2 + (xRight2 - xLeft2) * centerGradientRate : xRight2 + (xLeft2 - xRight2) * centerGradientRate;
        float y2 = centerY - mThumbCloseRadius + mThumbOpenWidth / 2;


        float y3Left = centerY + mThumbCloseRadius - mThumbOpenWidth / 2;
        float y3Right = centerY - mThumbCloseRadius + mThumbOpenWidth / 2;
        float y3 = isSelected() ? centerY + (y3Right - centerY) * centerGradientRate : y3Right + (centerY - y3Right) * centerGradientRate;
        float y4Left = centerY + mThumbCloseRadius - mThumbOpenWidth / 2;
        float y4Right = centerY;
        float y4 = isSelected() ? y4Right + (y4Left - y4Right) * centerGradientRate : y4Left + (y4Right - y4Left) * centerGradientRate;
        Path path = new Path();
        path.moveTo(x1, y1);


        //两侧的两个圆弧
        float arcStartCenterX1 = mThumbCloseRadius - (float) Math.sqrt(Math.pow(mThumbCloseRadius, 2) - Math.pow(mThumbCloseRadius - mThumbOpenWidth / 2, 2));
        float arcStartCenterX2 = isSelected() ? arcStartCenterX1 - (arcStartCenterX1 - 0.5f) * centerGradientRate :
                0.5f + (arcStartCenterX1 - 0.5f) * centerGradientRate;

        // This comes from the chord geometry: the side arc spans the height y3Left - y1 and bulges
        // by arcStartCenterX2. When the bulge shrinks to 0.5, the atan nears 90 degrees, so the
        // angle nears 0 and arcRadius grows very large.
        float angle = (float) (180 - Math.atan((y3Left - y1) / 2 / arcStartCenterX2) / Math.PI * 180 * 2);
        // 两侧圆弧所在圆的半径
        float arcRadius = (float) ((y3Left - y1) / 2 / Math.sin(angle / 180 * Math.PI));

        //左侧圆弧
        mLeftArcRectF.set(x1 - arcStartCenterX2, centerY - arcRadius, x1 - arcStartCenterX2 + 2 * arcRadius, centerY + arcRadius);
        //右侧圆弧
        mRightArcRectF.set(x2 + arcStartCenterX2 - 2 * arcRadius, centerY - arcRadius, x2 + arcStartCenterX2, centerY + arcRadius);
        // At the fully morphed selected state the side arc would be almost flat with a huge
        // radius, so a straight line replaces it.
        if (isSelected() && centerGradientRate == 1) {
            //左侧直线
            path.lineTo(x1, y3Left);
        } else {
            //左侧圆弧
            path.arcTo(mLeftArcRectF, angle - 180, -angle * 2);
        }
        //底边圆弧
        float bottomRadius = (float) Math.sqrt(Math.pow(centerX - x1, 2) + Math.pow(y3Left - y4, 2));
        // The bottom arc is centered on centerX at height y4 and passes through the left side's
        // lower endpoint. Its sweep runs symmetrically around the downward direction, by the angle
        // computed next.
        mBottomArcRectF.set(centerX - bottomRadius, y4 - bottomRadius, centerX + bottomRadius, y4 + bottomRadius);
        float angle2 = (float) (Math.atan((centerX - x1) / (y3Left - y4)) / Math.PI * 180);
        path.arcTo(mBottomArcRectF, angle2 + (90), -angle2 * 2);
        if (isSelected() && centerGradientRate == 1) {
            //右侧直线
            path.lineTo(x2, y2);
        } else {
            //右侧圆弧
            path.arcTo(mRightArcRectF, angle, -angle * 2);
        }
        //顶边圆弧
        float topRadius = (float) Math.sqrt(Math.pow(x2 - centerX, 2) + Math.pow(y3 - y2, 2));
        mTopArcRectF.set(centerX - topRadius, y3 - topRadius, centerX + topRadius, y3 + topRadius);
        // The top arc is built the same way as the bottom one, around the upward direction, and it
        // closes the outline back toward the starting point.
        float angle3 = (float) (Math.atan((x2 - centerX) / (y3 - y2)) / Math.PI * 180);
        path.arcTo(mTopArcRectF, angle3 + (-90), -angle3 * 2);
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画背景
        if (isSelected()) {
            // The color blends from the previous state's color to the new state's color, so at a
            // factor of 1 it shows exactly the current state's color.
            mPaint.setColor(getCurrentColor(mColorGradientFactor, mBackgroundColorUnchecked, mBackgroundColorChecked));
        } else {
            mPaint.setColor(getCurrentColor(mColorGradientFactor, mBackgroundColorChecked, mBackgroundColorUnchecked));
        }
        canvas.drawRoundRect(mBackgroundRectF, mBackgroundRadius, mBackgroundRadius, mPaint);

        //画按钮
        mPaint.setColor(mButtonColor);
        float centerX;
        // The paint's stroke width is used here only as a gap between the thumb and the background
        // edge. The offset pushes the thumb away from its resting end, mirrored between left and
        // right by the selected state.
        centerX = isSelected() ? mBackgroundRectF.right - mPaint.getStrokeWidth() - mThumbCloseRadius - mButtonCenterXOffset : mBackgroundRectF.left + mPaint.getStrokeWidth() + mThumbCloseRadius + mButtonCenterXOffset;
        Path thumbPath = getThumbPath(mColorGradientFactor, centerX, mCenterY);
        canvas.drawPath(thumbPath, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        int bWidth = measureWidth - getPaddingLeft() - getPaddingRight();
        int bHeight = measureHeight - getPaddingTop() - getPaddingBottom();
        //背景的中心Y为Y的中心
        mCenterY = getPaddingTop() + bHeight / 2f;
        //可用宽度不小于高度的 1.75 倍时，背景占满高度并水平居中；否则占满宽度并垂直居中
        if (bWidth >= bHeight * (1 + 3 / 4f)) {
            //背景的圆角半径为高度的一半
            mBackgroundRadius = bHeight / 2f;
            // Example: with an available size of 100x40, 1.75x40 is 70, so the background is 70
            // wide and is inset by 15 on each side.
            mBackgroundRectF.set(getPaddingLeft() + (bWidth - bHeight * (1 + 3 / 4f)) / 2, getPaddingTop(), getPaddingLeft() + bWidth - (bWidth - bHeight * (1 + 3 / 4f)) / 2, getPaddingTop() + bHeight);
        } else {
            //背景的高度为宽度的 4/7，圆角半径为其一半
            mBackgroundRadius = bWidth / 1.75f / 2;
            // Example: with an available size of 56x40, the background height is 56/1.75 = 32, so
            // the radius is 16 and the background is inset by 4 at the top and bottom.
            mBackgroundRectF.set(getPaddingLeft(), getPaddingTop() + (bHeight - bWidth / 1.75f) / 2, getPaddingLeft() + bWidth, getPaddingTop() + bHeight - (bHeight - bWidth / 1.75f) / 2);
        }
        // The gap is a quarter of the corner radius, so a radius of 20 gives a gap of 5, a thumb
        // radius of 15, and an open width of 15*3/4 = 11.25.
        mPaint.setStrokeWidth(mBackgroundRadius / 4);
        //滑动点的半径为背景的圆角半径减去边距
        mThumbCloseRadius = mBackgroundRadius - mPaint.getStrokeWidth();
        mThumbOpenWidth = mThumbCloseRadius * 3 / 4;
    }

    public void setAnimateDuration(long animateDuration) {
        mAnimateDuration = animateDuration;
    }

    /**
     * The new color is only used on the next draw; this setter does not redraw the view itself.
     */
    public void setBackgroundColorChecked(int backgroundColorChecked) {
        mBackgroundColorChecked = backgroundColorChecked;
    }

    public void setBackgroundColorUnchecked(int backgroundColorUnchecked) {
        mBackgroundColorUnchecked = backgroundColorUnchecked;
    }

    @Keep
    public void setButtonCenterXOffset(float buttonCenterXOffset) {
        mButtonCenterXOffset = buttonCenterXOffset;
    }

    public void setButtonColor(int buttonColor) {
        mButtonColor = buttonColor;
    }

    @Keep
    public void setColorGradientFactor(float colorGradientFactor) {
        mColorGradientFactor = colorGradientFactor;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // super.setSelected runs first so that the frames drawn by the animation already read the
        // new state through isSelected.
        startSwitchAnimation();
    }

    public void startSwitchAnimation() {
        // This is the distance the thumb travels: the background width minus the thumb diameter
        // and both gaps. For example, 70 - 30 - 10 = 30.
        float maxOffset = mBackgroundRectF.right - mBackgroundRectF.left - mThumbCloseRadius * 2 - mPaint.getStrokeWidth() * 2;
        AnimatorSet animatorSet = new AnimatorSet();
        // The offset starts at the full distance, which places the thumb at the opposite end, and
        // shrinks to 0, which is the resting position for the current state.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "buttonCenterXOffset", maxOffset, 0);
        animator1.setDuration(mAnimateDuration);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only this animator redraws the view. It runs in step with the gradient animator,
                // so each frame picks up both updated values.
                invalidate();
            }
        });
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "colorGradientFactor", 0, 1);
        animator2.setDuration(mAnimateDuration);
        animatorSet.play(animator1).with(animator2);
        animatorSet.start();
    }
}
