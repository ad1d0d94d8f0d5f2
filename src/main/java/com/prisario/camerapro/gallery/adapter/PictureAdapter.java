/*
 * Shows a gallery album as a sectioned grid in a RecyclerView: each ImageGroupEntity becomes a
 * header row followed by its image and video cells, and SectionAdapter maps flat positions to
 * group and child indexes through the count, bind and create callbacks here. One SelectionManager
 * is shared by the adapter, both holder types and the preview screen, and it holds both select
 * mode and the checked set. Taps, long presses, header boxes and drag gestures from
 * SlidingSelectLayout all change the selector first. They then repaint with the "check" payload,
 * so rows refresh only their check boxes instead of reloading thumbnails.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.SectionAdapter;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.DateRanges;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SectionCallback;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PictureAdapter extends SectionAdapter implements SectionCallback, SlidingSelectLayout.OnSlidingCheckListener {

    private final BaseActivity activity;
    /**
     * Replaced wholesale by setGroups; starts empty so every count is zero before the first load.
     */
    private List<ImageGroupEntity> groups = new ArrayList<>();
    /**
     * Read only when an ItemHolder is built, so a change would reach only holders created
     * afterwards; nothing here ever sets it to false.
     */
    private boolean longClickEnabled = true;
    /**
     * Passed unchanged to the preview screen when a cell is opened outside select mode.
     */
    private GroupEntity group;

    // 滑动选取
    private SlidingSelectLayout slidingLayout;
    /**
     * The value every cell crossed during one drag receives, fixed by startSlideAt as the inverse
     * of the first cell's state, so one drag either checks or unchecks uniformly.
     */
    private boolean slideCheckValue = false;

    private final SelectionManager selector;

    public PictureAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        this.selector = new SelectionManager();
    }

    public SelectionManager getSelector() {
        return selector;
    }

    /**
     * Counts entries across all groups whose isImage is true, walking the flattened list from
     * getAllImages; the selector is not consulted.
     */
    public int countChecked() {
        int count = 0;
        for (ImageEntity entity : getAllImages()) {
            if (entity.isImage()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts entries whose isImage is false, the same entries bind marks with a duration badge.
     */
    public int countUnchecked() {
        int count = 0;
        for (ImageEntity entity : getAllImages()) {
            if (!entity.isImage()) {
                count++;
            }
        }
        return count;
    }

    public void refreshChecks() {
        // The non-null payload makes bindChildHolder and bindHeaderHolder take their
        // refreshCheckState branch, updating check boxes without reloading thumbnails; the range
        // covers every adapter position, headers included.
        this.notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    public List<ImageEntity> getAllImages() {
        return GalleryGroupUtils.flattenImageGroups(groups);
    }

    public void setGroups(List<ImageGroupEntity> datas) {
        // The list is kept by reference; in select mode the selector is given the new flat list
        // before the repaint, so rebound cells read selection against the current images.
        this.groups = datas;
        if (selector.isSelectMode()) {
            selector.retainSelected(getAllImages());
        }
        this.clearCache();// 刷新adapter数据
    }

    public void enterSelectMode() {
        selector.setSelectMode(true);
        this.refreshChecks();
    }

    public void exitSelectMode() {
        selector.setSelectMode(false);
        this.refreshChecks();
    }


    // 开始选取
    @Override
    public void onSlidingStart(int childPosition) {
        // Does nothing outside select mode. The RecyclerView is found inside slidingLayout, so
        // setSlidingLayout must have run first; a position whose view is off screen or is not an
        // ItemHolder, such as a header, leaves slideCheckValue as it was.
        if (!selector.isSelectMode()) {
            return;
        }
        RecyclerView recyclerView = slidingLayout.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View childView = layoutManager.findViewByPosition(childPosition);
        if (childView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
        if (holder instanceof ItemHolder) {
            boolean checked = !((ItemHolder) holder).checked.isSelected();
            slideCheckValue = checked;
        }
    }

    @Override
    public void onSlidingEnd() {

    }

    @Override
    public String getSectionTitle(int groupPosition) {
        // The first element of SectionAdapter's getGroupChildIndex is used as the group index and
        // range-checked against groups; an empty array or an out-of-range index yields an empty
        // title.
        if (this.getSectionPosition(groupPosition).length > 0) {
            int parentIndex = this.getSectionPosition(groupPosition)[0];
            if (parentIndex < this.groups.size()) {
                return groups.get(parentIndex).getName();
            }
        }
        return "";
    }

    // 选取中
    @Override
    public void onSlidingMove(int childPosition) {
        // Same lookup as startSlideAt, but it applies the drag's fixed value rather than toggling,
        // so passing over a cell twice doesn't flip it back.
        if (!selector.isSelectMode()) {
            return;
        }
        RecyclerView recyclerView = slidingLayout.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        View childView = layoutManager.findViewByPosition(childPosition);
        if (childView == null) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).checkItem(slideCheckValue);
        }
    }

    @Override
    public void onSlidingRangeChanged(int oldStart, int newStart) {
    }

    @Override
    public int getSectionItemCount(int groupPosition) {
        // No range check: groupPosition must be below groups.size().
        return groups.get(groupPosition).getImages().size();
    }

    @Override
    public int getSectionCount() {
        return this.groups.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition, List payload) {
        ItemHolder holder = (ItemHolder) viewHolder;
        // Any payload, in practice the "check" marker, means only the check state changed.
        if (payload != null && !payload.isEmpty()) {
            holder.refreshCheckState();
        } else {
            holder.bind((ImageEntity) groups.get(groupPosition).getImages().get(childPosition), childPosition);
        }
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int parentPosition, List payload) {
        HeaderHolder holder = (HeaderHolder) viewHolder;
        if (payload != null && !payload.isEmpty()) {
            holder.refreshCheckState();
        } else {
            holder.bind(groups.get(parentPosition), parentPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(this.activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(this.activity.getLayoutInflater().inflate(R.layout.layout_image_item_header, parent, false));
    }

    public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
        // A null layout is ignored, leaving any earlier one registered.
        if (slidingLayout == null) return;
        this.slidingLayout = slidingLayout;
        slidingLayout.setOnSlidingCheckListener(this);
    }

    /**
     * Always leaves select mode on; true selects every image in every group, false clears the
     * selection.
     */
    public void selectAllToggle(boolean isSelectAll) {
        if (!selector.isSelectMode()) {
            selector.setSelectMode(true);
        }
        if (!isSelectAll) {
            selector.clearSelection();
        } else {
            selector.replaceSelected(getAllImages());
        }
        this.refreshChecks();
    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title;
        int groupPosition;
        ImageGroupEntity groupEntity;
        ColorImageView checked;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_header_title);

            checked = itemView.findViewById(R.id.item_header_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.item_header_checked_bg));
            checked.setOnClickListener(this);
        }

        void bind(ImageGroupEntity entity, int groupPosition) {
            this.groupEntity = entity;
            this.groupPosition = groupPosition;
            title.setText(entity.getName());

            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the box's current look; it is applied to every image
            // in the group, then all rows are refreshed so each cell and this header re-read the
            // selector.
            boolean select = !v.isSelected();
            selector.setItemsSelected(groupEntity.getImages(), select);
            v.setSelected(select);
            refreshChecks();
        }

        void refreshCheckState() {
            // The header box is shown only in select mode and appears checked only while every
            // image of its group is checked, so unchecking one cell clears it.
            if (selector.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                checked.setSelected(selector.containsAllItems(groupEntity.getImages()));
            } else {
                checked.setVisibility(View.GONE);
            }
        }

    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView album;
        ColorImageView checked;
        LinearLayout videoMark;
        TextView videoTime;
        ImageEntity imageEntity;
        private int childPosition;

        ItemHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.item_image_view);
            checked = itemView.findViewById(R.id.item_image_select);
            checked.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            videoMark = itemView.findViewById(R.id.item_image_mark_view);
            videoTime = itemView.findViewById(R.id.item_image_mark_time);
            checked.setOnClickListener(this);
            itemView.setOnClickListener(this);
            if (longClickEnabled) {
                itemView.setOnLongClickListener(this);
            }
        }

        void bind(ImageEntity entity, int childPosition) {
            this.imageEntity = entity;
            this.childPosition = childPosition;

            ImageLoader.loadImage(activity, entity, album);
            if (!entity.isImage()) {
                // Entries that aren't images get the duration badge; formatDuration receives the
                // raw getDuration value.
                videoTime.setText(DateRanges.formatDuration(entity.getDuration()));
                videoMark.setVisibility(View.VISIBLE);
            } else {
                videoMark.setVisibility(View.GONE);
            }

            refreshCheckState();
        }

        void checkItem(boolean check) {
            selector.setItemSelected(imageEntity, check);
            checked.setSelected(check);
            // A header sits right before its first child in the flat list, so subtracting the
            // child index and one gives the header's adapter position: child 3 at position 14 maps
            // to header 10. Only that header is repainted, to update its group box.
            int groupPosition = getAdapterPosition() - childPosition - 1;
            notifyItemChanged(groupPosition, "check");
        }

        @Override
        public void onClick(View v) {
            if (v == checked) {
                boolean isCheck = !v.isSelected();
                checkItem(isCheck);
            } else {
                // The preview gets the whole flattened list across groups and this cell's index in
                // it. In select mode the shared selector goes along, so checks made there land in
                // the same set.
                List<ImageEntity> imageEntities = getAllImages();
                int clickPos = imageEntities.indexOf(imageEntity);
                if (selector.isSelectMode()) {
                    PhotoPreviewActivity.openSelectActivity(activity, imageEntities, selector, clickPos);
                } else {
                    PhotoPreviewActivity.openPreviewActivity(activity, imageEntities, clickPos, group, false);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press outside select mode enters it with this cell already checked; returning
            // true consumes the event so the ordinary click doesn't also open the preview.
            if (!selector.isSelectMode()) {
                selector.setSelectMode(true);
                selector.setItemSelected(imageEntity, true);
                refreshChecks();
            }
            return true;
        }

        void refreshCheckState() {
            if (selector.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                checked.setSelected(selector.isSelected(imageEntity));
            } else {
                checked.setVisibility(View.GONE);
            }
        }

    }
}
