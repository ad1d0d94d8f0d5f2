/*
 * Shows every album in a vertical list, with a switch on each row that marks the album as
 * excluded. Albums load on a pool thread through run(), which hands the result to the UI thread,
 * where onLoadEnded replaces the shared mTotalList that the adapter reads. A MediaChangeEvent
 * repeats that load. Tapping a switch flips the album's exclude flag in memory, updates the switch
 * and writes the flag on a pool thread. It also sets hasChange, which makes onPause post a
 * DataChangeEvent.
 */
package com.prisario.camerapro.gallery.activity;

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

import com.prisario.gallery.adapter.HeaderAdapter;
import theme.ThemeManager;
import org.greenrobot.eventbus.Subscribe;

import com.airbnb.lottie.LottieAnimationView;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import event.DataChangeEvent;
import app.dispatch.MainThreadDispatcher;
import event.MediaChangeEvent;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.TextFormatUtils;
import app.gallery.util2.AppConfig;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.lb.library.DensityUtils;
import com.mirezo.library.FileUtil;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Implements Runnable so that the activity itself is the album-loading task submitted to
 * ThreadPool.
 */
public class ExcludeAlbumActivity extends BaseActivity implements Runnable {

    private GalleryRecyclerView mRecyclerView;
    private ExcludeAlbumAdapter mAlbumAdapter;
    private View mEmptyView;
    private LottieAnimationView mAnimationView;

    /**
     * Filled only by onLoadEnded, which runs on the UI thread, so the adapter always counts and
     * binds from the UI thread's view of the data.
     */
    private final List<GroupEntity> mTotalList = new ArrayList<>();

    public static void open(Context context) {
        context.startActivity(new Intent(context, ExcludeAlbumActivity.class));
    }

    @Override
    protected void bindView(View containerView, Bundle savedInstanceState) {
        super.bindView(containerView, savedInstanceState);
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.attachToActivity(this, R.string.exclude_album);
        // The loading animation keeps playing until onLoadEnded hides it.
        mAnimationView = mContentView.findViewById(R.id.load_anim_view);
        mAnimationView.setVisibility(View.VISIBLE);
        mAnimationView.playAnimation();
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setFastScrollVisibility(false);
        mEmptyView = findViewById(R.id.empty_view);
        mRecyclerView.setHasFixedSize(false);
        int padding = DensityUtils.dp2px(this, 2.0F);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAlbumAdapter = new ExcludeAlbumAdapter();
        mAlbumAdapter.setHasStableIds(false);
        mRecyclerView.setAdapter(mAlbumAdapter);
        // Starts the first album load. run() posts the result back with runOnUiThread.
        ThreadPool.getInstance().execute(this);
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recyclerview;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        // Reloads all albums on a pool thread. Each finished load replaces the whole list rather
        // than merging into it.
        ThreadPool.getInstance().execute(this);
    }

    /**
     * Runs on the UI thread. Clearing and refilling keeps the same list instance the adapter
     * reads. The empty view is attached only after a load completes, together with hiding the
     * animation.
     */
    private void onLoadEnded(List<GroupEntity> albumEntityList) {
        mTotalList.clear();
        mTotalList.addAll(albumEntityList);
        mAlbumAdapter.notifyDataSetChanged();
        mRecyclerView.setEmptyView(mEmptyView);
        mAnimationView.setVisibility(View.GONE);
    }

    /**
     * Set to true by any switch tap, which tells onPause that exclude flags were changed.
     */
    private boolean hasChange = false;

    @Override
    protected void onPause() {
        // A DataChangeEvent is posted only if at least one switch was tapped, and it is posted
        // before the pause completes.
        if (hasChange) {
            MainThreadDispatcher.getInstance().post(DataChangeEvent.create(0));
        }
        super.onPause();
    }

    /**
     * Reads mTotalList directly, so its count is whatever onLoadEnded stored last.
     */
    class ExcludeAlbumAdapter extends HeaderAdapter {

