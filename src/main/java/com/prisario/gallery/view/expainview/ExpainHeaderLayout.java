/*
 * Shows a header panel above a content view when the user pulls down while the content is at its
 * top, then snaps the panel open or shut on release. onInterceptTouchEvent marks a gesture as
 * taken, and dispatchTouchEvent routes that gesture's remaining events to onTouchEvent. doMovement
 * sets the header height and offsets mOffsetLayout by the same amount. touchUp starts the single
 * animator, whose listener finishes the move. setChildView must be called before touches arrive,
 * because interception and forwarding use the child view.
 */
package com.prisario.gallery.view.expainview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirezo.library.ScreenUtils;

import photo.hd.video.beauty.camera.R;

public class ExpainHeaderLayout extends FrameLayout {
    public static final int REGAINED = 0;
    public static final int EXPAINING = 1;
    public static final int EXPAINED = 2;
    protected int expainViewHeight;
    /**
     * Current header height in pixels; the drag code keeps it between 0 and expainViewHeight.
     */
    protected int lastHeight;
    protected ObjectAnimator mAnimator;
    protected int expainState = REGAINED;
    private View expainHeaderView;
    private View mChildView;
    private View mOffsetLayout;
    /**
     * Set once a gesture is taken over and cleared on each ACTION_DOWN.
     */
    private boolean isIntercept;
    private final int mTouchSlop;
    private int lastY;
    private TextView mTextView;
    private ExpainListener mExpainListener;

    public ExpainHeaderLayout(Context context) {
        this(context, null);
    }

    public ExpainHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpainHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The open height is a quarter of the screen height, for example 500 px on a 2000 px
        // screen.
        expainViewHeight = ScreenUtils.getScreenHeight(getContext()) / 4;
        initExpainHeaderView();
        initAnimator();
    }

    @SuppressLint("ObjectAnimatorBinding")
    public void setChanging(int precent) {

    }

    private void checkMoveState(boolean isExpain) {// 检测状态
        int childHeight = lastHeight;
        // Example with expainViewHeight 500: 0 gives REGAINED, 1 to 249 gives EXPAINING, and 250
        // or more gives EXPAINED.
        if (childHeight <= 0) {// 收起不动
            if (expainState != REGAINED) {
                setExpainState(REGAINED);
            }
        } else if (childHeight < expainViewHeight / 2) {// 展开不动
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
        if (mAnimator.isRunning()) {
            return;
        }
        FrameLayout.LayoutParams params = (LayoutParams) expainHeaderView.getLayoutParams();
        // The finger delta is applied in full and clamped to the open height. Example: lastHeight
        // 480 and dy 50 give 500.
        lastHeight = params.height = (int) Math.min(expainViewHeight, Math.max(0, lastHeight + dy));
        checkMoveState(dy < 0);
        if (mOffsetLayout != null) {
            mOffsetLayout.setTranslationY(lastHeight);
        }
        expainHeaderView.setLayoutParams(params);
    }

    private void initAnimator() {
        // The "changing" property is only a clock. The listener moves the height toward 0 or
        // toward expainViewHeight by the fraction, just as ExpainBaseView's header animator does.
        mAnimator = ObjectAnimator.ofFloat(this, "changing", 0F, 1F);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float precent = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (LayoutParams) expainHeaderView.getLayoutParams();
                if (expainState == REGAINED) {
                    params.height -= (int) (params.height * precent);
                } else if (expainState == EXPAINED) {
                    params.height -= (int) (precent * (params.height - expainViewHeight));
                }
                if (mOffsetLayout != null) {
                    mOffsetLayout.setTranslationY(params.height);
                }
                expainHeaderView.setLayoutParams(params);
                // On reaching 0, regainedView sets REGAINED and clears the offset.
                if (params.height == 0) {// 自动为0时为收起
                    regainedView();
                }
                lastHeight = params.height;
            }
        });
    }

    // 加载顶部的view
    private void initExpainHeaderView() {
        expainHeaderView = View.inflate(getContext(), R.layout.layout_expain_header_item, null);
        mTextView = expainHeaderView.findViewById(R.id.expand_title_name);
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        addView(expainHeaderView, params);
        lastHeight = 0;
    }

    // 判断是否能拖动
    public boolean canScroll() {
        // The header may open when the child is at its top or not visible. With no child set it
        // never opens.
        return mChildView != null && (!mChildView.canScrollVertically(-1) || mChildView.getVisibility() != VISIBLE);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                // After interception, move, up and cancel events skip normal dispatch and go
                // straight to onTouchEvent. While the header is collapsed they are also passed to
                // the child, so the list keeps scrolling under the same finger.
                if (isIntercept) {
                    onTouchEvent(ev);
                    if (expainState == REGAINED) {
                        mChildView.dispatchTouchEvent(ev);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isIntercept = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y = (int) ev.getRawY();
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(y - lastY) < mTouchSlop) {
                    return false;
                }
                // Pulling down with the child at its top takes the gesture. While the header is
                // fully or partly open, any move past the slop is taken, so an upward drag can
                // close it.
                if (y > lastY && canScroll()) {// 向下移动并且listview可以下拉
                    isIntercept = true;
                    intercept = true;
                } else if (expainState == EXPAINED || expainState == EXPAINING) {// 展开自动回收
                    isIntercept = true;
                    intercept = true;
                } else {
                    // Only gestures left to the child advance lastY here.
                    lastY = y;
                }
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
                touchUp();
                break;
        }
        return true;
    }

    private void touchUp() {
        if (mAnimator.isRunning()) {
            return;
        }
        // The release threshold is half the open height: 200 of 500 collapses over 500 ms, and 300
        // of 500 opens over 300 ms.
        if (lastHeight < expainViewHeight / 2) {
            playAnimation(500, REGAINED);
        } else {
            playAnimation(300, EXPAINED);
        }
    }

    protected void playAnimation(int duration, int state) {
        // The state is set first because the listener reads it each frame to choose the direction.
        setExpainState(state);
        if (!mAnimator.isRunning()) {
            mAnimator.start();
            mAnimator.setDuration(duration);
        }
    }

    protected void regainedView() {
        setExpainState(REGAINED);
        lastHeight = 0;
        FrameLayout.LayoutParams params = (LayoutParams) expainHeaderView.getLayoutParams();
        params.height = 0;
        expainHeaderView.setLayoutParams(params);
        if (mOffsetLayout != null) {
            mOffsetLayout.setTranslationY(lastHeight);
        }
    }

    /**
     * Jumps straight to fully open without animating; setChildView uses it when asked for an open
     * start.
     */
    protected void expainedView() {
        setExpainState(EXPAINED);
        lastHeight = expainViewHeight;
        FrameLayout.LayoutParams params = (LayoutParams) expainHeaderView.getLayoutParams();
        params.height = expainViewHeight;
        expainHeaderView.setLayoutParams(params);
        if (mOffsetLayout != null) {
            mOffsetLayout.setTranslationY(lastHeight);
        }
    }

    public void setChildView(View offsetLayout, View childView, boolean expain) {
        // 设置底部被拉动的view
        if (offsetLayout == null) {
            // With no separate offset layout, the child itself is shifted.
            mOffsetLayout = childView;
        } else {
            mOffsetLayout = offsetLayout;
        }
        mChildView = childView;
        if (expain) {
            expainedView();
        }
    }

    protected void setExpainState(int expainState) {
        this.expainState = expainState;
    }

    public int getExpainState() {
        return expainState;
    }

    public void setText(String text) {
        // mTextView is the expand_title_name view from the header layout.
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public interface ExpainListener {
    }

    public void setExpainListener(ExpainListener listener) {
    }

}
