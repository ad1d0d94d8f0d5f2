/*
 * A tab bar that keeps its children's selection in step with a ViewPager and switches pages when a
 * child is clicked. setViewPager links the two. After that, each page selection selects exactly
 * one child. With alphaWhenScroll on, the two neighbouring tabs cross-fade while the pager is
 * dragged.
 */
package com.prisario.camerapro.gallery.view.navigationbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prisario.camerapro.StyleableIds;
import com.prisario.camerapro.gallery.module.theme.view.ColorLinearLayout;

public class NavigationLayout extends ColorLinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    /**
     * Read from attribute index 0, default false; the one-argument constructor leaves it false.
     */
    private boolean alphaWhenScroll;

    public NavigationLayout(Context context) {
        super(context);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray tArray = context.obtainStyledAttributes(attrs, StyleableIds.NavigationLayout);
        alphaWhenScroll = tArray.getBoolean(0, false);
        tArray.recycle();
    }

    /**
     * index must be a valid child index. All children are cleared first, so only one stays
     * selected.
     */
    public void checkItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(false);
        }
        getChildAt(index).setSelected(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Between pages position and position + 1 the offset runs from 0 to 1; at 0.25 the current
        // tab gets 191 and the next one 63. The children must be NavigationItem for these casts.
        if (positionOffset > 0 && alphaWhenScroll) {
            ((NavigationItem) getChildAt(position)).changeSelect((1 - positionOffset) * 255);
            ((NavigationItem) getChildAt(position + 1)).changeSelect(positionOffset * 255);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Restores the full 0 or 255 values once the pager settles on a page.
        checkItem(position);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        checkItem(mViewPager.getCurrentItem());
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            // Clicks jump to the page without animation. When the page changes, both this
            // checkItem and the pager's onPageSelected select the same child.
            getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkItem(position);
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(position, false);
                    }
                }
            });
        }
    }
}
