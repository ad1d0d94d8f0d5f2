/*
 * Shows the photos already chosen, each with a delete button, and gives a row a lifted look while
 * it is dragged. The list comes from PhotoSelectionManager once, at construction, and deletions go
 * back through removePhotoAt with the holder's current adapter position. The ItemDragListener
 * callbacks hide the delete button and play a scale-and-fade animation, then undo both when the
 * drag ends.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoSelectActivity;
import com.prisario.photoeditor.entity.Photo;
import drag.ItemDragListener;
import com.prisario.photoeditor.utils.ImageLoader;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

public class PhotoSelectAdapter extends RecyclerView.Adapter {

  private List<Photo> photos;
  private PhotoSelectActivity activity;
  private PhotoSelectionManager callback;

  public PhotoSelectAdapter(PhotoSelectActivity activity, PhotoSelectionManager callback) {
    this.activity = activity;
    this.callback = callback;
    // This reference is kept and read on every count and bind; it is not requested again.
    this.photos = callback.getSelectedPhotos();
  }

  @Override
  public int getItemCount() {
    return photos == null ? 0 : photos.size();
  }

  public void bindHolder(PhotoSelectHolder viewHolder, int position) {
    viewHolder.bind(position);
  }

  @Override
  public PhotoSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PhotoSelectHolder(LayoutInflater.from(activity)
      .inflate(ResourceIdsPrimary.itemPhotoSelect, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((PhotoSelectHolder) holder, position);
  }

  class PhotoSelectHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener {

    private ImageView ivPhoto;

    public PhotoSelectHolder(View itemView) {
      super(itemView);
      ivPhoto = itemView.findViewById(ResourceIds.photoThumb); // 获取到图片
      // Only the delete button listens for clicks; a tap elsewhere on the row is not handled here.
      itemView.findViewById(ResourceIds.photoDelete).setOnClickListener(this); // 设置删除监听
    }

    public void bind(int position) {
      ImageLoader.loadImage(activity, photos.get(position).getData(), ivPhoto);
    }

    @Override
    public void onClick(View v) {
      int adapterPosition = getAdapterPosition();
      // Uses the current adapter position rather than the one from bind, so removal follows any
      // reordering since the last bind.
      callback.removePhotoAt(adapterPosition);
    }

    @Override
    public void onItemDragStart() {
      itemView.findViewById(ResourceIds.photoDelete).setVisibility(View.GONE);
      AnimationSet animationSet = new AnimationSet(true);
      // Scales from 1.0 to 1.1 on both axes about the view's centre (0.5 of its own size) while
      // alpha drops to 0.8, all over 200 ms. fillAfter keeps the enlarged, faded state until
      // onItemDragEnd calls clearAnimation.
      ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f
        , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
      AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.8f);
      animationSet.addAnimation(scaleAnimation);
      animationSet.addAnimation(alphaAnimation);
      animationSet.setDuration(200);
      animationSet.setFillAfter(true);
      itemView.startAnimation(animationSet);
    }

    @Override
    public void onItemDragEnd() {
      // Shows the delete button again and drops the held animation state, which returns the row to
      // its normal size and opacity.
      itemView.findViewById(ResourceIds.photoDelete).setVisibility(View.VISIBLE);
      itemView.clearAnimation();
    }
  }
}
