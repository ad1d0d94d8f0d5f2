/*
 * Backs the search results list, which shows a photo section and an album section, each led by a
 * divider row that shows the result count and an expand toggle. setData stores the full results,
 * then rebuildVisibleItems cuts each list to its collapsed limit and fixes the two divider
 * positions; getContentCount, getItemViewType and the holders' position math all derive from those
 * positions. Photo and album selection live in two separate selectors, and while one is in select
 * mode the other kind of row is dimmed and ignores taps and long-presses. Drag selection arrives
 * through the SlidingSelectLayout callbacks: onSlidingStart fixes the drag origin and target
 * state, and onSlidingRangeChanged then applies them.
 */
package com.prisario.gallery.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dispatch.MainThreadDispatcher;
import app.gallery.glide.ImageLoader;
import app.gallery.util.GroupSelection;
import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateRanges;
import app.gallery.util2.FileUtils;
import app.gallery.util2.ViewHelper;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.mirezo.library.FileUtil;

import event.SaveSearchTextEvent;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SearchAdapter extends HeaderAdapter implements SlidingSelectLayout.OnSlidingCheckListener {
    /**
     * Passed to the photo preview when a photo is opened outside select mode.
     */
    private final GroupEntity group;
    /**
     * Full photo results from setData; after each rebuild visiblePhotos is a prefix of this list,
     * so an index into the visible slice is also a valid index here.
     */
    private final List photos = new ArrayList();
    private final List visiblePhotos = new ArrayList();
    /**
     * Full album results; visibleAlbums is a prefix of this list in the same way.
     */
    private final List albums = new ArrayList();
    private final List visibleAlbums = new ArrayList();
    /**
     * Set by the divider rows' toggles; when true, the whole section is shown regardless of its
     * limit.
     */
    private boolean photosExpanded;
    private boolean albumsExpanded;

    /**
     * Lays out the rows as photo divider at 0, visible photos at 1..n, album divider at n+1 and
     * albums after it; with no photos, the album divider moves to 0. E.g. with maxCount 4 the
     * photo limit is 12, so 20 collapsed photos fill rows 1–12, the album divider is row 13 and
     * albums start at 14. It must run after every change to the lists or expand flags, followed by
     * a notify, because counts and view types read these positions.
     */
    private void rebuildVisibleItems() {
        this.visiblePhotos.clear();
        this.visibleAlbums.clear();
        // Resetting to -1 means an empty section gets no divider row at all.
        this.photoDividerPosition = -1;
        this.albumDividerPosition = -1;
        int photoLimit = AppConfig.maxCount * 3;
        if (this.photosExpanded || this.photos.size() <= photoLimit) {
            this.visiblePhotos.addAll(this.photos);
        } else {
            this.visiblePhotos.addAll(this.photos.subList(0, photoLimit));
        }
        if (!this.visiblePhotos.isEmpty()) {
            this.photoDividerPosition = 0;
        }
        int albumLimit = AppConfig.pageLimit;
        if (this.albumsExpanded || this.albums.size() <= albumLimit) {
            this.visibleAlbums.addAll(this.albums);
        } else {
            this.visibleAlbums.addAll(this.albums.subList(0, albumLimit));
        }
        if (!this.visibleAlbums.isEmpty()) {
            if (this.photoDividerPosition == 0) {
                // The + 1 steps past the photo divider row itself.
                this.albumDividerPosition = this.visiblePhotos.size() + 1;
            } else {
                this.albumDividerPosition = 0;
            }
        }
    }

    /**
     * Used to find on-screen holders during drag selection and to scroll; set by attachLayouts.
     */
    private RecyclerView recyclerView;
    private SlidingSelectLayout slidingLayout;
    /**
     * The check state a drag applies: the inverse of the start row's state, set in onSlidingStart.
     */
    private boolean targetCheck = false;
    /**
     * -1 means the section is absent; otherwise this is the adapter position of its divider row.
     */
    private int photoDividerPosition = -1;
    private int albumDividerPosition = -1;
    private final BaseGalleryActivity activity;
    private final SelectionManager photoSelector;
    private final GroupSelection albumSelector;

    public SearchAdapter(BaseGalleryActivity baseActivity, GroupEntity group) {
        this.activity = baseActivity;
        this.group = group;
        this.photoSelector = new SelectionManager();
        this.albumSelector = new GroupSelection();
        setHasStableIds(true);
    }

    /**
     * Registers this adapter for sliding callbacks and shares the sliding layout with the photo
     * selector.
     */
    public void attachLayouts(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            slidingSelectLayout.setOnSlidingCheckListener(this);
            this.photoSelector.setSlidingLayout(this.slidingLayout);
        }
        // When no RecyclerView is given, it is looked up inside the sliding layout, so a sliding
        // layout must be attached in this call or an earlier one.
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(R.id.recyclerview);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    @Override
    public long getItemId(int position) {
        // This method is called by the RecyclerView to get a unique ID for each item
        // This implementation provides a stable ID based on the position of the item.
        return position;
    }

    /**
     * Acts only on the selector that is in select mode, checking photos first. Select-all uses the
     * full photos or albums list, so rows hidden by a collapsed section are selected too.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setAllChecked(boolean status) {
        if (this.photoSelector.isSelectMode()) {
            if (!status) {
                this.photoSelector.clearSelection();
            } else {
                this.photoSelector.replaceSelected(this.photos);
            }
        } else if (this.albumSelector.isSelectMode()) {
            if (!status) {
                this.albumSelector.clearSelection();
            } else {
                this.albumSelector.replaceSelection(this.albums);
            }
        }
        // Rebind all items with the "check" payload
        notifyItemsChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearPhotos() {
        // The visible slice and divider positions are rebuilt, so the item count follows.
        this.photos.clear();
        this.rebuildVisibleItems();
        notifyDataSetChanged();
    }

    public GroupSelection getAlbumSelector() {
        return this.albumSelector;
    }

    public int getAlbumCount() {
        return this.albums.size();
    }

    public int getPhotoCount() {
        return this.photos.size();
    }

    public List getPhotos() {
        return this.photos;
    }

    /**
     * Searches only the visible slice using equals; a match at slice index i returns i + 1, its
     * position behind the photo divider.
     */
    public int indexOfPhoto(ImageEntity selectedImage) {
        int index = 0;
        for (ImageEntity entity : (List<ImageEntity>) this.visiblePhotos) {
            if (entity.equals(selectedImage)) {
                return index + 1;
            }
            index++;
        }
        return index - 1;
    }

    public SelectionManager getPhotoSelector() {
        return this.photoSelector;
    }

    /**
     * False when there is no album section, since albumDividerPosition is then -1.
     */
    public boolean isAlbumPosition(int position) {
        return this.albumDividerPosition >= 0 && position > this.albumDividerPosition;
    }

    public boolean isDividerPosition(int position) {
        return position == this.photoDividerPosition || position == this.albumDividerPosition;
    }

    /**
     * The "check" payload makes onBindContent skip the full photo bind, so images are not
     * reloaded; album rows still rebind fully.
     */
    public void notifyItemsChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }
    /**
     * Copies both lists rather than keeping the caller's, and hands the new lists to each
     * selector's retainSelected before the visible rows are rebuilt.
     */
    public void setData(List photos, List albumList) {
        this.photos.clear();
        this.photos.addAll(photos);
        this.albums.clear();
        this.albums.addAll(albumList);
        this.photoSelector.retainSelected(photos);
        this.albumSelector.retainSelected(albumList);
        this.rebuildVisibleItems();
        notifyDataSetChanged();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void exitAlbumSelect() {
        // The rebind hides the check marks and returns dimmed photo rows to full alpha.
        this.albumSelector.setSelectMode(false);
        notifyItemsChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void exitPhotoSelect() {
        // The rebind hides the check marks and returns dimmed album rows to full alpha.
        this.photoSelector.setSelectMode(false);
        notifyItemsChanged();
    }

    /**
     * Set by a photo long-press that has just selected its item, so the drag loop leaves that
     * start row alone; cleared in onSlidingStart.
     */
    private boolean longPressed;
    /**
     * Adapter position where the current drag began.
     */
    private int dragStartPosition;

    /**
     * Runs only in photo select mode and touches only rows currently laid out, so off-screen rows
     * keep their state. Each row in the range gets targetCheck, except rows on the far side of the
     * drag start, which get its inverse.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSlidingRangeChanged(int firstPosition, int lastPosition) {
        boolean isCheck;
        if (this.photoSelector.isSelectMode()) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // end holds the lower and start the higher of the two bounds, and the loop walks
                // upward between them.
                int end = Math.min(firstPosition, lastPosition);
                int start = Math.max(firstPosition, lastPosition);

                for (int adPosition = end; adPosition <= start; adPosition++) {
                    // E.g. with the drag start at 5, first 2 and last 5, rows 2–4 get the inverse
                    // and row 5 gets targetCheck; with first 8 and last 5, row 5 gets targetCheck
                    // and rows 6–8 get the inverse.
                    if (adPosition < this.dragStartPosition && firstPosition < lastPosition) {
                        isCheck = !targetCheck;
                    } else if (adPosition <= this.dragStartPosition || firstPosition <= lastPosition) {
                        isCheck = targetCheck;
                    } else {
                        isCheck = !targetCheck;
                    }

                    // Leaving the long-pressed origin untouched stops the drag from toggling the
                    // item the long-press just selected.
                    if (longPressed && adPosition == dragStartPosition)
                        continue;


                    View itemView = layoutManager.findViewByPosition(adPosition);
                    if (itemView != null) {
                        RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(itemView);
                        // Dividers and album rows in the range are skipped.
                        if (holder instanceof PhotoHolder) {
                            ((PhotoHolder) holder).checkItem(isCheck);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSlidingMove(int position) {
    }

    @Override
    public void onSlidingEnd() {
    }

    /**
     * If the start row is not an on-screen photo, targetCheck keeps its value from the previous
     * drag.
     */
    @Override
    public void onSlidingStart(int position) {
        this.longPressed = false;
        this.dragStartPosition = position;
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(itemView);
                if (holder instanceof PhotoHolder) {
                    targetCheck = !((PhotoHolder) holder).checked.isSelected();
                }
            }
        }
    }

    /**
     * The codes are 1 for the photo divider, 3 for the album divider, 4 for album rows and 2 for
     * photo rows; onCreateContentHolder and DivideHolder.mType use the same codes.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == this.photoDividerPosition) {
            return 1;
        }
        if (position == this.albumDividerPosition) {
            return 3;
        }
        if (this.albumDividerPosition >= 0 && position > this.albumDividerPosition) {
            return 4;
        }
        return 2;
    }

    /**
     * One row per present divider plus the visible rows; e.g. 12 photos and 3 albums give 1 + 1 +
     * 12 + 3 = 17.
     */
    @Override
    protected int getContentCount() {
        int count = 0;
        if (this.photoDividerPosition == 0) {
            count = 1;
        }
        if (this.albumDividerPosition >= 0) {
            count++;
        }
        return count + this.visiblePhotos.size() + this.visibleAlbums.size();
    }

    @Override
    public void onBindContent(HeaderHolder headerHolder, int position, List payloads) {
        if (headerHolder instanceof DivideHolder) {
            ((DivideHolder) headerHolder).setEnable();
        } else if (headerHolder instanceof PhotoHolder) {
            PhotoHolder holder = (PhotoHolder) headerHolder;
            // A payload such as "check" skips the image load and marks, leaving only the check
            // refresh below.
            if (payloads == null || payloads.isEmpty()) {
                holder.bind();
            }
            // This runs on every bind, full or partial, so check marks and dimming follow the
            // selectors.
            holder.refreshCheckState();
        } else if (headerHolder instanceof AlbumHolder) {
            ((AlbumHolder) headerHolder).bind();
        }
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        // Divider rows are inflated without a parent, unlike the other row types.
        if (viewType == 1 || viewType == 3) {
            return new DivideHolder(this.activity.getLayoutInflater().inflate(R.layout.item_search_divide, null), viewType);
        }
        if (viewType == 4) {
            return new AlbumHolder(this.activity.getLayoutInflater().inflate(R.layout.item_album_grid, viewGroup, false));
        }
        return new PhotoHolder(this.activity.getLayoutInflater().inflate(R.layout.item_image, viewGroup, false));
    }

    /**
     * Section header; mType is its view type (1 for photos, 3 for albums) and picks which list,
     * expand flag and limit it uses.
     */
    private class DivideHolder extends HeaderHolder implements View.OnClickListener {
        int mType;
        TextView mSearchCount;
        TextView mTitle;
        TextView mExpan;

        public DivideHolder(View view, int type) {
            super(view);
            this.mType = type;
            mTitle = view.findViewById(R.id.item_divide_title);
            mSearchCount = view.findViewById(R.id.item_divide_search_count);
            if (mType == 1) {
                mTitle.setText(R.string.picture);
            } else {
                mTitle.setText(R.string.albums);
            }
            mExpan = view.findViewById(R.id.item_divide_expan);
            mExpan.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The toggle's selected state is written straight into the section's expand flag, then
            // the whole list is rebuilt because the row count and the album divider position both
            // move.
            boolean newCollapsed = !mExpan.isSelected();
            mExpan.setSelected(newCollapsed);
            mExpan.setText(newCollapsed ? R.string.restore_less : R.string.expan_more);
            if (mType == 1) {
                photosExpanded = newCollapsed;
            } else {
                albumsExpanded = newCollapsed;
            }
            rebuildVisibleItems();
            notifyDataSetChanged();
        }

        /**
         * Shows the full result count, not the number of visible rows.
         */
        public void setEnable() {
            if (mType == 1) {
                mSearchCount.setText(activity.getString(R.string.brackets_format, photos.size()));
            } else {
                mSearchCount.setText(activity.getString(R.string.brackets_format, albums.size()));
            }

            // A section that fits within its limit has nothing to expand, so its toggle is made
            // fully transparent.
            if ((mType == 1 && photos.size() <= AppConfig.maxCount * 3)
                    || (mType == 3 && albums.size() <= AppConfig.pageLimit)) {
                mExpan.setAlpha(0.0f);
            } else {
                // A section's toggle is dimmed and disabled while the other section is being
                // selected, e.g. the photo toggle during album selection.
                if ((mType == 1 && albumSelector.isSelectMode())
                        || (mType == 3 && photoSelector.isSelectMode())) {
                    mExpan.setEnabled(false);
                    mExpan.setAlpha(0.2f);
                } else {
                    mExpan.setEnabled(true);
                    mExpan.setAlpha(1.0f);
                }
            }
        }
    }

    /**
     * Album row: a tap opens the album or toggles its selection, and a long-press starts album
     * selection.
     */
    class AlbumHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        ColorImageView checked;
        ImageView sdCard;
        ClickAnimImageView album;
        TextView title;
        TextView count;
        GroupEntity groupEntity;

        AlbumHolder(View view) {
            super(view);
            this.checked = view.findViewById(R.id.album_item_checked);
            this.checked.setBackgroundView(view.findViewById(R.id.album_item_checked_bg));
            this.sdCard = view.findViewById(R.id.album_item_sdcard);
            this.album = view.findViewById(R.id.album_item_image);
            this.title = view.findViewById(R.id.album_item_title);
            this.count = view.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind() {
            int position = getAlbumPosition();
            // Guards against a position past the list while the adapter is changing.
            if (position < albums.size()) {
                this.groupEntity = (GroupEntity) albums.get(position);
                // The tag holds the path of the loaded cover, so rebinds such as those from the
                // "check" notify skip reloading it.
                if (!this.groupEntity.getPath().equals(this.album.getTag())) {
                    ImageLoader.loadGroupCover(activity, groupEntity, this.album);
                    this.album.setTag(this.groupEntity.getPath());
                }
                boolean onSdCard = AppConfig.showSdLogo && FileUtil.isNotInExternalStorage(activity, this.groupEntity.getPath());
                this.sdCard.setVisibility(onSdCard ? View.VISIBLE : View.GONE);
                this.count.setText(activity.getString(R.string.brackets_format, this.groupEntity.getCount()));
                this.title.setText(this.groupEntity.getBucketName());
                this.refreshCheckState();
            }
        }

        /**
         * E.g. with 12 visible photos the offset is 14, so adapter position 14 maps to album 0;
         * with no photos the album divider is at 0 and the offset is 1.
         */
        int getAlbumPosition() {
            int offset = (SearchAdapter.this.photoDividerPosition >= 0 ? SearchAdapter.this.visiblePhotos.size() + 2 : 1);
            return getAdapterPosition() - offset;
        }

        @Override
        public void onClick(View v) {
            // Album taps are ignored while photos are being selected.
            if (photoSelector.isSelectMode())
                return;

            album.startAlpha();
            if (activity instanceof SearchActivity) {
                // Both selection taps and opening an album post a SaveSearchTextEvent from the search
                // screen.
                MainThreadDispatcher.getInstance().dispatch(new SaveSearchTextEvent());
            }

            // In album select mode a tap toggles this album and rebinds every row instead of
            // opening the album.
            if (albumSelector.isSelectMode()) {
                final int position = getAdapterPosition();
                if (recyclerView != null && position >= 0)
                    recyclerView.smoothScrollToPosition(position);

                boolean isChecked = !this.checked.isSelected();
                albumSelector.updateSelection(this.groupEntity, isChecked);
                notifyItemsChanged();
                return;
            }

            AlbumImageActivity.openAlbum(activity, this.groupEntity);
        }

        /**
         * Starts album select mode with this album already selected; it does nothing while either
         * selector is in select mode, but still consumes the long-press.
         */
        @Override
        public boolean onLongClick(View v) {
            this.album.startAlpha();
            if (photoSelector.isSelectMode() || albumSelector.isSelectMode()) {
                return true;
            }

            albumSelector.setSelectMode(true);
            albumSelector.updateSelection(this.groupEntity, true);

            notifyItemsChanged();

            final int position = getAdapterPosition();
            if (recyclerView != null && position >= 0) {
                // The scroll fires after 500 ms and reads recyclerView at that time.
                recyclerView.postDelayed(() -> getSearchAdapter().recyclerView.smoothScrollToPosition(position), 500L);

            }
            return true;
        }

        // Refresh check state from the selectors
        void refreshCheckState() {
            if (photoSelector.isSelectMode()) {
                ViewHelper.setViewAlphaRecursive(this.itemView, 0.2f);
            } else {
                ViewHelper.setViewAlphaRecursive(this.itemView, 1f);
                if (albumSelector.isSelectMode()) {
                    checked.setVisibility(View.VISIBLE);
                    checked.setSelected(albumSelector.isSelected(this.groupEntity));
                    itemView.setSelected(albumSelector.isSelected(this.groupEntity));
                } else {
                    checked.setVisibility(View.GONE);
                    itemView.setSelected(false);
                }
            }
        }

        private SearchAdapter getSearchAdapter() {
            return SearchAdapter.this;
        }
    }

    /**
     * Photo row: a tap opens a preview or toggles selection, and a long-press starts photo
     * selection.
     */
    class PhotoHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageEntity imageEntity;
        ColorImageView checked;
        ClickAnimImageView album;
        LinearLayout videoMark;
        TextView videoTime;
        ImageView videoMarkIcon;
        LinearLayout gifMark;

        PhotoHolder(View view) {
            super(view);
            this.album = view.findViewById(R.id.item_image_view);
            this.checked = view.findViewById(R.id.item_image_select);
            this.checked.setBackgroundView(view.findViewById(R.id.item_image_select_bg));
            this.gifMark = view.findViewById(R.id.item_image_gif_view);
            this.videoMark = view.findViewById(R.id.item_image_mark_view);
            this.videoMarkIcon = view.findViewById(R.id.item_image_mark);
            this.videoTime = view.findViewById(R.id.item_image_mark_time);
            view.findViewById(R.id.item_select_layout).setOnClickListener(this);
            view.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void selectChange(boolean checkStatus) {
            this.checked.setVisibility(View.VISIBLE);
            this.checked.setSelected(checkStatus);
        }

        /**
         * Indexes the full photos list, which is valid because the visible slice is a prefix of
         * it.
         */
        void bind() {
            int position = getPhotoPosition();
            if (position < photos.size()) {
                this.imageEntity = (ImageEntity) photos.get(position);
                ImageLoader.loadActivityImage(activity, this.imageEntity, this.album);
                if (!this.imageEntity.isImage()) {
                    this.videoTime.setText(DateRanges.formatDuration(this.imageEntity.getDuration()));
                    this.videoMarkIcon.setVisibility(AppConfig.maxCount < 5 ? View.VISIBLE : View.GONE);
                    this.videoMark.setVisibility(View.VISIBLE);
                } else {
                    this.videoMark.setVisibility(View.GONE);
                }
                this.gifMark.setVisibility(FileUtils.isGif(this.imageEntity) ? View.VISIBLE : View.GONE);

                this.refreshCheckState();
            }
        }

        /**
         * Updates the selector first, then the mark, and notifies with the "check" payload so the
         * rebind does not reload the image.
         */
        void checkItem(boolean isChecked) {
            photoSelector.setItemSelected(this.imageEntity, isChecked);
            this.checked.setSelected(isChecked);
            notifyItemChanged(getAdapterPosition(), "check");
            selectChange(isChecked);
        }

        /**
         * Subtracts the photo divider at position 0 when present.
         */
        int getPhotoPosition() {
            boolean hasDivideHeader = (SearchAdapter.this.photoDividerPosition >= 0);
            return hasDivideHeader ? getAdapterPosition() - 1 : getAdapterPosition();
        }

        @Override
        public void onClick(View v) {
            if (albumSelector.isSelectMode())
                return;

            album.startAlpha();
            // In select mode only a tap on the selection area toggles the photo; a tap elsewhere
            // on the row opens the select preview at this photo.
            if (photoSelector.isSelectMode() && v.getId() == R.id.item_select_layout) {
                final int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                checkItem(!checked.isSelected());
                return;
            }

            if (photoSelector.isSelectMode()) {
                PhotoPreviewActivity.openSelectActivity(activity, photos, photoSelector, this.getPhotoPosition());
                return;
            }

            if (activity instanceof SearchActivity) {
                MainThreadDispatcher.getInstance().dispatch(new SaveSearchTextEvent());
            }

            // The preview receives the full list, including photos hidden by a collapsed section.
            PhotoPreviewActivity.openPreviewActivity(activity, photos, getPhotoPosition(), group, false);
        }

        @Override
        public boolean onLongClick(View v) {
            this.album.startAlpha();
            if (albumSelector.isSelectMode() || photoSelector.isSelectMode())
                return true;

            final int position = getAdapterPosition();
            // Enters select mode with this photo selected and sets longPressed, so an immediate
            // drag skips this row.
            photoSelector.setSelectMode(true);
            longPressed = true;
            photoSelector.setItemSelected(this.imageEntity, true);

            notifyItemsChanged();

            if (recyclerView != null && position >= 0) {
                recyclerView.postDelayed(() -> getSearchAdapter().recyclerView.smoothScrollToPosition(position), 500L);
            }
            return true;
        }

        // Refresh check state from the selectors
        void refreshCheckState() {
            if (albumSelector.isSelectMode()) {
                ViewHelper.setViewAlphaRecursive(this.itemView, 0.2f);
            } else {
                ViewHelper.setViewAlphaRecursive(this.itemView, 1f);
                if (photoSelector.isSelectMode()) {
                    selectChange(photoSelector.isSelected(this.imageEntity));
                } else {
                    checked.setVisibility(View.GONE);
                }
            }
        }

        private SearchAdapter getSearchAdapter() {
            return SearchAdapter.this;
        }
    }
}
