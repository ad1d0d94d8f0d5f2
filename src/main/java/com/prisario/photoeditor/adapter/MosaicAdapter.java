/*
 * Shows the mosaic patterns of the first group held by the MosaicManager singleton as thumbnails,
 * with a border on the current choice. Each holder keeps the entity from its last bind and
 * compares it with MosaicCallback.getSelectedMosaic, both when handling clicks and when drawing
 * the border. isDeselectable decides whether tapping the selected item is passed on, and while it
 * returns true no border is drawn.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.MosaicGroup;
import com.mirezo.library.CollectionUtil;
import com.prisario.photoeditor.utils.ImageLoader;
import app.editor.MosaicManager;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

public class MosaicAdapter extends RecyclerView.Adapter {

  private AppCompatActivity activity;
  private MosaicCallback callback;
  private List<MosaicGroup.MosaicEntity> mosaics;

  public MosaicAdapter(AppCompatActivity activity, MosaicCallback callback) {
    this.activity = activity;
    this.callback = callback;
    // Only group 0 is read, so the manager must already hold at least one group when the adapter
    // is built.
    this.mosaics = ((MosaicGroup) MosaicManager.getInstance().getMosaicGroups().get(0)).getMosaicList();
  }

  @Override
  public int getItemCount() {
    return CollectionUtil.size(mosaics);
  }

  public void notifyCheckChanged() {
    notifyItemRangeChanged(0, getItemCount(), "check");
  }

  public void bindHolder(MosaicHolder viewHolder, int position) {
    viewHolder.bind(position);
  }

  public void bindHolderWithPayloads(MosaicHolder viewHolder, int position, List payloads) {
    if (payloads.isEmpty()) {
      super.onBindViewHolder(viewHolder, position, payloads);
    } else {
      viewHolder.refreshCheckState(position);
    }
  }

  @Override
  public MosaicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MosaicHolder(LayoutInflater.from(activity)
      .inflate(ResourceIdsPrimary.itemMosaic, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((MosaicHolder) holder, position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    bindHolderWithPayloads((MosaicHolder) holder, position, payloads);
  }

  class MosaicHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView ivMosaicThumb;
    private MosaicGroup.MosaicEntity mosaicEntity;

    public MosaicHolder(View itemView) {
      super(itemView);
      ivMosaicThumb = itemView.findViewById(ResourceIds.mosaicThumb);
      itemView.setOnClickListener(this);
    }

    public void bind(int position) {
      mosaicEntity = mosaics.get(position);
      // Thumbnails are loaded from a path through ImageLoader, not from a drawable resource.
      ImageLoader.loadImage(activity, mosaicEntity.getThumbPath(), ivMosaicThumb);
      refreshCheckState(position);
    }

    @Override
    public void onClick(View v) {
      // A repeat tap on the selected mosaic is ignored unless the callback allows deselection. In
      // that case, and for any other item, the entity goes to onMosaicSelected and every row is
      // refreshed.
      if (mosaicEntity.equals(callback.getSelectedMosaic())) {
        if (!callback.isDeselectable()) {
          return;
        }
      }
      callback.onMosaicSelected(mosaicEntity);
      notifyCheckChanged();
    }

    public void refreshCheckState(int position) {
      // The border needs both a match and isDeselectable returning false, so in deselectable mode
      // no row has a border even when one is selected. The match uses mosaicEntity from the last
      // full bind, not the position.
      if (mosaicEntity.equals(callback.getSelectedMosaic()) &&
        !callback.isDeselectable()) {
        ((FrameLayout) itemView).setForeground(ContextCompat.getDrawable(activity, ResIdsTable.mosaicCheckedBorder));
      } else {
        ((FrameLayout) itemView).setForeground(null);
      }
    }
  }

  public interface MosaicCallback {

    boolean isDeselectable();

    void onMosaicSelected(MosaicGroup.MosaicEntity mosaicEntity);

    MosaicGroup.MosaicEntity getSelectedMosaic();
  }
}
