/*
 * Shows trashed media in a flat list, with a label on each cell for the days it has left, and
 * keeps its own SelectionManager. A long press switches on select mode. Afterwards, taps on the
 * select area toggle a cell, while other taps open the trash preview in select or plain mode. A
 * drag reported by SlidingSelectLayout sets a whole range of visible cells to one state, using the
 * anchor fields set in onSlidingStart. attachRecyclerView must be called before any drag or long
 * press, because those paths read recyclerView.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.glide.ImageLoader;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.FileUtils;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class TrashAdapter extends RecyclerView.Adapter implements SlidingSelectLayout.OnSlidingCheckListener {

    /**
     * Final, so setItems replaces its contents in place. getItems hands out this live list.
     */
    private final List items = new ArrayList<>();
    private final BaseGalleryActivity activity;
    private final SelectionManager selectionManager;
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * The state a drag applies to the cells it covers. onSlidingStart sets it to the inverse of
     * the first cell's current check.
     */
    private boolean selectedStartState = false;
    /**
     * The position where the current drag started, used as the pivot in onSlidingRangeChanged.
     */
    private int lastSlidePosition;
    /**
     * Set by a long press that enters select mode, so the drag that follows skips the cell the
     * long press already selected. onSlidingStart clears it again.
     */
    private boolean slidingSelecting;

    public TrashAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new SelectionManager();
    }

    private String formatTrashTime(long trashTime) {
        // Elapsed milliseconds are divided by one day (86,400,000) and rounded down. For example,
        // an item trashed 36 hours ago counts as 1 day.
        int days = (int) ((System.currentTimeMillis() - trashTime) / 86400000L);
        // The day limit comes from AppConfig.columnCount.
        int maxDays = AppConfig.columnCount;
        if (days >= maxDays) {
            days = 0;
        } else {
            // Days left, as limit − elapsed − 1. With a limit of 30 and 1 day elapsed, 28 remain.
            // Once the elapsed days reach the limit, the label shows 0.
            days = Math.abs(maxDays - days - 1);
        }
        // A value of 0 or 1 uses the singular string, and 2 or more uses the plural one.
        return activity.getString(days < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(days));
    }

    @Override
    public void onSlidingRangeChanged(int firstPosition, int lastPosition) {
        // Drag reports are ignored outside select mode.
        if (!selectionManager.isSelectMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // The covered range runs from the smaller to the larger position, both ends included, in
        // either drag direction.
        int end = Math.max(firstPosition, lastPosition);
        for (int i = Math.min(firstPosition, lastPosition); i <= end; i++) {
            boolean checkState = selectedStartState;
            // Cells on the far side of the anchor get the inverse state. For example, with anchor
            // 5 and a range from 3 to 8 (first 3, last 8), cells 3 and 4 get !selectedStartState
            // and cells 5 to 8 get selectedStartState.
            if (i < lastSlidePosition && firstPosition < lastPosition) {
                checkState = !selectedStartState;
            } else if (i > lastSlidePosition && firstPosition > lastPosition) {
                checkState = !selectedStartState;
            }
            // Skips the anchor cell after a long press, so the drag does not flip the item the
            // long press just selected.
            if (slidingSelecting && i == lastSlidePosition) continue;
            // Only cells that currently have a view are changed. Positions in the range that are
            // off screen are left untouched.
            View view = layoutManager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ItemHolder) {
                    ((ItemHolder) holder).checkItem(checkState);
                }
            }
        }

    }

    @Override
    public void onSlidingEnd() {

    }

    @Override
    public void onSlidingStart(int firstPosition) {
        // Resets the long-press flag, so a new drag updates its anchor cell like any other cell.
        slidingSelecting = false;
        lastSlidePosition = firstPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(firstPosition);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof ItemHolder) {
                    // The drag's target state is the inverse of the anchor's current check. If the
                    // anchor has no view, the previous drag's state is kept.
                    selectedStartState = !((ItemHolder) holder).checked.isSelected();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onSlidingMove(int position) {

    }

    /**
     * When recyclerView is null, the list is looked up by R.id.recyclerview inside the sliding
     * layout, so a sliding layout must have been attached first.
     */
    public void attachRecyclerView(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setOnSlidingCheckListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(R.id.recyclerview);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Always leaves select mode on. Passing true selects every item, and passing false clears the
     * selection without leaving select mode.
     */
    public void setSelectMode(boolean selectMode) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if (!selectMode) {
            selectionManager.clearSelection();
        } else {
            selectionManager.replaceSelected(items);
        }
        notifyCheckChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemHolder itemHolder = (ItemHolder) holder;
        ImageEntity imageEntity = (ImageEntity) items.get(position);
        ImageLoader.loadActivityImage(activity, imageEntity, itemHolder.album);
        // Every cell shows the remaining-days label in this text view, whether or not the item is
        // a video.
        itemHolder.videoTime.setText(formatTrashTime(imageEntity.getTrashTime()));
        if (!imageEntity.isImage()) {
            itemHolder.videoMark.setVisibility(View.VISIBLE);
        } else {
            itemHolder.videoMark.setVisibility(View.GONE);
        }
        itemHolder.gifMark.setVisibility(FileUtils.isGif(imageEntity) ? View.VISIBLE : View.GONE);
        itemHolder.refreshCheckState(imageEntity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.item_trash, parent, false));
    }

    public List getItems() {
        return items;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Copies the given list. While select mode is on, only selections still present in the new
     * list are kept.
     */
    public void setItems(List list) {
        items.clear();
        items.addAll(list);
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(list);
        }
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selectionManager.setSelectMode(true);
        notifyCheckChanged();
    }

    public void exitSelectMode() {
        selectionManager.setSelectMode(false);
        notifyCheckChanged();
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ClickAnimImageView album;
        ColorImageView checked;
        TextView videoTime;
        LinearLayout gifMark;
        ImageView videoMark;

        ItemHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.item_image_view);
            checked = itemView.findViewById(R.id.item_image_select);
            checked.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            gifMark = itemView.findViewById(R.id.item_image_gif_view);
            videoMark = itemView.findViewById(R.id.item_image_mark);
            videoTime = itemView.findViewById(R.id.item_image_mark_time);
            itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
            itemView.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Makes the check mark visible and marks both the cell and the check as selected, so the
         * cell can be drawn as selected too.
         */
        private void selectChange(boolean select) {
            checked.setVisibility(View.VISIBLE);
            itemView.setSelected(select);
            checked.setSelected(select);
        }

        /**
         * Looks up the item by its current adapter position, records it in the manager, and then
         * rebinds only this cell with the "check" payload.
         */
        void checkItem(boolean select) {
            selectionManager.setItemSelected((ImageEntity) items.get(getAdapterPosition()), select);
            checked.setSelected(select);
            notifyItemChanged(getAdapterPosition(), "check");
        }

        @Override
        public void onClick(View v) {
            album.startAlpha();
            // A tap toggles the cell only in select mode and only on the select area. Every other
            // tap opens the preview, either with selection or read-only.
            if (selectionManager.isSelectMode() && v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                boolean select = !checked.isSelected();
                checkItem(select);
            } else {
                if (selectionManager.isSelectMode()) {
                    PhotoPreviewTrashActivity.openSelectActivity(activity, items, selectionManager, getAdapterPosition());
                } else {
                    PhotoPreviewTrashActivity.openPreviewActivity(activity, items, getAdapterPosition());
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            album.startAlpha();
            // Acts only outside select mode, and always returns true so the long press is consumed
            // and no click follows it.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                slidingSelecting = true;
                selectionManager.setItemSelected((ImageEntity) items.get(getAdapterPosition()), true);
                notifyCheckChanged();
                int position = getAdapterPosition();
                if (recyclerView != null) {
                    if (position >= 0) {
                        // The position is captured before the 500 ms delayed scroll, so the scroll
                        // targets the cell that was pressed even if the holder rebinds in the
                        // meantime.
                        recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                    }
                }
            }
            return true;
        }

        void refreshCheckState(ImageEntity imageEntity) {
            // Outside select mode the check mark is hidden entirely, rather than shown as
            // unchecked.
            if (selectionManager.isSelectMode()) {
                selectChange(selectionManager.isSelected(imageEntity));
            } else {
                checked.setVisibility(View.GONE);
            }
        }

    }

}
