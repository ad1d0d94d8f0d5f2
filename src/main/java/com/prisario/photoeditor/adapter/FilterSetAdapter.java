/*
 * Shows the filter sets as rows with a thumbnail and a name, and puts a border on the selected
 * row. The selected position is held by FilterSetCallback: each holder asks it when drawing the
 * border and reports clicks back to it. A full bind sets the thumbnail, name text and name
 * background color. A rebind with the "check" payload only redraws the border.
 */
package com.prisario.photoeditor.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.model.PhotoListProvider;
import app.filter.group.FilterSet;
import app.resources.ResIdsTable;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.util.List;

public class FilterSetAdapter extends RecyclerView.Adapter {

  /**
   * Filled once in the constructor and indexed by adapter position; items are cast to FilterSet
   * when bound.
   */
  private final List filterSets;
  /**
   * One drawable, loaded once and shared by all rows; setUpBorder removes it from every row that
   * is not selected.
   */
  private final Drawable checkedForeground;
  private AppCompatActivity activity;
  private FilterSetCallback callback;

  public FilterSetAdapter(AppCompatActivity activity, PhotoListProvider photoListProvider, FilterSetCallback callback) {
    this.activity = activity;
    filterSets = photoListProvider.getAllPhotos();// 用于更新界面，填充具体数据
    this.callback = callback; // 回调，通过两者的关联通信
    checkedForeground = ContextCompat.getDrawable(activity, ResIdsTable.checkedBorder);
  }


  @Override
  public int getItemCount() {
    return filterSets.size();
  }

  /**
   * Rebinds every row with the "check" payload, which bindHolderWithPayloads turns into a
   * border-only refresh.
   */
  public void notifyCheckChanged() {
    notifyItemRangeChanged(0, getItemCount(), "check");
  }

  public void bindHolder(FilterSetHolder viewHolder, int position) {
    viewHolder.bind(position);
  }

  public void bindHolderWithPayloads(FilterSetHolder viewHolder, int position, List payloads) {
    // An empty payload list means a full rebind; RecyclerView's base method forwards it to the
    // two-argument onBindViewHolder, which calls bind.
    if (payloads.isEmpty()) {
      super.onBindViewHolder(viewHolder, position, payloads);
    } else {
      viewHolder.setUpBorder(position);
    }
  }

  @Override
  public FilterSetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new FilterSetHolder(LayoutInflater.from(activity)
      .inflate(ResourceIdsPrimary.itemFilterSet, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder(((FilterSetHolder) holder), position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
    bindHolderWithPayloads(((FilterSetHolder) holder), position, payloads);
  }

  class FilterSetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView mFilterSetThumb;
    private TextView mFilterSetName;
    private FilterSet filterSet;

    public FilterSetHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      mFilterSetThumb = itemView.findViewById(ResourceIds.filterSetThumb);
      mFilterSetName = itemView.findViewById(ResourceIds.filterSetName);

    }

    public void bind(int position) {
      this.filterSet = (FilterSet) filterSets.get(position);
      mFilterSetThumb.setImageResource(filterSet.getThumbRes());
      mFilterSetName.setText(filterSet.getName());
      mFilterSetName.setBackgroundColor(filterSet.getColor());
      setUpBorder(position);
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      // Position 0 clears the selection. Tapping it when it is already selected does nothing;
      // otherwise the selection is cleared and every border is redrawn here. Other positions are
      // passed to the callback, and this branch does not refresh rows itself.
      if (position == 0) {
        if (callback.getSelectedPosition() == 0) {
          return;
        }
        callback.clearSelection();
        notifyCheckChanged();
      } else {
        callback.onItemSelected(position);
      }
    }

    public void setUpBorder(int position) {
      // Only the row whose position equals the callback's selected position gets the border, e.g.
      // selected 3 borders only row 3. The item root must be a FrameLayout for this cast.
      if (callback.getSelectedPosition() == position) {
        ((FrameLayout) itemView).setForeground(checkedForeground);
      } else {
        ((FrameLayout) itemView).setForeground(null);
      }
    }

  }

  public interface FilterSetCallback {
    void clearSelection();

    void onItemSelected(int position);

    int getSelectedPosition();
  }
}
