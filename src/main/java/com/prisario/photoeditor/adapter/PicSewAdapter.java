/*
 * Lays out the photos being sewn together, one cell per PicSewPhoto, each at a fixed width and a
 * height that keeps its aspect ratio with rotation taken into account. The adapter also keeps an
 * optional padding mode and the index of the selected cell, which gets a frame drawable drawn over
 * it. As a DraggableAdapter it swaps two photos on drag, and callers update a row either with a
 * full rebind or with integer payloads that only redraw the frame or only reload the image.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.DimenRes;
import app.resources.DrawableRes;
import app.resources.IdRes;
import app.resources.LayoutRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.prisario.photoeditor.activity.PicsewActivity;
import com.prisario.photoeditor.entity.PicSewPhoto;

import java.util.ArrayList;
import java.util.List;

public class PicSewAdapter extends DraggableAdapter {

    private PicsewActivity activity;
    private ArrayList<PicSewPhoto> photos;
    private boolean padded;
    private int itemSize;
    private int padding;
    private int selectedPosition;

    public PicSewAdapter(PicsewActivity activity, ArrayList<PicSewPhoto> photos) {
        this.activity = activity;
        this.photos = photos;
        itemSize = activity.getResources().getDimensionPixelSize(DimenRes.pic_sew_width);
        // -1 matches no bound position, so no frame is drawn until a cell is selected.
        selectedPosition = -1;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored so a stray drag callback cannot throw from the list.
        if (fromPosition < 0 || fromPosition >= getItemCount()
                || toPosition < 0 || toPosition >= getItemCount()) {
            return;
        }
        // The two entries are swapped rather than shifted; for neighbouring positions this gives
        // the same order as a move.
        PicSewPhoto holder = photos.get(fromPosition);
        photos.set(fromPosition, photos.get(toPosition));
        photos.set(toPosition, holder);
        notifyItemMoved(fromPosition, toPosition);
        activity.setNeedPopSaveDialog(false);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void refreshAll() {
        notifyDataSetChanged();
    }

    public int getPadding() {
        return padding;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PicSewHolder) holder).bind(photos.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // payload 1 refreshes the selection frame, payload 2 reloads the image
        int mode = (int) payloads.get(0);
        // Only the first payload is read and it must be an Integer; any mode number other than 1
        // or 2 leaves the row as it is.
        if (mode == 1) {
            ((PicSewHolder) holder).updateFrame();
        } else if (mode == 2) {
            ((PicSewHolder) holder).updateImage(photos.get(position));
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public ArrayList<PicSewPhoto> getPhotos() {
        return photos;
    }

    public boolean isPadded() {
        return padded;
    }

    public void insertPhotos(ArrayList<PicSewPhoto> pics, int position) {
        // pics is expected to be the current list plus exactly one new entry at position, since
        // only a single insertion is notified.
        this.photos = pics;
        notifyItemInserted(position);
    }

    @Override
    public PicSewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicSewHolder(LayoutInflater.from(activity).inflate(LayoutRes.item_pic_sew, parent, false));
    }

    public void setPadded(boolean padded) {
        this.padded = padded;
        // Cell width depends on padding, so every row is rebound to recompute its size.
        notifyDataSetChanged();
    }

    public void setPadding(int padding) {
        // No rows are notified here; the new padding is used on the next bind, such as the one
        // setPadded triggers.
        this.padding = padding;
    }

    public void setSelectedPosition(int selectedPosition) {
        // No row is redrawn here; the frame only changes on the next bind or payload-1 update of
        // each affected row.
        this.selectedPosition = selectedPosition;
    }

    public void setPhotos(ArrayList<PicSewPhoto> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    public void updatePhoto(ArrayList<PicSewPhoto> photos, int position, boolean updateImage) {
        this.photos = photos;
        if (updateImage) {
            // Payload 2 reloads just the image; without it the row is fully rebound, which also
            // recomputes its size and frame.
            notifyItemChanged(position, 2);
        } else {
            notifyItemChanged(position);
        }
    }

    public class PicSewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mImageView;

        public PicSewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(IdRes.iv_pic_sew);
            itemView.setOnClickListener(this);
        }

        public void bind(PicSewPhoto photo) {
            // Example: itemSize 300 and padding 10 with padding on gives a width of 280. A 400x800
            // photo at 0 or 180 degrees gets height 800*280/400 = 560; at 90 or 270 degrees its
            // sides swap, giving 400*280/800 = 140. Integer division truncates the result.
            int size = itemSize - (padded ? padding * 2 : 0);
            int newHeight;
            if (photo.getRotationDegrees() % 180 == 0) {
                newHeight = photo.getPhoto().getHeight() * size / photo.getPhoto().getWidth();
            } else {
                newHeight = photo.getPhoto().getWidth() * size / photo.getPhoto().getHeight();
            }
            ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
            layoutParams.height = newHeight;
            layoutParams.width = size;
            updateImage(photo);
            updateFrame();
        }

        @Override
        public void onClick(View v) {
            // The adapter position is read at click time, so swaps made after binding still pass
            // the right index to popupEditWindow.
            activity.popupEditWindow(getAdapterPosition());
        }

        /**
         * Only the cell whose live adapter position equals selectedPosition gets the frame; every
         * other cell has its foreground set to null, which also removes a frame left over from
         * recycling.
         */
        void updateFrame() {
            ((FrameLayout) itemView).setForeground(selectedPosition == getAdapterPosition()
                    ? ContextCompat.getDrawable(activity, DrawableRes.pic_sew_selected_frame) : null);
        }

        public void updateImage(PicSewPhoto photo) {
            // Loads the file at the photo's real path with Glide into the cell's image view,
            // passing the photo's transformation into the request.
            RequestBuilder<Drawable> r = Glide.with(activity).load(photo.getRealPath());
            r.skipMemoryCache(false)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA)
                    .transform(photo.getTransformation())
                    .into(mImageView);
        }
    }
}
