/*
 * Builds the background-choice panel for the freestyle editor. It inflates a layout with a tab
 * strip and a pager that cannot be swiped, holding three pages: blur, color and image. The select
 * and clear methods relay each choice across all three pages, so only one kind of background shows
 * as chosen; -1 on the image page means no item is checked. Every page change and the back button
 * end the activity's color-picking state.
 */
package com.prisario.photoeditor.ui.freestyle;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import lib.editor.core.widget.pager.PageViewAdapter;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.FreeStyleActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;
import com.lb.library.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class FreestyleBgView extends FunctionView {
    private FreeStyleActivity activity;
    private View contentView;
    private FreeStyleView freeStyleView;
    private TabLayout tabLayout;
    /**
     * Page order is fixed at 0 = blur, 1 = color, 2 = image, and every accessor below casts by
     * that index, so reordering the adds in the constructor makes those casts throw
     * ClassCastException.
     */
    private List<BasePageView> pagers;
    private List<String> pagerTitles;
    private NoScrollViewPager viewPager;
    private OverlayPanel backgroundListener;

    public FreestyleBgView(FreeStyleActivity activity, FreeStyleView freeStyleView, OverlayPanel backgroundListener) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        this.backgroundListener = backgroundListener;
        // Inflated with no parent; show(true) attaches it to the shared function container later.
        contentView = activity.getLayoutInflater().inflate(LayoutRes.freestyle_bg_view, null);
        tabLayout = (TabLayout) contentView.findViewById(IdRes.tab_layout);
        viewPager = (NoScrollViewPager) contentView.findViewById(IdRes.view_pager);

        FreestyleBgBlurPager blurPager = new FreestyleBgBlurPager(activity, freeStyleView, this);
        FreestyleBgColorPager colorPager = new FreestyleBgColorPager(activity, freeStyleView, this, this.backgroundListener);
        FreestyleBgImagePager imagePager = new FreestyleBgImagePager(activity, freeStyleView, this, this.backgroundListener);
        this.pagers = new ArrayList();
        this.pagers.add(blurPager);
        this.pagers.add(colorPager);
        this.pagers.add(imagePager);
        this.pagerTitles = new ArrayList();
        this.pagerTitles.add(activity.getString(StringRes.tab_blur));
        this.pagerTitles.add(activity.getString(StringRes.tab_color));
        this.pagerTitles.add(activity.getString(StringRes.tab_image));
        // Titles are added in the same order as pagers, so tab i is labelled for page i.
        viewPager.setAdapter(new PageViewAdapter(activity, this.pagers, this.pagerTitles));
        // With swiping and the page animation turned off, pages change only when a tab is tapped.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        // The indicator is 60dp wide and 2dp thick, converted to pixels for this device.
        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtils.dp2px(activity, 60.0f), DensityUtils.dp2px(activity, 2.0f)));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Leaving the blur page hides its seek bar, so it cannot stay on screen over
                // another page.
                if (position != 0) {
                    ((FreestyleBgBlurPager) FreestyleBgView.this.pagers.get(0)).setSeekBarVisible(false);
                }
                FreestyleBgView.this.activity.onColorPickerEnd();
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        contentView.findViewById(IdRes.freestyle_bg_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FreestyleBgView.this.activity.onColorPickerEnd();
                FreestyleBgView.this.activity.onBackPressed();
            }
        });
        // The pager opens on page 0, and the listener is already registered, so this move fires
        // onPageSelected(1), which hides the blur seek bar and calls onColorPickerEnd.
        viewPager.setCurrentItem(1);
    }

    public void setBlurBackground(String str) {
        ((FreestyleBgBlurPager) this.pagers.get(0)).applyBackgroundImage(str);
        // A blur background replaces any color or image choice, so both of those selections are
        // cleared.
        clearColorSelection();
    }

    public void setImageBackground(String str) {
        ((FreestyleBgImagePager) this.pagers.get(2)).selectGroup(str);
    }

    public void clearImageBackground() {
        ((FreestyleBgImagePager) this.pagers.get(2)).loadGroups();
    }

    /**
     * The picked color is marked on the color page and the image check is cleared with -1; the
     * blur page is refreshed as well.
     */
    public void selectPickerColor(int color) {
        ((FreestyleBgBlurPager) this.pagers.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pagers.get(1)).setPickerColor(color);
        ((FreestyleBgImagePager) this.pagers.get(2)).setCheckedIndex(-1);
    }

    public void selectBlackColor() {
        ((FreestyleBgBlurPager) this.pagers.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pagers.get(1)).setSelectBlackColor();
        ((FreestyleBgImagePager) this.pagers.get(2)).setCheckedIndex(-1);
    }

    public void clearColorSelection() {
        ((FreestyleBgColorPager) this.pagers.get(1)).setSelectView(null);
        ((FreestyleBgImagePager) this.pagers.get(2)).setCheckedIndex(-1);
    }

    public void hide() {
        ((FreestyleBgBlurPager) this.pagers.get(0)).setSeekBarVisible(false);
        // Hides the blur seek bar first, so it is not showing the next time the panel opens.
        super.hide();
    }

    public void selectColor() {
        ((FreestyleBgBlurPager) this.pagers.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pagers.get(1)).setSelectColor();
        ((FreestyleBgImagePager) this.pagers.get(2)).setCheckedIndex(-1);
    }

    public void selectGradientColor() {
        ((FreestyleBgBlurPager) this.pagers.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pagers.get(1)).setSelectGradientColor();
        ((FreestyleBgImagePager) this.pagers.get(2)).setCheckedIndex(-1);
    }

    /**
     * An image choice clears the color page's selected view and checks the given index on the
     * image page.
     */
    public void selectImage(int index) {
        ((FreestyleBgBlurPager) this.pagers.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pagers.get(1)).setSelectView(null);
        ((FreestyleBgImagePager) this.pagers.get(2)).setCheckedIndex(index);
    }

    public void selectWhiteColor() {
        ((FreestyleBgBlurPager) this.pagers.get(0)).refreshData();
        ((FreestyleBgColorPager) this.pagers.get(1)).setSelectWtiteColor();
        ((FreestyleBgImagePager) this.pagers.get(2)).setCheckedIndex(-1);
    }

    /**
     * Pass true only on the first display. addView on a view that already has a parent throws
     * IllegalStateException, so later calls must pass false, which only raises the existing child
     * to the top.
     */
    public void show(boolean z) {
        super.show();
        if (z) {
            mFunctionViewGroup.addView(contentView);
        } else {
            mFunctionViewGroup.bringChildToFront(contentView);
        }
    }
}
