/*
 * Hosts the filter, adjust and glitch pages of the stitch editor in one menu panel, with tabs
 * above a view pager that cannot be swiped. The three page objects are built once in initView and
 * reused. Each open(type) call rebuilds the page and title lists, the tab views, the indicator and
 * the adapter, then picks the starting page. currentPagerItem tracks the page on screen. Page
 * selection, show, hide and back presses all use it to decide whose seek bar is visible. open must
 * run before onBackPressed, which uses currentPagerItem directly.
 */
package com.prisario.photoeditor.ui.stitch;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

import app.filter.model.FilterCategory;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceStrings;

public class StitchFilterMenu extends MenuPanel implements View.OnClickListener {

    private NoScrollViewPager viewPager;
    private StitchActivity mActivity;
    private StitchView stitchView;
    private StitchAdjustPager adjustPagerItem;
    private StitchFilterPager filterPagerItem;
    private StitchGlitchPager glitchPagerItem;
    /**
     * Set by open and by onPageSelected; stays null until one of them runs.
     */
    private BasePagerItem currentPagerItem;
    private ExtendTabLayout tabLayout;
    /**
     * Parallel to titles, so entry i is the page for tab i; both are cleared and refilled on every
     * open call.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();


    public StitchFilterMenu(StitchActivity activity, StitchView stitchView) {
        super(activity);
        this.mActivity = activity;
        this.stitchView = stitchView;
        // initView reads the inherited view, so it runs only after super(activity).
        initView();
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.stitchFilterMenu;
    }

    @Override
    public int getHeight() {
        // A fixed panel height of 148 dp, converted to pixels for the activity's screen density.
        return DensityUtil.dp2px(mActivity, 148.0F);
    }

    @Override
    public void hide() {
        // The filter page's onBackPressed steps back from a filter list to the set list and hides
        // its seek bar; the adjust and glitch pages only hide theirs.
        if (currentPagerItem instanceof StitchFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof StitchAdjustPager) {
            ((StitchAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof StitchGlitchPager) {
            ((StitchGlitchPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    public void initView() {
        view.findViewById(ResourceIds.filterMenuClose).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);
        // Created once here and shared by every later open call, which only picks and orders them,
        // so their state survives reopening the menu.
        filterPagerItem = new StitchFilterPager(mActivity, stitchView);
        adjustPagerItem = new StitchAdjustPager(mActivity, stitchView);
        glitchPagerItem = new StitchGlitchPager(mActivity, stitchView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPagerItem = pagerItems.get(position);
                for (BasePagerItem pagerItem : pagerItems) {
                    if (pagerItem == currentPagerItem) {
                        // Only a selected adjust or glitch page shows its seek bar; the filter
                        // page keeps it hidden until a filter is picked, and unselected pages hide
                        // theirs.
                        if (pagerItem instanceof StitchFilterPager) {
                            ((StitchFilterPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof StitchAdjustPager) {
                            ((StitchAdjustPager) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof StitchGlitchPager) {
                            ((StitchGlitchPager) pagerItem).showSeekBarLayout(true);
                        }
                    } else {
                        if (pagerItem instanceof StitchFilterPager) {
                            ((StitchFilterPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof StitchAdjustPager) {
                            ((StitchAdjustPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof StitchGlitchPager) {
                            ((StitchGlitchPager) pagerItem).showSeekBarLayout(false);
                        }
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
        // Returns whether the current page consumed the back press.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    public void open(int type) {
        pagerItems.clear();
        titles.clear();
        // 100-102 show every category from the navigation config, 103-105 show a single pager
        if (type == 100 || type == 101 || type == 102) {
            // Each adjust-item category maps by type: 0 to the filter page, 1 to adjust and 2 to
            // glitch, and the list order sets the tab order.
            for (FilterCategory category : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getAdjustItems()) {
                if (category.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (category.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (category.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                // The tab title comes from the category's string resource, in the same order as
                // the pages.
                titles.add(mActivity.getString(category.getTitleRes()));
            }
        } else if (type == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceStrings.filterTitle));
        } else if (type == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceStrings.adjustTitle));
        } else if (type == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceStrings.glitchTitle));
        }

        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets an inflated custom view titled from titles at the same position;
                // with a single page it is restyled as a plain white 16 sp heading with no
                // background.
                View view = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.tabItem, tab.view, false);
                TextView tvTitle = view.findViewById(ResourceIds.tabTitle);
                tvTitle.setText(titles.get(position));
                if (pagerItems.size() == 1) {
                    tvTitle.setTextColor(Color.WHITE);
                    tvTitle.setTextSize(16.0F);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });
        // A visible indicator, built from 60 dp and 2 dp sizes, appears only when there are tabs
        // to choose between; a single tab gets a transparent drawable.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtil.dp2px(mActivity, 60.0F), DensityUtil.dp2px(mActivity, 2.0F)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        // A fresh adapter built from the rebuilt lists replaces the old one, so neither the pager
        // nor the tabs keep pages from an earlier open call.
        TabPagerAdapter adapter = new TabPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(adapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);

        // currentPagerItem is assigned directly, so it is right even if setting the current item
        // fires no page-change callback. The index is the page's place in the list: if the config
        // orders adjust, filter, glitch, type 100 gives indexOf(filterPagerItem) = 1, the second
        // tab; for 103-105 the list holds one page, so the index is 0.
        if (type == 100) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (type == 101) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (type == 102) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        } else if (type == 103) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (type == 104) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (type == 105) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        }
    }

    @Override
    public void show() {
        // Each page reloads its state from the stitch view before the menu appears; the filter
        // page's refresh hides its seek bar, so only an adjust or glitch page shows one again
        // below.
        for (BasePagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
        if (currentPagerItem instanceof StitchAdjustPager) {
            ((StitchAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof StitchGlitchPager) {
            ((StitchGlitchPager) currentPagerItem).showSeekBarLayout(true);
        }
    }
}
