/*
 * Lists albums with a switch on each row that marks the album as excluded. bindView shows a
 * loading animation and runs the activity itself on the IO executor. run loads the groups, removes
 * those matched by ExcludeAlbumGroupFilter against the storage paths, and posts the result to the
 * UI thread; notifyLoadEnded gives access to onLoadEnded, which swaps the list in. A toggle
 * updates the entity's hide flag at once, writes the exclusion to DBManager on the IO executor and
 * sets hasChange, so onPause then dispatches a DataChangeEvent. Any DataRefreshEvent starts the
 * load again.
 */
package com.prisario.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.adapter.HeaderAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.FileUtil;
import com.lb.library.storage.StorageHelper;

import app.gallery.util.GalleryGroupUtils;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.DataRefreshEvent;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppConfig;
import app.gallery.util2.TextFormatUtils;
import app.gallery.glide.ImageLoader;
import app.gallery.sync.DBManager;
import app.dispatch.MainThreadDispatcher;
import task.ThreadPools;
import storage.SdcardStorage;

public class ExcludeAlbumActivity extends BaseActivity implements Runnable {

    private GalleryRecyclerView mRecyclerView;
    /**
     * Final, so the adapter always reads the same list object; in this class only onLoadEnded
     * changes its contents.
     */
    private final List<GroupEntity> mTotalList = new ArrayList<>();
    private AlbumAdapter2 mAlbumAdapter;
    private View mEmptyView;
    private LottieAnimationView mAnimationView;

    /**
     * Set by any toggle and never reset, so every pause after the first toggle dispatches a change
     * event.
     */
    private boolean hasChange = false;