        @Override
        protected int getContentCount() {
            return mTotalList.size();
        }

        @Override
        public void onBindContent(HeaderAdapter.HeaderHolder holder, int position, List payloads) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // With no payloads a row gets a full bind. Any payload only re-syncs the switch from
            // the entity and skips the cover and text work.
            if (payloads == null || payloads.isEmpty()) {
                itemHolder.bind(mTotalList.get(position));
            } else {
                itemHolder.refreshCheckState();
            }
        }

        @Override
        public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(getLayoutInflater().inflate(R.layout.item_exclude_album_layout, null));
        }
    }

    @Override
    public void run() {
        // Runs on the pool thread. The loaded list reaches the activity's state only through
        // runOnUiThread.
        List<GroupEntity> albums = GalleryGroupUtils.loadGroups(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(albums);
            }
        });
    }

    class ItemHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        TextView title;
        TextView count;
        ImageView album;
        ImageView sdCard;
        ColorImageView excludeSwitch;

        /**
         * The entity of the row as last bound. onClick and refreshCheckState act on it, so bind
         * must have run first.
         */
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

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(ExcludeAlbumActivity.this, groupEntity, album);
            // The SD-card badge shows only when SD support is on, the album is not a system album
            // and its path is on the SD card. A false early condition skips the later checks.
            boolean isSDCardAlbum = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(groupEntity)
                    && FileUtil.isNotInExternalStorage(ExcludeAlbumActivity.this, groupEntity.getPath());
            sdCard.setVisibility(isSDCardAlbum ? View.VISIBLE : View.GONE);
            int photoCount = groupEntity.getImageCount();
            int videoCount = groupEntity.getVideoCount();
            StringBuilder stringBuilder = new StringBuilder();
            String photoStr = "", videoStr = "";
            // Picks the singular or plural format, and a count of 0 leaves that part empty.
            // Example: 3 photos and 1 video give the photos_format text for 3, then ", ", then the
            // video_format text for 1. Zero of both gives empty text.
            if (photoCount > 1) {
                photoStr = getString(R.string.photos_format, TextFormatUtils.formatCount(photoCount));
            } else if (photoCount == 1) {
                photoStr = getString(R.string.photo_format, TextFormatUtils.formatCount(photoCount));
            }
            if (!TextUtils.isEmpty(photoStr)) {
                stringBuilder.append(photoStr);
            }
            if (videoCount > 1) {
                videoStr = getString(R.string.videos_format, TextFormatUtils.formatCount(videoCount));
            } else if (videoCount == 1) {
                videoStr = getString(R.string.video_format, TextFormatUtils.formatCount(videoCount));
            }
            if (!TextUtils.isEmpty(videoStr)) {
                // The separator is added only when a photo part comes before the video part.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(videoStr);
            }
            count.setText(stringBuilder.toString());
            title.setText(groupEntity.getBucketName());
            // Stored before refreshCheckState, which reads this field.
            this.groupEntity = groupEntity;
            refreshCheckState();
        }

        void refreshCheckState() {
            excludeSwitch.setSelected(groupEntity.isHide());
            // The color follows the selected state, so the two always agree.
            excludeSwitch.setColorEnabled(excludeSwitch.isSelected());
        }

        @Override
        public void onClick(View v) {
            // v is excludeSwitch, the only view this listener is set on. The new state is the
            // inverse of its current selection.
            boolean result = !v.isSelected();
            excludeSwitch.setSelected(result);
            excludeSwitch.setColorEnabled(result);
            // The entity is updated at once, so a rebind shows the new state before the background
            // write finishes.
            groupEntity.setHide(result);
            hasChange = true;
            final GroupEntity entity = groupEntity;
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The repository write runs off the UI thread, and its outcome is not checked
                    // here.
                    DBManager.getInstance().setBucketExcluded(entity.getBucketId(), result);
                }
            });
        }
    }
}
