/*
 * Lists albums for picking, one row per GroupEntity passed to setGroups, inside a HeaderAdapter
 * that asks this class for a content count and content binds. Each row shows the group's cover,
 * name and item count, plus an SD card mark when the conditions for it are met. Tapping a row
 * opens PickImageActivity for that album.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.ClickAnimImageView;
import com.mirezo.library.FileUtil;

import app.gallery.glide.ImageLoader;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util2.AppConfig;
import app.gallery.util2.TextFormatUtils;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickAlbumAdapter extends HeaderAdapter {

    private final BaseActivity activity;
    /**
     * Null until setGroups is first called, and while it is null the content count is zero.
     */
    private List groups;

    public PickAlbumAdapter(BaseActivity mActivity) {
        this.activity = mActivity;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup parent, int type) {
        // The row is inflated against the list without attaching, so its root layout params from
        // the XML apply.
        return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_pick_album, parent, false));
    }

    /**
     * The id is simply the position, so an album's id changes whenever the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindContent(HeaderHolder holder, int position, List payloads) {
        // Holders of view type 0 are left alone here and are never cast to AlbumHolder.
        if (holder.getItemViewType() == 0) return;
        AlbumHolder albumHolder = (AlbumHolder) holder;
        // A bind that carries payloads does not rebind the row.
        if (payloads == null || payloads.isEmpty()) {
            albumHolder.bind((GroupEntity) groups.get(position));
        }
    }

    public void setGroups(List entities) {
        this.groups = entities;
        // Every replacement is followed by a full refresh, since the old and new lists are not
        // compared.
        notifyDataSetChanged();
    }

    private class AlbumHolder extends HeaderHolder implements View.OnClickListener {

        GroupEntity groupEntity;
        TextView count;
        ImageView sdCard;

        ClickAnimImageView album;
        TextView title;

        AlbumHolder(View view) {
            super(view);
            album = view.findViewById(R.id.album_item_image);
            sdCard = view.findViewById(R.id.album_item_sdcard);
            title = view.findViewById(R.id.album_item_title);
            count = view.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
        }

        void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, album);
            // The SD mark needs all three conditions: the AppConfig flag is on, the group is not a
            // system group, and FileUtil reports the group's path as outside external storage.
            boolean isSdCard = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(groupEntity) && FileUtil.isNotInExternalStorage(activity, groupEntity.getPath());
            sdCard.setVisibility((isSdCard ? View.VISIBLE : View.GONE));
            count.setText(TextFormatUtils.formatCount(groupEntity.getCount()));
            title.setText(groupEntity.getBucketName());
            // Stored for the click handler, which passes it on to PickImageActivity.
            this.groupEntity = groupEntity;
        }

        @Override
        public void onClick(View view) {
            // The alpha animation starts first, then the pick screen opens for the album bound
            // last.
            album.startAlpha();
            PickImageActivity.openAlbumForPick(activity, groupEntity);
        }
    }
}
