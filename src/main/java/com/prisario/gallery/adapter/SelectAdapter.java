/*
 * Shows grouped media as a sectioned list for picking images: each ImageGroupEntity in items
 * becomes a section header followed by its images. Selection lives in the SelectionManager passed
 * to the constructor, so the holders read it to draw check marks and write to it on taps. A bind
 * with a non-empty payload, such as the "check" payload sent by notifyCheckChanged and the header
 * refresh, only refreshes check marks and does not rebind titles or thumbnails. setItems must run
 * before the list is shown, because every count and bind indexes into items.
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

import app.gallery.glide.ImageLoader;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateRanges;
import app.gallery.util2.FileUtils;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SelectAdapter extends SectionAdapter implements SectionCallback {

    private final BaseGalleryActivity activity;
    private final RecyclerView recyclerView;
    /**
     * Holds ImageGroupEntity objects. The index in this list is the section number, and each
     * group's getImages() list supplies that section's rows in order.
     */
    private List items = new ArrayList<>();
    private final SelectionManager selectionManager;

    public SelectAdapter(BaseGalleryActivity activity, RecyclerView recyclerView, SelectionManager selectionManager) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.selectionManager = selectionManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(activity.getLayoutInflater().inflate(R.layout.layout_image_item_header, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, List payloads) {
        HeaderHolder headerHolder = (HeaderHolder) holder;
        // A non-empty payload means a partial update such as "check", so only the header's check
        // mark is redrawn and the title stays as it is.
        if (payloads != null && !payloads.isEmpty()) {
            headerHolder.refreshCheckState();
        } else {
            headerHolder.bind((ImageGroupEntity) items.get(section), section);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int section, int position, List payloads) {
        ItemHolder itemHolder = (ItemHolder) holder;
        if (payloads != null && !payloads.isEmpty()) {
            itemHolder.refreshCheckState();
        } else {
            // Here position is the index inside the section, not the adapter position, so it
            // indexes straight into the group's image list.
            itemHolder.bind((ImageEntity) ((ImageGroupEntity) items.get(section)).getImages().get(position), section, position);
        }
    }


    @Override
    public int getSectionCount() {
        return items.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return ((ImageGroupEntity) items.get(section)).getImages().size();
    }

    @Override
    public String getSectionTitle(int position) {
        // The first element of the inherited getSectionPosition result is used as the section
        // index. An empty result, or an index past the end of items, gives an empty title instead
        // of an exception.
        if (getSectionPosition(position).length > 0) {
            int positionIndex = getSectionPosition(position)[0];
            if (positionIndex < items.size()) {
                return ((ImageGroupEntity) items.get(positionIndex)).getName();
            }
        }
        return "";
    }

    /**
     * Flattens all groups into one image list in section order. The preview screen receives this
     * list and uses it to find the tapped image's index.
     */
    public List getItemsCopy() {
        return GalleryGroupUtils.flattenImageGroups(items);
    }

    /**
     * Sends the "check" payload to every row, headers included, so each bound holder takes its
     * refreshCheckState path.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Keeps the caller's list by reference and clears the inherited cache. It calls no notify
     * method, so the caller must trigger the redraw.
     */
    public void setItems(List items) {
        this.items = items;
        clearCache();
    }

    /**
     * Header row whose check box selects or clears every image in its group at once.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ColorImageView checked;
        TextView title;
        ImageGroupEntity groupEntity;
        int groupPosition;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_header_title);
            checked = itemView.findViewById(R.id.item_header_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.item_header_checked_bg));
            checked.setVisibility(View.VISIBLE);
            checked.setOnClickListener(this);
        }

        void bind(ImageGroupEntity groupEntity,
                  int groupPosition) {
            this.groupEntity = groupEntity;
            this.groupPosition = groupPosition;
            title.setText(groupEntity.getName());
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of the check view's own selected flag. After the whole
            // group is written to the manager, every row is refreshed so each image's check mark
            // matches the header.
            boolean select = !v.isSelected();
            selectionManager.setItemsSelected(groupEntity.getImages(), select);
            v.setSelected(select);
            notifyCheckChanged();
        }

        /**
         * Checked only when every image in the group is selected. Clearing a single image
         * therefore unchecks the header on its next refresh.
         */
        void refreshCheckState() {
            checked.setSelected(selectionManager.containsAllItems(groupEntity.getImages()));
        }

    }

    private class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ClickAnimImageView album;
        ColorImageView checked;
        ImageView videoMarkIcon;
        TextView videoTime;
        LinearLayout gifMark;
        LinearLayout videoMark;

        ImageEntity imageEntity;
        private int childPosition;

        ItemHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.item_image_view);
            checked = itemView.findViewById(R.id.item_image_select);
            checked.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            checked.setVisibility(View.VISIBLE);
            gifMark = itemView.findViewById(R.id.item_image_gif_view);
            videoMark = itemView.findViewById(R.id.item_image_mark_view);
            videoMarkIcon = itemView.findViewById(R.id.item_image_mark);
            videoTime = itemView.findViewById(R.id.item_image_mark_time);
            itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }

        void bind(ImageEntity imageEntity, int groupPosition, int position) {
            this.imageEntity = imageEntity;
            this.childPosition = position;
            ImageLoader.loadActivityImage(activity, imageEntity, album);
            if (!imageEntity.isImage()) {
                videoTime.setText(DateRanges.formatDuration(imageEntity.getDuration()));
                videoMarkIcon.setVisibility(AppConfig.maxCount < 5 ? View.VISIBLE : View.GONE);
                videoMark.setVisibility(View.VISIBLE);
            } else {
                videoMark.setVisibility(View.GONE);
            }
            gifMark.setVisibility(FileUtils.isGif(imageEntity) ? View.VISIBLE : View.GONE);
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            album.startAlpha();
            // Taps on the select area toggle selection. Any other tap on the cell opens the
            // preview screen.
            if (v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // Toggles from the check mark as currently drawn, not from a fresh query of the
                // manager.
                boolean select = !checked.isSelected();
                selectionManager.setItemSelected(imageEntity, select);
                v.setSelected(select);
                // position of this item's section header
                int countPosition = getAdapterPosition() - childPosition - 1;
                // Only the section header is refreshed so it can recompute whether its whole group
                // is selected. For example, an item at adapter position 13 with childPosition 2
                // gives 13 − 2 − 1 = 10, which is the header directly before that section's first
                // image.
                notifyItemChanged(countPosition, "check");
            } else {
                // The start index is found with indexOf in the flattened list, so it depends on
                // equality between ImageEntity objects. An image that is not found gives −1.
                List allPicture = getItemsCopy();
                PhotoPreviewActivity.openSelectActivity(activity, allPicture, selectionManager, allPicture.indexOf(imageEntity));
            }
        }

        void refreshCheckState() {
            checked.setSelected(selectionManager.isSelected(imageEntity));
        }

    }

}
