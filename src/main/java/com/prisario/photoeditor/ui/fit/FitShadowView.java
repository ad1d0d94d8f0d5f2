/*
 * Builds the shadow panel of the Fit screen, with two fixed tabs. The first tab holds size and
 * opacity sliders, and the second a horizontal colour list. Slider changes go straight to FitView,
 * which also holds the selected shadow colour. The colour adapter asks FitView for that colour
 * whenever it redraws its check mark. Callers add the panel with addToLayout and later raise it
 * with bringToFront.
 */
package com.prisario.photoeditor.ui.fit;

import app.animation.ViewBitmapCapture;
import app.decoration.SpacingDecoration;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceStrings;
import app.resources.ResourceIdsPrimary;
import app.gradient.ColorManager;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.ViewPagerAdapter;
import com.prisario.photoeditor.fragment.FitFragment;
import com.prisario.photoeditor.view.editor.fit.FitView;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

public class FitShadowView {

    private PhotoEditorActivity activity;
    private FitThreeLevelView threeLevelView;
    private View view;
    private TextView shadowValueText;
    private TextView opacityValueText;
    private CustomSeekBar shadowSeekBar;
    private CustomSeekBar opacitySeekBar;
    private RecyclerView colorRecycler;
    private ColorAdapter colorAdapter;
    private ExtendTabLayout tabLayout;
    private NoScrollViewPager viewPager;

    private int selectedIndex = 1;
    private FitFragment fragment;
    private FitView fitView;

    public FitShadowView(PhotoEditorActivity activity, FitFragment fragment, FitView fitView, FitThreeLevelView threeLevelView) {
        this.activity = activity;
        this.fragment = fragment;
        this.fitView = fitView;
        this.threeLevelView = threeLevelView;

        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layout_fit_shadow, null);

        // Consuming every touch keeps taps on the panel from reaching the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The two page layouts are inflated separately so their controls can be looked up below.
        // Their order in pagerViews must match tabTitles: shadow first, colour second.
        View tabShadow = LayoutInflater.from(this.activity).inflate(ResourceIdsPrimary.layout_fit_shadow_style, null);
        View tabColor = LayoutInflater.from(this.activity).inflate(ResourceIdsPrimary.layout_fit_shadow_color, null);
        List pagerViews = new ArrayList<>();
        pagerViews.add(tabShadow);
        pagerViews.add(tabColor);

        List tabTitles = new ArrayList<>();
        tabTitles.add(this.activity.getString(ResourceStrings.tab_shadow));
        tabTitles.add(this.activity.getString(ResourceStrings.tab_color));

        tabLayout = view.findViewById(ResourceIds.tab_layout);
        tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                View tabView = LayoutInflater.from(FitShadowView.this.activity).inflate(ResourceIdsPrimary.layout_tab_item, tab.view, false);
                TextView textView = tabView.findViewById(ResourceIds.tab_title);
                textView.setText((CharSequence) tabTitles.get(position));
                // The panel lies on the Fit screen's black, so its titles take the light grey of the editor's dark panels.
                textView.setTextColor(ContextCompat.getColor(FitShadowView.this.activity, ColorRes.textSecondary));
                tab.setCustomView(tabView);
            }
        });

        tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(this.activity, DensityUtil.dp2px(this.activity, 60.0F), DensityUtil.dp2px(this.activity, 2.0F)));

        viewPager = view.findViewById(ResourceIds.view_pager);
        viewPager.setAdapter(new ViewPagerAdapter(pagerViews, tabTitles));
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setScrollable(false);
        viewPager.setAnimation(false);
        tabLayout.setupWithViewPager(viewPager);
        ViewBitmapCapture.apply(tabLayout);

        // These controls live in the shadow page's layout, not the panel root, so they are looked
        // up from tabShadow.
        shadowSeekBar = tabShadow.findViewById(ResourceIds.shadow_size_seekbar);
        opacitySeekBar = tabShadow.findViewById(ResourceIds.shadow_opacity_seekbar);
        shadowValueText = tabShadow.findViewById(ResourceIds.shadow_size_value);
        opacityValueText = tabShadow.findViewById(ResourceIds.shadow_opacity_value);

        shadowSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                shadowValueText.setText(String.valueOf(progress));
                // The raw progress goes to FitView unchanged, so the label and the applied size
                // show the same number.
                fitView.setShadowSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        opacitySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacityValueText.setText(String.valueOf(progress));
                // Like the size slider, the opacity progress is shown and applied without
                // conversion.
                fitView.setShadowOpacity(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // 16 dp converted to pixels for the gaps in the colour list.
        int space = DensityUtil.dp2px(this.activity, 16.0F);

        colorRecycler = tabColor.findViewById(ResourceIds.recycler_view);
        colorRecycler.setHasFixedSize(true);
        colorRecycler.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
        colorRecycler.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
        // The adapter does not keep its own selection; getSelectedColor reads the shadow colour
        // back from FitView.
        colorAdapter = new ColorAdapter(this.activity, ColorManager.getInstance(this.activity).getColorConfigs(), new ColorAdapter.ColorSelectListener() {
            @Override
            public void onColorSelected(int position, int color) {
                // The colour is stored in FitView before the adapter is told to refresh, so the
                // refresh reads the new colour.
                fitView.setShadowColor(color);
                colorAdapter.notifyCheckChanged();
            }

            @Override
            public int getSelectedColor() {
                return fitView.getShadowColor();
            }
        });
        colorRecycler.setAdapter(colorAdapter);
    }

    public void addToLayout(FrameLayout layout) {
        layout.addView(view);
    }

    public void bringToFront(FrameLayout layout) {
        layout.bringChildToFront(view);
    }

}
