/*
 * Turns a vertical downward drag on a bound view into a drag-to-close gesture, fed one MotionEvent
 * at a time through handleTouch. On move, the drag view follows the finger and shrinks, and the
 * background and registered hide views fade. On release, a drag past closeDistance closes and a
 * shorter one springs back. The bound views, the translation and the drag flags are shared between
 * the touch handler and the animators, so bindViews must run before the first event. Callers hear
 * about start, progress, close and reset through DragCloseListener.
 */
package com.prisario.gallery.view.dragview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.mirezo.library.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * 通用拖动关闭效果封装类
 */
public class DragCloseHelper {

    /**
     * 长按 runnable
     */
    private DragCloseHelper.LongPressRunnable longPressRunnable;
    /**
     * Set on a non-system-UI ACTION_DOWN and cleared by either long-press removal path.
     */
    private boolean longPressPending;

    /**
     * 长按 runnable
     */
    private final class LongPressRunnable implements Runnable {

        @Override
        public void run() {
            // The runnable only reads the pending flag, so firing it has no visible effect.
            if (longPressPending) {
                // 未绑定长按处理，无额外操作
            }
        }
    }

    /**
     * 拖动距离达到该值时认为可以关闭了
     */
    private int closeDistance = 500;

    /**
     * 缩放最小比例
     */
    private float minScale = 0.4f;

    /**
     * Cast to Activity in animateDismiss, so that path needs an Activity context.
     */
    private final Context context;

    /**
     * 隐藏视图列表
     */
    private final List hideViews;

    /**
     * 背景颜色
     */
    private View backgroundView;

    /**
     * 拖动视图
     */
    private View dragView;

    /**
     * 开始点击的Y坐标
     */
    private float downY = -1;

    /**
     * 上一次移动的Y坐标
     */
    private float lastY = -1;

    /**
     * 开始点击时的Y坐标
     */
    private float downRawY = -1;

    /**
     * 上一次移动的X坐标
     */
    private float lastX = -1;

    /**
     * 开始点击时的X坐标
     */
    private float downRawX = -1;

    /**
     * 回弹动画中记录的基准偏移
     */
    private float baseTranslationY;
    /**
     * Added to the finger delta on every move, like baseTranslationY; resetDragState zeroes both
     * and the spring animation rewrites both each frame.
     */
    private float baseTranslationX;

    /**
     * Supplies the scaled touch slop used as the drag-start threshold.
     */
    private final ViewConfiguration viewConfig;
    /**
     * 拖拽监听器
     */
    private DragCloseListener dragListener;

    /**
     * 高度
     */
    private final int screenHeight;

    /**
     * 是否正在动画返回归位
     */
    private boolean animatingBack = false;
    /**
     * 绑定指定手指
     */
    private int activePointerId;

    /**
     * 拖动关闭时是否交由监听器处理（默认 true），否则执行滑出动画并 finish activity
     */
    private boolean finishOnClose = true;

    /**
     * 状态栏高度
     */
    private final int statusBarHeight;

    /**
     * Screen metrics are read once here; the bound views arrive later through bindViews.
     */
    public DragCloseHelper(Context context) {
        this.context = context;
        this.viewConfig = ViewConfiguration.get(context);
        // Used with screenHeight to mark the top and bottom bands where touches are ignored.
        this.statusBarHeight = getStatusBarHeight(context);
        this.screenHeight = getScreenHeight(context);
        this.hideViews = new ArrayList();
    }

    /**
     * True from the first accepted move until release, cancel, a second pointer or an upward move.
     */
    private boolean dragging;

    /**
     * Last computed vertical offset in raw screen pixels. ACTION_UP compares it with
     * closeDistance, and the spring animation starts from it.
     */
    private float translationY;

    private float translationX;

    /**
     * 长按是否已触发
     */
    private boolean longPressTriggered;

