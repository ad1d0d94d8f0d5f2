/*
 * Lets the user pull a panel out of the top or bottom edge of a gallery list once the list cannot
 * scroll further that way, then snaps the panel open or shut on release. Touch interception
 * decides when a drag belongs to the panel. onTouchEvent feeds finger deltas to doMovement, which
 * grows the panel height and shifts the list by the same amount. On release, moveUp hands off to
 * one of two animators, and their update listeners finish the motion. Subclasses supply the two
 * panel views, showBottom picks the active edge, and drag and animation code share lastHeight and
 * expainState.
 */
package com.prisario.gallery.view.expainview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.mirezo.library.DensityUtil;

public abstract class ExpainBaseView extends FrameLayout {
    /**
     * REGAINED means collapsed, EXPAINING means pulled less than expainViewHeight, and EXPAINED
     * means pulled at least that far; moveUp reads these on release.
     */
    public static final int REGAINED = 0;
    public static final int EXPAINING = 1;
    public static final int EXPAINED = 2;
    protected int expainState = REGAINED;
    protected View expainHeaderView, expainBottomView;
    /**
     * Current panel height in pixels for the active edge. Drag and animation code both read and
     * write it, so it has to be reset whenever the active edge changes.
     */
    protected int lastHeight;
    protected ObjectAnimator headerAnim;
    protected ObjectAnimator bottomAnim;
    protected GalleryRecyclerView mChildView;
    /**
     * Serves as both the release threshold and the resting open height: 30dp converted to pixels
     * in the constructor.
     */
    protected int expainViewHeight;
    private boolean isExpainEnabled = true;
    private boolean showBottom;// 动画是否在底部显示
    private final int mTouchSlop;
    /**
     * Raw screen Y of the previous event; each move's delta is measured from it.
     */
    private int lastY;

    protected abstract View getTopExpainView();

    protected abstract View getBottomExpainView();

    public ExpainBaseView(Context context) {
        this(context, null);
    }

