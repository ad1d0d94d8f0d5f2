/*
 * Shows groups of similar photos as a sectioned grid: each group gets a header with its name and a
 * group checkbox, followed by one thumbnail cell per image. All check state lives in one
 * SelectionManager that both holder types read and write, and a SlidingSelectLayout drag feeds the
 * same manager through the sliding callbacks. bindSlidingLayout must run before any drag callback,
 * because those callbacks read the stored RecyclerView. Check-only changes are pushed with a
 * "check" payload, so rebinding refreshes check marks without reloading thumbnails.
 */
package com.prisario.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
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
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class PictureSimilarPhotoAdapter extends SectionAdapter implements SectionCallback, SlidingSelectLayout.OnSlidingCheckListener {

    private final BaseGalleryActivity activity;
    private final SelectionManager selectionManager;
    /**
     * Raw list of ImageGroupEntity, cast at each use; setImageGroups replaces the reference
     * outright.
     */
    private List imageGroups = new ArrayList<>();
    // ===== 滑动选择支持 =====
    private int lastPosition;
    /**
     * Check value given to cells on the drag side of the start position; it is the inverse of the
     * start cell's state when the drag began.
     */
    private boolean selectState = false; // 滑动选
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;

    public PictureSimilarPhotoAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new SelectionManager();
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * The non-null "check" payload makes both onBind paths call only refreshCheckState, so headers
     * and items update their marks while images stay loaded.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }


    /**
     * Only in select mode is the selection reconciled against the new flattened image list; this
     * method does not notify the adapter of the data change.
     */
    public void setImageGroups(List imageGroups) {
        this.imageGroups = imageGroups;
        if (selectionManager.isSelectMode()) {
            selectionManager.retainSelected(getImageList());
        }
        clearCache();
    }


    public void enterCheckMode() {
        selectionManager.setSelectMode(true);
        notifyCheckChanged();
    }

    public void exitCheckMode() {
        selectionManager.setSelectMode(false);
        notifyCheckChanged();
    }

    @Override
    public void onSlidingRangeChanged(int slidingStart, int slidingEnd) {
        // Drags outside select mode change nothing.
        if (!selectionManager.isSelectMode()) return;

        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;

        int first = Math.min(slidingStart, slidingEnd);
        int last = Math.max(slidingStart, slidingEnd);

        // Trace: lastPosition 5, slidingStart 3, slidingEnd 9: cells 3 and 4 get !selectState
        // because they are before the start while start < end; cells 5 to 9 get selectState.
        for (int i = first; i <= last; i++) {
            boolean needSelect;

            if (i < lastPosition && slidingStart < slidingEnd) {
                needSelect = !selectState;          // 向下划：上方
            } else if (i > lastPosition && slidingStart > slidingEnd) {
                needSelect = !selectState;          // 向上划：下方
            } else {
                needSelect = selectState;           // 起点及拖动方向一侧
            }

            // Only laid-out cells are touched; positions off screen give null and are skipped, and
            // header holders fail the instanceof check.
            View child = lm.findViewByPosition(i);
            if (child == null) continue;

            RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
            if (vh instanceof PictureSimilarPhotoAdapter.ItemHolder) {
                PictureSimilarPhotoAdapter.ItemHolder holder =
                        (PictureSimilarPhotoAdapter.ItemHolder) vh;
                holder.checkItem(needSelect);   // 立即 UI+数据
            }
        }
    }

    @Override
    public void onSlidingEnd() {
    }

    @Override
    public void onSlidingStart(int slidingPosition) {
        if (!selectionManager.isSelectMode()) return;

        // If the start position is a header or not laid out, selectState keeps its value from the
        // previous drag.
        lastPosition = slidingPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(slidingPosition);

            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof PictureSimilarPhotoAdapter.ItemHolder) {
                    PictureSimilarPhotoAdapter.ItemHolder itemHolder = (PictureSimilarPhotoAdapter.ItemHolder) viewHolder;
                    // Inverting the start cell's mark means dragging from a checked cell unchecks,
                    // and from an unchecked cell checks.
                    selectState = !itemHolder.checked.isSelected();

                }
            }
        }
    }

    @Override
    public String getSectionTitle(int section) {
        // The first element of the section's position array is used as the group index; an empty
        // array or an index past the list yields an empty title.
        if (getSectionPosition(section).length <= 0) return "";
        int groupIndex = getSectionPosition(section)[0];
        if (groupIndex < imageGroups.size()) {
            return ((ImageGroupEntity) imageGroups.get(groupIndex)).getName();
        }
        return "";
    }

    public void onSectionClick(int section) {
    }

    @Override
    public int getSectionItemCount(int section) {
        // Sections past the end of the list report zero items instead of throwing.
        if (section < imageGroups.size()) {
            return ((ImageGroupEntity) imageGroups.get(section)).getImages().size();
        }
        return 0;
    }


    /**
     * section count.
     *
     * @return the count of section
     */
    @Override
    public int getSectionCount() {
        return imageGroups.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        ItemHolder itemHolder = (ItemHolder) holder;
        // Any non-empty payload is treated as a check-state refresh only.
        if (payloads != null && !payloads.isEmpty()) {
            itemHolder.refreshCheckState();
            return;
        }
        // Full bind: the image at this position inside the section's group.
        itemHolder.bind((ImageEntity) ((ImageGroupEntity) imageGroups.get(section)).getImages().get(position), section, position);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        if (payloads != null && !payloads.isEmpty()) {
            headerHolder.refreshCheckState();
            return;
        }
        headerHolder.bind((ImageGroupEntity) imageGroups.get(section), section);
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.layout_image_item_header, parent, false));
    }

    /**
     * When no RecyclerView is passed, it is looked up by id inside the sliding layout, so that
     * layout must then be non-null.
     */
    public void bindSlidingLayout(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            this.slidingLayout.setOnSlidingCheckListener(this);
            this.selectionManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null){
            this.recyclerView = this.slidingLayout.findViewById(R.id.recyclerview);
        }else{
            this.recyclerView = recyclerView;
        }

    }

    /**
     * A false argument selects and a true one clears. Example: groups [A,B,C] and [D] give
     * duplicates B,C; if B and C are already all selected, A,B,C,D become selected, otherwise
     * exactly B and C. Select mode is switched on first if it was off.
     */
    public void toggleSelectAll(boolean selected) {
        if (!selectionManager.isSelectMode()) {
            selectionManager.setSelectMode(true);
        }
        if(!selected){
            if(selectionManager.containsAllItems(getDuplicateImages())){
                selectionManager.replaceSelected(getImageList());
            }else{
                selectionManager.replaceSelected(getDuplicateImages());
            }

        }else{
            selectionManager.clearSelection();
        }

        notifyCheckChanged();
    }

    private List getDuplicateImages() {
        // The constructor argument is only a capacity hint; the contents come from the loop below.
        List duplicateImages = new ArrayList<>(getDataItemCount() - getSectionCount());
        for(int i = 0; i< imageGroups.size(); i++){
            if(((ImageGroupEntity) imageGroups.get(i)).getImages().size() > 1){
                // Every image after the first of each group is collected, so single-image groups
                // add nothing; addAll copies the subList elements into the new list.
                duplicateImages.addAll(((ImageGroupEntity) imageGroups.get(i)).getImages().subList(1, ((ImageGroupEntity) imageGroups.get(i)).getImages().size()));
            }
        }
        return duplicateImages;
    }

    public List getImageList() {
        // This flattened order is what preview screens receive and what indexOf positions refer
        // to.
        return GalleryGroupUtils.flattenImageGroups(imageGroups);

    }

    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageGroupEntity groupEntity;
        int groupPosition;
        TextView title;
        ColorImageView checked;

        HeaderHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.item_header_title);
            this.checked = view.findViewById(R.id.item_header_checked);
            this.checked.setBackgroundView(view.findViewById(R.id.item_header_checked_bg));
            this.checked.setOnClickListener(this);
        }

        void bind(ImageGroupEntity imageGroupEntity, int section) {
            this.groupEntity = imageGroupEntity;
            this.groupPosition = section;
            this.title.setText(imageGroupEntity.getName());
            refreshCheckState();
        }

        /**
         * Example for an unchecked header on a group of 4: with 2 already selected, 3 >= 4 fails,
         * so the first image is deselected and the other three selected, leaving the header
         * unchecked; with 3 selected, all four become selected.
         */
        @Override
        public void onClick(View v) {
            if (!v.isSelected()) {
                List<ImageEntity> images = new ArrayList<>(groupEntity.getImages());
                int count = 0;
                for (ImageEntity imageEntity : images) {
                    if (selectionManager.isSelected(imageEntity)) {
                        count++;
                    }
                }
                if (count+1 >= images.size()) {
                    selectionManager.setItemsSelected(groupEntity.getImages(), true);
                    checked.setSelected(true);
                } else {
                    selectionManager.setItemSelected((ImageEntity) groupEntity.getImages().get(0), false);
                    selectionManager.setItemsSelected(groupEntity.getImages().subList(1, groupEntity.getImages().size()), true);
                    checked.setSelected(false);
                }

            } else {
                // A checked header clears the whole group; the full refresh afterwards recomputes
                // every header from the manager.
                v.setSelected(false);
                selectionManager.setItemsSelected(groupEntity.getImages(), false);
            }
            notifyCheckChanged();
        }

        void refreshCheckState() {
            if (selectionManager.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                // The header shows checked only when every image in its group is selected.
                checked.setSelected(selectionManager.containsAllItems(groupEntity.getImages()));
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Index of this image inside its group, used to locate the group's header position.
         */
        private int childPosition;
        ImageEntity imageEntity;
        ClickAnimImageView album;
        ColorImageView checked;
        LinearLayout gifMark;
        LinearLayout videoMark;
        TextView videoTime;
        ImageView videoMarkIcon;

        ItemHolder(View view) {
            super(view);
            this.album = view.findViewById(R.id.item_image_view);
            this.checked = view.findViewById(R.id.item_image_select);
            this.checked.setBackgroundView(view.findViewById(R.id.item_image_select_bg));
            this.gifMark = view.findViewById(R.id.item_image_gif_view);
            this.videoMark = view.findViewById(R.id.item_image_mark_view);
            this.videoMarkIcon = view.findViewById(R.id.item_image_mark);
            this.videoTime = view.findViewById(R.id.item_image_mark_time);
            // The select area and the whole cell share the same listeners; onClick tells them
            // apart by view id.
            view.findViewById(R.id.item_select_layout).setOnClickListener(this);
            view.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity imageEntity, int groupPosition, int childPosition) {
            this.imageEntity = imageEntity;
            this.childPosition = childPosition;
            ImageLoader.loadActivityImage(activity, imageEntity, album);
            if (!imageEntity.isImage()) {
                videoTime.setText(DateRanges.formatDuration(imageEntity.getDuration()));
                // Non-image entries show their formatted duration; the mark icon is shown only
                // while AppConfig.maxCount is below 5.
                videoMarkIcon.setVisibility(AppConfig.maxCount < 5 ? View.VISIBLE : View.GONE);
                videoMark.setVisibility(View.VISIBLE);
            } else {
                videoMark.setVisibility(View.GONE);
            }
            gifMark.setVisibility(FileUtils.isGif(imageEntity) ? View.VISIBLE : View.GONE);
            refreshCheckState();
        }

        void checkItem(boolean selected) {
            selectionManager.setItemSelected(imageEntity,selected);
            checked.setSelected(selected);
            // The header sits directly before child 0, so a cell at adapter position 7 with
            // childPosition 2 has its header at 7 - 2 - 1 = 4.
            int headPosition = getAdapterPosition() - childPosition - 1;
            // The header is refreshed so its group checkbox follows this cell's change.
            notifyItemChanged(headPosition,"check");
        }

        @Override
        public void onClick(View v) {
            album.startAlpha();
            // Only a tap on the select area in select mode toggles; any other tap opens a preview,
            // which in select mode shares the selection manager.
            if (selectionManager.isSelectMode() && v.getId() == R.id.item_select_layout) {
                int pos = getAdapterPosition();
                // getAdapterPosition can be negative while the holder is detached or being laid
                // out, so the scroll is skipped then.
                if (recyclerView != null && pos >= 0) {
                    recyclerView.smoothScrollToPosition(pos);
                }
                checkItem(!checked.isSelected());
            } else {
                List<ImageEntity> imageList = PictureSimilarPhotoAdapter.this.getImageList();
                if(selectionManager.isSelectMode()){
                    // The start index is found with indexOf on the flattened list, so it relies on
                    // ImageEntity equality.
                    PhotoPreviewActivity.openSelectActivity(activity, imageList, selectionManager, imageList.indexOf(imageEntity));
                }else{
                    PhotoPreviewActivity.openPreviewActivity(activity, imageList,
                            imageList.indexOf(imageEntity), null, false);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            album.startAlpha();
            // 长按进入多选并滚动到该项
            if (!selectionManager.isSelectMode()) {
                selectionManager.setSelectMode(true);
                selectionManager.setItemSelected(imageEntity,true);
                notifyCheckChanged();
                int pos = getAdapterPosition();
                if (recyclerView != null && pos >= 0) {
                    // The scroll is posted 500 ms later instead of running right after the full
                    // check refresh.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(pos), 500);
                }
            }
            // Returning true consumes the long press, so Android does not also deliver a click.
            return true;
        }

        void refreshCheckState() {
            if (selectionManager.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                // Outside select mode the mark is hidden, and its selected flag is left as it was.
                checked.setSelected(selectionManager.isSelected(imageEntity));
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }
}
