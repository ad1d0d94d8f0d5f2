/*
 * Feeds a ViewPager from a prepared list of BasePagerItem pages. Instantiating attaches the
 * existing page to the container, and destroying only detaches it, so each page object stays in
 * items and is reattached when the user swipes back to it.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.List;

public class ListPagerAdapter extends PagerAdapter {

    private List<BasePagerItem> items;
    private BaseActivity activity;
    private StickerView stickerView;

    public ListPagerAdapter(BaseActivity activity, StickerView stickerView, List<BasePagerItem> items) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The pager keys each page by the BasePagerItem itself, so the match is made through its
        // content view.
        return view == ((BasePagerItem) o).getContentView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePagerItem pageView = items.get(position);
        pageView.attachToParent(container);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((BasePagerItem) object).detachFromParent();
    }
}
