/*
 * Binds a flat list of ImageEntity items to grid cells and runs a multi-select mode whose state
 * lives in one SelectionManager. A tap opens a preview or a selection preview. A long press enters
 * select mode. SlidingSelectLayout reports drags through onSlidingStart and then
 * onSlidingRangeChanged, and these check or uncheck the visible cells in the dragged range.
 * Selection changes reach the views as "check" payload notifications, so bound cells refresh only
 * their checkbox and do not reload the image. attach must run before any drag callback, because
 * those callbacks read recyclerView.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.glide.ImageLoader;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateRanges;
import app.gallery.util2.FileUtils;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * SlidingSelectLayout reports drags through OnSlidingCheckListener. Of its methods, only
 * onSlidingStart and onSlidingRangeChanged do any work here.
 */
public class ImageGridAdapter extends HeaderAdapter implements SlidingSelectLayout.OnSlidingCheckListener {
    private final BaseActivity activity;
    /**
     * The adapter's own list, filled only by setItems. getItems and the click handlers pass this
     * same list on.
     */
    private final List items = new ArrayList<>();
    private RecyclerView recyclerView;
    private final SelectionManager selectionManager;
    /**
     * slideStartPosition and slideCheckTarget are set by onSlidingStart and read by every later
     * onSlidingRangeChanged of the same drag.
     */
    private int slideStartPosition;
    private boolean slideCheckTarget = false;
    /**
     * Set by onLongClick and cleared by onSlidingStart.
     */
    private boolean longPressStarted;
    private SlidingSelectLayout slidingLayout;
    private final GroupEntity group;

    public ImageGridAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selectionManager = new SelectionManager();
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    @Override
    public void onSlidingRangeChanged(int firstPosition, int lastPosition) {
        // Drags only act in select mode. recyclerView is used without a null check, so attach must
        // already have set it.
        if (!selectionManager.isSelectMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int start = Math.min(firstPosition, lastPosition);
        int end = Math.max(firstPosition, lastPosition);
        // Example with slideStartPosition 5 and slideCheckTarget true. For first 3 and last 7,
        // positions 3 and 4 get false and positions 5 to 7 get true. For first 7 and last 3,
        // positions 6 and 7 get false and positions 3 to 5 get true.
        for (int position = start; position <= end; position++) {
            // Items on the far side of the start position, opposite to the drag direction, get the inverse state
            boolean checked = (position < slideStartPosition && firstPosition < lastPosition) || (position > slideStartPosition && firstPosition > lastPosition) ? !slideCheckTarget : slideCheckTarget;
            // While longPressStarted is still set, the start cell keeps the selection that
            // onLongClick gave it.
            if (longPressStarted && position == slideStartPosition) {
                continue;
            }
            // Only positions that currently have a view are changed. Off-screen positions in the
            // range are left untouched.
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                if (holder instanceof ItemHolder) {
                    ((ItemHolder) holder).checkItem(checked);
                }
            }
        }
    }

    @Override
    public void onSlidingEnd() {

    }

