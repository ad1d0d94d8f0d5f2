/*
 * Horizontal wheel picker that draws a row of text labels over a strip of tick marks and lets the
 * user drag or tap to choose one string from the list given to showValue. All positioning rests on
 * mPointX, the scale's horizontal offset: item i (counted from 1) sits under the centre when
 * mPointX equals (mMiddleValue - i) * mUnit. Dragging changes mPointX directly, and on release
 * startAnim snaps it to the nearest item through a ScrolleAnim and reports the choice. A tap first
 * animates the tapped point to the centre with valueAnimator and then snaps. Drawing also clamps
 * mPointX so neither end of the list passes the centre.
 */
package com.prisario.camerapro.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.OverScroller;

import com.mirezo.library.DensityUtil;
import com.lb.library.SimpleAnimatorListener;

import app.resources.Styleable;

import java.util.ArrayList;
import java.util.List;

public class SelectView extends View {

    private int mCurrentIndex;
    private VelocityTracker velocityTracker;
    private String title;
    private Rect titleRect;
    public int scaleSpace;
    public int centerRadius;
    private OverScroller scroller;
    /**
     * 字号
     */
    private float mTextSize = 0;
    /**
     * 滑动标尺当前的偏移量
     */
    private float mPointX = 0;
    /**
     * 上一次拖动的偏移量
     */
    private float mPointXoff = 0;
    /**
     * 第一次down时的点
     */
    private float actionDownX;
    private float actionDownY;
    private ValueAnimator valueAnimator;
    /**
     * 左右边距
     */
    private int mPadding;
    /**
     * 绘制文字
     */
    private Paint mPaintText;
    /**
     * 标线画笔
     */
    private Paint mLinePaint;
    /**
     * 相邻两个刻度的间隔
     */
    private float mUnit;
    /**
     * 最大值，等差数列数量
     */
    private int mMaxValue;
    /**
     * 等差数列起始值
     */
    private int mMinValue;
    /**
     * 等差数列中间值，决定了原点位置
     */
    private int mMiddleValue;
    /**
     * 等差数列中长线的间隔
     */
    private int mUnitLongLine;
    /**
     * 文字颜色
     */
    private int textColor;
    private int textSelectColor;
    private List<String> listValue;
    private int leftStartTextPosition;
    /**
     * 选中回调
     */
    private OnSelectListener mOnSelect;
    private int rightStartTextPosition;
    /**
     * 上一次触摸的X坐标
     */
    private float mLastX;
    /**
     * 滚动效果
     */
    private ScrolleAnim mScrolleAnim;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPadding = DensityUtil.dp2px(getContext(), 1f);
        listValue = new ArrayList<>();
        mUnit = 50.f;
        mMaxValue = 200;

        mMinValue = 150;

