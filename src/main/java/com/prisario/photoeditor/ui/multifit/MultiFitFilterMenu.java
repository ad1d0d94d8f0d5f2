/*
 * Builds the bottom panel that holds the filter, adjust and glitch pages in a tabbed pager. The
 * three page objects are built once in initView and reused. Each call to open(type) rebuilds the
 * page and title lists, binds a new adapter and new tab views, and picks the starting page.
 * currentPagerItem records the page on screen, and back presses, hide() and show() act on it,
 * mostly by switching that page's seek bar on or off. The confirm button only asks the activity to
 * hide the menu.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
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

public class MultiFitFilterMenu extends MenuPanel implements View.OnClickListener {

    /**
     * Shared editing state that is passed to each page when the page is built.
     */
    private MultiFitConfigure multiFitConfigure;
    private MultiFitActivity mActivity;
    private ExtendTabLayout tabLayout;
    /**
     * The page on screen, set by open() and by page-change events. It is null before the first
     * open(), so open() must run before back presses reach this menu.
     */
    private BasePagerItem currentPagerItem;
    private NoScrollViewPager viewPager;
    /**
     * pagerItems and titles are parallel lists: titles.get(i) labels pagerItems.get(i), and open()
     * clears and refills both together.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private MultiFitFilterPager filterPagerItem;
    private MultiFitAdjustPager adjustPagerItem;
    private MultiFitGlitchView glitchPagerItem;

    public MultiFitFilterMenu(MultiFitActivity activity, MultiFitConfigure multiFitConfigure) {
        super(activity);
        this.mActivity = activity;
        this.multiFitConfigure = multiFitConfigure;
        initView();
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 148 dp, converted to pixels for the screen density.
        return DensityUtil.dpToPx(mActivity, 148.0F);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.layout_multi_fit_bottom_menu;
    }

    @Override
    public void hide() {
        // On close, the filter page goes back from its filter list to its set list, which also
        // hides its seek bar. The adjust and glitch pages only hide their seek bars.
        if (currentPagerItem instanceof MultiFitFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof MultiFitAdjustPager) {
            ((MultiFitAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof MultiFitGlitchView) {
            ((MultiFitGlitchView) currentPagerItem).showSeekBarLayout(false);
        }
    }

    public void initView() {
        view.findViewById(ViewIds.iv_confirm).setOnClickListener(this);
        tabLayout = view.findViewById(ViewIds.tabLayout);
        viewPager = view.findViewById(ViewIds.viewPager);

        // Each page is built once here and kept; open() only decides which of them the pager
        // shows.
        filterPagerItem = new MultiFitFilterPager(mActivity, multiFitConfigure);
        adjustPagerItem = new MultiFitAdjustPager(mActivity, multiFitConfigure);
        glitchPagerItem = new MultiFitGlitchView(mActivity, multiFitConfigure);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The position indexes pagerItems as filled by the last open(), which is
                        // the same list the adapter was given.
                        currentPagerItem = pagerItems.get(position);
                        for (BasePagerItem pagerItem : pagerItems) {
                            if (pagerItem == currentPagerItem) {
                                // Only a selected adjust or glitch page shows its seek bar. A
                                // selected filter page keeps its bar hidden until a filter is
                                // picked or reselected, and every page that is not selected hides
                                // its bar.
                                if (pagerItem instanceof MultiFitFilterPager) {
                                    ((MultiFitFilterPager) pagerItem).showSeekBarLayout(false);
                                } else if (pagerItem instanceof MultiFitAdjustPager) {
                                    ((MultiFitAdjustPager) pagerItem).showSeekBarLayout(true);
                                } else if (pagerItem instanceof MultiFitGlitchView) {
                                    ((MultiFitGlitchView) pagerItem).showSeekBarLayout(true);
                                }
                            } else {
                                if (pagerItem instanceof MultiFitFilterPager) {
                                    ((MultiFitFilterPager) pagerItem).showSeekBarLayout(false);
                                } else if (pagerItem instanceof MultiFitAdjustPager) {
                                    ((MultiFitAdjustPager) pagerItem).showSeekBarLayout(false);
                                } else if (pagerItem instanceof MultiFitGlitchView) {
                                    ((MultiFitGlitchView) pagerItem).showSeekBarLayout(false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );
    }

    @Override
    public boolean onBackPressed() {
        // Lets the shown page handle back first, for example the filter page closing its filter
        // list, and returns whatever that page reports.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        mActivity.hideMenu();
    }

    public void open(int type) {
        // Both lists are emptied first so that repeated opens do not add to the pages of earlier
        // calls.
        pagerItems.clear();
        titles.clear();
        // 100..102 show every configured tab, 103..105 show a single tab
        if (type == 100 || type == 101 || type == 102) {
            // Tab order follows the configured adjust categories: type 0 maps to the filter page,
            // 1 to adjust and 2 to glitch, and each category's title resource gives the label. For
            // example, categories of types 0, 1 and 2 give the pages filter, adjust and glitch at
            // indexes 0 to 2.
            for (FilterCategory category : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getAdjustItems()) {
                if (category.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (category.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (category.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(category.getTitleRes()));
            }
        } else if (type == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(StringIds.titleFilter));
        } else if (type == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(StringIds.titleAdjust));
        } else if (type == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(StringIds.titleGlitch));
        }
        tabLayout.setTabConfigurationStrategy(
                new ExtendTabLayout.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        // Each tab gets its own view inflated from tab_item against the tab's view
                        // without attaching to it, then filled with the title at the same index.
                        View layout = LayoutInflater.from(mActivity).inflate(LayoutIds.tab_item, tab.view, false);
                        TextView textView = layout.findViewById(ViewIds.tv_title);
                        textView.setText(titles.get(position));
                        // With a single page the tab acts as a header, with white text of size 16
                        // and no background, to match the transparent indicator set below.
                        if (pagerItems.size() == 1) {
                            textView.setTextColor(0xFFFFFFFF);
                            textView.setTextSize(16);
                            layout.setBackground(null);
                        }
                        tab.setCustomView(layout);
                    }
                });
        // The 60 dp by 2 dp indicator drawable is used only when there is more than one tab.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(
                    mActivity, DensityUtil.dpToPx(mActivity, 60.0F), DensityUtil.dpToPx(mActivity, 2.0F)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        TabPagerAdapter adapter = new TabPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(adapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        // Tabs are bound to the pager after the new adapter is set, so they are built from the new
        // pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        // currentPagerItem is also set directly here, because setCurrentItem may not report a page
        // selection when the index does not change, for example when index 0 is already shown.
        // Types 100 and 103 start on the filter page, 101 and 104 on adjust, and 102 and 105 on
        // glitch. For type 101 with the three-category example, indexOf gives 1.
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
        // Each page's refreshData() runs before the menu appears. For the filter page this reloads
        // the chosen filter and set index from the configuration and hides its seek bar.
        for (BasePagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
        // Then the seek bar of a current adjust or glitch page is shown again; the filter page's
        // bar stays hidden until a filter is picked.
        if (currentPagerItem instanceof MultiFitAdjustPager) {
            ((MultiFitAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof MultiFitGlitchView) {
            ((MultiFitGlitchView) currentPagerItem).showSeekBarLayout(true);
        }
    }
}