    /**
     * Schedule a long-press callback.
     */
    private void scheduleLongPress() {
        // A fresh schedule clears the triggered flag so cancelPendingLongPress can remove this new
        // post.
        longPressTriggered = false;
        if (longPressRunnable == null) {
            longPressRunnable = new LongPressRunnable();
        }
        // backgroundView must already be bound, or this throws.
        backgroundView.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    /**
     * Cancel any pending long-press if the gesture has not yet triggered.
     */
    private void cancelPendingLongPress() {
        // Removes the callback only while it is pending and not yet fired, then clears the pending
        // flag.
        if (longPressPending) {
            if (!longPressTriggered) {

                backgroundView.removeCallbacks(longPressRunnable);
            }
            longPressPending = false;
        }
    }


    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform dimen by name; a result of 0 means it was not found, and the
        // height falls back to 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        return (resourceId > 0) ? res.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 临近状态栏/底部导航栏区域时，不拦截（不消费）
     */
    private boolean isInSystemUiZone() {
        // Example: with statusBarHeight 72 and screenHeight 2400, presses above y=72 or below
        // y=2256 fall in the zone. A downRawY of -1 after a reset also counts as inside it.
        return downRawY < statusBarHeight || downRawY > screenHeight - statusBarHeight * 2;
    }

    public interface DragCloseListener {

        /**
         * 是否拦截该移动事件，如正在放大缩小等操作时是不可以移动视图的
         */
        boolean isDragBlocked();

        /**
         * 开始移动
         */
        void onDragStart();

        /**
         * 移动回调，外部可在此处作出的响应，方便内部视图做出不同的响应
         */
        void onDragProgress(float progress);

        /**
         * 移动后释放事件回调，松开手后触发，夹带一个标识，表示是否应该相应关闭的效果
         */
        void onDragClosed(boolean willClose);


        /**
         * 回弹归位结束回调
         */
        void onDragReset();
    }

    /**
     * Height of the screen.
     */
    public int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    private boolean handleDragTouch(MotionEvent event) {
        // A second finger during a drag springs the view back and consumes the event. Without a
        // drag, the state is cleared and the event is left to other handlers.
        if (event.getPointerCount() > 1) {
            if (dragging) {
                dragging = false;
                animateBackToPosition();
                return true;
            }
            resetDragState();
            removeLongPressCallback();
            return false;
        }

        // While the listener blocks dragging, every event is declined and no state is recorded.
        if (dragListener != null && dragListener.isDragBlocked()) {
            dragging = false;
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            resetDragState();
            // Local coordinates decide direction and slop; raw screen coordinates drive the
            // translation.
            downY = event.getY();
            lastY = downY;
            lastX = event.getX();
            downRawY = event.getRawY();
            downRawX = event.getRawX();

            // 系统UI区域不拦截，不赋 pointerId
            if (isInSystemUiZone()) {
                // Marks the gesture as unrecorded so later moves and the release are declined by
                // the zone check.
                downRawY = -1;
                return false;
            }

            longPressPending = true;
            scheduleLongPress();

            activePointerId = event.getPointerId(0);
            // ACTION_DOWN is never consumed, so a parent does not intercept on the press alone.
            return false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 系统UI区域不拦截
            if (isInSystemUiZone()) {
                return false;
            }

            // 未记录按下位置
            if (downRawY == -1) {
                return true;
            }

            // pointer 不匹配时中断拖拽
            if (activePointerId != event.getPointerId(0)) {
                // Any other pointer ends the drag: the view springs back and the state resets.
                if (dragging) {
                    animateBackToPosition();
                }
                resetDragState();
                return true;
            }

            float moveY = event.getY();
            float moveX = event.getX();

            // 向上滑动不接管，回弹并重置
            if (moveY < downY) {
                // Moving above the press point stops downward handling and returns the event to
                // other handlers.
                animateBackToPosition();
                resetDragState();
                return false;
            }

            // lastY stays at the press position until a drag starts, so the threshold is measured
            // from the press.
            float absY = Math.abs(moveY - lastY);

            // 未拖拽时：垂直位移足够大且垂直主导才开始拖拽
            if (!dragging && (absY <= viewConfig.getScaledTouchSlop() * 2 ||
                    absY <= Math.abs(moveX - lastX) * 1.5)) {
                return false;
            }

            // 确认向下拖拽后取消长按
            lastY = moveY;
            lastX = moveX;
            // Once a drag is confirmed, a long press can no longer apply.
            removeLongPressCallback();

            float rawY = event.getRawY();
            float rawX = event.getRawX();

            if (!dragging) {
                dragging = true;
                if (dragListener != null) {
                    dragListener.onDragStart();
                }
            }

            // Raw deltas plus base offsets: a press at rawY 1000 moved to 1600 with base 0 gives
            // translationY 600.
            translationY = rawY - downRawY + baseTranslationY;
            translationX = rawX - downRawX + baseTranslationX;

            float maxDistance = Math.abs(rawY - downRawY);
            // Background and hide-view fade uses closeDistance. Example: 600 px of travel gives
            // 1-600/500=-0.2, which is clamped to 0, so the views are fully transparent.
            float alpha = 1 - Math.abs((maxDistance / closeDistance));

            if (alpha > 1) {
                alpha = 1;
            } else if (alpha < 0) {
                alpha = 0;
            }

            // mutate keeps the alpha change on this view's own drawable. The background must be
            // non-null.
            backgroundView.getBackground().mutate().setAlpha((int) (255 * alpha));
            Iterator iterator = hideViews.iterator();
            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                view.setAlpha(alpha);
            }

            // Scale progress is computed separately, against the drag view's own height rather
            // than closeDistance.
            alpha = 1 - Math.abs((translationY / dragView.getHeight()));

            if (alpha > 1) {
                alpha = 1;
            } else if (alpha < 0) {
                alpha = 0;
            }

            if (this.dragListener != null) {
                this.dragListener.onDragProgress(alpha);
            }


            // minScale sets a floor on how small the view can shrink.
            float finalScale = alpha;
            if (finalScale < minScale) {
                finalScale = minScale;
            }

            if (translationY > 0) {
                // Moves the shrunken view up by half the lost height, less closeDistance. Example:
                // height 2000, translationY 600 gives scale 0.7 and offset (2000-500)*0.3/2=225,
                // so the view sits at 375.
                dragView.setTranslationY(translationY - ((dragView.getHeight() - closeDistance) * (1.0f - finalScale) / 2));
            } else {
                dragView.setTranslationY(translationY + ((dragView.getHeight() - closeDistance) * (1.0f - finalScale) / 2));
            }
            dragView.setTranslationX(translationX);
            dragView.setScaleX(finalScale);
            dragView.setScaleY(finalScale);

            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // 系统UI区域不拦截
            if (isInSystemUiZone()) {
                downRawY = -1;
                return false;
            }

            downRawY = -1;

            cancelPendingLongPress();

            if (dragging) {
                // Only travel beyond closeDistance closes. finishOnClose chooses between notifying
                // the listener with true and running the slide-out animation.
                if (translationY > closeDistance) {
                    if (finishOnClose) {
                        if (dragListener != null) {
                            dragListener.onDragClosed(true);
                        }
                    } else {
                        animateDismiss(translationY);
                    }
                } else {
                    animateBackToPosition();
                }
                // A release after a drag is consumed; a release without a drag falls through and
                // returns false.
                dragging = false;
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 事件被取消时不会收到UP，需要弹回
            removeLongPressCallback();
            // A cancel ends the gesture like a release, but it always springs back and never
            // closes.
            downRawY = -1;

            if (dragging) {
                animateBackToPosition();
                dragging = false;
                return true;
            }
        }
        return false;
    }

    /**
     * 重置拖拽状态，清除所有手势相关变量
     */
    private void resetDragState() {
        // Keeps translationY and translationX so a spring animation can still start from the last
        // offset.
        dragging = false;
        lastY = -1;
        lastX = -1;
        downRawY = -1;
        downRawX = -1;
        baseTranslationY = 0;
        baseTranslationX = 0;
    }

    /**
     * 回弹动画：平滑归位到初始位置
     */
    private void animateBackToPosition() {
        // Runs only once at a time, and does nothing when there is no vertical offset. This check
        // also keeps the ratio below from dividing by zero.
        if (animatingBack) return;
        if (translationY == 0) return;
        final float startTranslationY = translationY;
        // Moves X in proportion to Y, so the view returns along a straight line. Example: Y 300
        // and X 60 give a ratio of 0.2, so at Y 150 the X offset is 30.
        final float directionRatio = translationX / startTranslationY;
        ValueAnimator spring = ValueAnimator.ofFloat(startTranslationY, 0f);
        spring.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!animatingBack) return;
                float value = (float) animation.getAnimatedValue();
                translationY = value;
                translationX = value * directionRatio;
                // Copies each frame into the base offsets, which the move handler adds to the
                // finger delta.
                baseTranslationY = translationY;
                baseTranslationX = translationX;
                applyDragTransform(translationX, value);
            }
        });
        spring.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animatingBack = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!animatingBack) return;
                // Restores full opacity that the move handler faded, then clears the offsets and
                // reports the reset.
                backgroundView.getBackground().mutate().setAlpha(255);
                final Iterator iterator = hideViews.iterator();
                while (iterator.hasNext()) {
                    View view = (View) iterator.next();
                    view.setAlpha(1);
                }
                translationY = 0;
                translationX = 0;
                animatingBack = false;
                if (dragListener != null) {
                    dragListener.onDragReset();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // A fixed 100 ms return with the animator's default interpolator.
        spring.setDuration(100);
        spring.start();
    }

    /**
     * Returns true when the event was consumed by a drag, such as an accepted move, a release or
     * cancel during a drag, or a second finger during a drag.
     */
    public boolean handleTouch(MotionEvent event) {
        return handleDragTouch(event);
    }

    /**
     * Remove the scheduled long-press callback and clear its flags.
     */
    private void removeLongPressCallback() {
        // Unlike cancelPendingLongPress, this always removes the callback and clears both flags.
        backgroundView.removeCallbacks(longPressRunnable);
        longPressPending = false;
        longPressTriggered = false;
    }

    /**
     * 添加拖动关闭 listener
     * 用于通知外部
     */
    public void setDragCloseListener(DragCloseListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Apply current drag transform (translation + scale) to dragView.
     */
    private void applyDragTransform(float tx, float ty) {
        int viewHeight = dragView.getHeight();
        // Does nothing until the view is laid out, which avoids dividing by a zero height.
        if (viewHeight > 0) {
            // The same scale and offset rule as the move handler, applied to an animated Y.
            float scaleProgress = 1 - Math.abs((ty / viewHeight));
            float finalScale = scaleProgress < minScale ? minScale : scaleProgress;
            if (ty > 0) {
                dragView.setTranslationY(ty - ((viewHeight - closeDistance) * (1.0f - finalScale) / 2));
            } else {
                dragView.setTranslationY(ty + ((viewHeight - closeDistance) * (1.0f - finalScale) / 2));
            }
            dragView.setTranslationX(tx);
            dragView.setScaleX(finalScale);
            dragView.setScaleY(finalScale);
        }
    }

    /**
     * 添加一个拖动时需要隐藏的view
     */
    public void addHideView(View view) {
        // Duplicates are ignored, so a view is faded and restored only once per frame.
        if (!hideViews.contains(view)) {
            hideViews.add(view);
        }
    }

    /**
     * 拖拽关闭后用拖拽过渡滑出，然后 finish 掉 activity
     */
    public void animateDismiss(float ty) {
        // Slides the view one full height further in the direction of the drag, keeping its
        // current X offset.
        int target = ty > 0 ? dragView.getHeight() : -dragView.getHeight();
        ValueAnimator va = ValueAnimator.ofFloat(this.translationY, (float) target);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                applyDragTransform(translationX, (float) animation.getAnimatedValue());
            }
        });
        va.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            // The listener is told false before the activity is finished with the drag-out
            // transition resources.
            public void onAnimationEnd(Animator animation) {
                if (dragListener != null) {
                    dragListener.onDragClosed(false);
                }
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(R.anim.anim_drag_activity_empty, R.anim.anim_drag_activity_out);
            }
        });
        va.setDuration(100);
        va.setInterpolator(new LinearInterpolator());
        va.start();
    }

    /**
     * 绑定所有需要操作的 view
     */
    public void bindViews(View backgroundView, View dragView) {
        // Both views are required before touches arrive. Only backgroundView's background is
        // faded; dragView is moved and scaled.
        this.backgroundView = backgroundView;
        this.dragView = dragView;
    }

    public interface DragMarker { }
}
