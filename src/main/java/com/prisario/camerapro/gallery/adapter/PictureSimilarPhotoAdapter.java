/*
 * Shows groups of similar photos as a sectioned grid with a header per group. It shares one
 * SelectionManager with its holders and the preview screen, as the album grid does. Bulk selection
 * treats the first image of each group as the one to keep: the select-all toggle and the header
 * boxes prefer checking every other image, and check the first only on a further request. Every
 * selection change goes to the selector before a repaint with the "check" payload, which refreshes
 * check boxes without reloading images.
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
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.DateRanges;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SectionCallback;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PictureSimilarPhotoAdapter extends SectionAdapter implements SectionCallback, SlidingSelectLayout.OnSlidingCheckListener {

    private final BaseGalleryActivity activity;
    private List<ImageGroupEntity> groups = new ArrayList<>();

    // 滑动选取
    private SlidingSelectLayout slidingLayout;
    /**
     * Fixed at the start of each drag as the inverse of the first touched cell, then applied to
     * every cell crossed.
     */
    private boolean slideCheckValue = false;

    private final SelectionManager selector;

    public PictureSimilarPhotoAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selector = new SelectionManager();
    }

    public SelectionManager getSelector() {
        return selector;
    }

    public void refreshChecks() {
        this.notifyItemRangeChanged(0, this.getItemCount(), "check");
    }

    public List<ImageEntity> getAllImages() {
        return GalleryGroupUtils.flattenImageGroups(groups);
    }

    /**
     * Collects every image except the first of each group, in group order: groups of sizes 3, 1
     * and 2 give the second and third of the first group and the second of the third, three in
     * all; a single-image group contributes nothing.
     */
    private List<ImageEntity> getNonLeadImages() {
        List<ImageEntity> nonLeadImages = new ArrayList<>(getItemCount() - getSectionCount());
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getImages().size() > 1) {
                nonLeadImages.addAll(groups.get(i).getImages().subList(1, groups.get(i).getImages().size()));
            }
        }
        return nonLeadImages;
    }

    public void setGroups(List<ImageGroupEntity> datas) {
        // Kept by reference; in select mode the selector is synced to the new flat list before the
        // repaint.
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

    @Override
    public void onSlidingRangeChanged(int oldStart, int newStart) {
    }

    @Override
    public void onSlidingEnd() {

    }

    @Override
    public void onSlidingStart(int childPosition) {
        // Ignored outside select mode, and needs setSlidingLayout to have run so the RecyclerView
        // can be found; off-screen positions and header rows leave the previous value.
        if (!selector.isSelectMode()) {
            return;
        }
        RecyclerView recyclerView = slidingLayout.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (null == layoutManager) return;
        View childView = layoutManager.findViewByPosition(childPosition);
        if (null == childView) return;
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
        if (holder instanceof ItemHolder) {
            boolean checked = !((ItemHolder) holder).checked.isSelected();
            slideCheckValue = checked;
        }
    }

    @Override
    public String getSectionTitle(int groupPosition) {
        // Uses the first element of getGroupChildIndex as the group index, returning an empty
        // title when the array is empty or the index is past the end of groups.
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
        // Writes the fixed drag value instead of toggling, so revisiting a cell keeps its state.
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
    public int getSectionItemCount(int groupPosition) {
        // Out-of-range group indexes report zero children instead of failing.
        if (groupPosition < groups.size()) {
            return groups.get(groupPosition).getImages().size();
        }
        return 0;
    }

    @Override
    public int getSectionCount() {
        return this.groups.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int groupPosition, int childPosition, List payload) {
        ItemHolder holder = (ItemHolder) viewHolder;
        // A non-empty payload, such as the "check" marker from refreshChecks, only re-reads the
        // check box.
        if (payload != null && !payload.isEmpty()) {
            holder.refreshCheckState();
        } else {
            holder.bind((ImageEntity) groups.get(groupPosition).getImages().get(childPosition), groupPosition, childPosition);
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
        // A null layout is ignored, leaving any earlier listener registration in place.
        if (slidingLayout == null) return;
        this.slidingLayout = slidingLayout;
        slidingLayout.setOnSlidingCheckListener(this);
    }

    public void selectAllToggle(boolean isSelectAll) {
        // Always turns on select mode. True clears the selection. False cycles: it first selects
        // every image except each group's first, and if those are already all checked, it selects
        // everything. With two groups of 3, the first false call checks four images and a second
        // checks all six.
        if (!selector.isSelectMode()) {
            selector.setSelectMode(true);
        }
        if (!isSelectAll) {
            if (selector.containsAllItems(getNonLeadImages())) {
                selector.replaceSelected(getAllImages());
            } else {
                selector.replaceSelected(getNonLeadImages());
            }
        } else {
            selector.clearSelection();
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
            // When the box isn't drawn checked, the group's checked count decides. With at most
            // one image unchecked, the whole group and the header are checked; otherwise the first
            // image is unchecked, the rest are checked and the header stays unchecked. For a group
            // of 4, three checked gives 3 + 1 >= 4 and checks all; one checked checks only the
            // last three.
            if (!v.isSelected()) { // 全选
                ArrayList<ImageEntity> images = new ArrayList<>(groupEntity.getImages());
                int checkCount = 0;
                for (ImageEntity imageEntity : images) {
                    if (selector.isSelected(imageEntity)) {
                        checkCount++;
                    }
                }
                if (checkCount + 1 >= images.size()) { // 全选并选中头
                    selector.setItemsSelected(groupEntity.getImages(), true);
                    checked.setSelected(true);
                } else { // 全选不选头
                    selector.setItemSelected((ImageEntity) groupEntity.getImages().get(0), false);
                    selector.setItemsSelected(groupEntity.getImages().subList(1, groupEntity.getImages().size()), true);
                    checked.setSelected(false);
                }
            } else { // 全不选
                // Clicking a checked box unchecks the whole group, first image included, before
                // every row is refreshed.
                v.setSelected(false);
                selector.setItemsSelected(groupEntity.getImages(), false);
            }
            // 刷新
            refreshChecks();
        }

        void refreshCheckState() {
            if (selector.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                // Shown only in select mode and drawn checked only when every image including the
                // first is checked, so the keep-first state shows an unchecked header.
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
            itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity entity, int groupPosition, int childPosition) {
            this.imageEntity = entity;
            this.childPosition = childPosition;

            ImageLoader.loadImage(activity, entity, album);
            if (!entity.isImage()) {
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
            // A header sits right before its first child, so the adapter position minus the child
            // index minus one is the header's position: child 2 at position 7 maps to header 4,
            // whose box is repainted.
            int groupPosition = getAdapterPosition() - childPosition - 1;
            notifyItemChanged(groupPosition, "check");
        }

        @Override
        public void onClick(View v) {
            if (v == checked) {
                boolean isCheck = !v.isSelected();
                checkItem(isCheck);
            } else {
                // The preview receives the flattened list of every group and this cell's index in
                // it; outside select mode no album group is passed.
                List<ImageEntity> imageEntities = getAllImages();
                int clickPos = imageEntities.indexOf(imageEntity);
                if (selector.isSelectMode()) {
                    PhotoPreviewActivity.openSelectActivity(activity, imageEntities, selector, clickPos);
                } else {
                    PhotoPreviewActivity.openPreviewActivity(activity, imageEntities, clickPos, null, false);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Enters select mode with the pressed cell checked; returning true consumes the long
            // press so the click handler doesn't also open the preview.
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
