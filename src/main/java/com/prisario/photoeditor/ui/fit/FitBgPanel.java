/*
 * Hosts the Fit background tabs and holds the selection they share. The constructor creates one
 * pager per menu-config category of type 0, 1 or 2 (blur, color, image). It binds them to a
 * non-swiping ViewPager with custom tab views and keeps the current pager in step with page
 * changes. Pagers read selectedId through getSelectedId and change it through setSelectedId, which
 * makes every pager refresh. The fragment reaches individual pagers through the forwarding
 * methods, each of which does nothing when that pager type is absent from the config.
 */
package com.prisario.photoeditor.ui.fit;

import android.view.LayoutInflater;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.animation.ViewBitmapCapture;
import app.filter.model.FilterCategory;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class FitBgPanel {
    private PhotoEditorActivity activity;
    private FitFragment fragment;
    private View rootView;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private List pagers;
    private List titles;
    private BasePagerItem currentPager;
    private FitBgBlurPager blurPager;
    private FitBgColorPager colorPager;
    private FitView fitView;
    private FitBgImagePager imagePager;
    /**
     * Starts at -3, the same id set after a blur image is picked; -2 marks a color set through
     * setColorBackground.
     */
    private int selectedId = -3;
    private FitTwoLevelView twoLevelView;

    public FitBgPanel(PhotoEditorActivity activity, FitFragment fragment, FitTwoLevelView twoLevelView, FitView fitView) {
        this.activity = activity;
        this.fragment = fragment;
        this.twoLevelView = twoLevelView;
        this.fitView = fitView;
        this.rootView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutFitBg, null);
        this.pagers = new ArrayList();
        this.titles = new ArrayList();
        // The order of the config's pattern items fixes the tab order; types other than 0, 1 or 2
        // add no pager.
        Iterator it = EditorLauncher.getConfig().getMenuConfig().getPatternItems().iterator();
        while (it.hasNext()) {
            FilterCategory category = (FilterCategory) it.next();
            if (category.getType() == 0) {
                this.blurPager = new FitBgBlurPager(this.activity, fragment, fitView, this);
                pagers.add(this.blurPager);
            } else if (category.getType() == 1) {
                this.colorPager = new FitBgColorPager(this.activity, fragment, fitView, this, twoLevelView);
                pagers.add(this.colorPager);
            } else if (category.getType() == 2) {
                this.imagePager = new FitBgImagePager(this.activity, fragment, fitView, this, twoLevelView);
                pagers.add(this.imagePager);
            }
            titles.add(this.activity.getString(category.getTitleRes()));
        }
        this.tabLayout = rootView.findViewById(ResourceIds.tabLayout);
        this.tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Inflated against the tab's own view without attaching, then installed as the
                // tab's custom view.
                View view = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.layoutTabItem, tab.view, false);
                ((TextView) view.findViewById(ResourceIds.tabTitle)).setText((CharSequence) titles.get(position));
                // The panel lies on the Fit screen's black, so its titles take the light grey of the editor's dark panels.
                ((TextView) view.findViewById(ResourceIds.tabTitle)).setTextColor(ContextCompat.getColor(activity, ColorRes.textSecondary));
                tab.setCustomView(view);
            }
        });
        // The indicator is sized from 60 dp and 2 dp converted to pixels.
        this.tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60), DensityUtil.dp2px(activity, 2)));
        // With a single pager there is nothing to switch to, so the tabs are hidden.
        this.tabLayout.setVisibility(pagers.size() > 1 ? View.VISIBLE : View.GONE);
        this.viewPager = rootView.findViewById(ResourceIds.viewPager);
        this.viewPager.setAdapter(new TabPagerAdapter(activity, pagers, titles));
        // Swiping and page animation are both off, so pages change by tab taps rather than swipes.
        this.viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        this.tabLayout.setupWithViewPager(viewPager);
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
                currentPager = (BasePagerItem) pagers.get(position);
                // Leaving any page ends the color picker, and the blur seekbar is shown only when
                // the new page is the blur pager.
                fragment.onColorPickerEnd();
                updateSeekbar(true);
            }
        });
        // The config must yield at least one pager, since the first one becomes current before any
        // page event.
        currentPager = (BasePagerItem) pagers.get(0);
    }

    public void addToLayout(FrameLayout container) {
        container.addView(rootView);
    }

    public void bringToFront(FrameLayout container) {
        container.bringChildToFront(rootView);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void onBlurImagePicked(final String imagePath, final boolean pickFromMedia) {
        if (blurPager != null) {
            blurPager.onImageBlurPickBack(imagePath, pickFromMedia);
            // The id is set only when a blur pager exists, and the change refreshes every pager.
            setSelectedId(-3);
        }
    }

    public void openImageGroup(String groupName) {
        if (imagePager != null) {
            imagePager.openGroup(groupName);
        }
    }

    public void refreshImagePager() {
        if (imagePager != null) {
            imagePager.refreshData();
        }
    }

    public void setColorBackground(int color) {
        fitView.setColorBg(color, true);
        // -2 is the same id the color pager uses for its picker entry.
        setSelectedId(-2);
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Every pager redraws its checked state for the new selection
        Iterator it = pagers.iterator();
        while (it.hasNext()) {
            ((BasePagerItem) it.next()).refreshData();
        }
    }

    /**
     * Without a blur pager the call does nothing; otherwise its seekbar takes the requested state
     * only while it is the current page and is hidden in all other cases.
     */
    public void updateSeekbar(boolean showSeekbar) {
        if (blurPager != null) {
            if (currentPager == blurPager) {
                blurPager.showSeekbar(showSeekbar);
            } else {
                blurPager.showSeekbar(false);
            }
        }
    }
}
