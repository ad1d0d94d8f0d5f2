/*
 * Supplies the sticker ViewPager with one page per entry in groups. It builds a fresh page each
 * time one is instantiated and detaches it when it is destroyed. Position 0 is always the custom
 * sticker page and position 1 the default page. Every later position gets a download page for the
 * group at that same index, so the first two groups entries only count toward getCount and are
 * never read.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.ui.sticker.pager.CustomStickerPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.DefaultStickerPagerItem;
import com.prisario.photoeditor.ui.sticker.pager.DownloadStickerPagerItem;
import com.prisario.photoeditor.view.sticker.StickerView;

import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {

    private List<DownloadBean.GroupBean> groups;
    private BaseActivity activity;
    private StickerView stickerView;

    public StickerPagerAdapter(BaseActivity activity, StickerView stickerView, List<DownloadBean.GroupBean> groups) {
        this.activity = activity;
        this.stickerView = stickerView;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are BasePageView objects rather than views, so a view matches a page when it is
        // that page's content view.
        return view == ((BasePageView) o).getContentView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePageView pageView;
        if (position == 0) {
            pageView = new CustomStickerPagerItem(activity, stickerView);
        } else if (position == 1) {
            pageView = new DefaultStickerPagerItem(activity, stickerView);
        } else {
            pageView = new DownloadStickerPagerItem(activity, stickerView, groups.get(position));
        }
        pageView.attachToParent(container);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((BasePageView) object).detachFromParent();
    }
}
