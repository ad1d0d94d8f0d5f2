/*
 * Grid adapter for album groups, built on HeaderAdapter. setGroups replaces the list and redraws.
 * Each row shows a group's cover, name, count and an SD-card badge. A tap opens the album, or
 * toggles its selection in select mode; a long press turns on select mode in the shared
 * GroupSelection and selects that album. Selection changes are sent with a "check" payload, so
 * rows refresh only their marks and do not reload the cover.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.mirezo.library.FileUtil;

import app.gallery.util2.AppConfig;
import app.gallery.glide.ImageLoader;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.GroupSelection;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class VideoAlbumAdapter extends HeaderAdapter {
    private final LayoutInflater inflater;
    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    /**
     * Null until setGroups; getContentCount and getGroups treat null as empty.
     */
    private List groups;
    /**
     * Shared selection state, read on every click and every check refresh.
     */
    private final GroupSelection selector;

    public VideoAlbumAdapter(BaseActivity albumActivity, RecyclerView recyclerView, GroupSelection selector) {
        this.activity = albumActivity;
        this.inflater = albumActivity.getLayoutInflater();
        this.recyclerView = recyclerView;
        this.selector = selector;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindContent(HeaderHolder holder, int position, List payloads) {
        AlbumHolder groupHolder = (AlbumHolder) holder;
        // No payload means a full bind; any payload, such as "check" from refreshCheckStates, only
        // refreshes the selection marks and badge.
        if (payloads == null || payloads.isEmpty()) {
            groupHolder.bind((GroupEntity) groups.get(position));
        } else {
            groupHolder.refreshCheckState();
        }
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so layout attributes at the root of the item layout are not
        // applied.
        return new AlbumHolder(inflater.inflate(R.layout.item_album_grid, null));
    }

    public List getGroups() {
        // Returns a fresh empty list while unset, so additions to it do not reach the adapter.
        return groups == null ? new ArrayList() : groups;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow rows rather than groups.
        return position;
    }

    public int getNormalAlbumCount() {
        int count = 0;
        // Iterates a copy; FAVORITE_ID and DIVIDE_ID entries are counted and subtracted, so 10
        // groups with one favourite give 9.
        for (Object next : new ArrayList(groups)) {
            if (isSpecialAlbumId(((GroupEntity) next).getId())) {
                count++;
            }
        }
        return groups.size() - count;
    }

    boolean isSpecialAlbumId(int albumId) {
        return albumId == GroupEntity.FAVORITE_ID || albumId == GroupEntity.DIVIDE_ID;
    }

    public void refreshCheckStates() {
        // Covers every row, header included; bindContent skips the header and the payload limits
        // the rest to refreshCheckState.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setGroups(List list) {
        this.groups = list;
        notifyDataSetChanged();
    }

    class AlbumHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView album;
        ColorImageView checked;
        TextView count;
        GroupEntity groupEntity;
        ImageView sdCard;
        TextView title;

        AlbumHolder(View view) {
            super(view);
            this.album = view.findViewById(R.id.album_item_image);
            this.checked = view.findViewById(R.id.album_item_checked);
            this.checked.setBackgroundView(view.findViewById(R.id.album_item_checked_bg));
            this.sdCard = view.findViewById(R.id.album_item_sdcard);
            this.title = view.findViewById(R.id.album_item_title);
            this.count = view.findViewById(R.id.album_item_count);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity entity) {
            ImageLoader.loadGroupCover(VideoAlbumAdapter.this.activity, entity, album);
            count.setText(VideoAlbumAdapter.this.activity.getString(R.string.brackets_format, entity.getCount()));
            title.setText(entity.getBucketName());
            groupEntity = entity;
            // groupEntity must be set before refreshCheckState, which reads it.
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            album.startAlpha();
            // Outside select mode a tap opens the album with the current mode flag and changes no
            // selection.
            if (!VideoAlbumAdapter.this.selector.isSelectMode()) {
                AlbumImageActivity.openAlbum(VideoAlbumAdapter.this.activity, this.groupEntity, AppConfig.modeFlag);
                return;
            }
            int adapterPosition = getAdapterPosition();
            // getAdapterPosition returns -1 while the row has no settled position, and the scroll
            // is skipped then.
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.smoothScrollToPosition(adapterPosition);
            }
            // The new state is the inverse of the shown check mark; afterwards every row is
            // refreshed, not only this one.
            boolean selected = !checked.isSelected();
            VideoAlbumAdapter.this.selector.updateSelection(groupEntity, selected);
            VideoAlbumAdapter.this.refreshCheckStates();
        }

        @Override
        public boolean onLongClick(View view) {
            album.startAlpha();
            // In select mode a long press changes nothing and only consumes the event.
            if (!VideoAlbumAdapter.this.selector.isSelectMode()) {
                VideoAlbumAdapter.this.selector.setSelectMode(true);
                selector.updateSelection(groupEntity, true);
                refreshCheckStates();
                // Read before the delay so the scroll targets the position at the moment of the
                // press.
                final int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.postDelayed(() -> {
                     recyclerView.smoothScrollToPosition(adapterPosition);
                 }, 500);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }

        /**
         * Runs on full binds and on "check" payloads, so the SD-card badge and the selection marks
         * are recomputed each time.
         */
        void refreshCheckState() {
            boolean showSdCard;
            if (!AppConfig.showSdLogo || GalleryGroupUtils.isSystemGroup(groupEntity) || !FileUtil.isNotInExternalStorage(VideoAlbumAdapter.this.activity, groupEntity.getPath())) {
                showSdCard = false;
            } else {
                showSdCard = true;
            }
            sdCard.setVisibility(showSdCard ? View.VISIBLE : View.GONE);
            if (selector.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                boolean isSelected = VideoAlbumAdapter.this.selector.isSelected(groupEntity);
                checked.setSelected(isSelected);
                // The row is marked selected along with the check mark, so its own selected-state
                // drawables follow it.
                itemView.setSelected(isSelected);
                return;
            }
            checked.setVisibility(View.GONE);
            // Outside select mode the check mark hides and the row is unselected, which also
            // resets recycled rows.
            itemView.setSelected(false);
        }
    }
}
