/*
 * Builds a tabbed background menu whose pages (blur, color and image) are created from the
 * configured pattern categories. Each page receives this menu, and some also receive a shared
 * overlay holder. A background change from the color setters or from a picked blur image first
 * updates the parent view and then goes through setBgState, which makes every page refresh. Tab
 * changes keep currentPage up to date, and showBlurSeekbar reads it so the blur seekbar appears
 * only while the blur page is showing. initView runs from the constructor and reads the inherited
 * view, so that view must exist once super(activity) returns.
 */
package com.prisario.photoeditor.ui.freestyle;

import app.animation.ViewBitmapCapture;
import app.filter.model.FilterCategory;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.ui.base.MenuPanel;
import com.prisario.photoeditor.view.freestyle.FreestyleParentView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FreestyleBgMenu extends MenuPanel {

    private List pages;
    private List titles;
    private NoScrollViewPager viewPager;
    private ExtendTabLayout tabLayout;
    private FreestyleBgPager colorPager;
    private FreestyleBgPanel imagePager;
    private FreestyleBgBlurPager blurPager;
    private FreestyleParentView parentView;
    /**
     * Starts at -7 until a setter records a choice; every later change goes through setBgState so
     * the pages refresh.
     */
    private int bgState = -7;
    private FreestyleActivity activity;
    /**
     * The page on screen, set in initView and onPageSelected and compared by identity in
     * showBlurSeekbar.
     */
    private BasePagerItem currentPage;
    private FreestyleOverlayHolder container;

    public FreestyleBgMenu(FreestyleActivity activity, FreestyleParentView parentView) {
        super(activity);
        this.activity = activity;
        this.parentView = parentView;
        initView();
    }

    public int getBgState() {
        return bgState;
    }

    public void setBgState(int bgState) {
        this.bgState = bgState;
        // Every page refreshes, not just the visible one, so a page the user switches to later
        // already shows the new selection.
        for (Iterator iterator = pages.iterator(); iterator.hasNext();) {
            BasePagerItem item = (BasePagerItem) iterator.next();
            item.refreshData();
        }
    }

    /**
     * The seekbar is shown only when asked for and the blur page is current; otherwise it is
     * hidden even if true was passed.
     */
    public void showBlurSeekbar(boolean blurSeekbar) {
        if (blurPager != null) {
            if (currentPage == blurPager) {
                blurPager.showSeekbar(blurSeekbar);
            } else {
                blurPager.showSeekbar(false);
            }
        }
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 152f);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.layoutFreestyleBgMenu;
    }

    @Override
    public void hide() {
        // Hiding the menu does nothing beyond hiding the blur seekbar.
        showBlurSeekbar(false);
    }

    public void initView() {
        container = new FreestyleOverlayHolder((ViewGroup) view.findViewById(ResourceIds.overlayContainer));

        pages = new ArrayList();
        titles = new ArrayList();
        // Category order sets tab order; each page field keeps the last page built for its type so
        // the direct calls below can reach it.
        for (FilterCategory category : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getPatternItems()) {
            if (category.getType() == 0) {
                blurPager = new FreestyleBgBlurPager(activity, parentView, this);
                pages.add(blurPager);
            } else if (category.getType() == 1) {
                colorPager = new FreestyleBgPager(activity, parentView, this, container);
                pages.add(colorPager);
            } else if (category.getType() == 2) {
                imagePager = new FreestyleBgPanel(activity, parentView, this, container);
                pages.add(imagePager);
            }
            // Titles are added in the same order as pages, and the tab strategy looks them up by
            // tab position.
            titles.add(activity.getString(category.getTitleRes()));
        }

        tabLayout = view.findViewById(ResourceIds.tabLayout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Each tab uses a custom inflated view whose title comes from the entry at the
                // same position in titles.
                View view = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.layoutTabItem, tab.view, false);
                ((TextView) view.findViewById(ResourceIds.tabTitle)).setText((CharSequence) titles.get(position));
                tab.setCustomView(view);
            }
        });
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60f), DensityUtil.dp2px(activity, 2f)));
        // With zero or one page the tab strip is hidden, since there is nothing to switch between.
        tabLayout.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager = view.findViewById(ResourceIds.viewPager);
        viewPager.setAdapter(new TabPagerAdapter(activity, pages, titles));
        // Swiping is off, so pages change only through tab taps or setCurrentItem, as in
        // openGroup.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        ViewBitmapCapture.apply(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = (BasePagerItem) pages.get(position);
                // Switching tabs ends any color picking in progress, then shows the seekbar only
                // if the new page is the blur page.
                activity.onColorPickerEnd();
                showBlurSeekbar(true);
            }
        });
        view.findViewById(ResourceIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onColorPickerEnd();
                activity.onBackPressed();
            }
        });
        // With several tabs the second one is opened first
        currentPage = (BasePagerItem) pages.get(pages.size() <= 1 ? 0 : 1);
        // indexOf maps the chosen page back to its position; for example, with three pages this
        // selects position 1.
        viewPager.setCurrentItem(pages.indexOf(currentPage));
    }

    @Override
    public boolean onBackPressed() {
        // Back is passed to the visible page, whose result tells the caller whether it was
        // consumed.
        return ((BasePagerItem) pages.get(viewPager.getCurrentItem())).onBackPressed();
    }

    public void onImageBlurPickBack(String filePath, boolean resetBlur) {
        if (blurPager != null) {
            blurPager.onImageBlurPickBack(filePath, resetBlur);
            // Records state -3 only after the blur page has handled the file; with no blur page
            // configured nothing changes.
            setBgState(-3);
        }
    }

    public void openGroup(String groupId) {
        if (imagePager != null) {
            // Switches to the image tab first, so the group opens on the page the user can see.
            viewPager.setCurrentItem(pages.indexOf(imagePager));
            imagePager.openGroup(groupId);
        }
    }

    public void refreshImageData() {
        if (imagePager != null) {
            imagePager.refreshData();
        }
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    public void setPickerColor(int pickerColor) {
        // Passes true for a picker color, unlike the white and black setters below; the state
        // becomes -2.
        parentView.setColorBg(pickerColor, true);
        setBgState(-2);
    }

    /**
     * Opaque white background, recorded as state -5 like the white item of the color page.
     */
    public void setSelectWhiteColor() {
        parentView.setColorBg(Color.WHITE, false);
        setBgState(-5);
    }

    /**
     * Opaque black background, recorded as state -6 like the black item of the color page.
     */
    public void setSelectBlackColor() {
        parentView.setColorBg(Color.BLACK, false);
        setBgState(-6);
    }

    @Override
    public void show() {
        if (blurPager != null) {
            // The blur adapter is reloaded each time the menu is shown.
            blurPager.reloadAdapter();
            showBlurSeekbar(true);
        }
    }
}
