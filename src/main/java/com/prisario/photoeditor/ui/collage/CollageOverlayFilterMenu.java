/*
 * Hosts a bottom panel with a tab strip and a pager whose pages edit the StickerView's current
 * bitmap sticker: a filter page, an adjust page and a glitch page. All three are built once in the
 * constructor and reused. open(type) rebuilds the page and title lists for a mode code, rebinds
 * the adapter and tabs, and picks the starting page. show(true) then refreshes every listed page
 * from the sticker and makes the panel visible. Whenever a page is selected or the panel is shown
 * or hidden, this class sets each page's seek bar so that only the current adjust or glitch page
 * shows one, and back presses go to the current page first.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import app.filter.model.FilterCategory;
import app.resources.ResourceIds;
import app.resources.ResourceLayouts;
import app.resources.ResourceStrings;

import java.util.ArrayList;
import java.util.List;

public class CollageOverlayFilterMenu implements View.OnClickListener {
    /**
     * Pages currently listed in the pager, in tab order, cleared and refilled by each open call;
     * index i here pairs with index i of titles for the adapter and the tab setup.
     */
    private final List<BasePagerItem> pagerItems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private CollageActivity mActivity;
    private ViewGroup view;
    private StickerView stickerView;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private CollageOverlayFilterPager filterPagerItem;
    private CollageOverlayAdjustPager adjustPagerItem;
    private StickerGlitchPanel glitchPagerItem;
    /**
     * Page that receives back presses and decides which seek bar is shown; assigned by open for
     * modes 100 to 105 and by every page-selected event.
     */
    private BasePagerItem currentPagerItem;

    public CollageOverlayFilterMenu(CollageActivity activity, StickerView stickerView) {
        this.mActivity = activity;
        this.stickerView = stickerView;
        this.view = activity.findViewById(ResourceIds.id_bottom_menu_layout_3);
        // Returning true consumes every touch on the panel, so taps on its empty areas do not
        // reach the views behind it.
        this.view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        this.view.findViewById(ResourceIds.ib_back).setOnClickListener(this);
        this.tabLayout = view.findViewById(ResourceIds.tablayout);
        this.viewPager = view.findViewById(ResourceIds.viewpager);
        // The pages are created once per menu and kept; open only changes which of them are
        // listed, so each page keeps its own state between openings.
        filterPagerItem = new CollageOverlayFilterPager(mActivity, stickerView);
        adjustPagerItem = new CollageOverlayAdjustPager(mActivity, stickerView);
        glitchPagerItem = new StickerGlitchPanel(mActivity, stickerView);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracking the selected page here keeps back handling and seek bar visibility in
                // step with tab taps.
                currentPagerItem = pagerItems.get(position);
                showSeekBarLayout(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * With show true, only the current page may show a bar: the adjust and glitch pages get true
     * when current, while the filter page always gets false here and shows its bar only from its
     * own filter callbacks. With show false, every listed page hides its bar.
     */
    private void showSeekBarLayout(boolean show) {
        if (show) {
            for (BasePagerItem item : pagerItems) {
                if (item == currentPagerItem) {
                    if (item instanceof CollageOverlayFilterPager) {
                        ((CollageOverlayFilterPager) item).showSeekBarLayout(false);
                    } else if (item instanceof CollageOverlayAdjustPager) {
                        ((CollageOverlayAdjustPager) item).showSeekBarLayout(true);
                    } else if (item instanceof StickerGlitchPanel) {
                        ((StickerGlitchPanel) item).showSeekBarLayout(true);
                    }
                } else {
                    if (item instanceof CollageOverlayFilterPager) {
                        ((CollageOverlayFilterPager) item).showSeekBarLayout(false);
                    } else if (item instanceof CollageOverlayAdjustPager) {
                        ((CollageOverlayAdjustPager) item).showSeekBarLayout(false);
                    } else if (item instanceof StickerGlitchPanel) {
                        ((StickerGlitchPanel) item).showSeekBarLayout(false);
                    }
                }
            }
        } else {
            for (BasePagerItem item : pagerItems) {
                if (item instanceof CollageOverlayFilterPager) {
                    ((CollageOverlayFilterPager) item).showSeekBarLayout(false);
                } else if (item instanceof CollageOverlayAdjustPager) {
                    ((CollageOverlayAdjustPager) item).showSeekBarLayout(false);
                } else if (item instanceof StickerGlitchPanel) {
                    ((StickerGlitchPanel) item).showSeekBarLayout(false);
                }
            }
        }
    }

    /**
     * View.isShown is true only when the panel and all its ancestors are visible, so this is false
     * while any parent is hidden.
     */
    public boolean isShow() {
        return view != null && view.isShown();
    }

    /**
     * Lets the current page consume the back press, for example to leave an inner list; a false
     * result tells the caller to close this panel.
     */
    public boolean onBackPressed() {
        return currentPagerItem.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The panel's back button runs the activity's back handling, so it behaves the same as the
        // system back key.
        mActivity.onBackPressed();
    }

    /**
     * Modes 100, 101 and 102 list one page per adjust category from the launcher config (type 0
     * filter, 1 adjust, 2 glitch) and then open on the filter, adjust or glitch page. Modes 103,
     * 104 and 105 list only that one page with a fixed title. Any other mode leaves both lists
     * empty. For example, mode 101 with categories typed 0, 1, 2 gives three tabs and selects
     * index 1.
     */
    public void open(int type) {
        pagerItems.clear();
        titles.clear();
        if (type == 100 || type == 101 || type == 102) {
            List<FilterCategory> categoryList = EditorLauncher.getConfig().getMenuConfig().getAdjustItems();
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
        } else if (type == 103) {
            pagerItems.add(filterPagerItem);
            titles.add(mActivity.getString(ResourceStrings.filter));
        } else if (type == 104) {
            pagerItems.add(adjustPagerItem);
            titles.add(mActivity.getString(ResourceStrings.adjust2));
        } else if (type == 105) {
            pagerItems.add(glitchPagerItem);
            titles.add(mActivity.getString(ResourceStrings.glitch));
        }
        // Each tab is inflated from a custom layout. With a single page, the lone tab is styled as
        // a plain white 16 sp title with no background, so it reads as a heading instead of a
        // selectable tab.
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View view = LayoutInflater.from(mActivity).inflate(ResourceLayouts.lib_tablayout_tab_layout, tab.view, false);
                TextView tv = view.findViewById(ResourceIds.tv_item);
                tv.setText(titles.get(position));
                if (pagerItems.size() == 1) {
                    tv.setTextColor(0xFFffffff);
                    tv.setTextSize(16);
                    view.setBackground(null);
                }
                tab.setCustomView(view);
            }
        });
        // The 60 by 2 dp selection indicator is drawn only when there are two or more tabs;
        // otherwise a transparent ColorDrawable hides it.
        if (pagerItems.size() > 1) {
            tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(mActivity, DensityUtil.dp2px(mActivity, 60.0f), DensityUtil.dp2px(mActivity, 2.0f)));
        } else {
            tabLayout.setSelectedTabIndicator(new ColorDrawable(0));
        }
        TabPagerAdapter adapter = new TabPagerAdapter(mActivity, pagerItems, titles);
        viewPager.setAdapter(adapter);
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        // Binding after setAdapter lets the tab layout take its tab count and titles from the new
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        // currentPagerItem is assigned directly as well as through setCurrentItem. When the chosen
        // index already equals the pager's current item, no page-selected callback fires, and this
        // keeps the field correct anyway.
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

    /**
     * Showing refreshes every listed page from the current sticker before the panel appears, so
     * open must run first for the right pages to be refreshed. The seek bars are then set for the
     * current page, or all hidden when closing.
     */
    public void show(boolean show) {
        if (show) {
            for (BasePagerItem item : pagerItems) {
                item.refreshData();
            }
            this.view.setVisibility(View.VISIBLE);
        } else {
            this.view.setVisibility(View.GONE);
        }
        showSeekBarLayout(show);
    }
}
