/*
 * Builds the MultiFitActivity shadow panel: a tab strip over two pages, one with size and opacity
 * sliders and one with a color list. Each slider change and each color pick writes its value into
 * the shared configuration and asks the activity to refresh the shadow at once, with no separate
 * commit step. The color list reads the current shadow color back from the configuration to mark
 * its check. Callers place the panel in a FrameLayout with addTo and raise it with bringToFront.
 */
package com.prisario.photoeditor.ui.multifit;

import app.animation.ViewBitmapCapture;
import app.gradient.ColorManager;
import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.ResourceStrings;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.ColorAdapter;
import com.prisario.photoeditor.adapter.ViewPagerAdapter;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.CustomSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;
import com.welmerix.common.view.tablayout.ExtendTabLayout;
import com.welmerix.common.view.viewpager.NoScrollViewPager;
import com.welmerix.common.view.viewpager.TabIndicatorDrawable;

import java.util.ArrayList;
import java.util.List;

public class MultiFitShadowView {

	private MultiFitActivity activity;

	private View rootView;
	private NoScrollViewPager viewPager;
	private ExtendTabLayout tabLayout;

	private MultiFitConfigure configure;

	private CustomSeekBar shadowSizeBar, shadowOpacityBar;
	private TextView shadowSizeText, shadowOpacityText;
	private RecyclerView colorRecycler;
	private ColorAdapter colorAdapter;

	public MultiFitShadowView(MultiFitActivity activity, MultiFitConfigure configure) {
		this.activity = activity;
		this.configure = configure;
		rootView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.shadowPanelLayout, null);
		// Returning true consumes every touch on the panel so none reach the views beneath it in
		// the FrameLayout.
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		rootView.findViewById(ResourceIds.panelOptionalView).setVisibility(View.GONE);

		View shadowView = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.shadowPageLayout, null);
		View colorView = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.shadowColorPageLayout, null);
		// Page order must match titles, shadow at index 0 and color at index 1, because
		// onConfigureTab picks the title by tab position.
		List<View> pagerViews = new ArrayList<>();
		pagerViews.add(shadowView);
		pagerViews.add(colorView);
		final List<String> titles = new ArrayList<>();
		titles.add(activity.getString(ResourceStrings.tabShadow));
		titles.add(activity.getString(ResourceStrings.tabColor));

		tabLayout = rootView.findViewById(ResourceIds.tabLayout);
		tabLayout.setTabConfigurationStrategy(new ExtendTabLayout.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(TabLayout.Tab tab, int position) {
				// Inflated against tab.view for layout params but not attached, then set as the
				// tab's custom view.
				View view = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.tabItemLayout, tab.view, false);
				((TextView) view.findViewById(ResourceIds.tabTitle)).setText(titles.get(position));
				tab.setCustomView(view);
			}
		});
		// The indicator is sized from 60 dp and 2 dp, both converted to pixels.
		tabLayout.setSelectedTabIndicator(new TabIndicatorDrawable(activity, DensityUtil.dp2px(activity, 60), DensityUtil.dp2px(activity, 2)));

		viewPager = rootView.findViewById(ResourceIds.viewPager);
		viewPager.setAdapter(new ViewPagerAdapter(pagerViews, titles));
		// With swiping off, pages change only through the tabs wired up below.
		viewPager.setScrollable(false);
		viewPager.setAnimation(false);
		// Called after the adapter is set, so the tabs can be built from its two pages.
		tabLayout.setupWithViewPager(viewPager);
		ViewBitmapCapture.apply(tabLayout);

		// The sliders and labels live in the shadow page, not in rootView.
		shadowSizeBar = shadowView.findViewById(ResourceIds.shadowSizeSeekBar);
		shadowOpacityBar = shadowView.findViewById(ResourceIds.shadowOpacitySeekBar);
		shadowSizeText = shadowView.findViewById(ResourceIds.shadowSizeText);
		shadowOpacityText = shadowView.findViewById(ResourceIds.shadowOpacityText);

		shadowSizeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				shadowSizeText.setText(String.valueOf(progress));
				// Each progress change, from the user or not, updates the label, stores the size
				// and refreshes the shadow; fromUser is ignored.
				configure.setShadowSize(progress);
				activity.refreshShadow();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		shadowOpacityBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				shadowOpacityText.setText(String.valueOf(progress));
				configure.setShadowOpacity(progress);
				activity.refreshShadow();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// A spacing in pixels from 16 dp, not a list position.
		int position = DensityUtil.dp2px(activity, 16);
		colorRecycler = colorView.findViewById(ResourceIds.colorRecyclerView);
		colorRecycler.setHasFixedSize(true);
		colorRecycler.addItemDecoration(new SpacingDecoration(0, true, false, position, position));
		colorRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

		// The colors come from ColorManager; the adapter keeps no selection of its own and asks
		// getSelectedColor, which reads the configuration.
		colorAdapter = new ColorAdapter(activity, ColorManager.getInstance(activity).getColorConfigs(), new ColorAdapter.ColorSelectListener() {

			@Override
			public void onColorSelected(int position, int color) {
				configure.setShadowColor(color);
				activity.refreshShadow();
				// Runs after the color is stored, so the adapter re-reads the new value and moves
				// the check.
				colorAdapter.notifyCheckChanged();
			}

			@Override
			public int getSelectedColor() {
				return configure.getShadowColor();
			}
		});
		colorRecycler.setAdapter(colorAdapter);
	}

	public void addTo(FrameLayout parent) {
		parent.addView(rootView);
	}

	/**
	 * Only reorders children, so addTo must have added rootView to this same parent first.
	 */
	public void bringToFront(FrameLayout parent) {
		parent.bringChildToFront(rootView);
	}
}
