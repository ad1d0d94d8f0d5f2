/*
 * An image shutter button that the user can drag around its parent by changing its layout margins.
 * It draws a white ring around its image and, in voice-photo mode, seven level bars whose lengths
 * follow an endless sine animation. A drag that moves more than an eighth of the button's size
 * turns drag mode on. Releasing the button over the anchor point turns it off, and both changes
 * are saved to CameraPrefs and reported to the listener. dispatchTouchEvent sets per-gesture flags
 * that performClick and performLongClick read to swallow taps after a move or a mode switch.
 * Rotation is kept in a field and applied to the canvas in onDraw, with uiRotate animating the
 * shorter way round.
 */
package com.prisario.camerapro.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.camerapro.app.App;
import com.mirezo.library.DensityUtil;

import app.camera.CameraPrefs;
import app.ui.RotateListener;

import app.animation.MathUtils;

import photo.hd.video.beauty.camera.R;

public class FloatingShutterButton extends AppCompatImageView implements RotateListener {
    private final int themeColor;
    /**
     * Resting lengths of the seven voice bars, symmetric around the middle one.
     */
    private final int[] voiceColumn = new int[7];
    private final Rect visibleRect;
    /**
     * These hold getTop and getLeft at ACTION_DOWN, not margins; on release they tell whether the
     * button actually moved.
     */
    private int topMargin;
    private int leftMargin;
    /**
     * Point checked against getGlobalVisibleRect, so it must be in the same window coordinates;
     * releasing the button over it ends drag mode.
     */
    private int ancherX;
    private int ancherY;
    private boolean isMoved;
    /**
     * Master switch: when false, touches never move the button or change drag mode.
     */
    private boolean dragEnable;
    private boolean canDrag;
    private float startX;
    private float startY;
    /**
     * True once the current gesture has switched drag mode on or off; cleared on each ACTION_DOWN.
     */
    private boolean isStateChanged;
    private CanDragChangedListener canDragChangedListener;
    private Paint mPaint;
    private int outerCircleWidth;
    private int voiceColumnWidth;
    private RectF outerCircleRect;
    //旋转的角度
    private float rotate = 0;
    private ValueAnimator valueAnimator = null;
    private ShutterButton.ShutterMode mode;
    /**
     * Current phase of the voice animation, from 0 to 2π.
     */
    private float animatedValue;
    private ValueAnimator voiceAnimator;
    private boolean vibrationFeedback;

