/*
 * Edits color adjustments on the collage's current bitmap sticker using a list of adjustment
 * filters and a shared seek bar. refreshData must run before the seek bar or the reset button is
 * used. It fills adjustItems and filterData, either from the sticker's existing AdjustFilter or
 * from a new default tool list. Picking an item sets selectedIndex and configures the seek bar.
 * Dragging writes values into the selected filter item, and the combined filterData is applied to
 * the sticker on release or on reset.
 */
package com.prisario.photoeditor.ui.collage;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adjust.SeekValueUtils;
import app.editor.EditorConfigs;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.adapter.AdjustAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.sticker.BitmapSticker;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.welmerix.common.view.recycler.CenterLayoutManager;
import com.welmerix.common.view.seekbar.FilterSeekBar;
import com.welmerix.common.view.seekbar.OnSeekBarChangeListener;
import com.welmerix.common.view.seekbar.SeekBar;

import effect.ColorTempAdjust;
import effect.GpuHueFilter;

import filter.AdjustFilter;
import filter.ImageFilter;

import java.util.ArrayList;
import java.util.List;

public class CollageOverlayAdjustPager extends BasePagerItem implements OnSeekBarChangeListener {

	private CollageActivity activity;
	private StickerView stickerView;
	private LinearLayout adjustLayout;
	private FilterSeekBar seekBar;
	private TextView valueText;
	private RecyclerView recyclerView;
	private CenterLayoutManager layoutManager;
	private AdjustAdapter adapter;
	private List adjustItems;
	private AdjustFilter filterData;
	/**
	 * Index into adjustItems. It starts at 0 and keeps its value when refreshData swaps in another
	 * sticker's list.
	 */
	private int selectedIndex;

	public CollageOverlayAdjustPager(CollageActivity activity, StickerView stickerView) {
		super(activity);
		this.activity = activity;
		this.stickerView = stickerView;

		initView();
	}

	private void initView() {
		mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.collageOverlayAdjustPager, null);

		// The seek bar row is looked up in the activity, not in mContentView. The casts rely on
		// its child order: 0 reset button, 1 seek bar, 2 value text.
		adjustLayout = activity.findViewById(ResourceIds.adjustSeekBarLayout);
		adjustLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {

			// Resets the selected adjustment to its default value
			@Override
			public void onClick(View v) {
				ImageFilter filterItem = (ImageFilter) adjustItems.get(selectedIndex);
				// Reapplies the filter only when the bar is off the item's default value.
				if (seekBar.getProgress() != SeekValueUtils.getPrimaryValue(filterItem)) {
					seekBar.setProgress(SeekValueUtils.getPrimaryValue(filterItem));
					stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), filterData);
				}
			}
		});
		valueText = (TextView) adjustLayout.getChildAt(2);
		seekBar = (FilterSeekBar) adjustLayout.getChildAt(1);
		seekBar.setOnSeekBarChangeListener(this);

		recyclerView = mContentView.findViewById(ResourceIds.adjustRecyclerView);
		recyclerView.setHasFixedSize(true);
		layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new AdjustAdapter(activity, new AdjustAdapter.OnAdjustSelectListener() {

			@Override
			public void onItemSelected(int position, ImageFilter item) {
				selectedIndex = position;

				int progress = SeekValueUtils.getSecondaryValue(item);
				// Center-valued items get a bar that runs both ways from the middle.
				boolean isDoubleOri = SeekValueUtils.isCenterValue(item);
				seekBar.setDoubleOri(isDoubleOri);
				seekBar.setProgress(progress);
				// Hue and color temperature items show a gradient track (type 1); all others use
				// the plain type 0 bar.
				if (item instanceof GpuHueFilter) {
					seekBar.setGradientColor(seekBar.getHueColors());
					seekBar.setType(1);
				} else if (item instanceof ColorTempAdjust) {
					seekBar.setGradientColor(seekBar.getColorTemperatureColors());
					seekBar.setType(1);
				} else {
					seekBar.setType(0);
				}
				// Posted so the scroll runs after the current layout and click handling finish.
				recyclerView.post(new Runnable() {

					@Override
					public void run() {
						layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
					}
				});
			}

			@Override
			public int getSelectedIndex() {
				return selectedIndex;
			}
		});
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		synchronized (this) {
			ImageFilter filterItem = (ImageFilter) adjustItems.get(selectedIndex);
			// Writes the value into the selected item object and redraws only that row. The label
			// format depends on whether the item is center-valued.
			SeekValueUtils.setValue(filterItem, progress);
			adapter.notifyItemChanged(selectedIndex);
			boolean centerValue = SeekValueUtils.isCenterValue(filterItem);
			valueText.setText(SeekValueUtils.formatValue(progress, centerValue));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Applied on release rather than on each progress step, so the sticker is filtered once
		// per drag.
		stickerView.setAdjustFilter(activity, stickerView.getCurrentBitmapSticker(), filterData);
	}

	@Override
	public void refreshData() {
		// Requires a current bitmap sticker, because getAdjustFilter is called on it directly.
		BitmapSticker sticker = stickerView.getCurrentBitmapSticker();
		if (sticker.getAdjustFilter() == null) {
			// A sticker with no adjustments gets a new default list. It is not set on the sticker
			// until setAdjustFilter runs on release or reset.
			adjustItems = EditorConfigs.createToolList(activity);
			filterData = new AdjustFilter((ArrayList) adjustItems);
		} else {
			// Reusing the sticker's own filter shows the values it was last given.
			filterData = (AdjustFilter) sticker.getAdjustFilter();
			adjustItems = filterData.getFilters();
		}
		adapter.setAdjustItems(adjustItems);

		// selectedIndex carries over from the previous sticker, so the same adjustment stays
		// selected.
		ImageFilter filter = (ImageFilter) adjustItems.get(selectedIndex);
		int progress = SeekValueUtils.getSecondaryValue(filter);
		boolean isDoubleOri = SeekValueUtils.isCenterValue(filter);
		seekBar.setDoubleOri(isDoubleOri);
		seekBar.setProgress(progress);
	}

	/**
	 * This row belongs to the activity layout, so it is shown and hidden separately from the pager
	 * content.
	 */
	public void showSeekBarLayout(boolean isShow) {
		adjustLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}
