/*
 * Shows images grouped into sections, each with a header row, and runs a multi-select mode held in
 * one SelectionManager. SectionAdapter turns groups into headers and items, and this class
 * supplies the counts, the holders and the section titles. Items are selected singly by tap, by
 * long press, or by SlidingSelectLayout drag ranges. A header checkbox selects or clears its whole
 * group. Preview screens and select-all work on the flattened list of all groups' images.
 * Selection changes reach rows as "check" payloads, so only checkbox state is rebound. attach must
 * run before any drag callback.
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
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SectionCallback;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.glide.ImageLoader;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateRanges;
import app.gallery.util2.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class ImageTimelineAdapter extends SectionAdapter implements SectionCallback, SlidingSelectLayout.OnSlidingCheckListener {
    private final BaseActivity activity;
    private final SelectionManager selectionManager;
    /**
     * Holds ImageGroupEntity sections, kept exactly as passed to setGroups. Section counts, binds,
     * titles and indexOfItem all index into it.
     */
    private List groups = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Read only when an ItemHolder is created. It starts true, so long-click listeners are
     * attached.
     */
    private boolean longClickEnabled = true;
    /**
     * Set by onSlidingStart and read by each onSlidingRangeChanged of the same drag.
     */
    private int slideStartPosition;
    private boolean slideCheckTarget = false;
    /**
     * Set by onLongClick and cleared by onSlidingStart.
     */
    private boolean longPressStarted;
    private SlidingSelectLayout slidingLayout;
    private GroupEntity group;

    public ImageTimelineAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        selectionManager = new SelectionManager();
    }

    public List getFlatItems() {
        // Rebuilt from groups on every call, so countImages, countVideos, onClick and selectAll
        // each walk a fresh flat list.
        return GalleryGroupUtils.flattenImageGroups(groups);
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }


    @Override
    public void onSlidingRangeChanged(int firstPosition, int lastPosition) {
        // Drags only act in select mode, and recyclerView must already have been set by attach.
        if (!selectionManager.isSelectMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        int start = Math.min(firstPosition, lastPosition);
        int end = Math.max(firstPosition, lastPosition);
        // Header rows inside the range have a HeaderHolder, so the instanceof check skips them.
        // Off-screen positions are skipped because they have no view.
        for (int position = start; position <= end; position++) {
            // Items on the far side of the start position, opposite to the drag direction, get the inverse state
            boolean checked = (position < slideStartPosition && firstPosition < lastPosition) || (position > slideStartPosition && firstPosition > lastPosition) ? !slideCheckTarget : slideCheckTarget;
            // A start cell that was selected by a long press not yet followed by onSlidingStart
            // keeps its state.
            if (longPressStarted && position == slideStartPosition) {
                continue;
            }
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
        // The target is the inverse of the start cell's checkbox. If that cell has no view, the
        // previous target stays.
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
    public String getSectionTitle(int position) {
        // The first element of getSectionPosition is taken as the section index. An empty array,
        // or an index at or beyond groups.size(), yields an empty title.
        if (getSectionPosition(position).length > 0) {
            int section = getSectionPosition(position)[0];
            if (section < groups.size()) {
                return ((ImageGroupEntity) groups.get(section)).getName();
            }
        }
        return "";
    }

    @Override
    public void onSlidingMove(int position) {

    }

    /**
     * Each count walks the whole flattened list, so the cost grows with the total number of items
     * on every call.
     */
    public int countImages() {
        int count = 0;
        for (Iterator it = getFlatItems().iterator(); it.hasNext(); ) {
            if (((ImageEntity) it.next()).isImage()) {
                count++;
            }
        }
        return count;
    }

    public int countVideos() {
        int count = 0;
        for (Iterator it = getFlatItems().iterator(); it.hasNext(); ) {
            if (!((ImageEntity) it.next()).isImage()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getSectionItemCount(int section) {
        // The item count of a section is its group's image count, with the header row not counted.
        return ((ImageGroupEntity) groups.get(section)).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        ItemHolder viewHolder = (ItemHolder) holder;
        // A full bind happens only without payloads. A "check" payload just refreshes the
        // checkbox.
        if (payloads == null || payloads.isEmpty()) {
            viewHolder.bind((ImageEntity) ((ImageGroupEntity) groups.get(section)).getImages().get(position), position);
        } else {
            viewHolder.refreshCheckState();
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder viewHolder = (HeaderHolder) holder;
        if (payloads == null || payloads.isEmpty()) {
            // Headers follow the same payload rule as items, rebinding the title only on a full
            // bind.
            viewHolder.bind((ImageGroupEntity) groups.get(section), section);
        } else {
            viewHolder.refreshCheckState();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.layout_image_item_header, parent, false));
    }

    public void setGroups(List groups) {
        // In select mode, selections that are no longer in the flattened new groups are dropped
        // before clearCache runs.
        this.groups = groups;
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(getFlatItems());
        }
        clearCache();
    }

    /**
     * A section header row. Only its checkbox has a click listener.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageGroupEntity groupEntity;
        int groupPosition;
        TextView title;
        ColorImageView checked;

        HeaderHolder(View v) {
            super(v);
            title = v.findViewById(R.id.item_header_title);
            checked = v.findViewById(R.id.item_header_checked);
            checked.setBackgroundView(v.findViewById(R.id.item_header_checked_bg));
            checked.setOnClickListener(this);
        }

        void bind(ImageGroupEntity entity, int position) {
            groupEntity = entity;
            groupPosition = position;
            title.setText(groupEntity.getName());
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the checkbox's selected flag. It is applied to every
            // image of the group, then all rows refresh so the item checkboxes and this header
            // match the model.
            boolean check = !v.isSelected();
            selectionManager.setItemsSelected(groupEntity.getImages(), check);
            v.setSelected(check);
            refreshAllChecks();
        }

        void refreshCheckState() {
            if (selectionManager.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                // The header counts as checked only when every image of its group is selected.
                // Unselecting one item clears the mark on the next refresh.
                checked.setSelected(selectionManager.containsAllItems(groupEntity.getImages()));
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView album;
        ColorImageView checked;
        LinearLayout videoMark;
        LinearLayout gifMark;
        ImageView videoMarkIcon;
        TextView videoTime;
        ImageEntity imageEntity;
        /**
         * The index of this item within its section, set by bind and used by checkItem to find the
         * header.
         */
        private int childPosition;

        ItemHolder(View v) {
            super(v);
            album = v.findViewById(R.id.item_image_view);
            checked = v.findViewById(R.id.item_image_select);
            checked.setBackgroundView(v.findViewById(R.id.item_image_select_bg));
            gifMark = v.findViewById(R.id.item_image_gif_view);
            videoMark = v.findViewById(R.id.item_image_mark_view);
            videoMarkIcon = v.findViewById(R.id.item_image_mark);
            videoTime = v.findViewById(R.id.item_image_mark_time);
            v.findViewById(R.id.item_select_layout).setOnClickListener(this);

            itemView.setOnClickListener(this);
            // Long-click listeners are attached only if longClickEnabled is true when the holder
            // is built.
            if (longClickEnabled) {
                v.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
                itemView.setOnLongClickListener(this);
            }
        }

        void bind(ImageEntity e, int position) {
            imageEntity = e;
            childPosition = position;
            ImageLoader.loadActivityImage(activity, e, album);

            if (!e.isImage()) {
                videoTime.setText(DateRanges.formatDuration(e.getDuration()));
                videoMarkIcon.setVisibility(AppConfig.maxCount < 5 ? View.VISIBLE : View.GONE);
                videoMark.setVisibility(View.VISIBLE);
            } else {
                videoMark.setVisibility(View.GONE);
            }
            gifMark.setVisibility(FileUtils.isGif(e) ? View.VISIBLE : View.GONE);
            refreshCheckState();
        }

        void checkItem(boolean select) {
            // The row's own checkbox is set directly. Only the section header is notified, so that
            // its all-selected mark is recomputed.
            selectionManager.setItemSelected(imageEntity, select);
            checked.setSelected(select);
            // Adapter position of this section's header
            int position = getAdapterPosition() - childPosition - 1;
            // Example: if this is the third item of its section (childPosition 2) at adapter
            // position 13, then 13 - 2 - 1 gives the header at 10.
            notifyItemChanged(position, "check");
        }

        @Override
        public void onClick(View v) {
            album.startAlpha();
            if (selectionManager.isSelectMode() && v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                checkItem(!checked.isSelected());
            } else {
                // The preview index comes from indexOf in the flattened list, because the adapter
                // position would also count header rows.
                List<ImageEntity> items = getFlatItems();
                if (selectionManager.isSelectMode()) {
                    PhotoPreviewActivity.openSelectActivity(activity, items, selectionManager, items.indexOf(imageEntity));
                } else {
                    PhotoPreviewActivity.openPreviewActivity(activity, items, items.indexOf(imageEntity), group, false);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            album.startAlpha();
            // Only a long press outside select mode enters it, selects this item and refreshes all
            // rows. Returning true consumes the event, so no click follows.
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                longPressStarted = true;
                selectionManager.setItemSelected(imageEntity, true);
                refreshAllChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
                }
            }
            return true;
        }

        void refreshCheckState() {
            if (selectionManager.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                checked.setSelected(selectionManager.isSelected(imageEntity));
            } else {
                // Outside select mode the selected flag is cleared as well as hidden.
                checked.setSelected(false);
                checked.setVisibility(View.GONE);
            }
        }
    }

    public void refreshAllChecks() {
        // Sends the "check" payload to every row, headers included, so each row re-reads the
        // selection model.
        notifyItemRangeChanged(0, getItemCount(), "check");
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
     * When recyclerView is null it is found by id inside slidingLayout, which must then be
     * non-null.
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
            selectionManager.setSelectMode(true);
        }
        if (!check) {
            selectionManager.clearSelection();
        } else {
            // Selecting all replaces the selection with every image across all groups.
            selectionManager.replaceSelected(getFlatItems());
        }
        refreshAllChecks();
    }

    // Adapter position counting headers; the last position when the entity is not found
    public int indexOfItem(ImageEntity entity) {
        // Example with group A of 2 images and group B of 3: header A is 0, its items are 1 and 2,
        // header B is 3, and B's second image stops the loop at 5.
        int itemIndex = -1;
        outer:
        for (ImageGroupEntity imageGroupEntity : (List<ImageGroupEntity>) groups) {
            itemIndex++;
            for (ImageEntity imageEntity : (List<ImageEntity>) imageGroupEntity.getImages()) {
                itemIndex++;
                if (imageEntity.equals(entity)) {
                    break outer;
                }
            }
        }
        return itemIndex;
    }

}
