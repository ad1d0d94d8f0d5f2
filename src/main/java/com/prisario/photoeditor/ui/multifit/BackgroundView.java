/*
 * Builds and drives a horizontal strip of background choices for the multi-fit editor, writing
 * each choice into the shared MultiFitParams and asking MultiFitActivity to redraw. setData fills
 * groupFolders with seven fixed entries followed by downloadable groups read from a stored JSON
 * config, or three placeholder groups when none is stored. BackgroundAdapter draws positions 0-2
 * with SingleHolder and the rest with GroupHolder. currentSelectIndex is the selection state that
 * all rows share, and setCurrentSelectIndex refreshes only the borders. Colour, gradient, blur and
 * group entries open secondary panels attached to MultiFitTwoLevelView, and an async resource
 * check reruns setData on the UI thread when it succeeds.
 */
package com.prisario.photoeditor.ui.multifit;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import app.photo.editor.image.blur.BlurParams;

import com.google.gson.Gson;
import com.prisario.photoeditor.activity.MoreActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.dialog.SingleDownloadDialog;
import com.prisario.photoeditor.entity.DownloadBean;
import com.prisario.photoeditor.entity.GroupFolder;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.prisario.photoeditor.model.download.DownloadConfig;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.model.download.DownloadUrls;
import com.prisario.photoeditor.model.download.UpdateChecker;
import com.prisario.photoeditor.utils.ActivityNavigator;
import com.prisario.photoeditor.utils.ConfigManager;
import com.prisario.photoeditor.utils.FileUtils;
import app.editor.CategoryNameLocalizer;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.multifit.MultiFitParams;
import app.decoration.SpacingDecoration;
import com.lb.library.DensityUtils;
import com.mirezo.library.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the list, the adapter and the selection index; the inner holder classes read and write
 * these outer fields directly, so every row works on the same groupFolders list and
 * currentSelectIndex.
 */
public class BackgroundView implements View.OnClickListener {
    private MultiFitActivity mActivity;
    private RecyclerView mRecyclerView;
    /**
     * Index-aligned with adapter positions: 0-6 are the fixed entries built at the top of setData
     * and 7 onward are downloadable groups. The holders hard-code these positions, so reordering
     * setData would change what each row shows and does.
     */
    private List<GroupFolder> groupFolders;
    private BackgroundAdapter adapter;
    private MultiFitParams multiFitParams;
    private BgBlurView bgBlurView;
    /**
     * Adapter position whose frame draws the selection border; it is not range-checked, so a value
     * with no matching row simply highlights nothing.
     */
    private int currentSelectIndex;
    /**
     * Set only when setData parses a stored config; in the placeholder branch it keeps whatever
     * value it had before (null on first use).
     */
    private DownloadBean downloadBean;
    private MultiFitTwoLevelView multiFitTwoLevelView;

    /**
     * Names for the three placeholder groups shown when the config is "0"; the loop index i is
     * reused as both the need-download index and the default cover index.
     */
    private int[] defaultDownloadBackgroundNameId = new int[]{
            StringRes.bg_group_positive,
            StringRes.bg_group_okay,
            StringRes.bg_group_happy
    };


    public BackgroundView(MultiFitActivity activity, MultiFitParams multiFitParams, MultiFitTwoLevelView multiFitTwoLevelView) {
        this.mActivity = activity;
        this.multiFitParams = multiFitParams;
        this.multiFitTwoLevelView = multiFitTwoLevelView;
        // A 4dp gap is passed for both spacing arguments of the decoration.
        int itemSpace = DensityUtils.dpToPx(activity, 4);
        mRecyclerView = mActivity.findViewById(IdRes.v_background_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SpacingDecoration(0, true, false, itemSpace, itemSpace));

        // The adapter must exist before setData, because setData ends with
        // adapter.notifyDataSetChanged().
        adapter = new BackgroundAdapter();
        mRecyclerView.setAdapter(adapter);
        setData();
        // Non-forced check; on success setData runs again and refills the same list in place.
        upData(false);
        // No notify is sent here, so the border for position 3 appears when the rows are next
        // bound.
        currentSelectIndex = 3;//默认为白色
    }

