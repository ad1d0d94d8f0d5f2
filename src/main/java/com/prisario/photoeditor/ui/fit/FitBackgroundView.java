/*
 * Builds the background settings panel with blur, color and image pages in a tab-linked view
 * pager, all driving the same FitView. The pagers are stored at fixed indices 0, 1 and 2, and
 * every accessor casts by index, so that order must stay as it is. Each pager gets this instance,
 * and the select methods keep the choice exclusive: picking in one pager clears or refreshes the
 * others. Changing page also turns off FitView's color picker and, when leaving the blur page,
 * hides its seek bar.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtils;
import lib.photo.editor.adapter.pager.SelectPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FitBackgroundView {
    private PhotoEditorActivity activity;
    private FitView fitView;
    private View rootView;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private List<BasePageView> pagers;
    private List<String> titles;

    public FitBackgroundView(PhotoEditorActivity activity, FitFragment fragment, FitTwoLevelView fitTwoLevelView,
                             FitView fitView) {
        this.activity = activity;
        this.fitView = fitView;
        rootView = activity.getLayoutInflater().inflate(LayoutRes.fit_background_view, null);
        tabLayout = (TabLayout) rootView.findViewById(IdRes.tab_layout);
        viewPager = (NoScrollViewPager) rootView.findViewById(IdRes.view_pager);

        // Each pager receives this instance as well as the fragment and FitView, and the color and
        // image pagers also get the two-level view.
        FitBgBlurPager bgBlurPager = new FitBgBlurPager(this.activity, fragment, fitView, this);
        FitBgColorPager bgColorPager = new FitBgColorPager(this.activity, fragment, fitView, this, fitTwoLevelView);
        FitBgImagePager fitBgImagePager = new FitBgImagePager(this.activity, fragment, fitView, this, fitTwoLevelView);

        pagers = new ArrayList<>();
        // These indices must match the casts in the accessors below: 0 is blur, 1 is color and 2
        // is image. The titles list uses the same order.
        pagers.add(0, bgBlurPager);
        pagers.add(1, bgColorPager);
        pagers.add(2, fitBgImagePager);

        titles = new ArrayList<>();
        titles.add(0, this.activity.getString(StringRes.blur));
        titles.add(1, this.activity.getString(StringRes.color));
        titles.add(2, this.activity.getString(StringRes.image));

        viewPager.setAdapter(new SelectPagerAdapter(this.activity, pagers, titles));
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity, DensityUtils.dp2px(this.activity,
                60.0f), DensityUtils.dp2px(this.activity, 2.0f)));


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != 0) {
                    FitBgBlurPager pager = (FitBgBlurPager) pagers.get(0);
                    pager.setSeekBarVisible(false);
                }
                fitView.setColorPickerEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    public void addTo(FrameLayout parent) {
        parent.addView(rootView);
    }

    public void bringToFront(FrameLayout parent) {
        parent.bringChildToFront(rootView);
    }

    /**
     * Applies the image to the blur pager, then clears the color and image selections so only the
     * blur choice stays marked.
     */
    public void applyBlurBackground(String path) {
        FitBgBlurPager pager = (FitBgBlurPager) pagers.get(0);
        pager.applyBackgroundImage(path);
        clearSelection();
    }


    public void selectImageGroup(String path) {
        FitBgImagePager pager = (FitBgImagePager) pagers.get(2);
        pager.selectGroup(path);
    }

    public void loadImageGroups() {
        FitBgImagePager pager = (FitBgImagePager) pagers.get(2);
        pager.loadGroupFolders();
    }

    /**
     * Each of these select methods follows the same pattern: refresh the blur pager, set the color
     * pager's state, and set the image pager's index to -1, which clears the image selection.
     */
    public void selectPickerColor(int color) {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setPickerColor(color);
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectBlackColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectBlackColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * Unlike the select methods, this does not refresh the blur pager; it only clears the color
     * and image selections.
     */
    public void clearSelection() {
        ((FitBgColorPager) pagers.get(1)).setSelectView(null);
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    public void selectGradientColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectGradientColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }

    /**
     * The only select method that keeps an image selected: it clears the color selection with null
     * and marks the given position in the image pager.
     */
    public void selectImageIndex(int position) {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectView(null);
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(position);
    }

    public void selectWhiteColor() {
        ((FitBgBlurPager) pagers.get(0)).refreshData();
        ((FitBgColorPager) pagers.get(1)).setSelectWtiteColor();
        ((FitBgImagePager) pagers.get(2)).setSelectedIndex(-1);
    }
}
