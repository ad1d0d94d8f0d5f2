/*
 * A view-backed page for a ViewPager that also inherits the background loading of BaseDataLoader.
 * attachToParent and detachFromParent flip a destroyed flag and add or remove mContentView.
 * isVisible asks the parent pager whether this page's position is the current one.
 */
package com.prisario.photoeditor.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BasePagerItem extends BaseDataLoader {
    protected View mContentView;
    /**
     * Starts as true, so a page counts as destroyed until it is attached.
     */
    private AtomicBoolean mDestroyed = new AtomicBoolean(true);

    public BasePagerItem(AppCompatActivity appCompatActivity) {
        super(appCompatActivity);
        this.mActivity = appCompatActivity;
    }

    /**
     * The page's view; pager adapters match it against the view they were handed.
     */
    public View getContentView() {
        return mContentView;
    }

    public void attachToParent(ViewGroup viewGroup) {
        this.mDestroyed.set(false);
        // The view is added only when it has no parent, so a second attach does not add it twice.
        if (this.mContentView != null && this.mContentView.getParent() == null) {
            viewGroup.addView(this.mContentView);
        }
    }

    public void detachFromParent() {
        this.mDestroyed.set(true);
        if (this.mContentView != null && this.mContentView.getParent() != null) {
            ((ViewGroup) this.mContentView.getParent()).removeView(this.mContentView);
        }
    }

    protected boolean isVisible(int position) {
        try {
            // Any failure, such as no content view yet or a parent that is not a ViewPager,
            // returns false instead of throwing.
            return ((ViewPager) this.mContentView.getParent()).getCurrentItem() == position && this.mContentView.isShown();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void refreshData() {
    }
}