    public ExpainBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        expainViewHeight = DensityUtil.dp2px(getContext(), 30.0F);
        // Calls the abstract getTopExpainView while this constructor is still running, so a
        // subclass override must not depend on its own field initializers or constructor body.
        initExpainHeaderView();
        initAnimator();
    }

    @Keep
    public void setPrecent(float precent) {

    }

    private void checkMoveState() {// 检测状态
        // Example: with expainViewHeight 90 px, a height of 60 gives EXPAINING and 90 or more
        // gives EXPAINED. REGAINED is never set here, only by resetView or playAnimation.
        if (lastHeight < expainViewHeight) {// 展开不动
            if (expainState != EXPAINING) {
                setExpainState(EXPAINING);
            }
        } else {// 收起放开
            if (expainState != EXPAINED) {
                setExpainState(EXPAINED);
            }
        }
    }

    private void doMovement(float dy) {
        // Drags are ignored while either snap animation runs, so the finger and the animator never
        // write the same height at once.
        if (headerAnim.isRunning() || bottomAnim.isRunning()) {
            return;
        }
        if (showBottom) {
            FrameLayout.LayoutParams params = (LayoutParams) expainBottomView.getLayoutParams();
            // Half the finger travel becomes panel height, and upward motion (negative dy) grows
            // the bottom panel. Example: lastHeight 40 and dy -30 give 55. The height never drops
            // below 0.
            lastHeight = params.height = (int) Math.max(0, lastHeight - dy * 0.5);
            checkMoveState();
            // A negative translation lifts the list by the panel height so the bottom panel shows
            // beneath it.
            mChildView.setTranslationY(-lastHeight);
            expainBottomView.setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = (LayoutParams) expainHeaderView.getLayoutParams();
            // Downward motion grows the header at half rate; for example, lastHeight 0 and dy 40
            // give 20.
            lastHeight = params.height = (int) Math.max(0, lastHeight + dy * 0.5);
            checkMoveState();
            mChildView.setTranslationY(lastHeight);
            expainHeaderView.setLayoutParams(params);
        }
        invalidate();
    }

    private void initAnimator() {
        // Both animators use the "precent" property only as a clock. Each update listener reads
        // the animated fraction and moves the height itself.
        headerAnim = ObjectAnimator.ofFloat(this, "precent", 0F, 1F);
        headerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float precent = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (LayoutParams) expainHeaderView.getLayoutParams();
                // When collapsing, each frame removes a fraction of the current height, and the
                // removals compound. At fraction 1 the height reaches exactly 0. Example: height
                // 60 at fraction 0.5 becomes 30.
                if (expainState == REGAINED) {
                    params.height -= (int) (params.height * precent);
                } else if (expainState == EXPAINED) {
                    // When settling open, the height moves toward expainViewHeight by the fraction
                    // of the remaining gap and lands on it exactly at fraction 1. Example: height
                    // 150, target 90 and fraction 0.5 give 120.
                    params.height -= (int) (precent * (params.height - expainViewHeight));
                }
                mChildView.setTranslationY(params.height);
                expainHeaderView.setLayoutParams(params);
                // Reaching 0 hands off to resetView, which also sets REGAINED and clears
                // lastHeight.
                if (params.height == 0) {
                    resetView();// 自动为0时为收起
                } else {
                    // lastHeight follows the animated height, so a later drag continues from it.
                    lastHeight = params.height;
                }
            }
        });
        // This animator runs from 1 to 0, so the listener below turns its value into a rising
        // factor.
        bottomAnim = ObjectAnimator.ofFloat(this, "precent", 1F, 0F);
        bottomAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float precent = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (LayoutParams) expainBottomView.getLayoutParams();
                if (expainState == REGAINED) {
                    params.height -= (int) (params.height * (1 - precent));
                } else if (expainState == EXPAINED) {
                    // Uses 1 - precent as the rising factor, matching the header's progress.
                    params.height -= (int) ((1 - precent) * (params.height - expainViewHeight));
                }
                // Mirrors the header: the list is lifted by the bottom panel's height.
                mChildView.setTranslationY(-params.height);
                expainBottomView.setLayoutParams(params);
                if (params.height == 0) {
                    resetView();// 自动为0时为收起
                } else {
                    lastHeight = params.height;
                }
            }
        });
    }

    // 加载顶部的view
    private void initExpainHeaderView() {
        expainHeaderView = getTopExpainView();
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expainViewHeight);
        // The header starts at height 0, hidden until dragged, and lastHeight starts matching it.
        params.height = 0;
        addView(expainHeaderView, params);
        lastHeight = 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The bottom panel is added only here, when inflation from XML finishes. Code that touches
        // expainBottomView therefore needs this view to come from a layout file.
        expainBottomView = getBottomExpainView();
        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expainViewHeight);
        params.gravity = Gravity.BOTTOM;
        params.height = 0;
        addView(expainBottomView, params);
    }

    // 判断是否能拖动
    public boolean canScroll() {
        // Dragging is allowed only when the list already sits at the active edge. Requires
        // setChildView to have been called.
        if (showBottom) {// 底部显示
            return !mChildView.canScrollVertically(1);
        } else {
            return !mChildView.canScrollVertically(-1);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isExpainEnabled)
            return false;
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves shorter than the touch slop leave the gesture to the list. lastY still
                // holds the down position, so the first delta onTouchEvent sees after interception
                // includes that slop travel.
                if (Math.abs(y - lastY) < mTouchSlop) {
                    return false;
                }
                if (showBottom) {// 底部显示
                    // An upward move with the list at its end takes over the gesture. Any other
                    // move while the panel is open schedules a collapse instead.
                    if (y < lastY && canScroll()) {// 向上移动
                        return true;
                    } else {
                        if (expainState == EXPAINED) {
                            regainView();
                        }
                    }
                } else {// 顶部显示
                    if (y > lastY && canScroll()) {// 向下移动并且listview可以下拉
                        return true;
                    } else {
                        if (expainState == EXPAINED) {
                            regainView();
                        }
                    }
                }
                // Reached only when not intercepting, so lastY follows the finger while the list
                // keeps the gesture.
                lastY = y;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isExpainEnabled)
            return false;
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                doMovement(y - lastY);
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveUp();
                break;
        }
        // Returns true for every event so the rest of an intercepted gesture keeps arriving here.
        return true;
    }

    private void moveUp() {
        if (headerAnim.isRunning() | bottomAnim.isRunning()) {
            return;
        }
        // A release while still EXPAINING, short of expainViewHeight, collapses over 500 ms.
        // Otherwise the panel animates to its open height over 300 ms.
        if (expainState == EXPAINING) {
            playAnimation(500, REGAINED);
        } else {
            playAnimation(300, EXPAINED);
        }
    }

    protected void playAnimation(int duration, int state) {
        // The state is set before starting because the update listeners read it every frame to
        // choose between collapse and settle-open. If the active animator is already running, only
        // the state changes.
        expainState = state;
        if (showBottom && !bottomAnim.isRunning()) {
            bottomAnim.start();
            bottomAnim.setDuration(duration);
        } else if (!showBottom && !headerAnim.isRunning()) {
            headerAnim.start();
            headerAnim.setDuration(duration);
        }
    }

    public void regainView() {
        // Posting defers the collapse until the current touch dispatch returns. The Handler binds
        // to the calling thread's looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                playAnimation(300, REGAINED);
            }
        });
    }

    protected void resetView() {
        expainState = REGAINED;
        // Clears only the active edge's panel.
        if (showBottom) {
            lastHeight = 0;
            FrameLayout.LayoutParams params = (LayoutParams) expainBottomView.getLayoutParams();
            params.height = 0;
            expainBottomView.setLayoutParams(params);
        } else {
            lastHeight = 0;
            FrameLayout.LayoutParams params = (LayoutParams) expainHeaderView.getLayoutParams();
            params.height = 0;
            expainHeaderView.setLayoutParams(params);
        }
        invalidate();
    }

    public void setChildView(GalleryRecyclerView childView) {
        // 设置底部被拉动的view
        mChildView = childView;
    }

    protected void setExpainState(int expainState) {
        this.expainState = expainState;
    }

    public int getExpainState() {
        return expainState;
    }

    public boolean isExpainEnabled() {
        return isExpainEnabled;
    }

    public void setExpainEnabled(boolean expainEnabled) {
        isExpainEnabled = expainEnabled;
        // Toggling in either direction schedules a collapse of the active panel.
        regainView();
    }

    public void showBottom(boolean showBottom) {
        // The collapse is only posted, so the reset below runs first. lastHeight is zeroed because
        // both edges share it and the new edge starts closed.
        regainView();
        if (this.showBottom != showBottom) {
            this.showBottom = showBottom;
            lastHeight = 0;
            FrameLayout.LayoutParams params = (LayoutParams) expainBottomView.getLayoutParams();
            params.height = 0;
            expainBottomView.setLayoutParams(params);
            params = (LayoutParams) expainHeaderView.getLayoutParams();
            params.height = 0;
            expainHeaderView.setLayoutParams(params);
        }
    }
}
