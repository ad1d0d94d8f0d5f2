/*
 * Builds the border panel of the Fit screen: it creates one pager per category in the menu
 * config's rotate items, showing type 0 as a colour pager and type 1 as a style pager, behind a
 * tab layout and a view pager that cannot be swiped. The view pager's scroll callback feeds
 * setCurrentPager. That method switches FitView's border type between 1 (colour) and 2 (style),
 * replaces the preview bitmap to match, and then notifies the fragment. showSeekbar keeps the
 * colour pager's seekbar visible only while that pager is current. Callers add the panel with
 * addToLayout before showInLayout brings it forward.
 */
package com.prisario.photoeditor.ui.fit;

import app.animation.BitmapUtils;
import app.animation.ViewBitmapCapture;
import app.filter.model.FilterCategory;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import photo.editor.model.ItemInfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.TabPagerAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FitBorderView {

    private PhotoEditorActivity activity;
    private FitThreeLevelView threeLevelView;
    private View view;
    /**
     * Parallel to tabTitles: a pager's index here matches its title's index there, and
     * TabPagerAdapter receives both lists.
     */
    private List pagers;
    private List tabTitles;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private BasePagerItem currentPager;
    /**
     * Stays null when the config has no type 0 category, which is why every use below checks for
     * null first.
     */
    private FitBorderColorPager colorPager;
    /**
     * Stays null when the config has no type 1 category.
     */
    private FitBorderStylePager stylePager;
    private FitFragment fragment;
    private FitView fitView;

    public FitBorderView(PhotoEditorActivity activity, FitFragment fragment, FitView fitView, FitThreeLevelView threeLevelView) {
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.threeLevelView = threeLevelView;
        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_fit_border, null);
        // Consuming every touch keeps taps on the panel's empty areas from reaching the views
        // underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        pagers = new ArrayList();
        tabTitles = new ArrayList();

        // Only categories of type 0 or 1 create a pager, but every category adds a title.
        for (FilterCategory category : (List<FilterCategory>) EditorLauncher.getConfig().getMenuConfig().getRotateItems()) {

            if (category.getType() == 0) {
                colorPager = new FitBorderColorPager(activity, fragment, fitView, this);
                pagers.add(colorPager);
            } else if (category.getType() == 1) {
                stylePager = new FitBorderStylePager(activity, fragment, fitView, threeLevelView);
                pagers.add(stylePager);
            }
            tabTitles.add(activity.getString(category.getTitleRes()));

        }

        tabLayout = view.findViewById(ResourceIds.tab_layout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(FitBorderView.this.activity).inflate(ResourceIdsPrimary.layout_tab_item, tab.view, false);
                TextView textView = tabView.findViewById(ResourceIds.tab_title);
                textView.setText((CharSequence) tabTitles.get(position));
                // The panel lies on the Fit screen's black, so its titles take the light grey of the editor's dark panels.
                textView.setTextColor(ContextCompat.getColor(FitBorderView.this.activity, ColorRes.textSecondary));
                tab.setCustomView(tabView);
            }
        });

        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60.0F), DensityUtil.dp2px(activity, 2.0F)));
        // With a single pager the tabs would offer no choice, so the tab strip is removed from
        // layout.
        tabLayout.setVisibility(pagers.size() > 1 ? View.VISIBLE : View.GONE);

        viewPager = view.findViewById(ResourceIds.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(activity, pagers, tabTitles));
        // Swiping is turned off, so pages change only through tab selection.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        ViewBitmapCapture.apply(tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Page changes are tracked from onPageScrolled rather than onPageSelected, so
                // setCurrentPager can run more than once for one position, and each call reapplies
                // the border type and bitmap.
                setCurrentPager((BasePagerItem) pagers.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // The panel opens on the first pager. The config must yield at least one type 0 or 1
        // category, or get(0) throws IndexOutOfBoundsException.
        currentPager = (BasePagerItem) pagers.get(0);
    }

    public void addToLayout(FrameLayout layout) {
        layout.addView(view);
    }

    /**
     * Expects addToLayout to have added the view already; bringChildToFront only reorders existing
     * children.
     */
    public void showInLayout(FrameLayout layout) {
        layout.bringChildToFront(view);
        showSeekbar(true);
    }

    public void refreshColors() {
        if (colorPager != null) colorPager.refreshPaletteColors();
    }

    public void setCurrentPager(BasePagerItem pager) {
        currentPager = pager;
        if (currentPager instanceof FitBorderColorPager) {
            // Border type 2 means the preview holds a composed style image, so going back to
            // colour first restores the plain current bitmap.
            if (fitView.getBorderType() == 2) {
                fitView.setOriginalBitmap(activity.getCurrentBitmap(), true);
            }
            fitView.setBorderType(1);
            showSeekbar(true);
        } else if (currentPager instanceof FitBorderStylePager) {
            fitView.setBorderType(2);
            ItemInfo item = stylePager.getSelectedEntity();
            if (item != null) {
                Bitmap background = activity.getCurrentBitmap();
                // The border and mask files sit in the directory given by getDateText, under the
                // names from getThumbPath and getDisplayName.
                Bitmap border = BitmapFactory.decodeFile(item.getDateText() + File.separator + item.getThumbPath());
                Bitmap mask = BitmapFactory.decodeFile(item.getDateText() + File.separator + item.getDisplayName());
                // The current photo, the border and the mask are merged into one preview image for
                // FitView.
                fitView.setOriginalBitmap(BitmapUtils.composeMasked(background, border, mask), true);
            } else {
                // When no style is selected yet, the preview shows the unframed photo.
                fitView.setOriginalBitmap(activity.getCurrentBitmap(), true);
            }
            showSeekbar(false);
        }
        // Runs on every switch, whichever pager is chosen.
        fragment.onColorPickerEnd();
    }

    public void setPickerColor(int color) {

        if (colorPager != null) colorPager.setPickerColor(color);
    }

    /**
     * The seekbar belongs to the colour pager, so a request to show it while the style pager is
     * current hides it instead.
     */
    public void showSeekbar(boolean isShow) {
        if (colorPager != null) {
            if (currentPager == colorPager) {
                colorPager.showSeekbar(isShow);
            } else {
                colorPager.showSeekbar(false);
            }
        }
    }

}
