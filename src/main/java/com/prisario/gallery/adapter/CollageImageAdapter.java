/*
 * Shows one album's images in the collage picker, each with a badge counting how many times that
 * image appears in the shared ImageSelection. Tapping a cell adds the image through the activity,
 * and tapping its expand view opens a preview of the whole list at that position. Selection
 * changes are redrawn by refreshAllChecks, whose "check" payload makes bound cells recount their
 * badge without reloading the image.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.glide.ImageLoader;
import app.gallery.util.ImageSelection;
import app.gallery.util2.FileUtils;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class CollageImageAdapter extends RecyclerView.Adapter {
    private final CollageSelectActivity activity;

    /**
     * Null until setImages runs; getItemCount treats that as an empty list.
     */
    private List images;
    private final ImageSelection selectionManager;

    public CollageImageAdapter(CollageSelectActivity activity, ImageSelection selectionManager) {
        this.activity = activity;
        this.selectionManager = selectionManager;
    }

    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    /**
     * Every cell recounts, since adding one image can change its badge, and the payload leaves
     * image loading alone.
     */
    public void refreshAllChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void bindItem(ItemHolder holder, int position) {
        holder.bind((ImageEntity) images.get(position));
    }

    public void bindItemWithPayload(ItemHolder holder, int position, List payloads) {
        // With no payloads the base class hands off to the two-argument onBindViewHolder, which
        // does the full bind; any payload only refreshes the badge.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.refreshCheck();
        }
    }

    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_collage_image, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }

    public void setImages(List list) {
        this.images = list;
        notifyDataSetChanged();
    }

    /**
     * Overrides the payload variant so the check payload can skip reloading the image.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayload((ItemHolder) holder, position, payloads);
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView mImageView;
        private final LinearLayout mLayoutSelect;
        private final TextView mSelectSize;
        private final ImageView gifMarkIcon;
        private ImageEntity mImageEntity;

        public ItemHolder(View itemView) {
            super(itemView);
            mImageView =  itemView.findViewById(R.id.item_image_view);
            mLayoutSelect = itemView.findViewById(R.id.layout_collage_select_view);
            mSelectSize = itemView.findViewById(R.id.item_collage_select_size);
            gifMarkIcon = itemView.findViewById(R.id.item_image_gif_view);
            // The expand view and the rest of the cell share one listener and are told apart by
            // view id in onClick.
            itemView.findViewById(R.id.item_expand_view).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(ImageEntity imageEntity) {
            mImageEntity = imageEntity;
            ImageLoader.loadActivityImage(activity, imageEntity, mImageView);
            gifMarkIcon.setVisibility(FileUtils.isGif(imageEntity) ? View.VISIBLE : View.GONE);
            refreshCheck();
        }

        /**
         * Counts selected entries whose data equals this image's, so an image chosen twice shows
         * 2; it walks the whole selection for each refreshed cell.
         */
        public int countSize() {
            int size = 0;
            List<ImageEntity> entities = selectionManager.getSelected();
            for (ImageEntity entity : entities) {
                if (entity.getData().equals(mImageEntity.getData())) {
                    size++;
                }
            }
            return size;
        }

        public void onClick(View v) {
            // The adapter position is -1 while the list is being replaced; such taps are ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Expand passes the whole image list and this position to the activity, while a plain
            // tap adds just this image.
            if (v.getId() == R.id.item_expand_view) {
                activity.expandPhoto(images, position);
            } else {
                activity.addPhoto((ImageEntity) images.get(position));
            }
        }


        public void refreshCheck() {
            int size = countSize();
            mSelectSize.setText(String.valueOf(size));
            // A count of 0 hides the badge entirely.
            if (size == 0) {
                mLayoutSelect.setVisibility(View.GONE);
            } else {
                mLayoutSelect.setVisibility(View.VISIBLE);
            }

        }
    }
}
