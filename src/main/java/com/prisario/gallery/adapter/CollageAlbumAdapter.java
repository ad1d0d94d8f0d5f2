/*
 * Lists albums for the collage picker: setAlbums replaces the list and redraws everything, each
 * row shows cover, name, count and pin and SD card badges, and a tap hands that album to the
 * activity's showAlbum.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.mirezo.library.FileUtil;

import app.gallery.glide.ImageLoader;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util2.AppConfig;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class CollageAlbumAdapter extends RecyclerView.Adapter {
    private final CollageSelectActivity activity;
    /**
     * Null until setAlbums runs; the list is held by reference, not copied.
     */
    private List albums;

    public CollageAlbumAdapter(CollageSelectActivity activity) {
        this.activity = activity;
    }

    public int getItemCount() {
        // Reports no rows until setAlbums supplies a list.
        return albums == null ? 0 : albums.size();
    }

    public void bindAlbum(AlbumHolder holder, int position) {
        holder.bind((GroupEntity) albums.get(position));
    }

    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_collage_album, parent, false));
    }

    public void setAlbums(List list) {
        this.albums = list;
        // Every row is redrawn, since no diff between the old and new lists is made.
        notifyDataSetChanged();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbum((AlbumHolder) holder, position);
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView album;
        ImageView pin;
        ColorImageView pinBg;
        ImageView sdCard;
        TextView mAlbumCount;
        TextView mAlbumName;

        public AlbumHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.collage_album_item_image);
            pin = itemView.findViewById(R.id.album_item_pin);
            pinBg = itemView.findViewById(R.id.album_item_pin_bg);
            sdCard = itemView.findViewById(R.id.album_item_sdcard);
            mAlbumName = itemView.findViewById(R.id.collage_album_item_name);
            mAlbumCount = itemView.findViewById(R.id.collage_album_item_count);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            pin.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            pinBg.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // Shows the SD card badge only when the setting is on, the album is not a system group
            // and FileUtil.isNotInExternalStorage reports its path as outside external storage.
            boolean isSDCard = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(groupEntity) && FileUtil.isNotInExternalStorage(activity, groupEntity.getPath());
            sdCard.setVisibility(isSDCard ? View.VISIBLE : View.GONE);
            ImageLoader.loadGroupCover(activity, groupEntity, album);
            mAlbumName.setText(groupEntity.getBucketName());
            // The count uses the integer_format string resource, the same as the main album list.
            mAlbumCount.setText(activity.getResources().getString(R.string.integer_format, groupEntity.getCount()));
        }

        public void onClick(View v) {
            // Uses the current adapter position, which is -1 if the holder is being removed;
            // such taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The album is read from the list at tap time, using the holder's current position
            // rather than the one it was bound with.
            activity.showAlbum((GroupEntity) albums.get(position));
        }
    }
}
