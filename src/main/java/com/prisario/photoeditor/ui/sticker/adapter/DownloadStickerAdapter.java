/*
 * Shows a grid of sticker thumbnails from a list of string paths or URLs and reports taps to the
 * owner. The owner calls setStickers with the list and a local flag. Each holder keeps the string
 * it was bound with and passes it to OnStickerClickListener on click. The owner then decides,
 * using its own state, whether that string is a remote preview or a usable local file.
 */
package com.prisario.photoeditor.ui.sticker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welmerix.common.view.square.SquareImageView;

import java.util.List;

import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class DownloadStickerAdapter extends RecyclerView.Adapter {

    private List stickers;
    private AppCompatActivity activity;
    /**
     * Set together with the list in setStickers and read by each holder during bind.
     */
    private boolean local;
    private OnStickerClickListener listener;

    public DownloadStickerAdapter(AppCompatActivity appCompatActivity, OnStickerClickListener onStickerClickListener) {
        this.activity = appCompatActivity;
        this.listener = onStickerClickListener;
    }

    public interface OnStickerClickListener {
        void onStickerClick(String path);
    }

    class DownloadStickerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The exact string from the list, remembered so a tap reports what the thumbnail shows.
         */
        private String path;
        private SquareImageView stickerThumb;

        public DownloadStickerHolder(View view) {
            super(view);
            this.stickerThumb = view.findViewById(ResourceIds.sticker_thumb);
            view.setOnClickListener(this);
        }

        public void bind(String path) {
            this.path = path;
            if (DownloadStickerAdapter.this.local) {
                ImageLoader.loadImage(DownloadStickerAdapter.this.activity, path, this.stickerThumb);
            } else {
                ImageLoader.loadImage(DownloadStickerAdapter.this.activity, path, this.stickerThumb);
            }
        }

        @Override
        public void onClick(View view) {
            DownloadStickerAdapter.this.listener.onStickerClick(this.path);
        }
    }

    @Override
    public int getItemCount() {
        return this.stickers == null ? 0 : this.stickers.size();
    }

    public void bindItem(DownloadStickerHolder downloadStickerHolder, int position) {
        // Items are cast to String, so the list must contain only strings.
        downloadStickerHolder.bind((String) this.stickers.get(position));
    }

    @Override
    public DownloadStickerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new DownloadStickerHolder(LayoutInflater.from(this.activity).inflate(ResourceIdsPrimary.item_sticker, viewGroup, false));
    }

    /**
     * Replaces the list and redraws every item, since the whole set of thumbnails can switch
     * between remote URLs and local paths.
     */
    public void setStickers(List list, boolean local) {
        this.stickers = list;
        this.local = local;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DownloadStickerHolder) holder, position);
    }
}
