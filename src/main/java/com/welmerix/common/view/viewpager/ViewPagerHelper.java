/*
 * Finds the child view of a ViewPager that shows the current item by reading each child's layout
 * position field and skipping decor views. It returns null when no child matches, and also when
 * reading the field fails, since the first failure ends the search.
 */
package com.welmerix.common.view.viewpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public abstract class ViewPagerHelper {

    public static View findCurrentPageView(ViewPager viewPager) {
        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            ViewPager.LayoutParams params = (ViewPager.LayoutParams) child.getLayoutParams();
            try {
                // LayoutParams.position is not public, so it is read via reflection
                Field field = params.getClass().getDeclaredField("position");
                field.setAccessible(true);
                // The match depends on the position field, not the child index. With current item
                // 2, the child whose field holds 2 is returned wherever it sits among the
                // children.
                int position = (int) field.get(params);
                if (!params.isDecor && currentItem == position) {
                    return child;
                }
            } catch (Exception e) {
                break;
            }
        }
        return null;
    }
}
