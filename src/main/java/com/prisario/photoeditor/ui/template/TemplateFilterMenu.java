/*
 * Hosts filter, adjust and glitch pages in a tabbed pager that cannot be swiped, for the template
 * editor. The three page objects are built once in initView and reused. open rebuilds the page and
 * title lists for a menu id, rebinds the tabs and selects the requested page, recording it in
 * currentPagerItem. Page changes, show and hide toggle the seek bar layouts of the adjust and
 * glitch pages. Template swapping is disabled while the panel is visible, and back presses go to
 * the current page.
 */
package com.prisario.photoeditor.ui.template;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringIds;

import app.filter.model.FilterCategory;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.template.TemplateViewGroup;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板滤镜调整故障菜单
 */
public class TemplateFilterMenu extends MenuPanel implements View.OnClickListener {

    private TemplateActivity mActivity;
    private TemplateViewGroup templateViewGroup;

    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Kept parallel: titles entry i labels pagerItems entry i. open clears and refills both, and
     * the tab strategy and adapter read them.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Set by open and by onPageSelected; it is null until open has run.
     */
    private BasePagerItem currentPagerItem;
    private TemplateFilterPager filterPagerItem;
    private TemplateAdjustPager adjustPagerItem;
    private TemplateGlitchPager glitchPagerItem;

    public TemplateFilterMenu(TemplateActivity activity, TemplateViewGroup templateViewGroup) {
        super(activity);
        mActivity = activity;
        this.templateViewGroup = templateViewGroup;
        initView();
    }

    @Override
    public void show() {
        // Every page refreshes its data on show. The current adjust or glitch page also shows its
        // seek bar again, which hide removed.
        templateViewGroup.setSwapEnabled(false);
        for (BasePagerItem item : pagerItems) {
            item.refreshData();
        }
        if (currentPagerItem instanceof TemplateAdjustPager) {
            ((TemplateAdjustPager) currentPagerItem).showSeekBarLayout(true);
        } else if (currentPagerItem instanceof TemplateGlitchPager) {
            ((TemplateGlitchPager) currentPagerItem).showSeekBarLayout(true);
        }
    }

    @Override
    public void hide() {
        templateViewGroup.setSwapEnabled(true);
        // On hide, a current filter page gets its back handling, while adjust and glitch pages
        // only hide their seek bars.
        if (currentPagerItem instanceof TemplateFilterPager) {
            currentPagerItem.onBackPressed();
        } else if (currentPagerItem instanceof TemplateAdjustPager) {
            ((TemplateAdjustPager) currentPagerItem).showSeekBarLayout(false);
        } else if (currentPagerItem instanceof TemplateGlitchPager) {
            ((TemplateGlitchPager) currentPagerItem).showSeekBarLayout(false);
        }
    }

    public void open(int menuNewId) {
        // Both lists are cleared first, so repeated open calls do not pile up pages.
        pagerItems.clear();
        titles.clear();
        // 100..102 show all configured pages, 103..105 show a single page
        if (menuNewId == 100 || menuNewId == 101 || menuNewId == 102) {
            List<FilterCategory> filterCategoryList = EditorLauncher.getConfig().getMenuConfig().getAdjustItems();
            // Category type 0 maps to the filter page, 1 to adjust and 2 to glitch. The tab title
            // comes from the category's string resource.
            for (FilterCategory filterCategory : filterCategoryList) {
                if (filterCategory.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (filterCategory.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (filterCategory.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(filterCategory.getTitleRes()));
            }
        } else if (menuNewId == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(StringIds.filter));
        } else if (menuNewId == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(StringIds.adjust));
        } else if (menuNewId == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(StringIds.glitch));
        }
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(mActivity).inflate(ResourceIdsPrimary.tabItem, tab.view, false);
                TextView textView = view.findViewById(ResourceIds.tabTitle);
                textView.setText(titles.get(position));
                // With only one page, the tab is styled as a plain heading: white 16 sp text and
                // no background.
                if (pagerItems.size() == 1) {
                    textView.setTextColor(0xffffffff);
                    textView.setTextSize(16);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });
        // A 60 by 2 dp indicator shows only when there are several tabs. A transparent
        // ColorDrawable hides it for a single page.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtil.dp2px(mActivity, 60), DensityUtil.dp2px(mActivity, 2)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        // Paging by swipe and its animation are turned off, so pages change only through the tabs.
        viewPager.setAdapter(new TabPagerAdapter(mActivity, pagerItems, titles));
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);

        // Each id records its page and jumps to that page's index. Example: with configured order
        // filter, adjust, glitch, id 101 selects index 1.
        if (menuNewId == 100) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (menuNewId == 101) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (menuNewId == 102) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        } else if (menuNewId == 103) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (menuNewId == 104) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (menuNewId == 105) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        }
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 148 dp, converted to pixels.
        return DensityUtil.dp2px(mActivity, 148);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.templateFilterMenu;
    }

    public void initView() {
        ImageView imageClose = view.findViewById(ResourceIds.btnClose);
        imageClose.setOnClickListener(this);

        tabLayout = view.findViewById(ResourceIds.tabLayout);
        viewPager = view.findViewById(ResourceIds.viewPager);
        // The three pages are created once, sharing the template view; open only chooses which of
        // them appear.
        filterPagerItem = new TemplateFilterPager(mActivity, templateViewGroup);
        adjustPagerItem = new TemplateAdjustPager(mActivity, templateViewGroup);
        glitchPagerItem = new TemplateGlitchPager(mActivity, templateViewGroup);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only a selected adjust or glitch page shows its seek bar; filter pages and
                // unselected pages hide theirs.
                currentPagerItem = pagerItems.get(position);
                for (BasePagerItem item : pagerItems) {
                    if (item == currentPagerItem) {
                        if (item instanceof TemplateFilterPager) {
                            ((TemplateFilterPager) item).showSeekBarLayout(false);
                        } else if (item instanceof TemplateAdjustPager) {
                            ((TemplateAdjustPager) item).showSeekBarLayout(true);
                        } else if (item instanceof TemplateGlitchPager) {
                            ((TemplateGlitchPager) item).showSeekBarLayout(true);
                        }
                    } else {
                        if (item instanceof TemplateFilterPager) {
                            ((TemplateFilterPager) item).showSeekBarLayout(false);
                        } else if (item instanceof TemplateAdjustPager) {
                            ((TemplateAdjustPager) item).showSeekBarLayout(false);
                        } else if (item instanceof TemplateGlitchPager) {
                            ((TemplateGlitchPager) item).showSeekBarLayout(false);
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
    public void onClick(View view) {
        // The close button is the only view registered to this listener, so any click closes the
        // menu.
        mActivity.hideMenu();
    }

    @Override
    public boolean onBackPressed() {
        // The current page's result tells the caller whether the back press was consumed.
        return currentPagerItem.onBackPressed();
    }
}