    /**
     * Compares each entry's stored name with the display name of folderName and opens a
     * BgGroupView for the first match, then scrolls the strip to it. Returns false when nothing
     * matches or when the match has no image paths yet, as with the placeholder groups.
     */
    private boolean openFolderFromList(String folderName) {
        boolean openFolderSucess = false;
        for (GroupFolder groupFolderItem : groupFolders) {
            if (groupFolderItem.getFolderName().equals(CategoryNameLocalizer.localizeCategoryName(mActivity, folderName))) {
                // indexOf recovers the adapter position of the matched entry, which is handed to
                // BgGroupView as its position.
                int index = groupFolders.indexOf(groupFolderItem);
                if (null == groupFolders.get(index).getImagePaths()) {
                    break;
                }
                BgGroupView bgGroupView = new BgGroupView(mActivity, multiFitParams, this, index, groupFolders.get(index).getImagePaths(), groupFolders.get(index).getFolderName());
                // A null view is passed because this path starts from openFolder, not from a
                // tapped row.
                bgGroupView.attach(multiFitTwoLevelView, null);
                mRecyclerView.scrollToPosition(index);
                openFolderSucess = true;
                break;
            }
        }
        return openFolderSucess;
    }

    /**
     * Failures show the message id the checker supplies. On success, runOnUiThread makes sure
     * setData, which touches the adapter, runs on the main thread.
     */
    private void upData(boolean forceUpdate) {
        UpdateChecker.checkResourceVersionAsync(mActivity, new UpdateChecker.ResultCallback() {
            @Override
            public void onFailed(int msgId) {
                ToastUtil.showToast(mActivity, msgId);
            }

            @Override
            public void onSucceed() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }
        }, forceUpdate);
    }

    /**
     * Row taps are handled by SingleHolder and GroupHolder, not by this method.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * bgBlurView is created only in SingleHolder.onClick, on a tap of the blur row while it is
     * already selected, so that must have happened before this is called.
     */
    public void onImageBlurPickBack(String backgroundPath) {
        bgBlurView.onImageBlurPickBack(backgroundPath);
    }

    /**
     * Loads the picked image through ImageLoader with BlurParams built from the activity's blur
     * helper. The custom row (position 2) is selected right away, before the bitmap arrives.
     */
    public void onImageCustomPickBack(final String imagePath) {
        ImageLoader.loadBitmap(mActivity,
            new BlurParams(0, mActivity.getRsBlur()),
            imagePath,
            new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // All background fields are written before refreshBackground so the redraw
                    // reads the new bitmap. The image path is kept as the name.
                    multiFitParams.setEnabled(true);
                    multiFitParams.setBackground(resource);
                    multiFitParams.setName(imagePath);
                    multiFitParams.setSize(125);
                    mActivity.refreshBackground();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        setCurrentSelectIndex(2);
    }

    /**
     * If the first lookup fails, the list is rebuilt once from the stored config and the lookup is
     * retried. A second failure does nothing. Both fields are set in the constructor, so the null
     * guard only skips calls made before construction finishes.
     */
    public void openFolder(String action) {
        if (null != groupFolders && null != mRecyclerView) {
            if (!openFolderFromList(action)) {
                setData();
                openFolderFromList(action);
            }
        }
    }

    /**
     * Only borders are refreshed, through the "check" payload that BackgroundAdapter routes to
     * setUpBorder, so cover images are not reloaded.
     */
    public void setCurrentSelectIndex(int index) {
        currentSelectIndex = index;
        adapter.notifyCheckChanged();
    }

    /**
     * Clears and refills the same list object the adapter reads, so no new list reference is
     * handed out. The seven fixed entries are always added first, in the order the holders rely
     * on.
     */
    public void setData() {
        if (null == groupFolders) {
            groupFolders = new ArrayList<>();
        } else {
            groupFolders.clear();
        }
        GroupFolder groupFolder = new GroupFolder();
        groupFolder.setFolderName(mActivity.getResources().getString(StringRes.bg_transparency));
        groupFolders.add(groupFolder);
        groupFolder = new GroupFolder();
        groupFolder.setFolderName(mActivity.getResources().getString(StringRes.bg_blur));//模糊
        groupFolders.add(groupFolder);
        groupFolder = new GroupFolder();
        groupFolder.setFolderName(mActivity.getResources().getString(StringRes.bg_custom));
        groupFolders.add(groupFolder);
        groupFolder = new GroupFolder();
        groupFolder.setFolderName(mActivity.getResources().getString(StringRes.bg_group_white));//纯白色
        groupFolders.add(groupFolder);

        groupFolder = new GroupFolder();
        groupFolder.setFolderName(mActivity.getResources().getString(StringRes.bg_group_black));//纯黑色
        groupFolders.add(groupFolder);
        groupFolder = new GroupFolder();
        groupFolder.setFolderName(mActivity.getResources().getString(StringRes.bg_group_color));//调色板
        groupFolders.add(groupFolder);
        groupFolder = new GroupFolder();
        groupFolder.setFolderName(mActivity.getResources().getString(StringRes.bg_group_gradient));//渐变
        groupFolders.add(groupFolder);

        // The stored string "0" selects the placeholder branch; any other value is parsed as a
        // DownloadBean.
        String json = ConfigManager.getInstance().getResourceListJson();
        if (!json.equals("0")) {
            Gson gson = new Gson();
            downloadBean = gson.fromJson(json, DownloadBean.class);
            List<DownloadBean.GroupBean> groupBeans = downloadBean.getBackgrounds();
            for (int i = 0; i < groupBeans.size(); i++) {
                DownloadBean.GroupBean groupBean = groupBeans.get(i);
                // Local folder for this group's downloaded images; isDownloaded checks the data
                // list against it.
                String bgGroupFolder = DownloadUrls.backgroundDir + groupBean.getGroup_name();//存放的下载文件的大文件夹名字
                groupFolder = new GroupFolder();
                groupFolder.setFolderName(CategoryNameLocalizer.localizeCategoryName(mActivity, groupBean.getGroup_name()));
                // The cover cache file is named by the hash code of the cover URL, so the same URL
                // always maps to the same file. If the file is cached, its local path is used.
                // Otherwise the remote URL is shown and a download to that cache path starts, so a
                // later rebuild finds the file.
                String bgPath = DownloadUrls.COVER_CACHE_DIR + groupBean.getGroup_bg_url().hashCode();
                File bgFile = new File(bgPath);
                if (bgFile.exists()) {
                    groupFolder.setBgPath(bgPath);
                } else {
                    groupFolder.setBgPath(DownloadConfig.baseUrl + groupBean.getGroup_bg_url());
                    DownloadHelper.downloadFileWithKey(DownloadConfig.baseUrl + groupBean.getGroup_bg_url(), bgPath, true, null);
                }
                // Downloaded groups get local paths and lose the download icon. Otherwise the
                // remote URLs are stored and i is recorded, so the download dialog and its success
                // callback can find the group in downloadBean.getBackgrounds().
                if (FileUtils.isDownloaded(groupBean.getDataList(), bgGroupFolder)) {//判断是否下载了
                    groupFolder.setImagePaths(FileUtils.getLocalImagePaths(groupBean.getDataList(), groupBean.getGroup_name(), 0));
                    groupFolder.setNeedDownload(false);
                } else {
                    List<String> imagePaths = new ArrayList<>();
                    List<String> shopPaths = new ArrayList<>();
                    for (DownloadBean.GroupBean.DataListBean dataListBean : groupBean.getDataList()) {//需要下载的图片url
                        imagePaths.add(DownloadConfig.baseUrl + dataListBean.getUrl());
                        shopPaths.add(DownloadConfig.downloadPath + groupBean.getGroup_name() + "/" + DownloadManager.getFileName(DownloadConfig.baseUrl + dataListBean.getUrl()));
                    }
                    // A group bought in the shop lies in DownloadConfig.downloadPath under its urls'
                    // file names (ShopDetailsActivity), as BgAdapter reads it.
                    boolean bought = DownloadManager.getDownloadState(groupBean.getGroup_name(), DownloadConfig.downloadPath + groupBean.getGroup_name(), imagePaths) == 3;
                    groupFolder.setImagePaths(bought ? shopPaths : imagePaths);
                    groupFolder.setNeedDownload(!bought);
                    groupFolder.setNeedDownloadIndex(i);
                }
                groupFolders.add(groupFolder);
            }
        } else {
            // No image paths are set here, so tapping one of these rows runs a forced upData
            // instead of opening a download dialog.
            for (int i = 0; i < defaultDownloadBackgroundNameId.length; i++) {
                groupFolder = new GroupFolder();
                groupFolder.setFolderName(mActivity.getResources().getString(defaultDownloadBackgroundNameId[i]));//默认下载
                groupFolder.setBgPath(ImageLoader.getDefaultCoverPath(0, i));
                groupFolder.setNeedDownload(true);
                groupFolder.setNeedDownloadIndex(i);//需要下载的json列表中的index
                groupFolders.add(groupFolder);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Row for positions 0-2, whose taps open a screen, a picker or a blur panel instead of a group
     * list.
     */
    private class SingleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mGroupIcon;
        private TextView mGroupName;
        private ImageView mIvAdjustTips;
        private FrameLayout frame;


        public SingleHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(IdRes.v_background_group_cover_frame_single);
            mGroupIcon = itemView.findViewById(IdRes.v_background_group_cover);
            mIvAdjustTips = itemView.findViewById(IdRes.v_iv_adjust_tips);
            mGroupName = itemView.findViewById(IdRes.v_background_group_name);
            itemView.setOnClickListener(this);
        }

        /**
         * The dark checked background is always applied. The position is stored as a tag under the
         * cover id and is also passed to the loader.
         */
        public void bind(int position) {
            frame.setBackground(adapter.checkedBackground);
            mGroupName.setText(groupFolders.get(position).getFolderName());
            mGroupIcon.setTag(IdRes.v_background_group_cover, position);
            if (position == 0) {
                ImageLoader.loadResource(mActivity, DrawableRes.more_icon, 0, mGroupIcon, IdRes.v_background_group_cover, position);
            } else if (position == 1) {
                ImageLoader.loadResource(mActivity, DrawableRes.blur_icon, 0, mGroupIcon, IdRes.v_background_group_cover, position);
            } else if (position == 2) {
                ImageLoader.loadResource(mActivity, DrawableRes.custom_bg_icon, 0, mGroupIcon, IdRes.v_background_group_cover, position);
            }
            setUpBorder(position);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return -1 during layout changes; no branch matches that
            // value, so such a tap is ignored.
            int position = getAdapterPosition();
            if (position == 0) {
                // Position 0 opens MoreActivity with fixed arguments rather than applying a
                // background here.
                MoreActivity.openActivity(mActivity, 0, 4, 23);
            } else if (position == 1) {
                // The first tap on blur clears the background (disabled, null bitmap, empty name)
                // and selects the row. A tap while blur is already selected opens the blur panel,
                // which is created once and then reused.
                if (currentSelectIndex != 1) {
                    multiFitParams.setEnabled(false);
                    multiFitParams.setBackground(null);
                    multiFitParams.setName("");
                    mActivity.refreshBackground();
                    setCurrentSelectIndex(position);
                } else {
                    if (null == bgBlurView) {
                        bgBlurView = new BgBlurView(mActivity, multiFitParams);
                    }
                    bgBlurView.attach(multiFitTwoLevelView, v);
                }
            } else if (position == 2) {
                // onImageCustomPickBack is the method here that applies a picked custom image and
                // selects position 2.
                ActivityNavigator.pickImage(mActivity, 34);
            }
        }

        /**
         * The adjust tip shows only when the blur row is the selected one; the early return skips
         * the GONE at the end.
         */
        public void setUpBorder(int position) {
            if (currentSelectIndex == position) {
                frame.setForeground(adapter.selectionBorder);
                if (position == 1) {//模糊
                    mIvAdjustTips.setVisibility(View.VISIBLE);
                    return;
                }
            } else {
                frame.setForeground(null);
            }
            mIvAdjustTips.setVisibility(View.GONE);
        }
    }

    /**
     * Row for position 3 onward: solid colours, palette, gradient and downloadable groups.
     */
    private class GroupHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mGroupIcon;
        private ImageView mDownloadIcon;
        private TextView mGroupName;
        private FrameLayout frame;

        public GroupHolder(View itemView) {
            super(itemView);
            frame = itemView.findViewById(IdRes.v_background_group_cover_frame_single);
            mGroupIcon = itemView.findViewById(IdRes.v_background_group_cover);
            mDownloadIcon = itemView.findViewById(IdRes.v_background_group_download);
            mGroupName = itemView.findViewById(IdRes.v_background_group_name);
            itemView.setOnClickListener(this);
        }

        public void bind(int position) {
            frame.setBackground(null);
            mGroupName.setText(groupFolders.get(position).getFolderName());
            // The download badge follows the needDownload flag, which setData and the download
            // success callback update.
            if (groupFolders.get(position).isNeedDownload()) {
                mDownloadIcon.setVisibility(View.VISIBLE);
            } else {
                mDownloadIcon.setVisibility(View.GONE);
            }
            mGroupIcon.setTag(IdRes.v_background_group_cover, position);
            // Positions 3-6 use bundled drawables. From 7 onward the cover comes from bgPath,
            // which setData fills with a cache file, a remote URL or a default cover path.
            if (position == 3) {
                ImageLoader.loadResource(mActivity, DrawableRes.white, 0, 5, mGroupIcon, IdRes.v_background_group_cover, position);
            } else if (position == 4) {
                ImageLoader.loadResource(mActivity, DrawableRes.black, 0, 5, mGroupIcon, IdRes.v_background_group_cover, position);
            } else if (position == 5) {
                ImageLoader.loadResource(mActivity, DrawableRes.color_picker_color, 0, 5, mGroupIcon, IdRes.v_background_group_cover, position);
            } else if (position == 6) {
                ImageLoader.loadResource(mActivity, DrawableRes.gradient_color, 0, 5, mGroupIcon, IdRes.v_background_group_cover, position);
            } else {
                ImageLoader.loadTaggedImage(mActivity, groupFolders.get(position).getBgPath(),
                    DrawableRes.stroked_rect, 5, mGroupIcon, IdRes.v_background_group_cover, position);
            }
            setUpBorder(position);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // White and black set enabled, clear the name and set size 125 before the colour, then
            // refresh and select the row.
            if (position == 3) {
                multiFitParams.setEnabled(true);
                multiFitParams.setName("");
                multiFitParams.setSize(125);
                multiFitParams.setBackground(Color.WHITE);
                mActivity.refreshBackground();
                setCurrentSelectIndex(position);
            } else if (position == 4) {
                multiFitParams.setEnabled(true);
                multiFitParams.setName("");
                multiFitParams.setSize(125);
                multiFitParams.setBackground(Color.BLACK);
                mActivity.refreshBackground();
                setCurrentSelectIndex(position);
            } else if (position == 5) {
                // Palette and gradient open their own panels, which receive this view and the
                // position. The selection is not changed at this point.
                BgColorView bgColorView = new BgColorView(mActivity, multiFitParams, BackgroundView.this, position);
                bgColorView.attach(multiFitTwoLevelView, v);

            } else if (position == 6) {
                BgGradientView bgGradientView = new BgGradientView(mActivity, multiFitParams, BackgroundView.this, position);
                bgGradientView.attach(multiFitTwoLevelView, v);

            } else {
                // A group that needs a download but has no image paths is a placeholder. A forced
                // version check runs instead, and its success rebuilds the list.
                if (groupFolders.get(position).isNeedDownload()) {
                    if (null == groupFolders.get(position).getImagePaths()) {
                        upData(true);
                    } else {
                        // The dialog receives the group's index into downloadBean. On success,
                        // local paths replace the remote URLs and the row is rebound without the
                        // badge. On cancel, the group panel still opens, with the paths the entry
                        // holds.
                        new SingleDownloadDialog(mActivity, 0, downloadBean, groupFolders.get(position).getNeedDownloadIndex(), new SingleDownloadDialog.DownloadDialogListener() {

                            @Override
                            public void onSucceed() {
                                int index = groupFolders.get(position).getNeedDownloadIndex();
                                List<String> strings = FileUtils.getLocalImagePaths(downloadBean.getBackgrounds().get(index).getDataList(), downloadBean.getBackgrounds().get(index).getGroup_name(), 0);
                                groupFolders.get(position).setImagePaths(strings);
                                groupFolders.get(position).setNeedDownload(false);
                                adapter.notifyItemChanged(position);
                            }

                            @Override
                            public void onCancel() {
                                BgGroupView bgGroupView = new BgGroupView(mActivity, multiFitParams, BackgroundView.this, position, groupFolders.get(position).getImagePaths(), groupFolders.get(position).getFolderName());
                                bgGroupView.attach(multiFitTwoLevelView, v);
                            }
                        }).show();
                    }
                } else {
                    BgGroupView bgGroupView = new BgGroupView(mActivity, multiFitParams, BackgroundView.this, position, groupFolders.get(position).getImagePaths(), groupFolders.get(position).getFolderName());
                    bgGroupView.attach(multiFitTwoLevelView, v);
                }
            }
        }

        /**
         * Group rows only toggle the border; unlike SingleHolder, there is no tip icon to manage.
         */
        public void setUpBorder(int position) {
            if (currentSelectIndex == position) {
                frame.setForeground(adapter.selectionBorder);
            } else {
                frame.setForeground(null);
            }
        }
    }

    /**
     * All rows share the GradientDrawable instances created here.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Field initializers read mActivity, so the adapter must be created after the outer
         * constructor has assigned it, which it is.
         */
        private int cornerRadius = DensityUtils.dpToPx(mActivity, 5);
        private GradientDrawable checkedBackground = new GradientDrawable();
        private GradientDrawable whiteBackground;
        private GradientDrawable selectionBorder;

        public BackgroundAdapter() {
            super();
            checkedBackground.setColor(0xFF3B3B3B);
            checkedBackground.setCornerRadius(cornerRadius);

            whiteBackground = new GradientDrawable();
            whiteBackground.setColor(0xFFFFFFFF);
            whiteBackground.setCornerRadius(cornerRadius);

            selectionBorder = new GradientDrawable();
            // A 2dp stroke in the primary colour with rounded corners and no fill; it is set as
            // the frame's foreground so it draws over the cover.
            selectionBorder.setStroke(DensityUtils.dpToPx(mActivity, 2),
                ContextCompat.getColor(mActivity, ColorRes.primary));
            selectionBorder.setCornerRadius(cornerRadius);

        }

        /**
         * Rebinds every row with a non-empty payload, which sends each one down the border-only
         * path in onBindViewHolder.
         */
        private void notifyCheckChanged() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Returns 0 before the list exists.
            return groupFolders == null ? 0 : groupFolders.size();
        }

        // The first three entries are single actions, the rest are background groups
        @Override
        public int getItemViewType(int position) {
            // Type 0 creates a SingleHolder and type 1 a GroupHolder in onCreateViewHolder, so
            // this cutoff must match the three single entries at the head of setData.
            return position <= 2 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                SingleHolder singleHolder = (SingleHolder) holder;
                singleHolder.bind(position);
            } else {
                GroupHolder groupHolder = (GroupHolder) holder;
                groupHolder.bind(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list means a full bind; the super implementation forwards it to the
            // two-argument onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (getItemViewType(position) == 0) {
                    SingleHolder singleHolder = (SingleHolder) holder;
                    singleHolder.setUpBorder(position);
                } else {
                    GroupHolder groupHolder = (GroupHolder) holder;
                    groupHolder.setUpBorder(position);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type inflates its own row layout without attaching it, as RecyclerView
            // requires.
            return viewType == 0 ? new SingleHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_background_single, parent, false))
                : new GroupHolder(LayoutInflater.from(mActivity).inflate(LayoutRes.item_background_group, parent, false));
        }
    }

}
