/*
 * Shows Photo thumbnails in a RecyclerView and draws each row's selection badge from the index the
 * PhotoSelectListener returns for that photo. In checkable mode a selected row shows its number,
 * otherwise a single check mark; the delete icon is always hidden. Clicks and long clicks go back
 * to the listener, and notifyCheckChanged redraws only the badges after the selection changes.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.ImageLoader;

import app.resources.IdRes;
import app.resources.LayoutRes;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoHolder> {

    private AppCompatActivity activity;
    private boolean checkable;
    private PhotoAdapter.PhotoSelectListener listener;
    private List<Photo> photos;

    public PhotoAdapter(AppCompatActivity activity, boolean checkable, PhotoAdapter.PhotoSelectListener listener) {
        this.activity = activity;
        this.checkable = checkable;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    /**
     * The "check" payload makes the three-argument onBindViewHolder call refreshCheck only, so
     * thumbnails are not reloaded when only the selection changes.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind via the super call; any payload runs the badge refresh
        // alone.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    @NonNull
    @Override
    public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PhotoHolder(LayoutInflater.from(activity).inflate(LayoutRes.p0, parent, false));
    }

    /**
     * Kept by reference; the long-click callback passes this same list to the listener.
     */
    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
        notifyDataSetChanged();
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
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(Photo photo) {
            this.photo = photo;
            ImageLoader.loadImage(activity, photo.getData(), ivPhoto);
            refreshCheck();
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time, while the photo is the one stored by bind.
            listener.onPhotoClick(getAdapterPosition(), photo);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long click hands over the whole list rather than the clicked photo, and returns
            // true so the press is reported as handled.
            listener.onPhotoLongClick(getAdapterPosition(), photos);
            return true;
        }

        public void refreshCheck() {
            // An index of 0 means not selected and hides the frame; any other value shows it, and
            // in checkable mode that value is printed, e.g. "3" for the third pick.
            int index = listener.getSelectionIndex(photo);
            if (checkable) {
                //多选
                ivSelectFrame.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                tvSelectSize.setText(String.valueOf(index));
                tvSelectSize.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                ivSelected.setVisibility(View.GONE);
            } else {
                //单选
                ivSelectFrame.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
                tvSelectSize.setVisibility(View.GONE);
                ivSelected.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
            }
            // The delete icon from the shared item layout is hidden in every mode of this adapter.
            ivDelete.setVisibility(View.GONE);
        }

    }

    public interface PhotoSelectListener {
        void onPhotoClick(int pos, Photo photo);

        void onPhotoLongClick(int pos, List<Photo> photos);

        int getSelectionIndex(Photo photo);
    }

}
