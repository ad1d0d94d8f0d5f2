/*
 * Lists aspect-ratio choices as an icon with a name, tinting the selected one with the accent
 * color and the rest with a fixed color. RatioCallback.isSelected decides the state of each row's
 * RatioEntity, so the adapter keeps no selected index of its own. A click reports the entity and
 * rebinds all rows with the "check" payload, which only reapplies the tint.
 */
package com.prisario.photoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.entity.RatioEntity;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {

  private AppCompatActivity activity;
  private List ratios;
  private RatioCallback callback;
  private int selectedColor;
  private int unselectedColor;

  public RatioAdapter(AppCompatActivity activity, List ratios, RatioCallback callback) {
    this.activity = activity;
    this.ratios = ratios;
    this.callback = callback;
    // Both colors are set once here and reused by every refresh; the unselected one is a fixed
    // ARGB literal rather than a resource.
    selectedColor = ContextCompat.getColor(activity, ColorRes.colorAccent);
    unselectedColor = 0xff8e8e8e;
  }


  @Override
  public int getItemCount() {
    // There is no null check here, so the ratios list passed in must be non-null.
    return ratios.size();
  }

  public void notifyCheckChanged() {
    notifyItemRangeChanged(0, getItemCount(), "check");
  }

  public void bindHolder(RatioHolder viewHolder, int position) {
    viewHolder.bind(position);
  }

  public void bindHolderWithPayloads(RatioHolder viewHolder, int position, List payloads) {
    if (payloads.isEmpty()) {
      super.onBindViewHolder(viewHolder, position, payloads);
    } else {
      viewHolder.refreshCheckState(position);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((RatioHolder) holder, position);
  }

  @Override
  public RatioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new RatioHolder(LayoutInflater.from(activity)
      .inflate(ResourceIdsPrimary.itemRatio, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    bindHolderWithPayloads((RatioHolder) holder, position, payloads);
  }

  class RatioHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView ivIcon;
    private TextView tvName;
    private RatioEntity ratioEntity;

    public RatioHolder(View itemView) {
      super(itemView);
      ivIcon = itemView.findViewById(ResourceIds.ratioIcon);
      tvName = itemView.findViewById(ResourceIds.ratioName);
      itemView.setOnClickListener(this);
    }

    public void bind(int position) {
      this.ratioEntity = (RatioEntity) ratios.get(position);
      ivIcon.setImageResource(ratioEntity.getDrawableId());
      tvName.setText(ratioEntity.getRatioName());
      refreshCheckState(position);
    }

    @Override
    public void onClick(View v) {
      // A repeat tap on the selected ratio is not filtered out: it is reported again and all rows
      // are refreshed.
      callback.onRatioSelected(ratioEntity);
      notifyCheckChanged();
    }

    public void refreshCheckState(int position) {
      // The icon's color filter and the name's text color always change together, so both show the
      // same state.
      if (callback.isSelected(ratioEntity)) {
        ivIcon.setColorFilter(selectedColor);
        tvName.setTextColor(selectedColor);
      } else {
        ivIcon.setColorFilter(unselectedColor);
        tvName.setTextColor(unselectedColor);
      }
    }

  }

  public interface RatioCallback {
    boolean isSelected(RatioEntity ratioEntity);

    void onRatioSelected(RatioEntity ratioEntity);
  }
}
