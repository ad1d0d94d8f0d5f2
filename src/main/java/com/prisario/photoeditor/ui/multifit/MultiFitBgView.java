/*
 * Builds the tabbed background panel, with one page for each pattern category in the editor menu
 * config. Type 0 creates the blur page, type 1 the color style list and type 2 the image group.
 * Each page is kept in its own field so the helper methods can reach it, and each helper does
 * nothing when its page was not created. changeType is shared state: sub-panels and helpers set it
 * through setChangeType, which then calls refreshData on every page. The blur page's seekbar is
 * shown only while that page is current.
 */
package com.prisario.photoeditor.ui.multifit;

import app.animation.ViewBitmapCapture;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.filter.model.FilterCategory;
import com.google.android.material.tabs.TabLayout;
import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.mirezo.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiFitBgView {

    private MultiFitActivity activity;
    private MultiFitConfigure configure;
    private MultiFitContainer listener;
    private NoScrollViewPager viewPager;
    /**
     * Raw list holding BasePagerItem pages, cast back whenever it is read.
     */
    private List pagers;
    /**
     * Raw list of tab title strings, read by position in onConfigureTab.
     */
    private List pageTitles;
    private MultiFitBgBlurPager blurPager;
    private MultiFitBgStyleListView colorPager;
    private MultiFitBgGroupListView imagePager;
    private BasePagerItem currentPager;
    private ExtendTabLayout tabLayout;
    /**
     * Starts at -5, the same marker selectWhiteColor uses.
     */
    private int changeType = -5;
    private View rootView;

    public MultiFitBgView(MultiFitActivity activity, MultiFitConfigure configure, MultiFitContainer listener) {
        this.activity = activity;
        this.configure = configure;
        this.listener = listener;

        rootView = activity.getLayoutInflater().inflate(R.layout.layout_multi_fit_bg_select, null);
        // Consume touches so they don't pass through to the views underneath
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rootView.findViewById(R.id.rl_bg_slide_tips).setVisibility(View.GONE);

        // 加入标签列表
        pagers = new ArrayList();
        pageTitles = new ArrayList();
        List<FilterCategory> filterCategories = EditorLauncher.getConfig().getMenuConfig().getPatternItems();
        for (FilterCategory ca : filterCategories) {
            if (ca.getType() == 0) {
                blurPager = new MultiFitBgBlurPager(activity, configure, this);
                pagers.add(blurPager);
            } else if (ca.getType() == 1) {
                colorPager = new MultiFitBgStyleListView(activity, configure, this, listener);
                pagers.add(colorPager);
            } else if (ca.getType() == 2) {
                imagePager = new MultiFitBgGroupListView(activity, configure, this, listener);
                pagers.add(imagePager);
            }
            pageTitles.add(activity.getString(ca.getTitleRes()));
        }

        tabLayout = rootView.findViewById(R.id.tl_title);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_task, tab.view, false);
                ((TextView) view.findViewById(R.id.task_text)).setText((CharSequence) pageTitles.get(position));
                tab.setCustomView(view);
            }
        });
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60), DensityUtil.dp2px(activity, 2)));
        // The tab strip appears only when there are at least two pages to switch between.
        tabLayout.setVisibility(pagers.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager = rootView.findViewById(R.id.vp_content);
        viewPager.setAdapter(new TabPagerAdapter(activity, pagers, pageTitles));
        // Swiping between pages is turned off, so pages change only through the tabs or
        // setCurrentItem.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        ViewBitmapCapture.apply(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracked here because updateSeekbar compares it against blurPager.
                currentPager = (BasePagerItem) pagers.get(position);
                updateSeekbar(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens on the second page when there are two or more pages, otherwise on the first. At
        // least one category must produce a page, because get(0) on an empty list throws.
        currentPager = (BasePagerItem) pagers.get(pagers.size() <= 1 ? 0 : 1);
        viewPager.setCurrentItem(pagers.indexOf(currentPager));
    }

    /**
     * Call once per container: a view that already has a parent throws when it is added again, so
     * use bringToFront to show it again.
     */
    public void addTo(FrameLayout flContainer) {
        flContainer.addView(rootView);
    }

    public void bringToFront(FrameLayout flContainer) {
        flContainer.bringChildToFront(rootView);
    }

    public void updateSeekbar(boolean canShow) {
        // Without a blur page there is no seekbar to toggle.
        if (blurPager == null) {
            return;
        }
        // canShow has effect only while the blur page is current; any other page forces the
        // seekbar hidden.
        if (currentPager == blurPager) {
            blurPager.showSeekbar(canShow);
        } else {
            blurPager.showSeekbar(false);
        }
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
        // Every page refreshes, so each one can update its own highlight to match the new type.
        for (BasePagerItem basePagerItem : (List<BasePagerItem>) pagers) {
            basePagerItem.refreshData();
        }
    }

    public int getChangeType() {
        return changeType;
    }

    /**
     * Opaque white background, marked as type -5 like the white item of the style list.
     */
    public void selectWhiteColor() {
        // The false flag here matches selectBlackColor, and refreshBackground runs before the type
        // is recorded.
        configure.setColorBg(Color.WHITE, false);
        activity.refreshBackground();
        setChangeType(-5);
    }

    /**
     * Opaque black background, marked as type -6 like the black item of the style list.
     */
    public void selectBlackColor() {
        configure.setColorBg(Color.BLACK, false);
        activity.refreshBackground();
        setChangeType(-6);
    }

    public void openImageGroup(String newImagePath) {
        if (imagePager != null) {
            // Switches to the image page before opening the group, so the group opens on the
            // visible page.
            viewPager.setCurrentItem(pagers.indexOf(imagePager));
            imagePager.openGroup(newImagePath);
        }
    }

    public void onImageBlurPicked(String imagePath, boolean isNew) {
        if (blurPager != null) {
            blurPager.onImageBlurPickBack(imagePath, isNew);
            // The type is set only after the blur page has received the pick, and only when that
            // page exists.
            setChangeType(-3);
        }
    }

    public void resetBlur() {
        if (blurPager != null) {
            blurPager.refreshPictures();
        }
    }

    public void refreshImageData() {
        if (imagePager != null) {
            imagePager.refreshData();
        }
    }
}
