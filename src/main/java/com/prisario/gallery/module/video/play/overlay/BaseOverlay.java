/*
 * Base for overlays drawn on top of VideoPlayActivity's content view, which is cast to a
 * FrameLayout. attachToWindow builds the root view once through createRootView. It can make that
 * view swallow all touches and give it a translucent rounded background, then appends it as the
 * topmost centered child. detachFromWindow removes it but keeps the view, so a later attach reuses
 * it. Subclasses change size, background and touch interception through the protected hooks.
 */
package com.prisario.gallery.module.video.play.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.ViewUtils;

public abstract class BaseOverlay {
    protected View mRootView;
    protected VideoPlayActivity mActivity;

    public BaseOverlay(VideoPlayActivity activity) {
        mActivity = activity;
    }

    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * -1 is MATCH_PARENT, so by default the overlay fills its parent in both directions.
     */
    protected int getWidth() {
        return -1;
    }

    protected int getHeight() {
        return -1;
    }

    protected boolean needBackground() {
        return true;
    }

    protected boolean interceptTouchEvent() {
        return false;
    }

    protected abstract View createRootView();

    public void onActivityCreated() {

    }

    public void onActivityDestroyed() {

    }

    protected void addRootViewToParent() {
        FrameLayout parentView = (FrameLayout) mActivity.getContentView();
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        // Index getChildCount puts the overlay after every existing child, so it is drawn above
        // them.
        parentView.addView(mRootView, parentView.getChildCount(), layoutParams);
    }

    protected Drawable getProgressDrawable() {
        return DownloaderFactory.createProgressDrawable(0x80ffffff, 0xffffffff, DensityUtil.dp2px(mActivity, 2));
    }

    protected Drawable getBackgroundDrawable() {
        // Rounded rectangle with a 4dp corner radius, filled with black at alpha 0x66.
        int radius = DensityUtil.dp2px(mActivity, 4);
        GradientDrawable dw = new GradientDrawable();
        dw.setColor(0x66000000);
        dw.setCornerRadius(radius);
        return dw;
    }

    public void attachToWindow() {
        if (null == mRootView) {
            mRootView = createRootView();
            // Returning true consumes every touch, so nothing under the overlay receives it.
            if (interceptTouchEvent()) {
                mRootView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
            if (needBackground()) {
                ViewUtils.setViewBackground(mRootView, getBackgroundDrawable());
            }
        }
        // Also covers reattaching a root view that was built earlier and then detached.
        if (mRootView.getParent() == null) {
            addRootViewToParent();
        }
    }

    public void detachFromWindow() {
        if (isAttached()) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            parent.removeView(mRootView);
        }
    }

    public boolean isAttached() {
        return null != mRootView && mRootView.getParent() != null;
    }
}
