/*
 * Pages a list of BaseHomePagerItem modules in a ViewPager. When a page is created, its module
 * attaches itself to the pager container and is returned as the page key. When the page is
 * destroyed, the module detaches again. isViewFromObject matches a pager child to the module whose
 * content view it is. Titles come from a parallel list, no page state is saved, and every data
 * change rebuilds all pages.
 */
package com.prisario.gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.gallery.module.home.BaseHomePagerItem;

import java.util.List;

public class ModulePagerAdapter extends PagerAdapter {
    private final List modules;
    private final List pageTitles;

    public ModulePagerAdapter(List modules, List pageTitles) {
        this.modules = modules;
        this.pageTitles = pageTitles;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((BaseHomePagerItem) this.modules.get(position)).detachFromParent();
    }

    @Override
    public void finishUpdate(View view) {
    }

    @Override
    public int getCount() {
        if (this.modules != null) {
            return this.modules.size();
        }
        return 0;
    }

    // POSITION_NONE: pages are always rebuilt on a data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        List list = this.pageTitles;
        // Titles wrap by modulo: with 2 titles, page 3 gets title 1; a null title list gives an
        // empty title.
        return list != null ? (CharSequence) list.get(position % list.size()) : "";
    }

    @Override
    public Object instantiateItem(View view, int position) {
        BaseHomePagerItem baseHomePagerItem = (BaseHomePagerItem) this.modules.get(position);
        baseHomePagerItem.attachToParent((ViewGroup) view);
        return baseHomePagerItem;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the module, so the pager's child view is compared with the module's
        // content view.
        return view == ((BaseHomePagerItem) object).getContentView();
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, so restoreState has nothing to read back.
        return null;
    }

    @Override
    public void startUpdate(View view) {
    }
}
