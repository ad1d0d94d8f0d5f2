/*
 * Lists photo albums as rows with thumbnail, name and count, and reports taps through
 * AlbumCallback. Three reserved bucket ids get special rows: -100 takes its count and cover from
 * the callback, -101 and -102 show fixed drawables with no count, and any other id loads its
 * bucket path as the thumbnail. setAlbums supplies the list and rebinds every row.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {
    /**
     * Null until setAlbums is called; getItemCount returns 0 until then.
     */
    private List albums;
    private AppCompatActivity activity;
    private AlbumCallback listener;

    /**
     * getSelectedCount and getCoverPhoto are read only for the -100 row; getCoverPhoto is read
     * only when that count is nonzero.
     */
    public interface AlbumCallback {
        int getSelectedCount();

        Photo getCoverPhoto();

        void onAlbumClick(int position, Album album);
    }

    public AlbumAdapter(AppCompatActivity appCompatActivity, AlbumCallback AlbumCallback) {
        this.activity = appCompatActivity;
        this.listener = AlbumCallback;
    }

    @Override
    public int getItemCount() {
        if (this.albums == null) {
            return 0;
        }
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((AlbumHolder) viewHolder, position);
    }

    public void bindHolder(AlbumHolder holder, int position) {
        Album album = (Album) this.albums.get(position);
        holder.bind(album);
    }

    /**
     * An empty payload list falls through to RecyclerView's default, which reaches the full
     * bindHolder; non-empty payloads go to refreshCheck instead.
     */
    public void bindHolderWithPayloads(AlbumHolder holder, int position, List list) {
        if (list.isEmpty()) {
            super.onBindViewHolder(holder, position, list);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AlbumHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsPrimary.item_album, viewGroup, false));
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Album album;
        private ImageView albumThumb;
        private TextView albumName;
        private TextView albumCount;
        private View viewSelect;

        public AlbumHolder(View view) {
            super(view);
            this.albumThumb = view.findViewById(ResourceIds.album_thumb);
            this.albumName = view.findViewById(ResourceIds.album_name);
            this.albumCount = view.findViewById(ResourceIds.album_count);
            this.viewSelect = view.findViewById(ResourceIds.view_select);
            view.setOnClickListener(this);
        }

        public void bind(Album album) {
            this.album = album;
            // With a count of 0 the row shows a fixed placeholder; ImageLoader.clear runs first so
            // that whatever the loader set up for this recycled view is dropped before the
            // drawable is set.
            if (album.getBucketId() == -100L) {
                if (AlbumAdapter.this.listener.getSelectedCount() == 0) {
                    ImageLoader.clear(AlbumAdapter.this.activity, this.albumThumb);
                    this.albumThumb.setImageResource(ResIdsTable.album_favorite_empty);
                } else {
                    // getCoverPhoto is dereferenced without a check, so the callback must return a
                    // photo whenever getSelectedCount is above 0.
                    ImageLoader.loadImage(AlbumAdapter.this.activity, AlbumAdapter.this.listener.getCoverPhoto().getData(), this.albumThumb);
                }
                this.albumName.setText(album.getBucketDisplayName());
                this.albumCount.setText(String.valueOf(AlbumAdapter.this.listener.getSelectedCount()));
            } else if (album.getBucketId() == -101L) {
                ImageLoader.clear(AlbumAdapter.this.activity, this.albumThumb);
                this.albumThumb.setImageResource(ResIdsTable.album_all_photo);
                this.albumName.setText(album.getBucketDisplayName());
                // The count is set to empty text so a recycled row does not keep a number bound
                // for another album.
                this.albumCount.setText("");
            } else if (album.getBucketId() == -102L) {
                ImageLoader.clear(AlbumAdapter.this.activity, this.albumThumb);
                this.albumThumb.setImageResource(ResIdsTable.album_take_photo);
                this.albumName.setText(album.getBucketDisplayName());
                this.albumCount.setText("");
            } else {
                // Ordinary albums load their thumbnail from the bucket path and show the album's
                // own count.
                ImageLoader.loadImage(AlbumAdapter.this.activity, album.getBucketPath(), this.albumThumb);
                this.albumName.setText(album.getBucketDisplayName());
                this.albumCount.setText(String.valueOf(album.getCount()));
            }
            refreshCheck();
        }

        public void refreshCheck() {
        }

        @Override
        public void onClick(View view) {
            // Passes the position as RecyclerView reports it, together with the album last bound
            // to this holder.
            AlbumAdapter.this.listener.onAlbumClick(getAdapterPosition(), this.album);
        }
    }

    public void setAlbums(List list) {
        this.albums = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        bindHolderWithPayloads((AlbumHolder) viewHolder, position, list);
    }
}
