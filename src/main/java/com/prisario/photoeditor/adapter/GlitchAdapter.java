/*
 * Lists glitch effects, each with a thumbnail and a name, with position 0 drawn as a fixed "none"
 * entry from resources. GlitchCallback supplies the selected effect as an ImageFilter, and each
 * row compares it with equals to the list item at its position. A click reports the new effect and
 * then rebinds all rows with the "check" payload, which only refreshes the selection frame.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import filter.ImageFilter;
import app.resources.ColorRes;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;
import app.resources.StringIds;

import java.util.List;

public class GlitchAdapter extends RecyclerView.Adapter {

  private AppCompatActivity activity;
  private List glitches;
  private GlitchCallback callback;

  public GlitchAdapter(AppCompatActivity activity, List glitches, GlitchCallback callback) {
    this.activity = activity;
    this.glitches = glitches;
    this.callback = callback;
  }


  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return glitches == null ? 0 : glitches.size();
  }

  public void notifyCheckChanged() {
    notifyItemRangeChanged(0, getItemCount(), "check");
  }

  public void bindHolder(GlitchHolder viewHolder, int position) {
    viewHolder.onBind(position);
  }

  public void bindHolderWithPayloads(GlitchHolder viewHolder, int position, List payloads) {
    if (payloads.isEmpty()) {
      super.onBindViewHolder(viewHolder, position, payloads);
    } else {
      viewHolder.onRefresh(position);
    }
  }

  @Override
  public GlitchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new GlitchHolder(LayoutInflater.from(activity)
      .inflate(ResourceIdsPrimary.itemGlitch, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((GlitchHolder) holder, position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    bindHolderWithPayloads((GlitchHolder) holder, position, payloads);
  }

  class GlitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView
      ivGlitchThumb,
      ivSelectFrame;
    private TextView tvGlitchName;

    public GlitchHolder(View itemView) {
      super(itemView);
      ivGlitchThumb = (ImageView) itemView.findViewById(ResourceIds.glitchThumb);
      tvGlitchName = itemView.findViewById(ResourceIds.glitchName);
      ivSelectFrame = (ImageView) itemView.findViewById(ResourceIds.selectFrame);

      itemView.setOnClickListener(this);
    }

    public void onBind(int position) {
      // Row 0 shows the "none" resources instead of the list item's own thumbnail and name, but
      // selection still compares against glitches.get(0).
      if (position == 0) {
        ivGlitchThumb.setImageResource(ResIdsTable.glitchNoneThumb);
        tvGlitchName.setText(StringIds.glitchNone);
      } else {
        ImageFilter glitch = (ImageFilter) glitches.get(position);
        ivGlitchThumb.setImageResource(glitch.getThumbRes());
        tvGlitchName.setText(glitch.getName());
      }
      onRefresh(position);
    }

    @Override
    public void onClick(View v) {

      int position = getAdapterPosition();
      // Tapping the effect that is already selected returns early, so there is no callback and no
      // refresh. getSelectedGlitch must not return null, because equals is called on its result.
      if (callback.getSelectedGlitch().equals(glitches.get(position))) {
        return;
      }

      callback.onItemSelected(position, (ImageFilter) glitches.get(position));

      notifyCheckChanged();
    }

    public void onRefresh(int position) {
      // There are two selected styles. Row 0 gets a transparent background with the checked
      // border, and other rows get the selected color with a check icon. Unselected rows use GONE,
      // so the frame takes no space.
      if (callback.getSelectedGlitch().equals(glitches.get(position))) {
        if (position == 0) {
          ivSelectFrame.setBackgroundColor(Color.TRANSPARENT);
          ivSelectFrame.setImageResource(ResIdsTable.checkedBorder);
        } else {
          ivSelectFrame.setBackgroundColor(ContextCompat.getColor(activity, ColorRes.colorSelected));
          ivSelectFrame.setImageResource(ResIdsTable.glitchCheckedIcon);
        }
        ivSelectFrame.setVisibility(View.VISIBLE);
      } else {
        ivSelectFrame.setVisibility(View.GONE);
      }
    }

  }

  public interface GlitchCallback {

    void onItemSelected(int position, ImageFilter glitch);

    ImageFilter getSelectedGlitch();

  }

}