    public FloatingShutterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVibrationFeedback(CameraPrefs.getInstance().isVibrationFeedback());
        canDrag = CameraPrefs.getInstance().isFloatingShutterButton();
        dragEnable = true;
        visibleRect = new Rect();
        themeColor = getResources().getColor(R.color.colorAccent);
        outerCircleWidth = DensityUtil.dp2px(context, 4f);
        voiceColumnWidth = DensityUtil.dp2px(context, 3.2f);
        //外圈颜色
        int outerColor = 0xffffffff;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(outerColor);       // 画笔颜色
        mPaint.setStrokeWidth(DensityUtil.dp2px(context, 4f));
        int columnLength = DensityUtil.dp2px(context, 6f);
        // Bar lengths by index are 6, 12, 20, 12, 20, 12 and 6 dp.
        voiceColumn[6] = voiceColumn[0] = columnLength;
        columnLength = DensityUtil.dp2px(context, 12f);
        voiceColumn[5] = voiceColumn[3] = voiceColumn[1] = columnLength;
        columnLength = DensityUtil.dp2px(context, 20f);
        voiceColumn[4] = voiceColumn[2] = columnLength;
    }

    public boolean canDrag() {
        return canDrag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            isStateChanged = false;
            isMoved = false;
        }
        // Multi-touch events are passed straight to super, so a pinch never drags or switches
        // mode.
        if (dragEnable && event.getPointerCount() == 1) {
            float x = event.getX();
            float y = event.getY();
            if (canDrag) {
                if (action == MotionEvent.ACTION_DOWN) {
                    startX = x;
                    startY = y;
                    leftMargin = getLeft();
                    topMargin = getTop();
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // x and y are relative to the view, which moves with each margin change, so
                    // this delta is how far the finger has moved beyond the button. That is why
                    // startX is not updated on each move.
                    float moveX = x - startX;
                    float moveY = y - startY;
                    final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    // In right-to-left layouts the start margin is measured from the right edge,
                    // so a rightward move lowers it. Clamping keeps the whole button on the
                    // display.
                    layoutParams.setMarginStart((int) MathUtils.clamp((getLayoutDirection() == LAYOUT_DIRECTION_RTL ? layoutParams.getMarginStart() - moveX : layoutParams.getMarginStart() + moveX), 0, App.displayWidth - getWidth()));
                    layoutParams.topMargin = (int) MathUtils.clamp(layoutParams.topMargin + moveY, 0, App.displayHeight - getHeight());
                    setLayoutParams(layoutParams);
                } else {
                    // Reached on ACTION_UP, ACTION_CANCEL and any other action that is not a down
                    // or a move.
                    startX = 0;
                    startY = 0;
                    // A shift of more than 8 pixels since the down event marks the gesture as a
                    // move, which suppresses the click.
                    if (Math.abs(getLeft() - leftMargin) > 8 || Math.abs(getTop() - topMargin) > 8) {
                        isMoved = true;
                    }
                    // Dropped onto the anchor point: leave drag mode
                    if (getGlobalVisibleRect(visibleRect) && visibleRect.contains(ancherX, ancherY)) {
                        canDrag = false;
                        isStateChanged = true;
                        CameraPrefs.getInstance().setFloatingShutterButton(false);
                        if (canDragChangedListener != null) {
                            canDragChangedListener.onDragChanged(canDrag);
                        }
                        // Returning without calling super keeps the view from seeing this release,
                        // so no click fires for the drop.
                        return true;
                    }
                }
            } else {
                if (action == MotionEvent.ACTION_DOWN) {
                    startX = x;
                    startY = y;
                } else if (action == MotionEvent.ACTION_MOVE && (Math.abs(x - startX) > getWidth() >> 3 || Math.abs(y - startY) > getHeight() >> 3)) {
                    canDrag = true;
                    isStateChanged = true;
                    CameraPrefs.getInstance().setFloatingShutterButton(true);
                    if (canDragChangedListener != null) {
                        canDragChangedListener.onDragChanged(canDrag);
                    }
                }
            }
        }
        // All other events still reach super, so normal click and long-press detection keep
        // running.
        return super.dispatchTouchEvent(event);
    }

    public void drawOuterCircle(Canvas canvas) {
        // Width and color are set again on each call because the voice bars in onDraw change them
        // on the same shared paint.
        mPaint.setShadowLayer(1, 0, 0, 0x90000000);
        mPaint.setStrokeWidth(outerCircleWidth);
        mPaint.setColor(0xffffffff);
        canvas.drawArc(outerCircleRect, 0, 360.0f, false, mPaint);  // 绘制白色圆圈，即外圆
    }

    /**
     * One animator is created lazily and reused; only the first two values are used, as start and
     * end. Each frame goes through the overridden setRotation.
     */
    public ValueAnimator getRotateValueAnimator(float... propertyValue) {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(propertyValue[0], propertyValue[1]);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    setRotation((float) animator.getAnimatedValue());
                }
            });
            valueAnimator.setDuration(200);
        } else {
            valueAnimator.setFloatValues(propertyValue[0], propertyValue[1]);
        }
        return valueAnimator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rotation is applied to the canvas around the center, so the image, ring and bars
        // turn while the view's own rotation property stays unchanged.
        canvas.rotate(rotate, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        drawOuterCircle(canvas);
        if (mode == ShutterButton.ShutterMode.VOICE_PHOTO) {
            mPaint.setStrokeWidth(voiceColumnWidth);
            mPaint.setColor(themeColor);
            int voiceWidth = DensityUtil.dp2px(getContext(), 6);
            int height = getHeight();
            int centerX = getWidth() / 2;
            for (int i = 0; i < this.voiceColumn.length; i++) {
                // Each bar's phase is offset by π/4, so the peaks sweep across the row.
                double rate = Math.sin(animatedValue + (Math.PI * i) / 4);
                int columnLength = voiceColumn[i];
                //动画幅度
                int colAmp = columnLength / 3;
                // The length swings by a third either way; a 20 px bar varies from 14 to 26 px.
                double y = columnLength + colAmp * rate;
                // With seven bars, index 3 sits at the center, index 0 three steps (6 dp each) to
                // the right and index 6 three steps to the left.
                int x = centerX - (i - voiceColumn.length / 2) * voiceWidth;
                canvas.drawLine(x, (float) ((height - y) / 2.0), x, (float) ((height + y) / 2.0), mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insetting by half the stroke plus one pixel keeps the ring's stroke inside the view
        // bounds. A stroke of 8 px gives an inset of 5.
        float padding = 1 + outerCircleWidth / 2.0f;
        outerCircleRect = new RectF(padding, padding, w - padding, h - padding);
    }

    @Override
    public void uiRotate(int rotation, boolean animation) {
        if (animation) {
            float nowValue = rotate;
            // Java's % keeps the sign of the left operand, so the difference lies between -360 and
            // 360 before folding. From 270 to target 0 the difference -270 becomes +90, and the
            // button animates from 270 to 360. The angle is not normalized, so it can grow past
            // 360.
            float adjustValue = ((float) rotation - nowValue) % 360;
            if (adjustValue > 181) {
                adjustValue = adjustValue - 360;
            } else if (adjustValue < -181) {
                adjustValue = adjustValue + 360;
            }
            ValueAnimator rotateAnimator = getRotateValueAnimator(nowValue, nowValue + adjustValue);
            rotateAnimator.start();
        } else {
            // Calls the overridden setRotation, which sets the canvas angle at once.
            setRotation(rotation);
        }
    }

    @Override
    public boolean performClick() {
        // A tap that ended a drag or switched mode is consumed and never reaches the click
        // listener.
        if (isStateChanged || isMoved) {
            return true;
        }
        if (vibrationFeedback) {
            // FLAG_IGNORE_GLOBAL_SETTING makes the vibration follow only this app's preference,
            // not the system haptic setting.
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
        return super.performClick();
    }

    @Override
    public boolean performLongClick() {
        // Long-press is suppressed while the button is draggable, so a hold can start a drag
        // instead.
        if (canDrag || isStateChanged) {
            return true;
        }
        return super.performLongClick();
    }

    @Override
    public boolean performLongClick(float x, float y) {
        if (canDrag || isStateChanged) {
            return true;
        }
        return super.performLongClick(x, y);
    }

    public void setAncherPosition(int ancherX, int ancherY) {
        this.ancherX = ancherX;
        this.ancherY = ancherY;
    }

    public void setCanDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    public void setCanDragChangedListener(CanDragChangedListener canLongPressListener) {
        this.canDragChangedListener = canLongPressListener;
    }

    public void setEnableDrag(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public void setMode(ShutterButton.ShutterMode mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    public void setRotation(float rotation) {
        this.rotate = rotation;
        invalidate();
    }

    public void setShow(boolean visibility) {
        Object tag = getTag();
        // The tag records whether the last setVisibility call made the view VISIBLE. If
        // setVisibility was never called the tag is null and nothing changes.
        if (tag != null && (boolean) tag) {
            // super.setVisibility skips the override, so the tag, and with it the owner's intended
            // state, stays unchanged.
            super.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setVibrationFeedback(boolean vibrationFeedback) {
        this.vibrationFeedback = vibrationFeedback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        setTag(visibility == VISIBLE);
    }

    public void startVoiceAnimator() {
        if (voiceAnimator == null) {
            // A linear 0 to 2π sweep over one second that repeats without end gives one full sine
            // cycle per second for the bars.
            voiceAnimator = ValueAnimator.ofFloat(0, (float) (2 * Math.PI));
            voiceAnimator.setInterpolator(new LinearInterpolator());
            voiceAnimator.setDuration(1000);
            voiceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            voiceAnimator.setRepeatMode(ValueAnimator.RESTART);
            voiceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedValue = (float) animation.getAnimatedValue();
                    FloatingShutterButton.this.invalidate();
                }
            });
        }
        // Prevents a second call from restarting the cycle in mid-swing.
        if (!voiceAnimator.isStarted() && !voiceAnimator.isRunning()) {
            voiceAnimator.start();
        }
    }

    public void stopVoiceAnimator() {
        if (voiceAnimator != null) {
            // Cancelling leaves animatedValue at its last phase.
            voiceAnimator.cancel();
        }
    }

    /**
     * 是否可以拖动监听者
     */
    public interface CanDragChangedListener {
        /**
         * Called from dispatchTouchEvent with the new mode, after the preference has already been
         * saved.
         */
        void onDragChanged(boolean canDrag);
    }
}
