/*
 * Shows an add entry followed by Photo thumbnails in a RecyclerView, shifting every photo down one
 * position so position 0 is always the add entry. Each row's badges come from the index
 * PhotoAddListener returns for its photo, combined with the multiSelect flag fixed at construction
 * and a selectMode the caller may change later. Taps on a row or its delete icon, and long presses
 * on photos, are reported back to the listener; setSelectMode and notifyCheckChanged redraw only
 * the badges.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.ImageLoader;

import app.resources.ColorRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

import java.util.List;

public class PhotoAddAdapter extends RecyclerView.Adapter<PhotoAddAdapter.PhotoHolder> {

    private AppCompatActivity activity;
    private PhotoAddAdapter.PhotoAddListener listener;
    private List<Photo> photos;

    private boolean multiSelect;
    /**
     * Read only by refreshCheck: 0 gives the full badge set, while 2 and every other value drop
     * the check mark and delete icon.
     */
    private int selectMode = 0;

    public PhotoAddAdapter(AppCompatActivity activity, PhotoAddAdapter.PhotoAddListener listener) {
        // The short constructor defaults to multi-select.
        this(activity, true, listener);
    }

    public PhotoAddAdapter(AppCompatActivity activity, boolean multiSelect, PhotoAddAdapter.PhotoAddListener listener) {
        this.activity = activity;
        this.multiSelect = multiSelect;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The extra row is the add entry, so a null or empty list still yields one row, and three
        // photos give four rows.
        return photos != null ? photos.size() + 1 : 1;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoAddAdapter.PhotoHolder holder, int position) {
        // Position 0 binds a null photo, which bind and refreshCheck treat as the add entry;
        // position n shows photos.get(n - 1).
        holder.bind(position == 0 ? null : photos.get(position - 1));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoAddAdapter.PhotoHolder holder, int position, @NonNull List<Object> payloads) {
        // Without a payload the super call leads to the full bind; any payload only redraws the
        // badges.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @NonNull
    @Override
    public PhotoAddAdapter.PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoAddAdapter.PhotoHolder(LayoutInflater.from(activity).inflate(LayoutRes.p0, parent, false));
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    /**
     * Changing the mode triggers the "check" payload refresh so every visible row redraws its
     * badges at once.
     */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        notifyCheckChanged();
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView ivPhoto;
        private ImageView ivSelectFrame;
        private TextView tvSelectSize;
        private ImageView ivSelected;
        private ImageView ivDelete;

        private Photo photo;

        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(IdRes.k3);
            ivSelectFrame = itemView.findViewById(IdRes.r3);
            tvSelectSize = itemView.findViewById(IdRes.M7);
            ivSelected = itemView.findViewById(IdRes.q3);
            ivDelete = itemView.findViewById(IdRes.a3);
            // The delete icon and the row share this holder as click listener; onClick tells them
            // apart by view id.
            ivDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Photo photo) {
            this.photo = photo;
            // The add entry uses a fixed placeholder icon on a colored background. The photo
            // branch clears both again, so a recycled holder shows no leftovers.
            if (photo == null) {
                ivPhoto.setBackground(new ColorDrawable(ContextCompat.getColor(activity, ColorRes.i)));
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                ImageLoader.clear(activity, ivPhoto);
                ivPhoto.setImageResource(DrawableRes.q6);
            } else {
                ivPhoto.setBackground(null);
                ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(activity, photo.getData(), ivPhoto);
            }
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == IdRes.a3) {
                listener.onDeleteClick(getAdapterPosition(), photo);
            } else {
                // For the add entry this reports position 0 with a null photo, so a null photo
                // marks the add tap.
                listener.onPhotoClick(getAdapterPosition(), photo);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Long presses on the add entry are consumed but not reported.
            if (photo != null) {
                listener.onPhotoLongClick(photo);
            }
            return true;
        }

        public void refreshCheck() {
            // The add entry never shows a badge and returns before the listener is asked about a
            // null photo.
            if (photo == null) {
                ivSelectFrame.setVisibility(View.GONE);
                tvSelectSize.setVisibility(View.GONE);
                ivSelected.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
                return;
            }
            int index = listener.getSelectionIndex(photo);
            // In mode 0 a selected photo shows its number and delete icon when multiSelect is on,
            // or only the check mark when it is off; an index of 0 hides all of them.
            if (selectMode == 0) {
                ivSelectFrame.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                tvSelectSize.setText(String.valueOf(index));
                tvSelectSize.setVisibility(index == 0 || !multiSelect ? View.GONE : View.VISIBLE);
                ivSelected.setVisibility(index == 0 || multiSelect ? View.GONE : View.VISIBLE);
                ivDelete.setVisibility(index == 0 || !multiSelect ? View.GONE : View.VISIBLE);
            } else if (selectMode == 2) {
                ivSelectFrame.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                tvSelectSize.setText(String.valueOf(index));
                tvSelectSize.setVisibility(index == 0 || !multiSelect ? View.GONE : View.VISIBLE);
                ivSelected.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
            } else {
                ivSelectFrame.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                tvSelectSize.setText(String.valueOf(index));
                tvSelectSize.setVisibility(index == 0 || !multiSelect ? View.GONE : View.VISIBLE);
                ivSelected.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
            }
        }
    }

    public interface PhotoAddListener {
        void onDeleteClick(int pos, Photo photo);

        void onPhotoClick(int pos, Photo photo);

        void onPhotoLongClick(Photo photo);

        int getSelectionIndex(Photo photo);
    }
}
