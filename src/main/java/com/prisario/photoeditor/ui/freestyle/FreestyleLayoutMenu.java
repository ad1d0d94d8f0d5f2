/*
 * Overlay menu panel with two tabs, ratio and layout, each hosting a page in a view pager that
 * cannot be swiped and is driven by the tab strip. Pages and titles are paired by position, and
 * refreshPager depends on the layout page sitting at index 1. The close button hides the menu
 * through the activity.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;
import android.widget.ImageView;

import app.animation.ViewBitmapCapture;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

public class FreestyleLayoutMenu extends MenuPanel {
    private FreestyleActivity activity;
    private FreeStyleView freeStyleView;
    /**
     * Raw lists kept in the same order as titles: index 0 is the ratio panel and index 1 the
     * layout pager.
     */
    private List pages;
    private List titles;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    public FreestyleLayoutMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    /**
     * Reloads the layout page's templates; the cast holds only while the add order in initView
     * stays the same.
     */
    public void refreshPager() {
        ((FreestyleLayoutPager) pages.get(1)).refreshData();
    }

    /**
     * The page index follows the pages list: 0 for ratio, 1 for layout.
     */
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Override
    public int getHeight() {
        // The panel has a fixed height of 200 dp turned into pixels.
        return DensityUtil.dpToPx(activity, 200);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layoutFreestyleLayoutMenu;
    }

    public void initView() {
        // The shared menu layout's extra button is hidden for this menu.
        view.findViewById(ResourceIds.menuExtra).setVisibility(View.GONE);
        ImageView close = view.findViewById(ResourceIds.menuClose);
        close.setImageResource(ResIdsTable.icMenuClose);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.hideMenu();
            }
        });
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);
        FreestyleRatioPanel ratioPanel = new FreestyleRatioPanel(activity);
        FreestyleLayoutPager layoutPager = new FreestyleLayoutPager(activity, freeStyleView);
        // With a limit of 2 and only two pages, both pages stay attached when the tab changes.
        viewPager.setOffscreenPageLimit(2);
        pages = new ArrayList();
        pages.add(ratioPanel);
        pages.add(layoutPager);
        titles = new ArrayList();
        titles.add(activity.getString(ResourceIds2.titleRatio));
        titles.add(activity.getString(ResourceIds2.titleLayout));
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(activity, pages, titles);
        viewPager.setAdapter(pagerAdapter);
        // Swiping and page animation are turned off, so the page changes only through a tab or
        // setCurrentPage.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dpToPx(activity, 60),
                DensityUtil.dpToPx(activity, 2)));
        ViewBitmapCapture.apply(tabLayout);
    }

    @Override
    public boolean isOverlay() {
        return true;
    }
}
