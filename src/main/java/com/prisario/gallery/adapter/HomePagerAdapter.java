/*
 * Pager adapter over AlbumPageItem objects. instantiateItem attaches the item to the container and
 * returns the item itself as the page key, method a detaches it, and isViewFromObject matches a
 * view against the item's content view. No pager state is saved or restored.
 */
package com.prisario.gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.gallery.module.home.AlbumPageItem;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter {

    private final List pages;
    private final List titles;

    public HomePagerAdapter(List pages, List titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((AlbumPageItem) object).getContentView();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        AlbumPageItem item = (AlbumPageItem) pages.get(position);
        item.detachFromParent();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        AlbumPageItem item = (AlbumPageItem) pages.get(position);
        // The container is cast to ViewGroup, so it must be one.
        item.attachToParent((ViewGroup) container);
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE, so notifyDataSetChanged re-creates every page.
        return -2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With two titles, position 3 gets titles.get(1); a null list gives "".
        return titles != null ? (CharSequence) titles.get(position % titles.size()) : "";
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }


}
