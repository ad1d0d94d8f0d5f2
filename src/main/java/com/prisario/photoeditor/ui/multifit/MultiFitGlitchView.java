/*
 * Lets the user pick a glitch filter for the MultiFitActivity image from a horizontal list and,
 * for adjustable filters, tune it with a seek bar. The filters come from the EditorLauncher
 * config; the filter field holds the current pick, and the adapter and the seek bar both read it.
 * Picking an item or releasing the seek bar stores the filter in the configuration and asks the
 * activity to redraw the bitmap, while dragging only updates the filter's progress and the label.
 * refreshData restores the pick from the configuration, falling back to the first filter.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.GlitchAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import effect.ProgressFilter;
import filter.ImageFilter;

import java.util.List;

public class MultiFitGlitchView extends BasePagerItem {

	private MultiFitActivity activity;
	private MultiFitConfigure configure;
	private RecyclerView glitchRecycler;
	private GlitchAdapter glitchAdapter;

	/**
	 * Current pick, shared by the adapter callback and both seek-bar paths; set by refreshData at
	 * the end of the constructor and on every item pick.
	 */
	private ImageFilter filter;
	private LinearLayout filterLayout;
	private TextView filterValueText;
	private FilterSeekBar filterSeekBar;

	private List<ImageFilter> glitchFilters;

	public MultiFitGlitchView(MultiFitActivity activity, MultiFitConfigure configure) {
		super(activity);
		this.activity = activity;
		this.configure = configure;
		glitchFilters = EditorLauncher.getConfig().getListProvider().getBuckets();
		initView();
		refreshData();
	}

	private void initView() {
		mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.glitchPanelLayout, null);

		// Looked up in the activity's view tree, not in mContentView; child 0 must be the
		// FilterSeekBar and child 1 the value label or the casts fail.
		filterLayout = activity.findViewById(ResourceIds.filterSeekBarLayout);
		filterValueText = (TextView) filterLayout.getChildAt(1);
		filterSeekBar = (FilterSeekBar) filterLayout.getChildAt(0);
		filterSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Drags on a filter without progress change neither the filter nor the label.
				if (filter instanceof ProgressFilter) {
					((ProgressFilter) filter).setProgress(progress);
					filterValueText.setText(String.valueOf(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The filter is stored and the bitmap redrawn only on release, so dragging does
				// not re-render at each step.
				configure.setGlitchFilter(filter);
				activity.refreshBitmap();
			}
		});

		int space = DensityUtil.dp2px(activity, 2);
		glitchRecycler = mContentView.findViewById(ResourceIds.glitchRecyclerView);
		glitchRecycler.addItemDecoration(new SpacingDecoration(space, true, false, space, space));
		glitchRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
		glitchAdapter = new GlitchAdapter(activity, glitchFilters, new GlitchAdapter.GlitchCallback() {
			@Override
			public ImageFilter getSelectedGlitch() {
				return filter;
			}

			@Override
			public void onItemSelected(int position, ImageFilter filter) {
				MultiFitGlitchView.this.filter = filter;
				// Position 0 is handled as the filter without progress, and any other position is
				// cast to ProgressFilter; picking one resets it to its default progress and moves
				// the bar and label to that value.
				if (position != 0) {
					((ProgressFilter) MultiFitGlitchView.this.filter)
							.setProgress(((ProgressFilter) MultiFitGlitchView.this.filter).getDefaultProgress());
					filterSeekBar.setProgress(((ProgressFilter) MultiFitGlitchView.this.filter).getDefaultProgress());
					filterValueText.setText(
							String.valueOf(((ProgressFilter) MultiFitGlitchView.this.filter).getDefaultProgress()));
				}
				configure.setGlitchFilter(MultiFitGlitchView.this.filter);
				activity.refreshBitmap();
				// The bar is shown only if the new pick is a ProgressFilter, so picking position 0
				// hides it.
				showSeekBarLayout(true);
			}
		});
		glitchRecycler.setAdapter(glitchAdapter);
	}

	@Override
	public void refreshData() {
		// Needs glitchFilters to be non-empty for the fallback; for a filter without progress, the
		// bar and label keep their old values.
		filter = configure.getGlitchFilter() == null ? glitchFilters.get(0) : configure.getGlitchFilter();
		glitchAdapter.notifyCheckChanged();
		if (filter instanceof ProgressFilter) {
			filterValueText.setText(String.valueOf(((ProgressFilter) filter).getProgress()));
			filterSeekBar.setProgress(((ProgressFilter) filter).getProgress());
		}
	}

	public void showSeekBarLayout(boolean show) {
		// INVISIBLE rather than GONE, so the layout keeps its space while hidden.
		if (show && filter instanceof ProgressFilter) {
			filterLayout.setVisibility(View.VISIBLE);
		} else {
			filterLayout.setVisibility(View.INVISIBLE);
		}
	}
}
