/*
 * Shows the fixed background style choices for MultiFitActivity and applies them at once, with no
 * loading step. White and black write a solid color into the configuration, ask the activity to
 * redraw the background and record the choice as bgView's change type, which the adapter reads to
 * highlight the entry. The color, gradient and matte entries open their own editor views in the
 * shared container instead. refreshData only refreshes the adapter's check marks.
 */
package com.prisario.photoeditor.ui.multifit;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.SpacingDecoration;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;

public class MultiFitBgStyleListView extends BasePagerItem {

	private MultiFitActivity activity;
	private MultiFitConfigure configure;
	private MultiFitBgView bgView;
	private MultiFitContainer callback;
	private RecyclerView bgRecycler;
	private BgAdapter bgAdapter;

	public MultiFitBgStyleListView(MultiFitActivity activity, MultiFitConfigure configure, MultiFitBgView bgView,
			MultiFitContainer callback) {
		super(activity);
		this.activity = activity;
		this.configure = configure;
		this.bgView = bgView;
		this.callback = callback;
		initView();
	}

	@Override
	public void attachToParent(ViewGroup parent) {
		super.attachToParent(parent);

	}

	@Override
	public void detachFromParent() {
		super.detachFromParent();

	}

	public void initView() {
		mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgStyleListLayout, null);
		bgRecycler = mContentView.findViewById(ResourceIds.bgRecyclerView);
		int space = DensityUtil.dp2px(activity, 4);
		bgRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
		bgRecycler.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
		bgAdapter = new BgAdapter(activity, new BgAdapter.BgCallback() {
			@Override
			public int getSelectedColor() {
				return 0;
			}

			@Override
			public int getSelectedIndex() {
				// Reads the same change type written below for white and black, so the check
				// follows the last solid pick.
				return bgView.getChangeType();
			}

			@Override
			public void onDownloadedGroupClick(ResourceBean.GroupBean groupBean) {

			}

			@Override
			public void onBuiltInGroupClick(BgGroup bgGroup) {
				// Each solid branch stores the color before refreshBackground, so the redraw uses
				// it, and sets the change type afterwards so the next check refresh marks the
				// entry; a resourcesIndex outside -5 to -9 is ignored.
				if (bgGroup.getResourcesIndex() == -5) {
					configure.setColorBg(Color.WHITE, false);
					activity.refreshBackground();
					bgView.setChangeType(-5);
				} else if (bgGroup.getResourcesIndex() == -6) {
					configure.setColorBg(Color.BLACK, false);
					activity.refreshBackground();
					bgView.setChangeType(-6);
				} else if (bgGroup.getResourcesIndex() == -7) {
					// These three branches leave the configuration alone here; each opens a
					// sub-panel that gets the same configure and bgView and is attached to the
					// container.
					new MultiFitBgColorView(activity, configure, bgView).attach(callback);
				} else if (bgGroup.getResourcesIndex() == -8) {
					new MultiFitBgGradientView(activity, configure, bgView).attach(callback);
				} else if (bgGroup.getResourcesIndex() == -9) {
					new MultiFitBgMatteView(activity, configure, bgView).attach(callback);
				}
			}
		}, false);
		bgRecycler.setAdapter(bgAdapter);
	}

	@Override
	public void refreshData() {
		// Re-reads the selection only; the list of styles is never reloaded.
		bgAdapter.refreshChecks();
	}
}
