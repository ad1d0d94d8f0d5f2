/*
 * Pager adapter whose items are BasePagerItem objects made on demand by createPage. Each new page is
 * attached to the container and kept in a SparseArray by position until destroyItem detaches it and drops
 * it. isViewFromObject matches a view against the page's mContentView.
 */
package com.prisario.photoeditor.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {
    private final SparseArray pages = new SparseArray();

    public abstract BasePagerItem createPage(int position);

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        ((BasePagerItem) object).detachFromParent();
        this.pages.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        BasePagerItem page = createPage(position);
        page.attachToParent(viewGroup);
        this.pages.put(position, page);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((BasePagerItem) object).mContentView;
    }
}
