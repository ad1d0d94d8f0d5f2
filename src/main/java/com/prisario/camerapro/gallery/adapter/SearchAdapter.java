/*
 * Shows search results as one list with up to two sections: a photo header and photo cells, then
 * an album header and album cells. setData copies the lists and passes them to the two selection
 * managers. updateDisplayItems then trims each section to its collapsed size and sets the two
 * header positions, which computeItemCount, getItemViewType and the holders' position helpers all
 * depend on. Photo selection and album selection exclude each other: a long press starts one only
 * when neither is active, and while one is active the other section is dimmed and ignores taps.
 * Selection changes are redrawn with the "check" payload, so photo cells keep their loaded
 * thumbnails.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.HeaderAdapter;
import app.gallery.util.GroupSelection;
import app.gallery.util.SelectionManager;
import app.dispatch.MainThreadDispatcher;
import event.SaveSearchTextEvent;
import app.gallery.glide.ImageLoader;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.ViewHelper;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateRanges;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.mirezo.library.FileUtil;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SearchAdapter extends HeaderAdapter implements SlidingSelectLayout.OnSlidingCheckListener {
    private final BaseGalleryActivity activity;
    private final GroupEntity group;

    /**
     * Full photo results. displayPhotos is the prefix of this list that is actually laid out, and
     * holders index into this full list by adapter position, which works because the displayed
     * part is always a prefix.
     */
    private final List<ImageEntity> photoEntities = new ArrayList<>();
    private final List<ImageEntity> displayPhotos = new ArrayList<>();

    /**
     * Full album results with the same prefix relation to displayAlbums as the photo lists.
     */
    private final List<GroupEntity> albumEntities = new ArrayList<>();
    private final List<GroupEntity> displayAlbums = new ArrayList<>();

    private final SelectionManager photoSelection;
    private final GroupSelection albumSelection;
    /**
     * Toggled by a header's expand button; while false, the matching section is capped at its
     * collapsed limit.
     */
    private boolean expandPhotos;
    private boolean expandAlbums;
    /**
     * Check state that a drag applies to every photo it passes over, chosen at drag start as the
     * opposite of the first touched cell.
     */
    private boolean targetCheckState = false;

    /**
     * Adapter position of the photo header: 0 when any photo is shown, otherwise -1 and the photo
     * section is absent.
     */
    private int photoDividePos = -1;
    /**
     * Adapter position of the album header: -1 with no albums, 0 with no photos, otherwise one
     * past the last shown photo.
     */
    private int albumDividePos = -1;
    private SlidingSelectLayout slidingLayout;

    public SearchAdapter(BaseGalleryActivity activity, GroupEntity group) {
        super();
        this.activity = activity;
        this.group = group;
        this.photoSelection = new SelectionManager();
        this.albumSelection = new GroupSelection();
        // Ids are the positions themselves (see getItemId).
        setHasStableIds(true);
    }

    /**
     * Rebuilds both displayed lists and the header positions, and must run before
     * notifyDataSetChanged because computeItemCount and getItemViewType read what it sets.
     * Example: 20 photos with 2 photo rows and 5 albums with 3 album columns, both collapsed, give
     * 6 photos at positions 1–6 after the header at 0, the album header at 7, and albums at 8–10,
     * for 11 items.
     */
    private void updateDisplayItems() {
        displayPhotos.clear();
        displayAlbums.clear();
        photoDividePos = -1;
        albumDividePos = -1;

        // photos
        int maxPhotoCount = AppConfig.maxCount * 3;
        if (!expandPhotos && photoEntities.size() > maxPhotoCount) {
            displayPhotos.addAll(photoEntities.subList(0, maxPhotoCount));
        } else {
            displayPhotos.addAll(photoEntities);
        }
        // photo divide pos
        if (!displayPhotos.isEmpty()) {
            photoDividePos = 0;
        }

        // albums
        int maxAlbumCount = AppConfig.pageLimit;
        if (!expandAlbums && albumEntities.size() > maxAlbumCount) {
            displayAlbums.addAll(albumEntities.subList(0, maxAlbumCount));
        } else {
            displayAlbums.addAll(albumEntities);
        }
        if (!displayAlbums.isEmpty()) {
            // Skips the photo header and every shown photo cell.
            if (photoDividePos == 0) {
                albumDividePos = displayPhotos.size() + 1;
            } else {
                albumDividePos = 0;
            }
        }
    }

    /**
     * Must be called before any drag, because onSlidingStart and onSlidingCheck look up the
     * RecyclerView through slidingLayout. A null argument is ignored and any earlier layout is
     * kept.
     */
    public void setSlidingLayout(SlidingSelectLayout slidingLayout) {
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            slidingLayout.setOnSlidingCheckListener(this);
        }
    }

    /**
     * Acts on whichever selection mode is active, checking photos first; with neither active only
     * the redraw happens. Select-all uses the full lists, so it includes items hidden by a
     * collapsed section.
     */
    public void setSelectAll(boolean selectAll) {
        if (photoSelection.isSelectMode()) {
            if (!selectAll) {
                photoSelection.clearSelection();
            } else {
                photoSelection.replaceSelected(photoEntities);
            }
        } else if (albumSelection.isSelectMode()) {
            if (!selectAll) {
                albumSelection.clearSelection();
            } else {
                albumSelection.replaceSelection(albumEntities);
            }
        }
        refreshAllItems();
    }

    /**
     * Only the full list is cleared. The displayed items and the item count stay as they are until
     * updateDisplayItems runs, and PhotoHolder.bind's size check leaves cells that no longer have
     * an entry untouched.
     */
    public void clearPhotos() {
        photoEntities.clear();
        refreshAllItems();
    }

    public GroupSelection getAlbumSelection() {
        return albumSelection;
    }

    public int getAlbumCount() {
        return albumEntities.size();
    }

    public int getPhotoCount() {
        return photoEntities.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see later setData changes.
     */
    public List<ImageEntity> getPhotoList() {
        return photoEntities;
    }

    public SelectionManager getPhotoSelection() {
        return photoSelection;
    }

    /**
     * True only for album cells; the strict comparison excludes the album header itself.
     */
    public boolean isAlbumItem(int position) {
        return albumDividePos >= 0 && position > albumDividePos;
    }

    public boolean isDivide(int pos) {
        return pos == photoDividePos || pos == albumDividePos;
    }

    /**
     * Rebinds every row with the "check" payload. Photo cells only refresh their selection state
     * and keep their thumbnail, while headers and album cells rebind fully.
     */
    public void refreshAllItems() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Copies both lists so later changes by the caller don't alter the adapter, then gives the
     * caller's originals to the selection managers. The expand flags keep their values across
     * calls.
     */
    public void setData(List<ImageEntity> photoEntities, List<GroupEntity> allAlbums) {
        this.photoEntities.clear();
        this.photoEntities.addAll(photoEntities);
        this.albumEntities.clear();
        this.albumEntities.addAll(allAlbums);

        photoSelection.retainSelected(photoEntities);
        albumSelection.retainSelected(allAlbums);

        updateDisplayItems();
        notifyDataSetChanged();
    }

    /**
     * Leaving album selection and redrawing restores photo cells to full alpha and hides album
     * check marks.
     */
    public void exitAlbumSelection() {
        albumSelection.setSelectMode(false);
        refreshAllItems();
    }

    /**
     * Leaving photo selection and redrawing restores album cells to full alpha and hides photo
     * check marks.
     */
    public void exitPhotoSelection() {
        photoSelection.setSelectMode(false);
        refreshAllItems();
    }

    @Override
    public void onSlidingStart(int position) {
        // Stores the opposite of the first touched cell's check mark, so a drag that starts on a
        // checked cell unchecks and one that starts on an unchecked cell checks. Nothing changes
        // outside photo selection, or when the position is off screen or not a photo cell; the
        // previous target state is then kept.
        if (!photoSelection.isSelectMode()) return;
        RecyclerView recyclerView = slidingLayout.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
                if (childViewHolder instanceof SearchAdapter.PhotoHolder) {
                    targetCheckState = !((SearchAdapter.PhotoHolder) childViewHolder).checked.isSelected();
                }
            }
        }
    }

    @Override
    public void onSlidingRangeChanged(int start, int end) {
    }

    @Override
    public void onSlidingEnd() {
    }

    @Override
    public long getItemId(int pos) {
        // Because ids equal positions, an item's id changes whenever a section expands, collapses
        // or reloads.
        return pos;
    }

    // 1: photo header, 2: photo, 3: album header, 4: album
    @Override
    public int getItemViewType(int pos) {
        // Both header checks come first, so the album header position is never reported as an
        // album cell or a photo cell.
        if (pos == photoDividePos) return 1;
        if (pos == albumDividePos) return 3;
        if (albumDividePos >= 0 && pos > albumDividePos) return 4;
        return 2;
    }

    @Override
    public void onSlidingMove(int position) {
        // Applies the target state chosen in onSlidingStart to each photo cell the drag reaches;
        // cells that are not currently laid out are skipped and keep their selection.
        if (!photoSelection.isSelectMode()) return;
        RecyclerView recyclerView = slidingLayout.findViewById(R.id.recyclerview);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(view);
                if (childViewHolder instanceof PhotoHolder) {
                    ((PhotoHolder) childViewHolder).checkItem(targetCheckState);
                }
            }
        }
    }

    @Override
    protected int getContentCount() {
        // The photo header counts only when it sits at 0. Example: 4 photos and no albums give 4 +
        // 0 + 1 + 0 = 5 items.
        int photoDivide = photoDividePos == 0 ? 1 : 0;
        int albumDivide = albumDividePos >= 0 ? 1 : 0;
        return displayPhotos.size() + displayAlbums.size() + photoDivide + albumDivide;
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder a, int position, List payloads) {
        if (a instanceof SearchAdapter.DivideHolder) {
            SearchAdapter.DivideHolder holder = (DivideHolder) a;
            // Headers recompute their expand button on every bind, payload refreshes included, so
            // the button follows selection mode changes.
            holder.setEnable();
        } else if (a instanceof SearchAdapter.PhotoHolder) {
            SearchAdapter.PhotoHolder holder = (PhotoHolder) a;
            // A payload bind such as "check" skips reloading the thumbnail; both paths then update
            // the check mark and dimming.
            if (payloads == null || payloads.isEmpty()) {
                holder.bind();
            }
            holder.refreshCheckState();
        } else if (a instanceof SearchAdapter.AlbumHolder) {
            SearchAdapter.AlbumHolder holder = (AlbumHolder) a;
            // Album cells ignore payloads and always rebind fully; bind itself skips the cover
            // load when the path tag matches.
            holder.bind();
        }
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        // Both header types share one layout, and DivideHolder picks the title from the type.
        if (viewType == 1 || viewType == 3) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_search_divide, null);
            return new SearchAdapter.DivideHolder(view, viewType);
        }
        if (viewType == 4) {
            View view = activity.getLayoutInflater().inflate(R.layout.item_album_grid, parent, false);
            return new SearchAdapter.AlbumHolder(view);
        }
        // Type 2, and any other unmatched value, gets a photo cell.
        View view = activity.getLayoutInflater().inflate(R.layout.item_image, parent, false);
        return new SearchAdapter.PhotoHolder(view);
    }

    /**
     * Header row for one section, with a button that expands or collapses that section.
     */
    private class DivideHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        TextView mTitle;
        TextView mExpan;
        int mType;

        public DivideHolder(View itemView, int type) {
            super(itemView);
            mType = type;
            mTitle = itemView.findViewById(R.id.item_divide_title);
            mTitle.setText(mType == 1 ? R.string.picture : R.string.albums);
            mExpan = itemView.findViewById(R.id.item_divide_expan);
            mExpan.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The button's selected state stands for "expanded" and starts unselected, matching
            // the adapter's initial collapsed flags.
            boolean expan = !mExpan.isSelected();
            mExpan.setSelected(expan);
            mExpan.setText(expan ? R.string.restore_less : R.string.expan_more);

            if (mType == 1) {
                expandPhotos = expan;
            } else {
                expandAlbums = expan;
            }

            // A full reset is needed because the item count and the album header position both
            // change. Example: expanding 20 photos from 6 moves the album header from 7 to 21.
            updateDisplayItems();
            notifyDataSetChanged();
        }

        /**
         * Hides the button with alpha 0 when the section has no more items than its collapsed
         * limit, dims and disables it while the other section is selecting, and otherwise enables
         * it. Example: with 2 photo rows, 6 photos hide the photo button and 7 show it.
         */
        public void setEnable() {
            int photoRows = AppConfig.maxCount * 3;
            int albumCols = 3;
            if ((mType == 1 && photoEntities.size() <= photoRows) ||
                    (mType == 3 && albumEntities.size() <= albumCols)) {
                mExpan.setAlpha(0.0f);
            } else if ((mType == 1 && albumSelection.isSelectMode()) || (mType == 3 && photoSelection.isSelectMode())) {
                mExpan.setEnabled(false);
                mExpan.setAlpha(0.2f);
            } else {
                mExpan.setEnabled(true);
                mExpan.setAlpha(1f);
            }
        }
    }


    /**
     * Photo cell that finds its entity from its adapter position, so it must be rebound whenever
     * positions shift.
     */
    private class PhotoHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        ColorImageView checked;
        ImageView album;
        LinearLayout videoMark;
        TextView videoTime;
        ImageEntity imageEntity;

        PhotoHolder(View itemView) {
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

        /**
         * Always makes the check mark visible, so call it only while photo selection is active.
         */
        private void selectChange(boolean select) {
            checked.setVisibility(View.VISIBLE);
            checked.setSelected(select);
        }

        void bind() {
            int photoPos = getPhotoPosition();
            // The size check skips positions that no longer map to a photo, leaving the cell's
            // previous content in place.
            if (photoPos < photoEntities.size()) {
                imageEntity = photoEntities.get(photoPos);
                ImageLoader.loadThumbnail(activity, imageEntity, album);
                if (!imageEntity.isImage()) {
                    videoTime.setVisibility(View.VISIBLE);
                    videoTime.setText(DateRanges.formatDuration(imageEntity.getDuration()));
                    videoMark.setVisibility(View.VISIBLE);
                } else {
                    videoMark.setVisibility(View.GONE);
                }
                refreshCheckState();
            }
        }

        void checkItem(boolean check) {
            // The selection model is updated first. The "check" payload then rebinds only this
            // row's selection state without reloading the thumbnail.
            photoSelection.setItemSelected(imageEntity, check);
            checked.setSelected(check);
            notifyItemChanged(getAdapterPosition(), "check");
            selectChange(check);
        }

        int getPhotoPosition() {
            // Subtracts one for the photo header. Example: adapter position 3 with the header at 0
            // gives photo index 2.
            return photoDividePos >= 0 ? getAdapterPosition() - 1 : getAdapterPosition();
        }

        @Override
        public void onClick(View v) {
            // Photo cells ignore taps while albums are being selected, matching their dimmed look.
            if (albumSelection.isSelectMode()) {
                return;
            }
            if (v == checked) {
                checkItem(!v.isSelected());
            } else if (photoSelection.isSelectMode()) {
                int first = getPhotoPosition();
                PhotoPreviewActivity.openSelectActivity(activity, photoEntities, photoSelection, first);
            } else {
                if (activity instanceof SearchActivity) {
                    MainThreadDispatcher.getInstance().post(new SaveSearchTextEvent());
                }
                int first = getPhotoPosition();
                // The preview receives the full photo list, so it can page to photos hidden by a
                // collapsed section.
                PhotoPreviewActivity.openPreviewActivity(activity, photoEntities, first, group, false);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Enters photo selection with this photo selected only when no selection is active. It
            // always returns true so the long press is consumed and no click follows.
            if (!albumSelection.isSelectMode() && !photoSelection.isSelectMode()) {
                photoSelection.setSelectMode(true);
                photoSelection.setItemSelected(imageEntity, true);
                refreshAllItems();
            }
            return true;
        }


        void refreshCheckState() {
            // Dims the whole cell to 0.2 during album selection. Otherwise the mark shows the
            // selection state during photo selection, or is hidden.
            if (albumSelection.isSelectMode()) {
                ViewHelper.setViewAlphaRecursive(itemView, 0.2f);
            } else {
                ViewHelper.setViewAlphaRecursive(itemView, 1);
                if (photoSelection.isSelectMode()) {
                    selectChange(photoSelection.isSelected(imageEntity));
                } else {
                    checked.setVisibility(View.GONE);
                }
            }
        }
    }

    private class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        ColorImageView checked;
        TextView title;

        TextView count;
        ImageView album;
        ImageView sdCard;

        GroupEntity groupEntity;

        AlbumHolder(View itemView) {
            super(itemView);
            checked = itemView.findViewById(R.id.album_item_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
            sdCard = itemView.findViewById(R.id.album_item_sdcard);
            album = itemView.findViewById(R.id.album_item_image);
            title = itemView.findViewById(R.id.album_item_title);
            count = itemView.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind() {
            int albumPosition = getAlbumPosition();
            if (albumPosition < albumEntities.size()) {
                groupEntity = albumEntities.get(albumPosition);
                // The cover path is kept as the image tag, so rebinding the same album (for
                // example on every "check" refresh) skips reloading the cover.
                if (!groupEntity.getPath().equals(album.getTag())) {
                    ImageLoader.loadGroupCover(activity, groupEntity, album);
                    album.setTag(groupEntity.getPath());
                }
                // The SD card badge shows only when the config flag is on and SdCardHelper reports
                // the album path as on the SD card.
                boolean isSdCard = AppConfig.showSdLogo && FileUtil.isNotInExternalStorage(activity, groupEntity.getPath());
                sdCard.setVisibility(isSdCard ? View.VISIBLE : View.GONE);
                count.setText(activity.getString(R.string.brackets_format, groupEntity.getCount()));
                title.setText(groupEntity.getBucketName());
                refreshCheckState();
            }
        }

        /**
         * Subtracts the album header and every row before it. Example: with 6 photos shown the
         * offset is 8, so adapter position 8 is album 0; with no photos the offset is 1.
         */
        int getAlbumPosition() {
            int pos;
            if (photoDividePos >= 0) {
                pos = displayPhotos.size() + 2;
            } else {
                pos = 1;
            }
            return getAdapterPosition() - pos;
        }

        @Override
        public void onClick(View v) {
            // Album cells ignore taps while photos are being selected.
            if (photoSelection.isSelectMode()) {
                return;
            }

            if (activity instanceof SearchActivity) {
                MainThreadDispatcher.getInstance().post(new SaveSearchTextEvent());
            }

            // 进入相册
            if (!albumSelection.isSelectMode()) {
                // 进入相册
                AlbumImageActivity.openAlbum(activity, groupEntity);
                return;
            }

            // 选中该相册
            boolean check = !v.isSelected();
            // The item view's selected state mirrors this album's selection through
            // refreshCheckState, so negating it toggles the album; refreshAllItems then redraws
            // every row, including this one.
            albumSelection.updateSelection(groupEntity, check);
            refreshAllItems();
        }

        @Override
        public boolean onLongClick(View v) {
            // Enters album selection with this album selected only when no selection is active,
            // and consumes the long press.
            if (!photoSelection.isSelectMode() && !albumSelection.isSelectMode()) {
                albumSelection.setSelectMode(true);
                albumSelection.updateSelection(groupEntity, true);
                refreshAllItems();
            }
            return true;
        }

        /**
         * Both the mark and the item view take the selection state, because onClick reads the item
         * view's state to toggle.
         */
        void refreshCheckState() {
            if (photoSelection.isSelectMode()) {
                ViewHelper.setViewAlphaRecursive(itemView, 0.2f);
            } else {
                ViewHelper.setViewAlphaRecursive(itemView, 1);
                if (albumSelection.isSelectMode()) {
                    checked.setVisibility(View.VISIBLE);
                    checked.setSelected(albumSelection.isSelected(groupEntity));
                    itemView.setSelected(albumSelection.isSelected(groupEntity));
                } else {
                    checked.setVisibility(View.GONE);
                }
            }
        }
    }
}
