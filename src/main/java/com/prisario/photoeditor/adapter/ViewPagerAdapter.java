/*
 * Pages through a fixed list of prebuilt views, each view serving as its own page key. Titles are
 * optional and are read at the same position.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List views;
    private List titles;

    public ViewPagerAdapter(List views, List titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) this.views.get(position));
    }

    @Override
    public int getCount() {
        if (this.views == null) {
            return 0;
        }
        return this.views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // When there is no titles list, every page title is null.
        return this.titles == null ? null : (CharSequence) this.titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added and returned, and isViewFromObject matches it by identity.
        // destroyItem removes that view again so it can be re-added later.
        container.addView((View) this.views.get(position));
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
