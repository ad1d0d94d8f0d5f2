/*
 * Lists background groups in a horizontal strip and opens a tapped group in a CollageBgGroupView
 * hosted by contentHost. loadFolders rebuilds the list from the stored background config. Entry 0
 * always opens MoreActivity; the rest are either groups parsed from the config JSON, downloaded or
 * not, or three built-in groups marked for download when the config holds "0". Construction builds
 * the list at once and then starts a resource version check, rebuilding the list again on success.
 * selectedIndex draws a border on one group through payload-only rebinds, and selectGroup opens a
 * group by its file name.
 */
package com.prisario.photoeditor.ui.collage;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import com.google.gson.Gson;
import com.prisario.photoeditor.activity.GridCollageActivity;
import com.prisario.photoeditor.activity.MoreActivity;
import com.prisario.photoeditor.base.BasePageView;
import com.prisario.photoeditor.dialog.SingleDownloadDialog;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.entity.GroupFolder;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.model.download.UpdateChecker;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.utils.FileUtils;
import com.prisario.photoeditor.utils.GroupNameUtils;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.collage.widget.JigsawModelLayout;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.mirezo.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollageBgImagePager extends BasePageView {
	private GridCollageActivity activity;
	private JigsawModelLayout collageView;
	private CollageBgView collageBgView;
	private CollageSubPanel contentHost;

	private RecyclerView recyclerView;
	private GroupAdapter groupAdapter;

	/**
	 * Index 0 is the More entry, so the config group at index i of downloadBean's list sits at
	 * folder position i + 1.
	 */
	private List<GroupFolder> folders;
	/**
	 * Parsed config, kept so the download dialog and onDownloaded can reach a group through its
	 * needDownloadIndex.
	 */
	private DownloadBean downloadBean;
	/**
	 * Folder position that gets the border, or -1 for none; taps here never change it, only
	 * setSelectedIndex does.
	 */
	private int selectedIndex = -1;

	/**
	 * Names for the built-in groups used when no config is stored; the array index is also the
	 * asset index passed to getAssetBgPath.
	 */
	private int[] groupNameResIds = new int[]{
			StringRes.default_group_first,
			StringRes.default_group_second,
			StringRes.default_group_third
	};

	public CollageBgImagePager(GridCollageActivity activity, JigsawModelLayout collageView, CollageBgView collageBgView,
							   CollageSubPanel contentHost) {
		super(activity);
		this.activity = activity;
		this.activity = activity;
		this.collageView = collageView;
		this.collageBgView = collageBgView;
		this.contentHost = contentHost;
		initView();
	}

	public void initView() {
		mContentView = activity.getLayoutInflater().inflate(LayoutRes.layout_collage_bg_image_pager, null);
		int padding = DensityUtils.dp2px(activity, 4.0F);
		recyclerView = mContentView.findViewById(IdRes.group_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
		recyclerView.addItemDecoration(new SpacingDecoration(0, true, false, padding, padding));
		groupAdapter = new GroupAdapter();
		recyclerView.setAdapter(groupAdapter);
		loadFolders();
		// This runs after the first loadFolders, so the strip shows stored data while the check
		// runs; it passes false, whereas a tap on a built-in group passes true.
		downloadBackgrounds(false);
	}

	private void downloadBackgrounds(boolean needProgress) {
		// A failure only shows a toast for the returned code. Success rebuilds the folders on the
		// UI thread, because loadFolders replaces the list and notifies the adapter.
		UpdateChecker.checkResourceVersionAsync(activity, new UpdateChecker.ResultCallback() {
			@Override
			public void onFailed(int code) {
				ToastUtil.showToast(activity, code);
			}

			@Override
			public void onSucceed() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadFolders();
					}
				});
			}
		}, needProgress);
	}

	@Override
	public void attachToParent(ViewGroup parent) {
		super.attachToParent(parent);
	}

	@Override
	public void detachFromParent() {
		super.detachFromParent();
	}

	/**
	 * Only borders change, so every row is rebound with a payload rather than fully rebound, which
	 * would reload every icon.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		groupAdapter.refreshSelection();
	}

	private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private int padding;
		private GradientDrawable backgroundDrawable;
		private GradientDrawable borderDrawable;

		/**
		 * The 5dp corner radius is shared by the grey fill behind the More entry and by the 2dp
		 * accent-coloured selection border.
		 */
		public GroupAdapter() {
			padding = DensityUtils.dp2px(activity, 5.0F);
			backgroundDrawable = new GradientDrawable();
			backgroundDrawable.setColor(0xFF3B3B3B);
			backgroundDrawable.setCornerRadius(padding);
			borderDrawable = new GradientDrawable();
			borderDrawable.setStroke(DensityUtils.dp2px(activity, 2.0F),
					ContextCompat.getColor(activity, ColorRes.color_accent));
			borderDrawable.setCornerRadius(padding);
		}

		private void refreshSelection() {
			notifyItemRangeChanged(0, getItemCount(), "check");
		}

		@Override
		public int getItemCount() {
			// Covers the time before the first loadFolders, while folders is still null.
			return folders == null ? 0 : folders.size();
		}


		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			((GroupHolder) holder).bind(position);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
			// An update with no payload falls back to the full bind. Any payload, such as "check"
			// from refreshSelection, only refreshes the border.
			if (payloads.isEmpty()) {
				super.onBindViewHolder(holder, position, payloads);
			} else {
				((GroupHolder) holder).setUpBorder(position);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GroupHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_collage_bg_group, parent, false));
		}
	}

	private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView mGroupIcon;
		private TextView mGroupName;
		private ImageView mDownloadIcon;
		private FrameLayout frame;

		public GroupHolder(View view) {
			super(view);
			frame = (FrameLayout) view.findViewById(IdRes.group_frame);
			mGroupIcon = (ImageView) view.findViewById(IdRes.group_icon);
			mDownloadIcon = (ImageView) view.findViewById(IdRes.download_icon);
			mGroupName = (TextView) view.findViewById(IdRes.group_name);
			view.setOnClickListener(this);
		}

		public void bind(int position) {
			// Cleared first because holders are recycled; only position 0 gets the grey fill back.
			frame.setBackground(null);
			mGroupName.setText(folders.get(position).getFolderName());
			mDownloadIcon.setVisibility(folders.get(position).isNeedDownload() ? View.VISIBLE : View.GONE);
			// The icon is tagged with its position under the same key and position that are handed
			// to ImageLoader.
			mGroupIcon.setTag(IdRes.group_icon, position);
			// Position 0 is the More entry, which shows a fixed icon instead of a group cover.
			if (position == 0) {
				frame.setBackground(groupAdapter.backgroundDrawable);
				mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ImageLoader.loadResource(activity, DrawableRes.ic_more, mGroupIcon, IdRes.group_icon, position);
			} else {
				mGroupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.loadRoundImage(activity, folders.get(position).getBgPath(), DrawableRes.ic_placeholder, 5, mGroupIcon, IdRes.group_icon, position);
			}
			setUpBorder(position);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			if (position == 0) {
				MoreActivity.openActivity(activity, 0, 1, 23);
			} else {
				// Trace: a built-in group from the "0" branch has no image paths, so a tap reruns
				// the version check with progress. A config group that is not downloaded holds
				// remote URLs, so a tap offers the single-group download dialog for its config
				// index.
				if (folders.get(position).isNeedDownload()) {
					if (folders.get(position).getImagePaths() == null) {
						downloadBackgrounds(true);
					} else {
						SingleDownloadDialog dialog = new SingleDownloadDialog(activity,
								0, downloadBean, folders.get(position).getNeedDownloadIndex(),
								new SingleDownloadDialog.DownloadDialogListener() {
									@Override
									public void onDownloaded() {
										int index = folders.get(position).getNeedDownloadIndex();
										List<String> listPaths = FileUtils.getGroupImagePaths(
												downloadBean.getBackgrounds().get(index).getDataList(),
												downloadBean.getBackgrounds().get(index).getGroup_name(), 0
										);
										folders.get(position).setImagePaths(listPaths);
										folders.get(position).setNeedDownload(false);
										groupAdapter.notifyItemChanged(position);
									}

									@Override
									public void onOpenGroup() {
										CollageBgGroupView groupView = new CollageBgGroupView(activity, collageView,
												collageBgView, position, folders.get(position).getImagePaths(),
												folders.get(position).getFolderName());
										groupView.attach(contentHost);
									}
								});
						dialog.show();
					}
				} else {
					// Already downloaded, so the group strip opens directly with the folder
					// position as openIndex.
					CollageBgGroupView groupView = new CollageBgGroupView(activity, collageView, collageBgView,
							position, folders.get(position).getImagePaths(), folders.get(position).getFolderName());
					groupView.attach(contentHost);
				}
			}
		}

		public void setUpBorder(int position) {
			// The border follows the selectedIndex field, so tapping a group does not move it.
			frame.setForeground(selectedIndex == position ? groupAdapter.borderDrawable : null);
		}
	}

	public void selectGroup(String groupFileName) {

		// Does nothing until both the strip and the folder list exist. If no folder matches, the
		// list is rebuilt from the current config and matched once more; a second miss is ignored.
		if (folders != null && recyclerView != null) {
			if (!openGroupByName(groupFileName)) {
				loadFolders();
				openGroupByName(groupFileName);
			}
		}
	}

	private boolean openGroupByName(String groupFileName) {
		// Folders are matched by display name: the file name is converted the same way loadFolders
		// names config groups. The first match is opened and scrolled into view.
		for (GroupFolder folder : folders) {
			if (folder.getFolderName().equals(GroupNameUtils.getDisplayName(activity,
					groupFileName))) {
				int index = folders.indexOf(folder);
				CollageBgGroupView groupView = new CollageBgGroupView(activity, collageView,
						collageBgView, index, folders.get(index).getImagePaths(), folders.get(index).getFolderName());
				groupView.attach(contentHost);
				recyclerView.scrollToPosition(index);
				return true;
			}
		}
		return false;
	}

	public void loadFolders() {
		// A fresh list replaces the old one each time, so download state is recomputed from disk
		// and config rather than carried over.
		folders = new ArrayList<>();

		GroupFolder addGroup = new GroupFolder();
		addGroup.setFolderName(this.activity.getResources().getString(StringRes.more));
		folders.add(addGroup);

		// Check if has backgrounds
		String backgroundGroup = ConfigManager.getInstance().getBackgroundConfig();
		if (!backgroundGroup.equals("0")) {
			// background config json is available
			downloadBean = new Gson().fromJson(backgroundGroup, DownloadBean.class);

			List<DownloadBean.GroupBean> groupList = downloadBean.getBackgrounds();
			for (int i = 0; i < groupList.size(); i++) {
				DownloadBean.GroupBean groupBean = groupList.get(i);
				// Local folder for this group's images, passed to isGroupDownloaded.
				String fileName = DownloadUrls.backgroundDir + groupBean.getGroup_name();
				GroupFolder groupFolder = new GroupFolder();
				groupFolder.setFolderName(GroupNameUtils.getDisplayName(activity, groupBean.getGroup_name()));

				// The cover is cached under groupDir plus the hash code of its relative URL. For
				// example, a URL hashing to 48213 maps to groupDir + "48213"; a negative hash
				// keeps its minus sign.
				String fileKey = DownloadUrls.groupDir + groupBean.getGroup_bg_url().hashCode();
				File file = new File(fileKey);
				// A cached cover is used as a file path. Otherwise the remote URL is shown now and
				// a download to the cache key starts, so a later load finds the file.
				if (file.exists()) {
					groupFolder.setBgPath(fileKey);
				} else {
					groupFolder.setBgPath(DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url());
					DownloadHelper.downloadFileWithKey(DownloadUrls.editlibresBaseUrl + groupBean.getGroup_bg_url(),
							fileKey, true, null);
				}
				// Downloaded groups get local image paths. The others keep remote URLs, which
				// sends a tap to the download dialog, and record i, the config index, which is one
				// less than their folder position.
				if (FileUtils.isGroupDownloaded(groupBean.getDataList(), fileName)) {
					groupFolder.setImagePaths(FileUtils.getGroupImagePaths(groupBean.getDataList(), groupBean.getGroup_name(), 0));
					groupFolder.setNeedDownload(false);
				} else {
					List<String> imagePaths = new ArrayList<>();
					for (DownloadBean.GroupBean.DataListBean data : groupBean.getDataList()) {
						imagePaths.add(DownloadUrls.editlibresBaseUrl + data.getUrl());
					}
					groupFolder.setImagePaths(imagePaths);
					groupFolder.setNeedDownload(true);
					groupFolder.setNeedDownloadIndex(i);
				}
				folders.add(groupFolder);
			}

		} else {
			// Built-in groups get an asset cover and are marked for download but get no image
			// paths, so a tap on one reruns the version check.
			for (int i = 0; i < groupNameResIds.length; i++) {
				GroupFolder localGroupFolder = new GroupFolder();
				localGroupFolder.setFolderName(this.activity.getResources().getString(groupNameResIds[i]));
				localGroupFolder.setBgPath(ImageLoader.getAssetBgPath(0, i));
				localGroupFolder.setNeedDownload(true);
				localGroupFolder.setNeedDownloadIndex(i);
				folders.add(localGroupFolder);
			}
		}
		// A full refresh is needed because the whole list was replaced; selectedIndex is kept as
		// it was.
		groupAdapter.notifyDataSetChanged();
	}

	@Override
	public void refreshData() {
	}
}