    /**
     * The empty view is attached only here so it cannot appear while loading is still in progress.
     */
    private void onLoadEnded(List<GroupEntity> list) {
        mTotalList.clear();
        mTotalList.addAll(list);
        mAlbumAdapter.notifyDataSetChanged();
        mRecyclerView.setEmptyView(mEmptyView);
        mAnimationView.setVisibility(View.GONE);
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, ExcludeAlbumActivity.class));
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        super.bindView(contentView, savedInstanceState);
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).attachToActivity(this, R.string.exclude_album);
        mAnimationView = mContentView.findViewById(R.id.load_anim_view);
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setFastScrollVisibility(false);
        mEmptyView = findViewById(R.id.empty_view);
        mRecyclerView.setHasFixedSize(false);
        int padding2 = DensityUtil.dp2px(this, 2.0F);
        mRecyclerView.setPadding(padding2, padding2, padding2, padding2);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAlbumAdapter = new AlbumAdapter2();
        mAlbumAdapter.setHasStableIds(false);
        mRecyclerView.setAdapter(mAlbumAdapter);

        // Groups are loaded off the main thread; this activity's run method is the task.
        ThreadPools.getIoExecutor().execute(this);
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        // Any DataRefreshEvent reloads the whole list. The bus registration is enabled by
        // needRegisterAppBus.
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    protected void onPause() {
        if (hasChange) {
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
        }
        super.onPause();
    }

    @Override
    public void run() {
        // Runs on an IO thread. The list is filtered in place before being handed to the UI
        // thread.
        List<GroupEntity> list = GalleryGroupUtils.loadGroups(this);
        // Albums in the camera folders are never offered for exclusion
        List<String> sdCardPaths = CollectionUtil.transform(StorageHelper.getStoragePaths(this), new ExcludeAlbumNameMapper());
        // The storage root is added alongside the mapped storage paths before filtering.
        sdCardPaths.add(SdcardStorage.getStorageRoot());
        CollectionUtil.removeIf(list, new ExcludeAlbumGroupFilter(sdCardPaths));

        runOnUiThread(new ExcludeAlbumRunnable(this, list));
    }

    static String getCameraPath(String storagePath) {
        // For example, "/storage/emulated/0" gives "/storage/emulated/0/DCIM/Camera".
        return storagePath + "/DCIM/Camera";
    }

    static boolean isAlbumListed(List<String> paths, GroupEntity entity) {
        // An exact string match on the album path, so paths must have the same form to match.
        return paths.contains(entity.getAlbumPath());
    }

    static void notifyLoadEnded(ExcludeAlbumActivity activity, List<GroupEntity> list) {
        // A static entry that gives package-level code access to the private onLoadEnded.
        activity.onLoadEnded(list);
    }


    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }


    /**
     * An inner class, so it can use the activity's strings, inflater and hasChange flag.
     */
    class ItemHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        ImageView album;
        ImageView sdCard;
        TextView title;
        TextView count;
        ColorImageView excludeSwitch;
        GroupEntity groupEntity;

        ItemHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.album_item_image);
            sdCard = itemView.findViewById(R.id.album_item_sdcard);
            title = itemView.findViewById(R.id.album_item_title);
            count = itemView.findViewById(R.id.album_item_count);
            excludeSwitch = itemView.findViewById(R.id.exclude_switch);
            excludeSwitch.setOnClickListener(this);
        }

        public void bind(GroupEntity entity) {
            ImageLoader.loadGroupCover(ExcludeAlbumActivity.this, entity, album);
            // The SD badge appears only when the config flag is on, the group is not a system
            // group, and its path lies outside the primary external storage.
            boolean isSDCardAlbum = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(entity) && FileUtil.isNotInExternalStorage(ExcludeAlbumActivity.this, entity.getPath());
            sdCard.setVisibility(isSDCardAlbum ? View.VISIBLE : View.GONE);

            int imageCount = entity.getImageCount();
            int videoCount = entity.getVideoCount();
            StringBuilder countStr = new StringBuilder();
            String imageStr = "";
            String videoStr = "";
            // One item uses the singular format and more than one the plural; zero adds nothing.
            // For example, 3 images and 1 video give photos_format and video_format joined by ",
            // ".
            if (imageCount > 1) {
                imageStr = getString(R.string.photos_format, TextFormatUtils.formatCount(imageCount));
            } else if (imageCount == 1) {
                imageStr = getString(R.string.photo_format, TextFormatUtils.formatCount(imageCount));
            }
            if (!TextUtils.isEmpty(imageStr)) {
                countStr.append(imageStr);
            }
            if (videoCount > 1) {
                videoStr = getString(R.string.videos_format, TextFormatUtils.formatCount(videoCount));
            } else if (videoCount == 1) {
                videoStr = getString(R.string.video_format, TextFormatUtils.formatCount(videoCount));
            }
            if (!TextUtils.isEmpty(videoStr)) {
                if (countStr.length() > 0) {
                    countStr.append(", ");
                    countStr.append(videoStr);
                } else {
                    countStr.append(videoStr);
                }
            }

            count.setText(countStr.toString());
            title.setText(entity.getBucketName());
            groupEntity = entity;
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the switch's current selection; the switch, colour
            // and entity change at once.
            boolean curChecked = !v.isSelected();
            excludeSwitch.setSelected(curChecked);
            excludeSwitch.setColorEnabled(curChecked);
            this.groupEntity.setHide(curChecked);
            hasChange = true;
            // Captured so the database write uses this entity even if the holder is rebound to
            // another album before the task runs.
            final GroupEntity entity = groupEntity;
            ThreadPools.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DBManager.getInstance().setBucketExcluded(entity.getBucketId(), curChecked);
                }
            });
        }

        void refreshCheckState() {
            // The state is read from the entity, so a recycled holder never shows the previous
            // album's switch.
            excludeSwitch.setSelected(groupEntity.isHide());
            excludeSwitch.setColorEnabled(excludeSwitch.isSelected());
        }

    }

    /**
     * Content rows come from mTotalList; header handling lives in HeaderAdapter.
     */
    class AlbumAdapter2 extends HeaderAdapter {

        @Override
        protected int getContentCount() {
            return mTotalList.size();
        }

        @Override
        public HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_exclude_album_layout, parent, false));
        }

        @Override
        public void onBindContent(HeaderHolder holder, int index, List payloads) {
            ItemHolder h = (ItemHolder) holder;
            // Without payloads the row is fully rebound; with any payload only the switch state is
            // refreshed.
            if (payloads == null || payloads.isEmpty()) {
                h.bind(mTotalList.get(index));
            } else {
                h.refreshCheckState();
            }
        }
    }
}
