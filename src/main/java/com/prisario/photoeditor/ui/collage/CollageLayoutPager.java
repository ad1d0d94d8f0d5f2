/*
 * Shows the collage layout templates as a two-row, sideways-scrolling grid of thumbnails and lets
 * the user pick one for the collage view. refreshData reloads templates only when the activity's
 * photo size changes; loadDataInBackgroundThread builds the list and onDataLoaded stores it,
 * rebinds the grid and scrolls to the template the collage view currently uses. Each holder keeps
 * its bound template, so a tap can set it on the collage view. The tap then triggers a
 * payload-only rebind that just updates the tint marking the selected item.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.UniformSpacingDecoration;
import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.StoragePaths;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.collage.template.Template;
import com.prisario.photoeditor.view.collage.template.TemplateHelper;
import com.mirezo.library.DensityUtil;

import java.util.List;

public class CollageLayoutPager extends BasePagerItem {
	private CollageActivity activity;
	private CollageView collageView;

	public CollageLayoutPager(CollageActivity activity, CollageView collageView) {
		super(activity);
		this.activity = activity;
		this.collageView = collageView;
		// initView must run first, because refreshData uses adapter and recyclerView.
		initView();
		refreshData();
	}

	private RecyclerView recyclerView;
	private LayoutAdapter adapter;

	private void initView() {
		mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.collageLayoutPager, null);
		recyclerView = mContentView.findViewById(ResourceIds.layoutRecyclerView);
		// With horizontal orientation the span count sets the number of rows, so items fill two
		// rows and the grid scrolls sideways.
		GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
		recyclerView.setLayoutManager(gridLayoutManager);
		int spacing = DensityUtil.dp2px(activity, 8.0F);
		recyclerView.addItemDecoration(new UniformSpacingDecoration(spacing));
		adapter = new LayoutAdapter();
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Photo size the current templates were loaded for. It starts at 0, so the first refreshData
	 * reloads unless the activity also reports 0.
	 */
	private int photoSize;

	private List templates;

	@Override
	protected Object loadDataInBackgroundThread(Object data) {
		// Reads photoSize, so refreshData stores the new size before it calls loadData.
		return TemplateHelper.get().getTemplates(photoSize);
	}

	@Override
	protected void onDataLoaded(Object data, Object bindView) {
		// The template list comes in as the second argument, not the first.
		templates = (List) bindView;
		adapter.notifyDataSetChanged();
		// indexOf matches with Template.equals, the same test onRefresh uses to tint the selected
		// item.
		int index = templates.indexOf(collageView.getTemplate());
		recyclerView.scrollToPosition(index);
	}

	class LayoutAdapter extends RecyclerView.Adapter {

		@Override
		public int getItemCount() {
			return templates == null ? 0 : templates.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((LayoutHolder) holder, position);
		}

		public void bindHolder(LayoutHolder holder, int position) {
			holder.onBind(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
			bindHolderWithPayloads((LayoutHolder) holder, position, payloads);
		}

		public void bindHolderWithPayloads(LayoutHolder holder, int position, List payloads) {
			// Empty payloads mean a full bind: the base implementation forwards to the
			// two-argument onBindViewHolder, which loads thumbnails. A payload such as "check"
			// only recolors the existing views.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				holder.onRefresh();
			}
		}

		@Override
		public LayoutHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new LayoutHolder(LayoutInflater.from(activity).inflate(ResourceIdsPrimary.itemCollageLayout, parent, false));
		}

		// Rebinds only the selection state of every item through a payload
		private void notifyCheckedChanged() {
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

	}

	class LayoutHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView ivLayout;
		private ImageView ivShape;
		private Template template;

		public LayoutHolder(View itemView) {
			super(itemView);
			ivLayout = itemView.findViewById(ResourceIds.ivLayout);
			ivShape = itemView.findViewById(ResourceIds.ivShape);
			itemView.setOnClickListener(this);
		}

		public void onBind(int position) {
			// Stored so that onRefresh and onClick act on this holder's template after binding.
			template = (Template) templates.get(position);
			ImageLoader.loadImage(activity, StoragePaths.assetPrefix.concat(template.getThumbPath()), ivLayout);
			if (template.getShapePath() != null) {
				ivShape.setVisibility(View.VISIBLE);
				ImageLoader.loadImage(activity, StoragePaths.assetPrefix.concat(template.getShapePath()), ivShape);
			} else {
				// Holders are recycled, so the shape view must be hidden here, or a shape from an
				// earlier item would stay visible.
				ivShape.setVisibility(View.GONE);
			}
			onRefresh();
		}

		public void onRefresh() {
			// The selected layout is tinted in the primary color and every other layout in white.
			if (template.equals(collageView.getTemplate())) {
				ivLayout.setColorFilter(activity.getResources().getColor(ColorRes.colorPrimary));
			} else {
				ivLayout.setColorFilter(Color.WHITE);
			}
		}

		@Override
		public void onClick(View v) {
			// The collage view is updated first, so the onRefresh calls triggered by the payload
			// notification compare against the new selection.
			collageView.setTemplate(template);
			adapter.notifyCheckedChanged();
		}

	}

	@Override
	public void refreshData() {
		// Example: stored size 0 and activity reports 3, so the pager stores 3 and reloads; if it
		// reports 3 again, the loaded list is only rebound and scrolled.
		if (activity.getPhotoSize() != photoSize) {
			photoSize = activity.getPhotoSize();
			loadData();
		} else if (templates != null) {
			adapter.notifyDataSetChanged();
			// Skipped while templates is null; the first background load notifies and scrolls
			// when it finishes.
			int index = templates.indexOf(collageView.getTemplate());
			recyclerView.scrollToPosition(index);
		}
	}

}
