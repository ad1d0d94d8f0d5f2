/*
 * Feeds a RecyclerView grid of PhotoItemView cells from a photo list, with an optional single
 * leading cell that shows a permission icon and asks for a permission when tapped. Each
 * PhotoGridHolder binds a Photo or null, loads it through ImageLoader and passes taps and long
 * presses to the OnPhotoActionListener; a long press hands over the whole list. Badge state comes
 * from the listener's getSelectIndex and is refreshed through the "check" payload without
 * reloading images, while setPhotos and setShowCamera rebuild the whole list.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.PermissionHelper;
import app.resources.ResIdsTable;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.PhotoItemView;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter {
    private boolean showSelectText;
    private AppCompatActivity activity;
    private OnPhotoActionListener listener;
    private boolean showCamera;
    /**
     * Starts empty, but setPhotos may replace it with null; getItemCount treats null as no photos.
     */
    private List photos = new ArrayList();
    private final ColorDrawable placeholder;

    public interface OnPhotoActionListener {
        int getSelectIndex(Photo photo);

        void onItemClick(int position, Photo photo);

        void onItemLongClick(int position, List list);
    }

    class PhotoGridHolder extends RecyclerView.ViewHolder implements PhotoItemView.OnPhotoItemClickListener {
        private Photo photo;
        private PhotoItemView photoView;

        // refreshCheck never shows the remove icon in this grid, so the view does not call this.
        @Override
        public void onRemove() {
        }

        public PhotoGridHolder(View itemView) {
            super(itemView);
            this.photoView = (PhotoItemView) itemView;
            this.photoView.setOnPhotoItemClickListener(this);
            this.photoView.setBackground(placeholder);
        }

        /**
         * A null photo only occurs at position 0 with showCamera, where the cell's image is
         * cleared before the permission icon is set.
         */
        public void bind(Photo photo) {
            this.photo = photo;
            if (photo != null) {
                this.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(activity, photo.getData(), this.photoView);
            } else if (getAdapterPosition() == 0 && showCamera) {
                this.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, this.photoView);
                this.photoView.setImageResource(ResIdsTable.iconRequestPermission);
            }
            refreshCheck();
        }

        @Override
        public void onClick() {
            if (this.photo != null) {
                PhotoGridAdapter.this.listener.onItemClick(getAdapterPosition(), this.photo);
            } else if (getAdapterPosition() == 0 && showCamera) {
                PermissionHelper.requestPermission(activity, 144);
            }
        }

        @Override
        public void onLongClick() {
            // Unlike onClick, passes the photo's index in photos (first equal element, or -1 if
            // the list no longer holds it) along with the list itself, so the index is not shifted
            // by the leading cell.
            if (this.photo != null) {
                PhotoGridAdapter.this.listener.onItemLongClick(PhotoGridAdapter.this.photos.indexOf(this.photo), photos);
            }
        }

        /**
         * A select index above 0 shows either the number (showSelectText) or the select icon, and
         * the remove icon never appears; the leading cell has its count and badges reset.
         */
        public void refreshCheck() {
            if (this.photo != null) {
                int index = PhotoGridAdapter.this.listener.getSelectIndex(this.photo);
                this.photoView.setSelectCount(index);
                if (showSelectText) {
                    this.photoView.setShowSelectText(index > 0);
                    this.photoView.setShowSelectIcon(false);
                    this.photoView.setShowRemoveIcon(false);
                } else {
                    this.photoView.setShowSelectText(false);
                    this.photoView.setShowSelectIcon(index > 0);
                    this.photoView.setShowRemoveIcon(false);
                }
            } else if (getAdapterPosition() == 0 && showCamera) {
                this.photoView.setSelectCount(0);
                this.photoView.setShowSelectText(false);
                this.photoView.setShowSelectIcon(false);
                this.photoView.setShowRemoveIcon(false);
            }
            this.photoView.invalidate();
        }
    }

    public PhotoGridAdapter(AppCompatActivity activity, boolean showSelectText, OnPhotoActionListener listener) {
        this.activity = activity;
        this.showSelectText = showSelectText;
        this.listener = listener;
        this.placeholder = new ColorDrawable(234881023);
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so with stable ids an id names a slot, not a photo.
        return (long) position;
    }

    @Override
    public int getItemCount() {
        // Example: 4 photos give 5 items with showCamera (permission cell, then photos 0 to 3) and
        // 4 without.
        if (this.showCamera) {
            return this.photos == null ? 1 : this.photos.size() + 1;
        } else {
            return this.photos == null ? 0 : this.photos.size();
        }
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PhotoGridHolder) holder, position);
    }

    /**
     * Subtracts the leading cell only when showCamera is set: position 1 then binds photos.get(0).
     */
    public void bindItem(PhotoGridHolder holder, int position) {
        if (this.showCamera) {
            if (position == 0) {
                holder.bind(null);
            } else {
                holder.bind((Photo) this.photos.get(position - 1));
            }
        } else {
            holder.bind((Photo) this.photos.get(position));
        }
    }

    public void bindItemPartial(PhotoGridHolder holder, int position, List payloads) {
        // Empty payloads mean a full rebind through the base class; any payload just refreshes
        // badges.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public PhotoGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoItemView itemView = new PhotoItemView(this.activity);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP is set up front, and bind sets the scale type again for each photo or icon.
        itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PhotoGridHolder(itemView);
    }

    public void setPhotos(List photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        // Only a real change triggers the full refresh, since it shifts every photo by one
        // position.
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((PhotoGridHolder) holder, position, payloads);
    }
}
