/*
 * Shows a horizontal strip of background groups in MultiFitActivity and opens a group's images in
 * the shared container when one is picked. refreshData calls the inherited loadData, and the
 * overrides below return the background config and copy its groups into groups before handing them
 * to the adapter. While attached, the view is registered with the main-thread dispatcher, so each
 * BackgroundUpdateEvent triggers another load. Built-in entries open the shop, the photo picker or
 * a group, and downloaded entries open shop details; openGroup lets callers open a group by name
 * once groups have loaded.
 */
package com.prisario.photoeditor.ui.multifit;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.ResourceConfigs;
import app.decoration.SpacingDecoration;
import app.dispatch.MainThreadDispatcher;
import app.editor.CategoryNameLocalizer;
import app.editor.EditorUtils;
import event.BackgroundUpdateEvent;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.activity.ShopDetailsActivity;
import com.prisario.photoeditor.adapter.BgAdapter;
import com.prisario.photoeditor.base.BasePagerItem;
import com.prisario.photoeditor.entity.BgGroup;
import com.prisario.photoeditor.entity.ResourceBean;
import com.prisario.photoeditor.manager.PhotoSelectCallback;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.PatternHelper;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MultiFitBgGroupListView extends BasePagerItem {

	private MultiFitActivity activity;
	private MultiFitConfigure configure;
	private MultiFitBgView bgView;
	private MultiFitContainer callback;
	private RecyclerView groupRecycler;
	private BgAdapter groupAdapter;
	/**
	 * Refilled in place and never reassigned; its index order is what openGroupBean uses for both
	 * the image view and the scroll target.
	 */
	private List<ResourceBean.GroupBean> groups = new ArrayList<>();

	public MultiFitBgGroupListView(MultiFitActivity activity, MultiFitConfigure configure, MultiFitBgView bgView,
			MultiFitContainer callback) {
		super(activity);
		this.activity = activity;
		this.configure = configure;
		this.bgView = bgView;
		this.callback = callback;
		initView();
	}

	/**
	 * Finds the group's index in groups, builds download URLs for its items and attaches a
	 * MultiFitBgImageView for it to the container; a group not in the list gives index -1.
	 */
	private void openGroupBean(ResourceBean.GroupBean groupBean) {
		int index = groups.indexOf(groupBean);
		List list = EditorUtils.buildDownloadUrls(groupBean.getDataList(), groupBean.getGroup_name(), 0);
		MultiFitBgImageView bgImageView = new MultiFitBgImageView(activity, configure, bgView, index, list,
				CategoryNameLocalizer.localizeCategoryName(activity, groupBean.getGroup_name()));
		bgImageView.attach(callback);
		// The adapter lists built-in entries first, so the position is the built-in count plus the
		// list index; with 3 built-in entries, the group at index 2 scrolls to position 5.
		groupRecycler.scrollToPosition(groupAdapter.getBuiltInCount() + index);
	}

	@Override
	public void attachToParent(ViewGroup parent) {
		super.attachToParent(parent);
		// Paired with unregister in detachFromParent; only while registered does
		// onBackgroundUpdate reload the strip.
		MainThreadDispatcher.getInstance().register(this);
		ResourceConfigs.loadBackgroundConfig();
	}

	@Override
	public void detachFromParent() {
		// Unregistered before the base detach, so no update event reaches a detached view.
		MainThreadDispatcher.getInstance().unregister(this);
		super.detachFromParent();

	}

	/**
	 * Called once from initView with the still-empty list and again after each successful load.
	 */
	public void initData() {
		groupAdapter.setGroups(groups);
	}

	public void initView() {
		mContentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.bgGroupListLayout, null);
		groupRecycler = mContentView.findViewById(ResourceIds.bgRecyclerView);
		int space = DensityUtil.dp2px(activity, 4);
		groupRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
		groupRecycler.addItemDecoration(new SpacingDecoration(0, true, false, space, space));
		groupAdapter = new BgAdapter(activity, new BgAdapter.BgCallback() {
			@Override
			public int getSelectedColor() {
				return 0;
			}

			@Override
			public int getSelectedIndex() {
				// Selection comes from bgView's change type, the same value
				// MultiFitBgStyleListView reads and writes.
				return bgView.getChangeType();
			}

			@Override
			public void onDownloadedGroupClick(ResourceBean.GroupBean groupBean) {
				ShopDetailsActivity.openActivity(activity, 0, groupBean, 39);
			}

			@Override
			public void onBuiltInGroupClick(BgGroup bgGroup) {
				// A resourcesIndex of -1 opens the shop, -4 opens the photo picker limited to one
				// photo, and any other value opens the group the entry carries.
				if (bgGroup.getResourcesIndex() == -1) {
					ShopActivity.openActivity(activity, 4, 4, false, 34);
				} else if (bgGroup.getResourcesIndex() == -4) {
					PhotoSelectActivity.openActivity(activity, 52, new PhotoSelectCallback(),
							new PhotoSelectParams().setMaxCount(1).setMode(6));
				} else {
					openGroupBean(bgGroup.getGroupBean());
				}
			}
		}, true);
		groupRecycler.setAdapter(groupAdapter);
		// The empty list is bound first, and refreshData then starts the load that fills it.
		initData();
		refreshData();
	}

	@Override
	protected Object loadDataInBackgroundThread(Object arg) {
		return ResourceConfigs.getBackgroundConfig();
	}

	@Subscribe
	public void onBackgroundUpdate(BackgroundUpdateEvent event) {
		refreshData();
	}

	@Override
	protected void onDataLoaded(Object arg, Object result) {
		// A null config leaves the previous groups and adapter contents untouched.
		if (result == null) {
			return;
		}
		ResourceBean resourceBean = (ResourceBean) result;
		List<ResourceBean.GroupBean> list = resourceBean.getBackgrounds();
		groups.clear();
		groups.addAll(list);
		initData();
	}

	/**
	 * Does nothing until groups have loaded or when no name matches; only the first group whose
	 * name matches is opened.
	 */
	public void openGroup(String group) {
		if (groups.isEmpty()) {
			return;
		}
		for (ResourceBean.GroupBean groupBean : groups) {
			if (PatternHelper.isEqual(groupBean.getGroup_name(), group)) {
				openGroupBean(groupBean);
				break;
			}
		}
	}

	@Override
	public void refreshData() {
		// Reloads rather than rebinding, so the first fill and every update event take the same
		// load path.
		loadData();
	}
}
