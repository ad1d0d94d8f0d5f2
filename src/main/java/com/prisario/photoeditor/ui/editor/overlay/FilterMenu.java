/*
 * Runs the editing panel that hosts the filter, adjust and glitch pages in a tab strip above a
 * pager that cannot be swiped. The constructor builds the three pages once, and later opens reuse
 * them. open(clickPosition) rebuilds the page and title lists, sets up the tabs and adapter, then
 * selects the requested page, so open must run before onBackPressed, which relies on
 * currentPagerItem. Page selection and show both go through showSeekBarLayout, so only the current
 * page is offered its seek bar, and back presses go to the current page.
 */
package com.prisario.photoeditor.ui.editor.overlay;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.ResourceStrings;

import app.filter.model.FilterCategory;

public class FilterMenu implements View.OnClickListener {
    private ViewGroup view;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Pages and titles are kept index-aligned: entry i of pagerItems is shown under titles[i], and
     * a pager position equals that list index.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * The page whose back handling and seek bar are active; it is set by open and by each page
     * selection.
     */
    private BasePagerItem currentPagerItem;
    private FilterPager filterPagerItem;
    private AdjustPager adjustPagerItem;
    private GlitchPager glitchPagerItem;
    private PhotoEditorActivity mActivity;
    private StickerView stickerView;

    public FilterMenu(PhotoEditorActivity activity, View parent, StickerView stickerView) {
        this.mActivity = activity;
        this.stickerView = stickerView;

        view = parent.findViewById(ResourceIds.layout_menu_filter);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch that reaches the panel, so touches on its
                // empty areas do not fall through to the views beneath it.
                return true;
            }
        });
        view.findViewById(ResourceIds.layout_filter).setOnClickListener(this);
        tabLayout = view.findViewById(ResourceIds.tab_layout);
        viewPager = view.findViewById(ResourceIds.view_pager);

        filterPagerItem = new FilterPager(activity, parent, stickerView);
        adjustPagerItem = new AdjustPager(activity, parent, stickerView);
        glitchPagerItem = new GlitchPager(activity, parent, stickerView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions index the same list given to the adapter, so a position maps
                // straight to its page object.
                currentPagerItem = pagerItems.get(position);
                showSeekBarLayout(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * With show true, a current adjust or glitch page gets true and every other page gets false; a
     * current filter page also gets false, so its bar waits until a filter is picked inside it.
     * With show false every page hides its bar. Each page still applies its own check before
     * showing.
     */
    private void showSeekBarLayout(boolean show) {
        if (show) {
            for (BasePagerItem pagerItem : pagerItems) {
                if (pagerItem == currentPagerItem) {
                    if (pagerItem instanceof FilterPager) {
                        ((FilterPager) pagerItem).showSeekBarLayout(false);
                    } else if (pagerItem instanceof AdjustPager) {
                        ((AdjustPager) pagerItem).showSeekBarLayout(true);
                    } else if (pagerItem instanceof GlitchPager) {
                        ((GlitchPager) pagerItem).showSeekBarLayout( true);
                    }
                } else {
                    if (pagerItem instanceof FilterPager) {
                        ((FilterPager) pagerItem).showSeekBarLayout( false);
                    } else if (pagerItem instanceof AdjustPager) {
                        ((AdjustPager) pagerItem).showSeekBarLayout( false);
                    } else if (pagerItem instanceof GlitchPager) {
                        ((GlitchPager) pagerItem).showSeekBarLayout( false);
                    }
                }
            }
        } else {
            for (BasePagerItem pagerItem : pagerItems) {
                if (pagerItem instanceof FilterPager) {
                    ((FilterPager) pagerItem).showSeekBarLayout( false);
                } else if (pagerItem instanceof AdjustPager) {
                    ((AdjustPager) pagerItem).showSeekBarLayout( false);
                } else if (pagerItem instanceof GlitchPager) {
                    ((GlitchPager) pagerItem).showSeekBarLayout( false);
                }
            }
        }
    }

    public boolean isShow() {
        return view != null && view.isShown();
    }

    public boolean onBackPressed() {
        // Passes on the current page's answer: true when the page consumed the press (the filter
        // page stepping back from a filter list to the set list), false so the caller can handle
        // it.
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Tapping this area closes the panel through the activity's own back handling.
        mActivity.onBackPressed();
    }

    /**
     * Both lists are cleared first because the same page objects are re-added on each open;
     * without this, a second open would duplicate tabs.
     */
    public void open(int clickPosition) {
        pagerItems.clear();
        titles.clear();
        // 100-102 show a tab per configured category, 103-105 show a single tab
        if (clickPosition == 100 || clickPosition == 101 || clickPosition == 102) {
            // Each configured category becomes one tab: type 0 is the filter page, 1 the adjust
            // page and 2 the glitch page, in the order the config lists them.
            final List<FilterCategory> categoryList = (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getAdjustItems();
            for (FilterCategory category : categoryList) {
                if (category.getType() == 0) {
                    pagerItems.add(filterPagerItem);
                } else if (category.getType() == 1) {
                    pagerItems.add(adjustPagerItem);
                } else if (category.getType() == 2) {
                    pagerItems.add(glitchPagerItem);
                }
                titles.add(mActivity.getString(category.getTitleRes()));
            }
        } else if (clickPosition == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceStrings.filter));
        } else if (clickPosition == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceStrings.adjust));
        } else if (clickPosition == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceStrings.glitch));
        }
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Titles are read by tab position, so they must be filled before
                // setupWithViewPager below configures the tabs.
                View tabView = LayoutInflater.from(mActivity).inflate(ResourceLayouts.layout_tab, tab.view, false);
                TextView textView = tabView.findViewById(ResourceIds.textBanner);
                textView.setText(titles.get(position));
                // A lone tab acts as a plain heading: white 16sp text without the tab background,
                // matching the transparent indicator set below.
                if (pagerItems.size() == 1) {
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16f);
                    tabView.setBackground(null);
                }
                tab.setCustomView(tabView);
            }
        });
        if (pagerItems.size() > 1) {
            // With several tabs the selected one gets a 60 by 2 dp indicator, converted to pixels
            // for the device density.
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtil.dpToPx(mActivity, 60f), DensityUtil.dpToPx(mActivity, 2f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(Color.TRANSPARENT));
        }
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        // Linking runs after the adapter is set, so one tab is built per adapter page, each styled
        // by the strategy above.
        tabLayout.setupWithViewPager(viewPager);

        // The page index is looked up, not assumed: with categories listed as filter, glitch,
        // adjust, a value of 101 selects index 2.
        if (clickPosition == 100) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (clickPosition == 101) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (clickPosition == 102) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        } else if (clickPosition == 103) {
            currentPagerItem = filterPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(filterPagerItem));
        } else if (clickPosition == 104) {
            currentPagerItem = adjustPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(adjustPagerItem));
        } else if (clickPosition == 105) {
            currentPagerItem = glitchPagerItem;
            viewPager.setCurrentItem(pagerItems.indexOf(glitchPagerItem));
        }
    }

    /**
     * Hiding also hides every page's seek bar; showing lets only the current page show its own.
     */
    public void show(boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        showSeekBarLayout(show);
    }
}
