/*
 * A ViewPager page that is not a fragment. The adapter attaches its view on instantiate and
 * detaches it on destroy, and mDestroyed records which of the two happened last.
 */
package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePageView {
    protected BaseActivity mActivity;
    protected View mContentView;
    /**
     * Starts true, is cleared by attachToParent and is set again by detachFromParent.
     */
    private AtomicBoolean mDestroyed = new AtomicBoolean(true);

    public BasePageView(BaseActivity activity) {
        mActivity = activity;
    }

    public void attachToParent(ViewGroup parent) {
        mDestroyed.set(false);
        if (mContentView == null) {
            // The base getContentView returns this field, which is still null here, so a subclass
            // must override it to build the view.
            mContentView = getContentView();
        }
        // A view can have only one parent, so the view is added only when it has none; attaching
        // it again does not throw.
        if (mContentView.getParent() == null) {
            parent.addView(mContentView);
        }
    }

    public void refreshData() {

    }

    public void detachFromParent() {
        mDestroyed.set(true);
        if (mContentView != null && mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
    }

    public View getContentView() {
        return mContentView;
    }

    public boolean onBackPressed() {
        return false;
    }
}
