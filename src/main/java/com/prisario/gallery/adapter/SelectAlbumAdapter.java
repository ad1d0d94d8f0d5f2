/*
 * Lists albums as GroupEntity rows so the user can pick one in AddSelectPictureActivity, using
 * either a list or a grid layout. The layout is chosen once, from AppSettings, when the adapter is
 * built. setAlbums stores the list and also builds a sorted copy through DBManager using the sort
 * mode from the constructor. Rows are bound and clicked from the unsorted albums list, while
 * getSortedAlbums exposes the sorted one. Header rows are handled by HeaderAdapter, and this class
 * supplies only the content rows.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.mirezo.library.FileUtil;

import app.gallery.glide.ImageLoader;
import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SelectAlbumAdapter extends HeaderAdapter {

    private final BaseGalleryActivity activity;
    /**
     * Fixed at construction and applied only when setAlbums computes sortedAlbums.
     */
    private final int sortMode;
    private List albums;
    private List sortedAlbums;
    private final LayoutInflater inflater;
    /**
     * Read once here, so a later change to the view-as-list setting affects only adapters created
     * after it.
     */
    private final boolean useListLayout;

    public SelectAlbumAdapter(BaseGalleryActivity activity, int sortMode) {
        this.activity = activity;
        this.sortMode = sortMode;
        inflater = activity.getLayoutInflater();
        useListLayout = AppSettings.getInstance().isViewAsList();
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (useListLayout) {
            itemView = inflater.inflate(R.layout.item_album_list, parent, false);
        } else {
            itemView = inflater.inflate(R.layout.item_album_grid, parent, false);
        }
        return new AlbumHolder(itemView);
    }

    @Override
    public void onBindContent(HeaderHolder headerHolder, int contentPosition, List payloads) {
        // View type 0 is never cast to AlbumHolder. Only other view types are bound as album rows.
        if (headerHolder.getItemViewType() != 0) {
            AlbumHolder albumHolder = (AlbumHolder) headerHolder;
            // A bind that carries a payload leaves the row exactly as it was drawn.
            if (payloads == null || payloads.isEmpty()) {
                // 初始化viewholder
                albumHolder.bind((GroupEntity) albums.get(contentPosition));
            }
        }
    }

    @Override
    public int getContentCount() {
        // Gives zero rows until setAlbums has been called.
        return albums != null ? albums.size() : 0;
    }

    public List getSortedAlbums() {
        return sortedAlbums;
    }

    public void setAlbums(List albums) {
        this.albums = albums;
        // The displayed rows still follow the order of albums. sortedAlbums is only returned by
        // getSortedAlbums.
        this.sortedAlbums = DBManager.getInstance().sortAlbums(this.albums, sortMode);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows move and do not identify an album.
        return position;
    }

    private class AlbumHolder extends HeaderHolder implements View.OnClickListener {

        ImageView album;
        ImageView sdCard;
        TextView title;
        TextView count;
        GroupEntity groupEntity;
        ImageView pin;
        ColorImageView pinBg;
        ColorImageView checked;

        AlbumHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.album_item_image);
            pin = itemView.findViewById(R.id.album_item_pin);
            pinBg = itemView.findViewById(R.id.album_item_pin_bg);
            checked = itemView.findViewById(R.id.album_item_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
            sdCard = itemView.findViewById(R.id.album_item_sdcard);
            // The check mark is hidden because picking an album here only opens it and never marks
            // it.
            checked.setVisibility(View.GONE);
            title = itemView.findViewById(R.id.album_item_title);
            count = itemView.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            pin.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            pinBg.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // The SD-card badge needs all three conditions: the config flag is on, the group is
            // not a system group, and its path lies outside external storage.
            sdCard.setVisibility(AppConfig.showSdLogo
                    && !GalleryGroupUtils.isSystemGroup(groupEntity)
                    && FileUtil.isNotInExternalStorage(activity, groupEntity.getPath())
                    ? View.VISIBLE
                    : View.GONE);
            if (useListLayout) {
                count.setText(String.valueOf(groupEntity.getCount()));
                ImageLoader.loadGroupCover(activity, groupEntity, album);
            } else {
                // The grid shows the count through the brackets_format string, while the list
                // layout above shows the bare number.
                count.setText(activity.getString(R.string.brackets_format, groupEntity.getCount()));
                ImageLoader.loadGroupCover(activity, groupEntity, album);
            }
            title.setText(groupEntity.getBucketName());
            this.groupEntity = groupEntity;
        }

        @Override
        public void onClick(View v) {
            // The adapter position is -1 while the list is being replaced; such taps are ignored.
            int position = getAdapterPosition();
            // The activity is cast to AddSelectPictureActivity, so this adapter must be given that
            // activity or a tap will throw ClassCastException.
            if (position >= 0) {
                ((AddSelectPictureActivity) activity).openAlbum((GroupEntity) albums.get(position));
            }
        }
    }


}
