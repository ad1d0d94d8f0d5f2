/*
 * Pages a list of ready-made views in a ViewPager. Each view is added to the container when its
 * page is created, serves as its own page key, and is removed when the page is destroyed. Titles
 * come from a parallel list, no state is saved, and every data change rebuilds all pages.
 */
package com.prisario.gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private List pageTitles;
    private List pageViews;

    public ViewListPagerAdapter(List pageViews, List pageTitles) {
        this.pageViews = pageViews;
        this.pageTitles = pageTitles;
    }

    @Override
    public void startUpdate(View view) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself.
        return view == object;
    }

    @Override
    public int getCount() {
        if (this.pageViews != null) {
            return this.pageViews.size();
        }
        return 0;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        // The views list must still hold the same view at that position, or the wrong view gets removed.
        viewGroup.removeView((View) this.pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // A view can have only one parent, so it must not still sit in another container when its
        // page is created.
        viewGroup.addView((View) this.pageViews.get(position));
        return this.pageViews.get(position);
    }

    // POSITION_NONE: pages are always rebuilt on a data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List list = this.pageTitles;
        // Titles wrap by modulo: with 2 titles, page 3 gets title 1; a null list gives an empty
        // title.
        return list != null ? (CharSequence) list.get(position % list.size()) : "";
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so restoreState has nothing to read back.
        return null;
    }
}
