/*
 * Layers swipe detection over a vertical LinearLayout. A GestureDetector turns a fast vertical
 * fling of at least a fifth of the layout height into onSwipeUp or onSwipeDown. An optional
 * DragCloseHelper, made by setDragCloseView, takes over downward drags to close. Both are switched
 * off when slide is disabled or when the image on the current ViewPager2 page is zoomed and not at
 * a vertical edge. That image is found by searching for the first ViewPager2, taking its
 * RecyclerView child and walking the current page's holder view.
 */
package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prisario.gallery.view.subscaleview.ScaleImageView;

public class SlideUpLayout extends LinearLayout {
    public SlideUpLayout(Context context) {
        this(context, null);
        init();
    }

    /**
     * Cleared through setSlide to turn off all interception and touch handling.
     */
    private boolean isSlide = true;
    private SlideUpListener mSlideUpListener;
    /**
     * Measured height set in onLayout. It stays 0 until the first layout, so the fling threshold
     * is 0 before then.
     */
    private int visualHeight;
    public GestureDetector mGestureDetector;
    private final int mTouchSlop;

    private DragCloseHelper mDragCloseHelper;

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    /**
     * Assumes the ViewPager2's first child is its RecyclerView and looks up the holder at the
     * current item. Any missing step returns null.
     */
    private ScaleImageView findCurrentScaleImageView() {
        androidx.viewpager2.widget.ViewPager2 viewPager = findViewPager2(this);
        if (viewPager == null || viewPager.getChildCount() == 0) {
            return null;
        }
        View child = viewPager.getChildAt(0);
        if (!(child instanceof androidx.recyclerview.widget.RecyclerView)) {
            return null;
        }
        androidx.recyclerview.widget.RecyclerView rv = (androidx.recyclerview.widget.RecyclerView) child;
        androidx.recyclerview.widget.RecyclerView.ViewHolder vh =
                rv.findViewHolderForAdapterPosition(viewPager.getCurrentItem());
        if (vh == null) {
            return null;
        }
        return findScaleImageView(vh.itemView);
    }

    /**
     * Depth-first search that returns the first ScaleImageView found, including the view itself.
     */
    private static ScaleImageView findScaleImageView(View view) {
        if (view instanceof ScaleImageView) {
            return (ScaleImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ScaleImageView found = findScaleImageView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search over descendants only, returning the first ViewPager2 in child order.
     */
    private static androidx.viewpager2.widget.ViewPager2 findViewPager2(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof androidx.viewpager2.widget.ViewPager2) {
                return (androidx.viewpager2.widget.ViewPager2) child;
            }
            if (child instanceof ViewGroup) {
                androidx.viewpager2.widget.ViewPager2 found = findViewPager2((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void init() {

        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!shouldHandleSlide()) return false;
                if (e1 == null || e2 == null) return false;

                // Example: with a height of 2000, an upward fling of 400 px or more reports a
                // swipe up.
                if ((e1.getRawY() - e2.getRawY()) >= visualHeight * 0.2) {
                    if (mSlideUpListener != null) {
                        mSlideUpListener.onSwipeUp(); // 执行上滑
                        return true;
                    }
                }

                // Downward flings count only when no drag helper is set, because the helper
                // handles downward closing itself.
                if (mDragCloseHelper == null && (e2.getRawY() - e1.getRawY()) >= visualHeight * 0.2) {
                    if (mSlideUpListener != null) {
                        mSlideUpListener.onSwipeDown(); // 执行下滑
                        return true;
                    }
                }

                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!shouldHandleSlide()) return false;
                float absX = Math.abs(distanceX);
                float absY = Math.abs(distanceY);
                // Claims the scroll when the motion is mostly vertical. Example: distances 5 and
                // 20 give atan(0.25), about 14°, which is under 30°, so it returns true and the
                // parent intercepts.
                if (absY > absX && absY > mTouchSlop) {
                    double yx = (Math.atan(absX / absY)) * 180 / Math.PI;
                    if (yx < 30) {
                        return true;
                    }
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });

    }

    /**
     * Blocks while a ready image is zoomed and can still pan vertically. Once it reaches a
     * vertical edge, swipes and drags resume.
     */
    private boolean shouldBlockForZoomPan() {
        ScaleImageView sciv = findCurrentScaleImageView();
        if (sciv == null || !sciv.isReady()) return false;
        if (!sciv.isZoomed()) return false;
        return !sciv.isAtVerticalEdge();
    }

    private boolean shouldHandleSlide() {
        if (!isSlide) return false;
        return !shouldBlockForZoomPan();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!shouldHandleSlide()) return false;
        // The detector runs first; if it has not claimed the event, the drag helper gets it.
        if (mGestureDetector != null && mGestureDetector.onTouchEvent(ev)) {
            return true;
        }
        if (mDragCloseHelper != null && mDragCloseHelper.handleTouch(ev)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
            // Stores the height used as the fling distance reference.
            visualHeight = getMeasuredHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!shouldHandleSlide()) return false;
        boolean handled = false;
        // Both handlers receive every event, and the results are ORed.
        if (mGestureDetector != null) handled |= mGestureDetector.onTouchEvent(event);
        if (mDragCloseHelper != null) handled |= mDragCloseHelper.handleTouch(event);
        return handled;
    }

    public void setDragCloseView(View backgroundView, View dragView) {
        // Each call builds a new helper, replacing the earlier one and its hide-view list, so
        // addDragHideView must follow this call.
        mDragCloseHelper = new DragCloseHelper(getContext());
        mDragCloseHelper.bindViews(backgroundView, dragView);
        mDragCloseHelper.setDragCloseListener(new DragCloseHelper.DragCloseListener() {
            @Override
            public boolean isDragBlocked() {
                // Drag-to-close uses the same zoom and pan rule as the swipe handling.
                return shouldBlockForZoomPan();
            }

            @Override
            public void onDragStart() {
            }

            @Override
            public void onDragProgress(float progress) {
            }

            @Override
            public void onDragClosed(boolean success) {
                if (mSlideUpListener != null) {
                    mSlideUpListener.onSwipeDown();
                }
            }

            @Override
            public void onDragReset() {
            }
        });
    }

    /**
     * 添加拖动时需要隐藏的视图，可以添加多个
     */
    public void addDragHideView(View view) {
        // Ignored when setDragCloseView has not been called yet.
        if (mDragCloseHelper != null) {
            mDragCloseHelper.addHideView(view);
        }
    }

    public void setSlideUpListener(SlideUpListener listener) {
        mSlideUpListener = listener;
    }

    public interface SlideUpListener {
        void onSwipeDown();

        void onSwipeUp();
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }
}
