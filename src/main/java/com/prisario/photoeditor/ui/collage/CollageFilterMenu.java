/*
 * A bottom menu panel that shows filter, adjust and glitch pages for the collage in a tabbed
 * pager. Each open(code) call rebuilds the page and title lists, rebinds the tabs and adapter, and
 * selects the starting page for that code. Codes 100 to 102 take their pages from the configured
 * adjust categories, and codes 103 to 105 show a single page. currentPagerItem tracks the visible
 * page, and page selection, show and hide use it to set each page's seek bar. show and hide also
 * turn collage swapping off and back on, and the three page objects are made once and reused by
 * every open call.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import app.filter.model.FilterCategory;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class CollageFilterMenu extends MenuPanel implements View.OnClickListener {
    /**
     * Pages currently in the pager, rebuilt by open; the same list object is handed to the
     * adapter, so its indices are the pager positions and line up with titles.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private CollageActivity mActivity;
    private CollageView collageView;
    /**
     * The page that back presses and seek bar toggling act on; it is null until open or a page
     * selection sets it, and onBackPressed dereferences it.
     */
    private BasePagerItem currentPagerItem;
    private CollageFilterPager filterPagerItem;
    private CollageAdjustPager adjustPagerItem;
    private GlitchFilterPanel glitchPagerItem;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    /**
     * initView runs once here, so the three page instances exist before any open call.
     */
    public CollageFilterMenu(CollageActivity collageActivity, CollageView collageView) {
        super(collageActivity);
        this.mActivity = collageActivity;
        this.collageView = collageView;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 148 dp, converted to pixels for the screen density.
        return DensityUtil.dp2px(mActivity, 148.0f);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.collage_filter_menu;
    }

    @Override
    public void hide() {
        // Undoes the swap lock that show applied, then redraws so the collage reflects it.
        this.collageView.setSwapEnabled(true);
        this.collageView.invalidate();
        BasePagerItem basePagerItem = this.currentPagerItem;
        if (basePagerItem instanceof CollageFilterPager) {
            // For the filter page this returns it from the filter list to the set list and hides
            // its seek bar; the other pages only hide their seek bar.
            basePagerItem.onBackPressed();
        } else if (basePagerItem instanceof CollageAdjustPager) {
            ((CollageAdjustPager) basePagerItem).showSeekBarLayout(false);
        } else if (basePagerItem instanceof GlitchFilterPanel) {
            ((GlitchFilterPanel) basePagerItem).showSeekBarLayout(false);
        }
    }

    /**
     * Looks up the close button, tabs and pager, and creates the three pages that open later picks
     * from.
     */
    public void initView() {
        this.view.findViewById(ViewIds.menu_close).setOnClickListener(this);
        this.tabLayout = this.view.findViewById(ViewIds.tab_layout);
        this.viewPager = this.view.findViewById(ViewIds.view_pager);
        this.filterPagerItem = new CollageFilterPager(this.mActivity, this.collageView);
        this.adjustPagerItem = new CollageAdjustPager(this.mActivity, this.collageView);
        this.glitchPagerItem = new GlitchFilterPanel(this.mActivity, this.collageView);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position indexes pagerItems directly, which works because the adapter was
                // built over this same list.
                CollageFilterMenu.this.currentPagerItem = CollageFilterMenu.this.pagerItems.get(position);
                // Only the selected adjust or glitch page shows its seek bar; the filter page
                // hides it even when selected, because it shows the bar only after a filter is
                // picked.
                for (BasePagerItem basePagerItem : CollageFilterMenu.this.pagerItems) {
                    if (basePagerItem == CollageFilterMenu.this.currentPagerItem) {
                        if (basePagerItem instanceof CollageFilterPager) {
                            ((CollageFilterPager) basePagerItem).showSeekBarLayout(false);
                        } else if (basePagerItem instanceof CollageAdjustPager) {
                            ((CollageAdjustPager) basePagerItem).showSeekBarLayout(true);
                        } else if (basePagerItem instanceof GlitchFilterPanel) {
                            ((GlitchFilterPanel) basePagerItem).showSeekBarLayout(true);
                        }
                    } else if (basePagerItem instanceof CollageFilterPager) {
                        ((CollageFilterPager) basePagerItem).showSeekBarLayout(false);
                    } else if (basePagerItem instanceof CollageAdjustPager) {
                        ((CollageAdjustPager) basePagerItem).showSeekBarLayout(false);
                    } else if (basePagerItem instanceof GlitchFilterPanel) {
                        ((GlitchFilterPanel) basePagerItem).showSeekBarLayout(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Delegates back handling to the visible page; the filter page returns true only while its
        // filter list is open.
        return this.currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // menu_close is the only view this listener is attached to, so any click here closes the
        // menu through the activity.
        this.mActivity.hideMenu();
    }

    /**
     * Rebuilds the pager for a request code; for example, code 101 with configured categories of
     * types 0 and 1 yields pages [filter, adjust], then selects adjust at index 1. Any other code
     * leaves both lists empty and selects nothing.
     */
    public void open(int code) {
        // Clearing first lets the same page instances be added again without duplicates from an
        // earlier open.
        this.pagerItems.clear();
        this.titles.clear();
        if (code == 100 || code == 101 || code == 102) {
            // Adds one page and one title per configured category, keeping the config's order.
            for (FilterCategory filterCategory : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getAdjustItems()) {
                if (filterCategory.getType() == 0) {
                    this.pagerItems.add(this.filterPagerItem);
                } else if (filterCategory.getType() == 1) {
                    this.pagerItems.add(this.adjustPagerItem);
                } else if (filterCategory.getType() == 2) {
                    this.pagerItems.add(this.glitchPagerItem);
                }
                this.titles.add(this.mActivity.getString(filterCategory.getTitleRes()));
            }
        } else if (code == 103) {
            this.pagerItems.add(this.filterPagerItem);
            this.titles.add(this.mActivity.getString(StringIds.filter));
        } else if (code == 104) {
            this.pagerItems.add(this.adjustPagerItem);
            this.titles.add(this.mActivity.getString(StringIds.adjust));
        } else if (code == 105) {
            this.pagerItems.add(this.glitchPagerItem);
            this.titles.add(this.mActivity.getString(StringIds.glitch));
        }
        // Each tab is inflated from item_tab with its title. With a single page, the tab gets
        // white 16 sp text and no background, so it reads as a plain heading.
        this.tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View inflate = LayoutInflater.from(CollageFilterMenu.this.mActivity).inflate(LayoutIds.item_tab, tab.view, false);
                TextView textView = inflate.findViewById(ViewIds.tab_title);
                textView.setText(CollageFilterMenu.this.titles.get(position));
                if (CollageFilterMenu.this.pagerItems.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16.0f);
                    inflate.setBackground(null);
                }
                tab.setCustomView(inflate);
            }
        });
        // A 60 by 2 dp indicator marks the selected tab when there are several; a single tab gets
        // a transparent ColorDrawable(0) instead.
        if (this.pagerItems.size() > 1) {
            this.tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.mActivity, DensityUtil.dp2px(this.mActivity, 60.0f), DensityUtil.dp2px(this.mActivity, 2.0f)));
        } else {
            this.tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        // A fresh adapter is made on every open, because the page set changes between calls.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this.mActivity, this.pagerItems, this.titles);
        this.viewPager.setAdapter(tabPagerAdapter);
        this.viewPager.setScrollable(false);
        this.viewPager.setAnimation(false);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // Codes 100/103, 101/104 and 102/105 select the same page. currentPagerItem is set
        // directly because onPageSelected may not fire when the target index is already current.
        if (code == 100) {
            this.currentPagerItem = this.filterPagerItem;
            this.viewPager.setCurrentItem(this.pagerItems.indexOf(this.filterPagerItem));
        } else if (code == 101) {
            this.currentPagerItem = this.adjustPagerItem;
            this.viewPager.setCurrentItem(this.pagerItems.indexOf(this.adjustPagerItem));
        } else if (code == 102) {
            this.currentPagerItem = this.glitchPagerItem;
            this.viewPager.setCurrentItem(this.pagerItems.indexOf(this.glitchPagerItem));
        } else if (code == 103) {
            this.currentPagerItem = this.filterPagerItem;
            this.viewPager.setCurrentItem(this.pagerItems.indexOf(this.filterPagerItem));
        } else if (code == 104) {
            this.currentPagerItem = this.adjustPagerItem;
            this.viewPager.setCurrentItem(this.pagerItems.indexOf(this.adjustPagerItem));
        } else if (code == 105) {
            this.currentPagerItem = this.glitchPagerItem;
            this.viewPager.setCurrentItem(this.pagerItems.indexOf(this.glitchPagerItem));
        }
    }

    @Override
    public void show() {
        // Locks photo swapping while the menu is open; hide releases it.
        this.collageView.setSwapEnabled(false);
        this.collageView.invalidate();
        // Each page reloads its state from the current photo or the collage before it is shown.
        for (BasePagerItem pagerItem : this.pagerItems) {
            pagerItem.refreshData();
        }
        // Sets the seek bar for the current page the same way onPageSelected does.
        BasePagerItem basePagerItem = this.currentPagerItem;
        if (basePagerItem instanceof CollageFilterPager) {
            ((CollageFilterPager) basePagerItem).showSeekBarLayout(false);
        } else if (basePagerItem instanceof CollageAdjustPager) {
            ((CollageAdjustPager) basePagerItem).showSeekBarLayout(true);
        } else if (basePagerItem instanceof GlitchFilterPanel) {
            ((GlitchFilterPanel) basePagerItem).showSeekBarLayout(true);
        }
    }
}
