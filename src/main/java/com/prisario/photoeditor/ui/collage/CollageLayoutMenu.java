/*
 * A menu panel with four fixed tabs (ratio, layout, spacing, border), built once in initView in
 * that order. refreshPagers and setPickerColor reach pages by hard-coded index, so the order must
 * stay. The confirm button and every tab change call the activity's onColorPickerEnd, and confirm
 * then closes the menu.
 */
package com.prisario.photoeditor.ui.collage;

import app.animation.ViewBitmapCapture;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;
import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

public class CollageLayoutMenu extends MenuPanel {
    private CollageActivity activity;
    private CollageView collageView;
    private CollageParentView collageParentView;
    /**
     * Raw list of the pages at fixed indices: 0 ratio, 1 layout, 2 spacing, 3 border.
     */
    private List pagerItems;
    private TabLayout tabLayout;
    private List titles;
    private NoScrollViewPager viewPager;

    public CollageLayoutMenu(CollageActivity collageActivity, CollageView collageView, CollageParentView collageParentView) {
        super(collageActivity);
        this.activity = collageActivity;
        this.collageView = collageView;
        this.collageParentView = collageParentView;
        initView();
    }

    /**
     * Refreshes only the layout (index 1) and spacing (index 2) pages.
     */
    public void refreshPagers() {
        ((BasePagerItem) this.pagerItems.get(1)).refreshData();
        ((BasePagerItem) this.pagerItems.get(2)).refreshData();
    }

    /**
     * page is an index in the fixed ratio, layout, spacing, border order.
     */
    public void setCurrentPage(int page) {
        this.viewPager.setCurrentItem(page);
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 200 dp in pixels.
        return DensityUtil.dp2px(this.activity, 200.0f);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.collage_layout_menu;
    }

    public void initView() {
        // The optional action button is hidden, and menu_confirm is given the confirm icon.
        this.view.findViewById(ViewIds.menu_optional_action).setVisibility(View.GONE);
        ImageView imageView = this.view.findViewById(ViewIds.menu_confirm);
        imageView.setImageResource(DrawableIds.ic_menu_confirm);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Color picking is ended before the menu is closed.
                CollageLayoutMenu.this.activity.onColorPickerEnd();
                CollageLayoutMenu.this.activity.hideMenu();
            }
        });
        this.tabLayout = this.view.findViewById(ViewIds.tab_layout);
        this.viewPager = this.view.findViewById(ViewIds.view_pager);
        CollageRatioPanel collageRatioPanel = new CollageRatioPanel(this.activity);
        CollageLayoutPager collageLayoutPager = new CollageLayoutPager(this.activity, this.collageView);
        CollageSpacingPanel collageSpacingPanel = new CollageSpacingPanel(this.activity, this.collageView);
        CollageBorderMenu collageBorderMenu = new CollageBorderMenu(this.activity, this.collageView);
        // A limit of 3 with four pages keeps every page alive from whichever tab is shown.
        this.viewPager.setOffscreenPageLimit(3);
        ArrayList pagerList = new ArrayList();
        pagerList.add(collageRatioPanel);
        pagerList.add(collageLayoutPager);
        pagerList.add(collageSpacingPanel);
        pagerList.add(collageBorderMenu);
        this.pagerItems = pagerList;
        ArrayList titleList = new ArrayList();
        titleList.add(this.activity.getString(StringIds.ratio));
        titleList.add(this.activity.getString(StringIds.layout));
        titleList.add(this.activity.getString(StringIds.spacing));
        titleList.add(this.activity.getString(StringIds.border));
        this.titles = titleList;
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this.activity, this.pagerItems, titleList);
        this.viewPager.setAdapter(tabPagerAdapter);
        this.viewPager.setScrollable(false);
        this.viewPager.setAnimation(false);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The same 60 by 2 dp selected-tab indicator style as the multi-page filter menu.
        this.tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity, DensityUtil.dp2px(this.activity, 60.0f), DensityUtil.dp2px(this.activity, 2.0f)));
        ViewBitmapCapture.apply(this.tabLayout);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs ends any color picking in progress.
                CollageLayoutMenu.this.activity.onColorPickerEnd();
            }
        });
    }

    /**
     * Index 3 is the border page, so the cast holds only while the list order is unchanged.
     */
    public void setPickerColor(int color) {
        ((CollageBorderMenu) this.pagerItems.get(3)).setPickerColor(color);
    }
}
