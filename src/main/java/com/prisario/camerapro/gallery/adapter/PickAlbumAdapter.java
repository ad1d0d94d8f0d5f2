/*
 * Lists albums so the user can choose one to pick images from. setGroups stores the list, passes
 * it to ImageRepository.sortGroups and refreshes every row. Each row shows the album's cover, a
 * formatted image count, its name and an SD card badge, and a tap opens PickImageActivity for that
 * album.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.adapter.HeaderAdapter;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import app.gallery.util2.TextFormatUtils;
import app.gallery.util2.AppConfig;
import com.mirezo.library.FileUtil;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PickAlbumAdapter extends HeaderAdapter {

    /**
     * Null until setGroups is called; getDataCount treats that as zero rows.
     */
    private List<GroupEntity> groups;
    private final BaseActivity activity;

    public PickAlbumAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow row order rather than album identity.
        return position;
    }

    @Override
    public int getContentCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder holder, int position, List payloads) {
        // Rows of view type 0 are skipped, and payload-only binds leave a row unchanged.
        if (holder.getItemViewType() == 0) {
            return;
        }
        AlbumHolder h = (AlbumHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            h.bind(groups.get(position));
        }
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_pick_album, parent, false));
    }


    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
        // sortGroups receives the same list object the caller passed, not a copy.
        GalleryGroupUtils.sortAlbumGroups(this.groups);
        notifyDataSetChanged();
    }

    private class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
         ImageView album;
         TextView title;
         TextView count;
         GroupEntity groupEntity;

         ImageView sdCard;

        AlbumHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.album_item_image);
            sdCard = itemView.findViewById(R.id.album_item_sdcard);
            title = itemView.findViewById(R.id.album_item_title);
            count = itemView.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
        }


        void bind(GroupEntity groupEntity) {
            // 绘制封面
            ImageLoader.loadGroupCover(activity, groupEntity, album);
            // 是否显示sd卡
            boolean showSdDrawable = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(groupEntity)
                    && FileUtil.isNotInExternalStorage(activity, groupEntity.getPath());
            // GONE is set explicitly when the badge does not apply, because holders are reused.
            sdCard.setVisibility(showSdDrawable ? View.VISIBLE : View.GONE);
            // CountFormatter formats the count, unlike the album list screen, which uses a plain
            // integer format.
            count.setText(TextFormatUtils.formatCount(groupEntity.getCount()));
            title.setText(groupEntity.getBucketName());
            // groupEntity is kept for onClick, which opens PickImageActivity with it.
            this.groupEntity = groupEntity;
        }

        @Override
        public void onClick(View v) {
            PickImageActivity.openAlbumForPick(activity, groupEntity);
        }
    }
}
