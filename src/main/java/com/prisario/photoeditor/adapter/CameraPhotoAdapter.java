/*
 * Feeds a RecyclerView grid of PhotoItemView cells from a photo list, with one or two leading
 * cells that carry no photo and act as buttons. Each CameraGridHolder binds a Photo or null, loads
 * or clears the image through ImageLoader, and passes taps, long presses and remove taps to the
 * OnCameraPhotoActionListener. Selection badges come from the listener's getSelectIndex, read in
 * refreshCheck, and are redrawn through the "check" payload, so a change of selection or
 * selectMode refreshes badges without reloading images. setPhotos and setShowCamera rebuild the
 * whole list because they shift every photo's position.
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
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.view.PhotoItemView;

import java.util.List;

public class CameraPhotoAdapter extends RecyclerView.Adapter {
    /**
     * When true, a selected cell shows its number, and in selectMode 0 it also gets the remove
     * icon; when false, mode 0 shows the select icon instead.
     */
    private boolean showSelectText;
    private AppCompatActivity activity;
    private OnCameraPhotoActionListener listener;
    private boolean showCamera;
    /**
     * Raw list of Photo; the leading null cells come before its first element, so list index
     * equals adapter position minus the number of leading cells.
     */
    private List photos;
    /**
     * One drawable shared by every cell as the background behind its image.
     */
    private final ColorDrawable placeholder;
    /**
     * Read only by refreshCheck: only 0 changes the badge choice, while 2 and every other value
     * show at most the select text, never the select or remove icon.
     */
    private int selectMode = 0;

    public interface OnCameraPhotoActionListener {
        int getSelectIndex(Photo photo);

        void onItemClick(int position, Photo photo);

        void onItemLongClick(Photo photo);

        void onItemSelect(int position, Photo photo);
    }

    /**
     * Holder for one grid cell; photo is null for the leading non-photo cells, and every callback
     * checks that first.
     */
    class CameraGridHolder extends RecyclerView.ViewHolder implements PhotoItemView.OnPhotoItemClickListener {
        private Photo photo;
        private PhotoItemView photoView;

        public CameraGridHolder(View itemView) {
            super(itemView);
            this.photoView = (PhotoItemView) itemView;
            this.photoView.setOnPhotoItemClickListener(this);
            this.photoView.setBackground(placeholder);
        }

        @Override
        public void onRemove() {
            if (this.photo != null) {
                CameraPhotoAdapter.this.listener.onItemSelect(getAdapterPosition(), this.photo);
            }
        }

        /**
         * Uses getAdapterPosition during binding to tell the null cells apart: with showCamera,
         * position 0 gets the permission icon and position 1 the camera icon; without it, position
         * 0 is the only null cell and gets the camera icon. ImageLoader.clear runs before an icon
         * is set, for cells that earlier showed a photo.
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
            } else {
                this.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, this.photoView);
                this.photoView.setImageResource(ResIdsTable.iconCamera);
            }
            refreshCheck();
        }

        @Override
        public void onClick() {
            if (this.photo != null) {
                CameraPhotoAdapter.this.listener.onItemClick(getAdapterPosition(), this.photo);
            } else if (getAdapterPosition() == 0 && showCamera) {
                PermissionHelper.requestPermission(activity, 144);
            } else {
                ((BaseActivity) activity).openCamera();
            }
        }

        @Override
        public void onLongClick() {
            if (this.photo != null) {
                CameraPhotoAdapter.this.listener.onItemLongClick(this.photo);
            }
        }

        /**
         * Asks the listener for this photo's select index on every call; a value of 0 or less
         * hides all badges. Null cells reset the count and every badge, so a cell recycled from a
         * photo does not keep them, and invalidate then redraws the view.
         */
        public void refreshCheck() {
            if (this.photo != null) {
                int selectCount = CameraPhotoAdapter.this.listener.getSelectIndex(this.photo);
                this.photoView.setSelectCount(selectCount);
                if (CameraPhotoAdapter.this.selectMode == 0) {
                    this.photoView.setShowSelectText(selectCount > 0 && CameraPhotoAdapter.this.showSelectText);
                    this.photoView.setShowSelectIcon(selectCount > 0 && !CameraPhotoAdapter.this.showSelectText);
                    this.photoView.setShowRemoveIcon(selectCount > 0 && CameraPhotoAdapter.this.showSelectText);
                } else if (CameraPhotoAdapter.this.selectMode == 2) {
                    this.photoView.setShowSelectText(selectCount > 0 && CameraPhotoAdapter.this.showSelectText);
                    this.photoView.setShowSelectIcon(false);
                    this.photoView.setShowRemoveIcon(false);
                } else {
                    this.photoView.setShowSelectText(selectCount > 0 && CameraPhotoAdapter.this.showSelectText);
                    this.photoView.setShowSelectIcon(false);
                    this.photoView.setShowRemoveIcon(false);
                }
            } else {
                this.photoView.setSelectCount(0);
                this.photoView.setShowSelectText(false);
                this.photoView.setShowSelectIcon(false);
                this.photoView.setShowRemoveIcon(false);
            }
            this.photoView.invalidate();
        }
    }

    public CameraPhotoAdapter(AppCompatActivity activity, OnCameraPhotoActionListener listener) {
        this(activity, true, listener);
    }

    public CameraPhotoAdapter(AppCompatActivity activity, boolean showSelectText, OnCameraPhotoActionListener listener) {
        this.activity = activity;
        this.showSelectText = showSelectText;
        this.listener = listener;
        this.placeholder = new ColorDrawable(234881023);
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemCount() {
        // Example: 5 photos with showCamera give 7 items (two null cells, then photos 0 to 4);
        // without it, 6. A null list still yields the leading cells.
        if (this.showCamera) {
            return this.photos == null ? 2 : this.photos.size() + 2;
        } else {
            return this.photos == null ? 1 : this.photos.size() + 1;
        }
    }

    public int getSelectMode() {
        return this.selectMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CameraGridHolder) holder, position);
    }

    /**
     * Sends the "check" payload over every item, which bindItemPartial turns into refreshCheck
     * alone.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Maps adapter position to list index by subtracting the leading cells: with showCamera,
     * position 2 binds photos.get(0); without it, position 1 does.
     */
    public void bindItem(CameraGridHolder holder, int position) {
        if (this.showCamera) {
            if (position == 0 || position == 1) {
                holder.bind(null);
            } else {
                holder.bind((Photo) this.photos.get(position - 2));
            }
        } else if (position == 0) {
            holder.bind(null);
        } else {
            holder.bind((Photo) this.photos.get(position - 1));
        }
    }

    public void bindItemPartial(CameraGridHolder holder, int position, List payloads) {
        // Empty payloads mean a full rebind: the base implementation forwards to
        // onBindViewHolder(holder, position) and so to bindItem. Any payload, not only "check",
        // just refreshes the badges.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @Override
    public CameraGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhotoItemView itemView = new PhotoItemView(this.activity);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CameraGridHolder(itemView);
    }

    public void setPhotos(List photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        // Skips the full refresh when the value is unchanged, since toggling it shifts every photo
        // by one position.
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public void setSelectMode(int selectMode) {
        // Only badges depend on the mode, so a check payload is enough instead of a full rebind.
        this.selectMode = selectMode;
        notifyCheckChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemPartial((CameraGridHolder) holder, position, payloads);
    }
}
