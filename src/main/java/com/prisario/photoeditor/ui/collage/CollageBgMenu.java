/*
 * Hosts the collage background menu as tabs over a pager that cannot be swiped, with one page per
 * configured pattern category: type 0 builds the blur page, 1 the basic color page and 2 the image
 * page, in config order. The mode field records which kind of background is active. Every setMode
 * call refreshes all pages, so blur results, picker colors and the white and black presets all end
 * in setMode after updating parentView. The blur page's seekbar is shown only while that page is
 * current, and back presses go to whichever page is showing.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.animation.ViewBitmapCapture;
import app.filter.model.FilterCategory;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.collage.CollageParentView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

public class CollageBgMenu extends MenuPanel {

    private CollageActivity activity;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Pages are stored as raw BasePagerItem objects in config order; titles is filled in the same
     * loop and the tab strategy reads it by position.
     */
    private List pages;
    private CollageBgBlurPager blurPager;
    private CollageBgImageMenu imagePager;
    private CollageBgBasicMenu colorPager;
    private BasePagerItem currentPager;
    private CollageParentView parentView;
    private CollageMenuContainer container;
    private List titles;
    /**
     * Starts at -5, the same value setSelectWhiteColor sets.
     */
    private int mode = -5;

    public CollageBgMenu(CollageActivity activity, CollageParentView parentView) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        initView();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Each page re-reads its state, so pages must already be built by initView before setMode
        // is called.
        for (Object object : pages) {
            ((BasePagerItem) object).refreshData();
        }
    }

    /**
     * The show argument only counts while the blur page is current; on any other page the seekbar
     * is forced hidden.
     */
    public void updateSeekbar(boolean show) {
        if (blurPager != null) {
            if (currentPager == blurPager) {
                blurPager.showSeekbar(show);
            } else {
                blurPager.showSeekbar(false);
            }
        }
    }

    @Override
    public int getHeight() {
        // Fixed panel height of 152dp converted to pixels for the current density.
        return DensityUtil.dp2px(activity, 152f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.collageBgMenu;
    }

    @Override
    public void hide() {
        updateSeekbar(false);
    }

    public void initView() {
        container = new CollageMenuContainer((ViewGroup) view.findViewById(ResourceIds.menuContainer));
        pages = new ArrayList();
        titles = new ArrayList();
        // A title is added for every category, but only types 0, 1 and 2 create a page; a repeated
        // type adds a second page and the field keeps the last one.
        for (FilterCategory category : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getPatternItems()) {
            if (category.getType() == 0) {
                blurPager = new CollageBgBlurPager(activity, parentView, this);
                pages.add(blurPager);
            } else if (category.getType() == 1) {
                colorPager = new CollageBgBasicMenu(activity, parentView, this, container);
                pages.add(colorPager);
            } else if (category.getType() == 2) {
                imagePager = new CollageBgImageMenu(activity, parentView, this, container);
                pages.add(imagePager);
            }
            this.titles.add(activity.getString(category.getTitleRes()));
        }
        tabLayout = view.findViewById(ResourceIds.tabLayout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab gets a custom view whose text is the title at the same position.
                View view = LayoutInflater.from(activity)
                        .inflate(ResourceIdsPrimary.tabItem, tab.view, false);
                ((TextView) view.findViewById(ResourceIds.tabTitle))
                        .setText((CharSequence) titles.get(position));
                tab.setCustomView(view);
            }
        });
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity,
                DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)));
        // The tab strip is hidden when there is only one page, since there is nothing to switch
        // to.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
        viewPager = view.findViewById(ResourceIds.viewPager);
        TabPagerAdapter adapter = new TabPagerAdapter(activity, pages,titles);
        viewPager.setAdapter(adapter);
        // Swiping is turned off, so only tab taps and setCurrentItem change the page.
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
                // Tracking the current page lets updateSeekbar decide whether the blur seekbar may
                // show; any open color picker is closed first.
                currentPager = (BasePagerItem) pages.get(position);
                activity.onColorPickerEnd();
                updateSeekbar(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The close button ends the color picker before the activity's back handling runs.
        view.findViewById(ResourceIds.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onColorPickerEnd();
                activity.onBackPressed();
            }
        });
        // Opens on the second page when there are two or more, otherwise on the first; for blur,
        // color and image it opens on the color page.
        currentPager = (BasePagerItem) pages.get(pages.size() <= 1 ? 0 : 1);
        viewPager.setCurrentItem(pages.indexOf(currentPager));
    }

    @Override
    public boolean onBackPressed() {
        // Back handling goes to the page the pager is showing, and its return value tells the
        // caller whether the press was consumed.
        return ((BasePagerItem) pages.get(viewPager.getCurrentItem())).onBackPressed();
    }

    /**
     * Does nothing, not even the mode change, when no blur page was configured.
     */
    public void onImageBlurPickBack(String path, boolean resetBlur) {
        if (blurPager != null) {
            blurPager.onImageBlurPickBack(path, resetBlur);
            setMode(-3);
        }
    }

    public void openGroup(String path) {
        if (imagePager != null) {
            // The image page is brought to front before the group opens so the user sees the
            // result.
            viewPager.setCurrentItem(pages.indexOf(imagePager));
            imagePager.openGroup(path);
        }
    }

    public void refreshImageData() {
        if (imagePager != null) {
            imagePager.refreshData();
        }
    }

    public void setPickerColor(int color) {
        // The true flag marks the color as coming from the picker; mode -2 records this for the
        // pages.
        parentView.setColorBg(color, true);
        setMode(-2);
    }

    /**
     * Opaque white background, marked as mode -5 like the white item of the color page.
     */
    public void setSelectWhiteColor() {
        parentView.setColorBg(Color.WHITE, false);
        setMode(-5);
    }

    /**
     * Opaque black background, marked as mode -6 like the black item of the color page.
     */
    public void setSelectBlackColor() {
        parentView.setColorBg(Color.BLACK, false);
        setMode(-6);
    }

    @Override
    public void show() {
        // Reloads the blur page's pictures each time the menu opens, and the seekbar appears only
        // if that page is current.
        if (blurPager != null) {
            blurPager.reloadPictures();
            updateSeekbar(true);
        }
    }


}
