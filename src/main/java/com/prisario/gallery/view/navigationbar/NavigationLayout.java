/*
 * Keeps a row of tab views in step with a ViewPager. A page change selects the matching child, and
 * a tap on a child switches the pager to that page without animation. When the alphaWhenScroll
 * attribute is set, NavigationItem tabs crossfade while the pager is dragged. setViewPager wires
 * all of this and installs click listeners only on the children present when it is called.
 */
package com.prisario.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import app.resources.StyleableAttrs;

import app.gallery.util2.AppConfig;

public class NavigationLayout extends ColorLinearLayout implements ViewPager.OnPageChangeListener {
    private boolean alphaWhenScroll;
    private ViewPager mViewPager;
    /**
     * First page index that maps to the last child when AppConfig.privacyTabAtEnd is set; with the
     * default 4 and five children, pages 4, 5 and up all select child 4.
     */
    private int mPrivacyTabIndex = 4;

    public NavigationLayout(Context context) {
        // The attributes are not read here, so alphaWhenScroll stays false.
        super(context);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.NavigationLayout);
        alphaWhenScroll = array.getBoolean(1, false);
        array.recycle();

    }

    public void checkItem(int position) {
        // Pages from the privacy index on all map to the last child
        if (AppConfig.privacyTabAtEnd) {
            if (position >= mPrivacyTabIndex) {
                position = getChildCount() - 1;
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setSelected(false);
        }
        getChildAt(position).setSelected(true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // When scrolling between page n and n+1, tab n fades out as n+1 fades in. It applies only when the
        // next child is also a NavigationItem.
        if (positionOffset > 0 && alphaWhenScroll) {
            // getChildAt returns null past the last child, and instanceof is false for null, so
            // the last tab is left alone. With a positionOffset of 0.25, tab n gets 191 and tab
            // n+1 gets 63.
            if (getChildAt(position) instanceof NavigationItem
                    && getChildAt(position + 1) instanceof NavigationItem) {
                ((NavigationItem) getChildAt(position)).changeSelect((1 - positionOffset) * 255);
                ((NavigationItem) getChildAt(position + 1)).changeSelect(positionOffset * 255);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        checkItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setPrivacyTabIndex(int index) {
        mPrivacyTabIndex = index;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        checkItem(mViewPager.getCurrentItem());
        for (int index = 0; index < getChildCount(); index++) {
            final int position = index;
            // The child index is used as the page index, so the children must be in page order.
            getChildAt(index).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        checkItem(position);
                        if (mViewPager != null) {
                            // When the page changes, ViewPager reports it through onPageSelected,
                            // which runs checkItem again.
                            mViewPager.setCurrentItem(position, false);
                        }
                    }
                }
            });
        }
    }
}
