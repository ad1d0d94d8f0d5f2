/*
 * Hosts the filter, adjust and glitch pages in a non-swiping ViewPager with tabs, and all three
 * pages share one FreeStyleView. initView creates the three page objects once. open rebuilds the
 * page list and the tab titles for a request code and selects the starting page. currentPagerItem
 * follows the visible page: page selection shows the seek bar layout of only the current adjust or
 * glitch page, show and hide refresh and switch those layouts, and back presses go to the current
 * page.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import app.filter.model.FilterCategory;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import java.util.ArrayList;
import java.util.List;

/**
 * The only click listener set here is on the close button, so every click closes the menu.
 */
public class FreestyleFilterMenu extends MenuPanel implements View.OnClickListener {
    private FreestyleActivity mActivity;

    private NoScrollViewPager viewPager;
    private ExtendTabLayout tabLayout;

    private FreestyleFilterPager filterPagerItem;
    private FreestyleAdjustPager adjustPagerItem;
    private FreestyleGlitchPanel glitchPagerItem;
    /**
     * Set by open and by onPageSelected; it stays null until open has run.
     */
    private BasePagerItem currentPagerItem;
    /**
     * pagerItems and titles are parallel lists, where index i is both the page and the title of
     * tab i; open clears both and refills them together.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    private FreeStyleView freeStyleView;

    public FreestyleFilterMenu(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.mActivity = activity;
        this.freeStyleView = freeStyleView;
        initView();
    }

    @Override
    public void show() {
        // Every page reloads its data each time the menu shows, and the current adjust or glitch
        // page shows its seek bar layout again.
        for (BasePagerItem pagerItem : pagerItems) {
            pagerItem.refreshData();
        }
        if (currentPagerItem instanceof FreestyleAdjustPager) {
            ((FreestyleAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof FreestyleGlitchPanel) {
            ((FreestyleGlitchPanel) currentPagerItem).showSeekBarLayout(true);
        }
    }

    @Override
    public void hide() {
        // The filter page gets a back press when the menu hides, while the adjust and glitch pages
        // only hide their seek bar layout.
        if (currentPagerItem instanceof FreestyleFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof FreestyleAdjustPager) {
            ((FreestyleAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof FreestyleGlitchPanel) {
            ((FreestyleGlitchPanel) currentPagerItem).showSeekBarLayout(false);
        }
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(mActivity, 148.0f);
    }

    @Override
    public boolean isOverlay() {
        // Returns true, unlike the drawing menu, which leaves this method to MenuPanel.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.freestyleFilterMenu;
    }

    public void initView() {
        view.findViewById(ResourceIds.btnClose).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);
        // The three page objects are built once and reused by every open call; only their order in
        // pagerItems changes.
        filterPagerItem = new FreestyleFilterPager(mActivity, freeStyleView);
        adjustPagerItem = new FreestyleAdjustPager(mActivity, freeStyleView);
        glitchPagerItem = new FreestyleGlitchPanel(mActivity, freeStyleView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The filter page never shows its seek bar layout here. The adjust and glitch
                // pages show theirs only while they are the selected page.
                currentPagerItem = pagerItems.get(position);
                for (BasePagerItem pagerItem : pagerItems) {
                    if (pagerItem == currentPagerItem) {
                        if (pagerItem instanceof FreestyleFilterPager) {
                            ((FreestyleFilterPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof FreestyleAdjustPager) {
                            ((FreestyleAdjustPager) pagerItem).showSeekBarLayout(true);
                        } else if (pagerItem instanceof FreestyleGlitchPanel) {
                            ((FreestyleGlitchPanel) pagerItem).showSeekBarLayout(true);
                        }
                    } else {
                        if (pagerItem instanceof FreestyleFilterPager) {
                            ((FreestyleFilterPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof FreestyleAdjustPager) {
                            ((FreestyleAdjustPager) pagerItem).showSeekBarLayout(false);
                        } else if (pagerItem instanceof FreestyleGlitchPanel) {
                            ((FreestyleGlitchPanel) pagerItem).showSeekBarLayout(false);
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
        // Back handling is decided entirely by the current page.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Any click, here only the close button, hides the menu.
        mActivity.hideMenu();
    }

    public void open(int selectedIndex) {
        pagerItems.clear();
        titles.clear();
        // Codes 100, 101 and 102 build tabs from the configured adjust items in config order,
        // mapping category type 0, 1 and 2 to the filter, adjust and glitch pages. Each category
        // adds its title resource. Codes 103 to 105 build a single tab, and any other code leaves
        // both lists empty.
        if (selectedIndex == 100 || selectedIndex == 101 || selectedIndex == 102) {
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
        } else if (selectedIndex == 103) { //滤镜
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceIds2.filter));
        } else if (selectedIndex == 104) { // 调整
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceIds2.adjust));
        } else if (selectedIndex == 105) { // 故障
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceIds2.glitch));
        }

        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // A menu with only one tab shows its title as a plain white 16sp header with no
                // background.
                View view = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.itemTab, tab.view, false);
                TextView tabTitle = view.findViewById(ResourceIds.tabTitle);
                tabTitle.setText(titles.get(position));
                if (pagerItems.size() == 1) {
                    tabTitle.setTextColor(0xffffffff);
                    tabTitle.setTextSize(16);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });
        // The tab indicator is only drawn when there are several tabs; a single tab gets a
        // transparent ColorDrawable.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtil.dp2px(mActivity, 60.0f), DensityUtil.dp2px(mActivity, 2.0f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        TabPagerAdapter adapter = new TabPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(adapter);
        // Swiping and page animation are off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // Codes 100 and 103 open the filter page, 101 and 104 the adjust page, and 102 and 105 the
        // glitch page. indexOf finds the page's position in the list: with config order adjust,
        // filter, glitch, code 100 selects position 1.
        if (selectedIndex == 100) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (selectedIndex == 101) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (selectedIndex == 102) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        } else if (selectedIndex == 103) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (selectedIndex == 104) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (selectedIndex == 105) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        }
    }
}
