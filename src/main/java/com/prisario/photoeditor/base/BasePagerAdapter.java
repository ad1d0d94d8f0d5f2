/*
 * Pager adapter whose items are BasePage objects made on demand by createPage. Each new page is
 * attached to the container and kept in a SparseArray by position until b detaches it and drops
 * it. isViewFromObject matches a view against the page's mContentView.
 */
package com.prisario.photoeditor.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {
    private final SparseArray pages = new SparseArray();

    public abstract BasePage createPage(int i);

    public void b(ViewGroup viewGroup, int i, Object obj) {
        ((BasePage) obj).detachFromParent();
        this.pages.remove(i);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        BasePage createPage = createPage(i);
        createPage.attachToParent(viewGroup);
        this.pages.put(i, createPage);
        return createPage;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((BasePage) obj).mContentView;
    }
}
