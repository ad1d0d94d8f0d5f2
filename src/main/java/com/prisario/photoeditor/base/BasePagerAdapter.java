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

    public abstract BasePagerItem createPage(int i);

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        ((BasePagerItem) obj).detachFromParent();
        this.pages.remove(i);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        BasePagerItem createPage = createPage(i);
        createPage.attachToParent(viewGroup);
        this.pages.put(i, createPage);
        return createPage;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((BasePagerItem) obj).mContentView;
    }
}