    @Override
    public void onSlidingStart(int position) {
        // The target is the inverse of the start cell's checkbox, so a drag that begins on a
        // checked cell unchecks. If that cell has no view, the previous target is kept.
        longPressStarted = false;
        slideStartPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
                if (holder instanceof ItemHolder) {
                    slideCheckTarget = !((ItemHolder) holder).checked.isSelected();
                }
            }
        }
    }

    @Override
    public void onSlidingMove(int position) {

    }

    @Override
    protected int getContentCount() {
        return items.size();
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder holder, int position, List payloads) {
        ItemHolder viewHolder = (ItemHolder) holder;
        // An empty payload means a full bind with image loading. A "check" payload from checkItem
        // or refreshAllChecks skips the bind and only refreshes the checkbox below.
        if (payloads == null || payloads.isEmpty()) {
            viewHolder.bind((ImageEntity) items.get(position));
        }
        ((ItemHolder) holder).refreshCheckState();
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.item_image, parent, false);
        return new ItemHolder(itemView);
    }

    /**
     * One grid cell. imageEntity is set by bind and is the entity that every selection call acts
     * on.
     */
    class ItemHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView album;
        ColorImageView checked;
        LinearLayout videoMark;
        LinearLayout gifMark;
        ImageView videoMarkIcon;
        TextView videoTime;
        ImageEntity imageEntity;

        ItemHolder(View v) {
            super(v);
            album = v.findViewById(R.id.item_image_view);
            checked = v.findViewById(R.id.item_image_select);
            checked.setBackgroundView(v.findViewById(R.id.item_image_select_bg));
            gifMark = v.findViewById(R.id.item_image_gif_view);
            videoMark = v.findViewById(R.id.item_image_mark_view);
            videoMarkIcon = v.findViewById(R.id.item_image_mark);
            videoTime = v.findViewById(R.id.item_image_mark_time);
            // The select area and the whole cell share the same listeners, and onClick tells them
            // apart by view id.
            v.findViewById(R.id.item_select_layout).setOnClickListener(this);
            v.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void selectChange(boolean select) {
            checked.setVisibility(View.VISIBLE);
            checked.setSelected(select);
        }

        void bind(ImageEntity e) {
            imageEntity = e;
            ImageLoader.loadActivityImage(activity, e, album);

            if (!e.isImage()) {
                videoMark.setVisibility(View.VISIBLE);
                // Every non-image item shows the duration text. The mark icon shows only when
                // AppConfig.maxCount is below 5.
                videoMarkIcon.setVisibility(AppConfig.maxCount < 5 ? View.VISIBLE : View.GONE);
                videoTime.setText(DateRanges.formatDuration(e.getDuration()));
            } else {
                videoMark.setVisibility(View.GONE);
            }
            gifMark.setVisibility(FileUtils.isGif(e) ? View.VISIBLE : View.GONE);
            refreshCheckState();
        }

        void checkItem(boolean select) {
            // The model is updated first, then the checkbox. The "check" payload then rebinds this
            // cell without reloading its image.
            selectionManager.setItemSelected(imageEntity, select);
            checked.setSelected(select);
            notifyItemChanged(getAdapterPosition(), "check");
            selectChange(select);
        }

        @Override
        public void onClick(View v) {
            album.startAlpha();
            // In select mode, a tap on the select area toggles this cell and scrolls to it, while
            // a tap elsewhere opens the selection preview at this position. Outside select mode,
            // the plain preview opens.
            if (selectionManager.isSelectMode() && v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                checkItem(!checked.isSelected());
            } else if (selectionManager.isSelectMode()) {
                PhotoPreviewActivity.openSelectActivity(activity, items, selectionManager, getAdapterPosition());
            } else {
                PhotoPreviewActivity.openPreviewActivity(activity, items, getAdapterPosition(), group, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            album.startAlpha();
            // Only a long press outside select mode does anything: it enters the mode, selects
            // this item and refreshes every cell. Returning true consumes the event, so no click
            // follows.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                longPressStarted = true;
                selectionManager.setItemSelected(imageEntity, true);
                refreshAllChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The scroll is posted 500 ms later, after the refresh above has been
                    // requested.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
                }
            }
            return true;
        }

        void refreshCheckState() {
            // Outside select mode the checkbox is hidden, but its selected flag is left as it was.
            if (selectionManager.isSelectMode()) {
                selectChange(selectionManager.isSelected(imageEntity));
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }

    public void refreshAllChecks() {
        // Sends the "check" payload to every position from 0 to getItemCount(), so each bound cell
        // only re-reads its selection.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setItems(List items) {
        this.items.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        this.items.addAll(items);
        if (selectionManager.isSelectMode()) {
            // In select mode only, drops selected entries that are not in the new list.
            selectionManager.retainSelected(items);
        }
        notifyDataSetChanged();
    }

    public void enterSelectMode() {
        selectionManager.setSelectMode(true);
        refreshAllChecks();
    }

    public void exitSelectMode() {
        selectionManager.setSelectMode(false);
        refreshAllChecks();
    }

    /**
     * When recyclerView is null it is looked up by id inside slidingLayout, so slidingLayout must
     * then be non-null.
     */
    public void attach(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setOnSlidingCheckListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null)
            this.recyclerView = this.slidingLayout.findViewById(R.id.recyclerview);
        else
            this.recyclerView = recyclerView;
    }

    public void selectAll(boolean check) {
        if (!selectionManager.isSelectMode()) {
            // Forces select mode on. check false empties the selection, and check true replaces it
            // with every item in this list.
            selectionManager.setSelectMode(true);
        }
        if (!check) {
            selectionManager.clearSelection();
        } else {
            selectionManager.replaceSelected(items);
        }
        refreshAllChecks();
    }

    // Returns the last index when the entity is not in the list
    public int indexOfItem(ImageEntity entity) {
        // index rises once per visited element, so looking up b in [a, b, c] stops at 1.
        int index = -1;
        for (ImageEntity imageEntity : (List<ImageEntity>) getItems()) {
            index++;
            if (imageEntity.equals(entity)) {
                break;
            }
        }
        return index;
    }

    /**
     * Returns the internal list itself. Changes made through it bypass setItems and send no
     * notification.
     */
    public List getItems() {
        return items;
    }
}
