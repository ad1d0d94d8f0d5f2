/*
 * Shows a horizontal row of background groups in which item 0 is always a fixed "more" entry that
 * opens MoreActivity. The remaining entries come from the background JSON held by ConfigManager,
 * or, when that value is the string "0", from three built-in group names that have no image paths
 * yet. Construction builds the row at once from the stored config and then starts an asynchronous
 * resource version check whose success rebuilds the row on the UI thread. Tapping a group opens a
 * FreestyleBgGroupView in the shared OverlayPanel, first showing a SingleDownloadDialog when its
 * images are not local, or re-running the version check when it has no paths at all. checkedIndex,
 * set from outside, decides which item gets a selection border, and that border is refreshed
 * through a payload-only rebind.
 */
package com.prisario.photoeditor.ui.freestyle;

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

import photo.hd.video.beauty.camera.R;

import com.google.gson.Gson;
import com.prisario.photoeditor.activity.FreeStyleActivity;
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
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.mirezo.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FreestyleBgImagePager extends BasePageView {

    private FreeStyleActivity activity;
    private RecyclerView groupRecycler;
    private GroupAdapter groupAdapter;
    /**
     * -1 means no group shows the selection border.
     */
    private int checkedIndex=-1;   
    /**
     * Names of the fallback groups; the array index doubles as the group's download index and as
     * the index for its default cover path.
     */
    private int[] groupNameResIds = { 
            R.string.group_name_first,
            R.string.group_name_second,
            R.string.group_name_character};
    private List<GroupFolder> folders;
    private FreeStyleView freeStyleView;
    private FreestyleBgView freestyleBgView;
    private OverlayPanel groupListener;
    /**
     * Parsed background JSON, kept for the download dialog and its success callback; it stays null
     * while the config value is "0".
     */
    private DownloadBean downloadBean;

    public FreestyleBgImagePager(FreeStyleActivity activity, FreeStyleView freeStyleView, FreestyleBgView freestyleBgView, OverlayPanel groupListener) {
        super(activity);
        this.activity = activity;
        this.freeStyleView = freeStyleView;
        this.freestyleBgView = freestyleBgView;
        this.groupListener = groupListener;
        initView();
    }

    @Override
    public void refreshData() {
    }

    /**
     * Matches by display name: the stored folder names were produced by
     * GroupNameUtils.getDisplayName, so the requested name is passed through it too before
     * comparing. Returns false when nothing matches and nothing is opened.
     */
    private boolean openGroupByName(String groupName) { 
        for (GroupFolder folder : folders) {
            if (folder.getFolderName().equals(GroupNameUtils.getDisplayName(activity, groupName))) { 
                int position = folders.indexOf(folder);
                new FreestyleBgGroupView(activity, freeStyleView, freestyleBgView, position, folders.get(position).getImagePaths(),
                        folders.get(position).getFolderName()).attach(groupListener);
                // Brings the opened group's entry into view in the row.
                groupRecycler.scrollToPosition(position);
                return true;
            }
        }
        return false;
    }

    private void downloadGroups(boolean isShowProgress) {
        // Runs after the initial load with no progress shown, and again with progress when a group
        // without image paths is tapped.
        UpdateChecker.checkResourceVersionAsync(activity, new UpdateChecker.ResultCallback() {
            @Override
            public void onFailed(int error) {
                ToastUtil.show(activity, error);
            }

            @Override
            public void onSucceed() {
                // Posted to the UI thread because loadGroups replaces the list and notifies the
                // adapter.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadGroups();
                    }
                });
            }
        }, isShowProgress);
    }

    @Override
    public void attachToParent(ViewGroup parentView) {
        super.attachToParent(parentView);
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
    }

    public void initView() {
        mContentView = activity.getLayoutInflater().inflate(R.layout.layout_freestyle_bg_group_image, null);
        int spacing = DensityUtils.dp2px(activity, 4.0f);
        groupRecycler = mContentView.findViewById(R.id.group_recycler);
        groupRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        groupRecycler.addItemDecoration(new SpacingDecoration(0, true, false, spacing, spacing));
        groupAdapter = new GroupAdapter();
        groupRecycler.setAdapter(groupAdapter);
        // The list is shown straight away from whatever config is stored, and downloadGroups then
        // refreshes it once the check succeeds.
        loadGroups();
        downloadGroups(false);

    }

    /**
     * Does nothing until the groups and the recycler exist. If the name is not found, the list is
     * rebuilt from the config, which may have changed since, and the search is tried once more;
     * the result of that second try is ignored.
     */
    public void selectGroup(String groupName) { 
        if (folders != null && null != groupRecycler) {
            if (!openGroupByName(groupName)) {
                loadGroups();
                openGroupByName(groupName);
            }
        }
    }

    /**
     * Replaces the whole list rather than editing it, so any positions captured before a reload
     * may point to different entries.
     */
    public void loadGroups() {
        folders = new ArrayList<>();
        GroupFolder startFolder = new GroupFolder();
        startFolder.setFolderName(activity.getResources().getString(R.string.group_name_more));
        folders.add(startFolder);
        String bgMsg = ConfigManager.getInstance().getBackgroundJson();
        // Any value other than "0" is parsed as JSON, and every group it lists becomes one entry
        // after the "more" item.
        if (!bgMsg.equals("0")) {
            downloadBean = new Gson().fromJson(bgMsg, DownloadBean.class);
            List<DownloadBean.GroupBean> downloadFolders = downloadBean.getBackgrounds();
            for (int i = 0; i < downloadFolders.size(); i++) {
                // Local folder the group's images are expected in, checked by isGroupDownloaded
                // below.
                String sampleDirPath = DownloadUrls.backgroundDir+downloadFolders.get(i).getGroup_name();
                GroupFolder color = new GroupFolder();
                color.setFolderName(GroupNameUtils.getDisplayName(activity,downloadFolders.get(i).getGroup_name()));
                // The cover is cached under groupDir with the hashCode of its relative URL as the
                // file name. When that file exists it is used; otherwise the remote URL is shown
                // for now and a download to that file is started.
                String nativePicName = DownloadUrls.groupDir + downloadFolders.get(i).getGroup_bg_url().hashCode();
                if (new File(nativePicName).exists()) {
                    color.setBgPath(nativePicName);
                }else{
                    color.setBgPath(DownloadUrls.editlibresBaseUrl + downloadFolders.get(i).getGroup_bg_url());
                    DownloadHelper.downloadFileWithKey(DownloadUrls.editlibresBaseUrl + downloadFolders.get(i).getGroup_bg_url(),
                            nativePicName, true, null);    //下载图标
                }
                // When the group is already on disk its local image paths are used. Otherwise the
                // remote URLs are listed so the panel can still show the images, and the flag
                // makes the row display the download icon.
                if (FileUtils.isGroupDownloaded(downloadFolders.get(i).getDataList(), sampleDirPath)) { 
                    color.setImagePaths(FileUtils.getGroupImagePaths(downloadFolders.get(i).getDataList(), downloadFolders.get(i).getGroup_name(), 0));
                    color.setNeedDownload(false);
                } else {
                    List<String> iconUrls = new ArrayList<>();
                    for (int j = 0; j < downloadFolders.get(i).getDataList().size(); j++) {
                        String iconUrl = DownloadUrls.editlibresBaseUrl + downloadFolders.get(i).getDataList().get(j).getUrl();
                        iconUrls.add(iconUrl);
                    }
                    color.setImagePaths(iconUrls);
                    color.setNeedDownload(true);
                    // Index into downloadBean.getBackgrounds(), not into folders: the group at
                    // backgrounds index 0 sits at row position 1 because "more" occupies position
                    // 0.
                    color.setNeedDownloadIndex(i);
                }
                folders.add(color);
            }
        } else {
            // Fallback groups get no image paths here, so tapping one triggers
            // downloadGroups(true) instead of the dialog.
            for (int i = 0; i < groupNameResIds.length; i++) {
                GroupFolder folder = new GroupFolder();
                folder.setFolderName(activity.getResources().getString(groupNameResIds[i]));
                folder.setBgPath(ImageLoader.getDefaultGroupBgPath(0, i));
                folder.setNeedDownload(true);
                folder.setNeedDownloadIndex(i);
                folders.add(folder);
            }
        }
        groupAdapter.notifyDataSetChanged();
    }

    public void setCheckedIndex(int checkIndex) {
        this.checkedIndex = checkIndex;
        // Only the border is redrawn; covers and names are not reloaded.
        groupAdapter.refreshCheckState();
    }

    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The drawables are built once and shared by every holder the adapter creates.
         */
        private int cornerRadius;
        private GradientDrawable backgroundDrawable;
        private GradientDrawable borderDrawable;

        public GroupAdapter() {
            cornerRadius = DensityUtils.dp2px(activity, 5.0f);
            backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(0xFF3B3B3B);
            backgroundDrawable.setCornerRadius(cornerRadius);
            borderDrawable = new GradientDrawable();
            borderDrawable.setStroke(DensityUtils.dp2px(activity, 2.0f), ContextCompat.getColor(activity, R.color.selected_border));
            borderDrawable.setCornerRadius(cornerRadius);
        }

        // rebinds only the selection border through the "check" payload
        private void refreshCheckState() {
            // The "check" payload routes each item to setUpBorder instead of a full bind.
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((GroupHolder) holder).bind(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full rebind; the base implementation forwards it to
            // the two-argument onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                ((GroupHolder) holder).setUpBorder(position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(activity).inflate(R.layout.layout_point_group_item, parent, false));
        }
    }

    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrameLayout frame;
        private ImageView mGroupIcon;
        private TextView mGroupName;
        private ImageView mDownloadIcon;

        public GroupHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(R.id.group_frame);
            mGroupIcon = (ImageView) itemView.findViewById(R.id.item_group_icon);
            mDownloadIcon = itemView.findViewById(R.id.group_icon_download);
            mGroupName = (TextView) itemView.findViewById(R.id.item_group_name);
            itemView.setOnClickListener(this);
        }

        public void bind(final int position) {
            // Cleared first because a recycled holder may still carry the grey background given to
            // position 0.
            frame.setBackground(null);
            mGroupName.setText(folders.get(position).getFolderName());
            mDownloadIcon.setVisibility(folders.get(position).isNeedDownload() ? View.VISIBLE : View.GONE);
            mGroupIcon.setTag(R.id.item_group_icon, position);
            // Position 0 is the "more" entry: it uses a fixed icon centred on the grey rounded
            // background instead of a group cover.
            if (position == 0) {
                frame.setBackground(groupAdapter.backgroundDrawable);
                mGroupIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.loadResourceImage(activity, R.drawable.icon_connect_photo_white,
                        mGroupIcon, R.id.item_group_icon, position);
            } else {
                mGroupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.loadRoundImage(activity, folders.get(position).getBgPath(),
                        R.drawable.default_portrait, 5, mGroupIcon, R.id.item_group_icon, position);
            }
            setUpBorder(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The "more" entry has no folder data and only launches MoreActivity.
            if (position == 0) {
                MoreActivity.openActivity(activity, 0, 2, 23);
            } else {
                if (folders.get(position).isNeedDownload()) {
                    // Only fallback groups reach this point without paths; the version check may
                    // replace them with JSON groups that can be downloaded.
                    if (folders.get(position).getImagePaths() == null) {
                        downloadGroups(true);
                        return;
                    }
                    new SingleDownloadDialog(activity, 0, downloadBean, folders.get(position).getNeedDownloadIndex(), new SingleDownloadDialog.DownloadDialogListener() {
                        @Override
                        public void onSucceed() {
                            // On success the remote URLs are swapped for the local image paths,
                            // the flag is cleared, and the item is redrawn so its download icon
                            // disappears.
                            int index = folders.get(position).getNeedDownloadIndex();  
                            folders.get(position).setImagePaths(FileUtils.getGroupImagePaths(downloadBean.getBackgrounds().get(index).getDataList(),
                                    downloadBean.getBackgrounds().get(index).getGroup_name(), 0));
                            folders.get(position).setNeedDownload(false);
                            groupAdapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onDismiss() {
                            // The group panel opens whenever the dialog is dismissed, with
                            // whatever paths the folder holds at that moment, which are still the
                            // remote URLs if onSucceed did not run.
                            new FreestyleBgGroupView(activity, freeStyleView, freestyleBgView, position,
                                    folders.get(position).getImagePaths(), folders.get(position).getFolderName()).attach(groupListener);
                        }
                    }).show();
                } else {
                    // Already-local groups open directly; the row position is passed on as the
                    // group view's openIndex.
                    new FreestyleBgGroupView(activity, freeStyleView, freestyleBgView, position, folders.get(position).getImagePaths(),
                            folders.get(position).getFolderName()).attach(groupListener);
                }
            }
        }

        public void setUpBorder(int position) { 
            // The border is drawn as a foreground, so it sits on top of the cover image and leaves
            // the frame's background untouched.
            this.frame.setForeground(checkedIndex == position ? groupAdapter.borderDrawable : null);
        }
    }
}
