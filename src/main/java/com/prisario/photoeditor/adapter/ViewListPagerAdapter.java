/*
 * Pages through a fixed list of prebuilt views, with optional titles matched by index.
 */
package com.prisario.photoeditor.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    public ViewListPagerAdapter(List<View> views, List<String> titles) {
        this.views = views;
        this.titles = titles;
    }


    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list gives no titles; otherwise it needs an entry for every page index.
        return titles == null ? null : titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        // The view itself is the page key, which is why isViewFromObject is a plain identity
        // check.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
