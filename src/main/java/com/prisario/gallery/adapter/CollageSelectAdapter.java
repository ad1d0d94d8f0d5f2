/*
 * Shows the images currently picked for a collage, read from the ImageSelection list. Each item
 * loads its thumbnail and has a delete icon that removes the entry at its position from the
 * selection. Items enlarge and fade while dragged and return to normal when the drag ends.
 */
package com.prisario.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;

import drag.ItemDragListener;
import app.gallery.glide.ImageLoader;
import app.gallery.util.ImageSelection;

import java.util.List;

import photo.hd.video.beauty.camera.R;

public class CollageSelectAdapter extends RecyclerView.Adapter{
    private final CollageSelectActivity activity;
    private final ImageSelection selectionManager;
    /**
     * Fetched once in the constructor and never replaced; count and binding follow whatever this
     * list holds at the time.
     */
    private final List selectedImages;

    public CollageSelectAdapter(CollageSelectActivity activity, ImageSelection selectionManager) {
        this.activity = activity;
        this.selectionManager = selectionManager;
        this.selectedImages = selectionManager.getSelected();
    }

    public int getItemCount() {
        // Zero if the selection handed back null.
        return selectedImages == null ? 0 : selectedImages.size();
    }

    public void bindItem(ItemHolder holder, int position) {
        ImageLoader.loadActivityImage(activity, (ImageEntity) selectedImages.get(position), holder.mImageView);
    }

    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_collage_selected_image, parent, false));
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemHolder) holder, position);
    }


    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener {
        private final ImageView mImageView;

        public ItemHolder(View itemView) {
            super(itemView);
            this.mImageView =  itemView.findViewById(R.id.iv_photo);
            // Only the delete icon is clickable; the item itself has no click listener.
            itemView.findViewById(R.id.icon_delete).setOnClickListener(this);
        }

        public void onClick(View v) {
            // Removes by the holder's current adapter position, and this adapter issues no notify
            // call after the removal.
            selectionManager.removeAt(getAdapterPosition());
        }

        @Override
        public void onItemDragEnd() {
            // Clearing the animation drops the scale and fade that setFillAfter left in place.
            itemView.clearAnimation();
        }

        @Override
        public void onItemDragStart() {
            AnimationSet animationSet = new AnimationSet(true);
            // Grows to 110% about the item's centre while fading to 80% opacity over 200 ms;
            // setFillAfter holds that look until onItemDragEnd.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setDuration(200);
            animationSet.setFillAfter(true);
            itemView.startAnimation(animationSet);

        }
    }
}
