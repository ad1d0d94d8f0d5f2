/*
 * Connects an Indicator to either kind of pager. It pushes the adapter's item count and the
 * current item once, then forwards each newly selected page. The count is read only at bind time,
 * so later adapter changes do not reach the indicator. Binding does nothing when the pager, the
 * indicator or the adapter is missing, so the adapter must be set first.
 */
package com.welmerix.common.view.viewpager;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

public abstract class IndicatorBinder {

    public static void bind(ViewPager2 viewPager2, Indicator indicator) {
        if (viewPager2 == null || indicator == null || viewPager2.getAdapter() == null) {
            return;
        }
        // The count is set before the position so the indicator has its size when the position
        // triggers a redraw.
        indicator.setCount(viewPager2.getAdapter().getItemCount());
        indicator.setCurrentPosition(viewPager2.getCurrentItem());

        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Only page selection is forwarded. Scroll offsets are ignored, so the indicator
                // jumps rather than following a drag.
                indicator.setCurrentPosition(position);
            }
        });
    }

    /**
     * The same for a ViewPager with a PagerAdapter.
     */
    public static void bind(ViewPager viewPager, Indicator indicator) {
        if (viewPager == null || indicator == null || viewPager.getAdapter() == null) {
            return;
        }
        // PagerAdapter reports its size through getCount rather than getItemCount.
        indicator.setCount(viewPager.getAdapter().getCount());
        indicator.setCurrentPosition(viewPager.getCurrentItem());

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setCurrentPosition(position);
            }
        });
    }
}