        // Until showValue runs, the range is 150 to 200 with middle 175.
        mMiddleValue = (mMaxValue + mMinValue) / 2;
        mUnitLongLine = 5;
        textColor = 0xff888888;
        textSelectColor = textColor;
        titleRect = new Rect();
        scroller = new OverScroller(context);
        scaleSpace = DensityUtil.dp2px(getContext(), 4f);
        centerRadius = DensityUtil.dp2px(getContext(), 8f);
        // Created before init because initPaint attaches its listeners to it.
        valueAnimator = new ValueAnimator();
        init(attrs);
    }

    /**
     * 绘制标线
     *
     * @param canvas
     */
    private void canvasLine(Canvas canvas) {
        // left minus right equals (mMaxValue - 1) * mUnit, so the tick count covers the whole
        // scale plus one view width, at one tick per scaleSpace pixels.
        int tickCount = (leftStartTextPosition - rightStartTextPosition + getWidth()) / scaleSpace;
        float offset = (mMiddleValue - 1) * mUnit;
        int paddingPart = getPaddingBottom();
        for (int i = 0; i <= tickCount; i++) {
            // Ticks move with mPointX; when the first item is centred (mPointX = (mMiddleValue -
            // 1) * mUnit), tick 0 sits at x 0.
            int x = (int) (i * scaleSpace + (mPointX - offset));
            // Ticks within centerRadius of the view centre take the selected color, and the rest
            // are white.
            if (Math.abs(x - leftStartTextPosition) <= centerRadius) {
                mLinePaint.setColor(textSelectColor);
            } else {
                mLinePaint.setColor(Color.WHITE);
            }
            canvas.drawLine(x, (this.getHeight()) * 0.8f - paddingPart, x, (this.getHeight()) - paddingPart, mLinePaint);
        }
    }

    /**
     * 绘制文字
     */
    private void canvasText(Canvas canvas) {
        float startTextX = (mMiddleValue - 1) * mUnit;
        float endTextX = (mMiddleValue - listValue.size()) * mUnit;
        // Clamps mPointX between the offsets that centre the last item and the first item; for
        // example, 5 items and mUnit 50 give mMiddleValue 3 and a range of -100 to 100. This runs
        // on every draw, so it also bounds drags.
        if (mPointX > ((mMiddleValue - 1) * mUnit)) {
            mPointX = startTextX;
        } else if (mPointX < endTextX) {
            mPointX = endTextX;
        }
        if (listValue.isEmpty())
            return;
        // Offset, in whole units of mUnit, of the item nearest the centre.
        int middle = (int) Math.rint(mPointX / mUnit);
        float Y = this.getHeight() * 0.4f + titleRect.height() * 0.8f;
        for (int i = mMinValue; i <= mMaxValue; i += 1) {
            int cha = mMiddleValue - i;
            float X = this.getWidth() / 2 - cha * mUnit + mPointX;
            if (X > mPadding && X < (this.getWidth() - mPadding)) {
                // Only items whose number is a multiple of mUnitLongLine get a label; with the
                // default 5, that is items 5, 10, 15 and so on.
                if (i % mUnitLongLine == 0) {
                    mPaintText.setColor(textColor);
                    // A label is highlighted when it is within mUnitLongLine / 2 positions of the
                    // centred item, which is 2 positions either side with the default 5.
                    if (Math.abs(mMiddleValue - middle - i) < mUnitLongLine / 2 + 1) {
                        mPaintText.setColor(textSelectColor);
                    }
                    // Item numbers start at 1, so item i is list entry i - 1.
                    String text = listValue.get(i - 1);
                    canvas.drawText(text, X - getFontlength(mPaintText, text) / 2f, Y, mPaintText);
                }
            }

        }
    }

    private void countVelocityTracker(MotionEvent event) {
        velocityTracker.computeCurrentVelocity(800, 800);
    }

    private void init(AttributeSet attrs) {
        // Indices 0 to 5 of Styleable.h2 give text color, selected color, text size, title,
        // long-line interval and unit spacing, each with a default when absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.h2);
        if (typedArray != null) {
            title = typedArray.getString(3);
            mTextSize = typedArray.getDimension(2, DensityUtil.sp2px(getContext(), 12f));
            textColor = typedArray.getColor(0, 0xff888888);
            mUnit = typedArray.getDimension(5, 50.0f);
            mUnitLongLine = typedArray.getInteger(4, 5);
            textSelectColor = typedArray.getColor(1, 0xff888888);
            typedArray.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setColor(textColor);
        mPaintText.setTextSize(mTextSize);
        mPaintText.setStyle(Paint.Style.FILL);

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(DensityUtil.dp2px(getContext(), 1.5f));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);

        valueAnimator.setDuration(200);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPointX = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // When a tap animation ends or is cancelled, startAnim snaps to the nearest item and
        // reports it.
        valueAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                startAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startAnim();
            }
        });
    }

    private void moveToX(int index, int time) {
        if (mScrolleAnim != null) clearAnimation();
        // Interpolates mPointX from its current value to index * mUnit over time milliseconds.
        mScrolleAnim = new ScrolleAnim(index * mUnit, mPointX);
        mScrolleAnim.setDuration(time);
        startAnimation(mScrolleAnim);
        // The selection is reported at once, before the scroll finishes, and mCurrentIndex is
        // updated only when a listener is set. Offset index centres item mMiddleValue - index,
        // which is list entry mMiddleValue - index - 1.
        if (mOnSelect != null) {
            mCurrentIndex = mMiddleValue - index - 1;
            mOnSelect.onSelect(listValue.get(mCurrentIndex));
        }
    }

    private void startAnim() {
        int index = 0;
        float abs = Math.abs(mPointX);
        // Past half the span, the scale snaps to whichever end mPointX leans toward; otherwise it
        // snaps to the nearest item. For example, with 5 items and mUnit 50 the half span is 100,
        // so mPointX 130 picks index 2 (item 1), and 62 rounds 1.24 to index 1 (item 2, list entry
        // 1).
        if (abs > (mMaxValue - mMinValue) * mUnit / 2) {
            index = mPointX > 0 ? mMiddleValue - mMinValue : mMiddleValue - mMaxValue;
        } else {
            index = (int) Math.rint(mPointX / mUnit);
        }
        moveToX(index, 200);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int finalX = scroller.getFinalX();
            int currX = scroller.getCurrX();
            // While the scroller runs, mPointX moves by half the scroller's remaining distance
            // each frame, and the scale snaps once it is back inside half the span.
            mPointX += (finalX - currX) / 2f;
            if (Math.abs(mPointX) < (mMaxValue - mMinValue) * mUnit / 2) {
                startAnim();
            }
        }
        super.computeScroll();
    }

    public float getFontlength(Paint paint, String text) {
        return paint.measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(this.title)) {
            float titleFontLength = mPaintText.measureText(this.title);
            mPaintText.setColor(Color.WHITE);
            mPaintText.getTextBounds(this.title, 0, this.title.length(), titleRect);
            canvas.drawText(this.title, (this.getWidth() - titleFontLength) / 2.f, (this.getHeight()) / 12 + titleRect.height(), mPaintText);
        }
        canvasText(canvas);
        canvasLine(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Centre x of the view, the point an item is selected under.
        leftStartTextPosition = getMeasuredWidth() / 2;
        // Depends on mMaxValue at measure time; only its difference from leftStartTextPosition is
        // used, to size the tick strip.
        rightStartTextPosition = (int) (leftStartTextPosition - (mMaxValue - 1) * mUnit);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                mPointXoff = x - mLastX;
                mPointX += mPointXoff;
                invalidate();
                mLastX = x;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Moving less than 20 pixels on both axes counts as a tap: the tapped x is
                // animated to the centre, then the end listener snaps. Anything longer snaps
                // straight from the current offset.
                if (Math.abs(actionDownX - event.getX()) < 20 && Math.abs(actionDownY - event.getY()) < 20) {
                    startClickAnim(mPointX + (leftStartTextPosition - event.getX()), mPointX);
                } else {
                    countVelocityTracker(event);
                    startAnim();
                }
                return false;
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any snap animation and the scroller, so the drag starts from
                // where the scale currently is.
                if (mScrolleAnim != null) clearAnimation();
                scroller.forceFinished(true);
                actionDownX = event.getX();
                actionDownY = event.getY();
                mLastX = x;
                return true;
            default:
                mLastX = x;
                return true;
        }
    }

    public void setCurrentIndex(int index, boolean anim) {
        // The target lies (index - mCurrentIndex) items from the centre, so mPointX shifts by
        // minus that many units; for example, going from index 2 to 4 with mUnit 50 lowers mPointX
        // by 100.
        float desPosition = leftStartTextPosition + (index - mCurrentIndex) * mUnit;
        float currPosition = mPointX + (leftStartTextPosition - desPosition);
        if (anim) {
            // Does nothing while the tap animator is already running; otherwise the selection is
            // reported when the animation ends and snaps.
            startClickAnim(currPosition, mPointX);
        } else {
            mPointX = currPosition;
            mCurrentIndex = index;
            invalidate();
            if (mOnSelect != null) {
                mOnSelect.onSelect(listValue.get(mCurrentIndex));
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public void showValue(List<String> data, OnSelectListener onSelectListener) {
        this.mOnSelect = onSelectListener;
        listValue.clear();
        listValue.addAll(data);
        // The list replaces the default range: items run from 1 to its size, with the middle item
        // at (size + 1) / 2.
        mMaxValue = listValue.size();
        mMinValue = 1;
        mMiddleValue = (mMaxValue + 1) / 2;
        // The current index is derived from the existing offset; for example, 5 items and mPointX
        // 0 give mMiddleValue 3 and mCurrentIndex 2. No redraw is requested here.
        mCurrentIndex = (mMiddleValue - (int) Math.rint(mPointX / mUnit)) - 1;
    }

    public void startClickAnim(float start, float end) {
        // Ignored while the animator is already running. It runs from the second argument to the
        // first, so callers pass the target first and the current offset second.
        if (!valueAnimator.isRunning() && !valueAnimator.isStarted()) {
            valueAnimator.setFloatValues(end, start);
            valueAnimator.start();
        }
    }

    public interface OnSelectListener {

        void onSelect(String item);

    }

    /**
     * Animation used only for its timing: applyTransformation writes a linear step of mPointX and
     * redraws, leaving the Transformation unchanged.
     */
    private class ScrolleAnim extends Animation {

        float desX;
        float fromX;

        public ScrolleAnim(float desX, float fromX) {
            this.fromX = fromX;
            this.desX = desX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            mPointX = fromX + (desX - fromX) * interpolatedTime;
            invalidate();
        }

    }

}
