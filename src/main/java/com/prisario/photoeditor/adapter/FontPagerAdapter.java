/*
 * Pages through a fixed list of prebuilt views with an optional parallel list of titles. Each
 * position adds its view to the container and returns that same view as its key, so
 * isViewFromObject is an identity check.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class FontPagerAdapter extends PagerAdapter {
    private List titles;
    private List views;

    public FontPagerAdapter(List views, List titles) {
        this.views = views;
        this.titles = titles;
    }

    /**
     * Removes the view at the given position from the container, undoing the addView done in
     * instantiateItem.
     */
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) this.views.get(position));
    }

    public int getCount() {
        // With no view list the count is 0 instead of a null dereference.
        if (this.views == null) {
            return 0;
        }
        return this.views.size();
    }

    public CharSequence getPageTitle(int position) {
        return this.titles == null ? null : (CharSequence) this.titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        viewGroup.addView((View) this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
