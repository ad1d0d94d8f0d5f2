/*
 * Shows the album grid as one flat list: shown albums, then a divider row, then the hidden albums,
 * then an optional trash tile at the end. setData splits the groups into visibleItems, the rows
 * actually displayed, and hiddenItems. Collapsing or expanding the divider removes or re-inserts
 * the hidden rows. Dragging a row reorders visibleItems and may move it across the divider. After
 * a drag, the new order and divider position are written to GallerySettings and ImageRepository,
 * and the groups list is rebuilt. Selection state belongs to the GroupSelection passed in
 * by the host and is repainted through the "check" payload.
 */
package com.prisario.camerapro.gallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.adapter.HeaderAdapter;
import app.gallery.util.GroupSelection;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.glide.ImageLoader;
import app.gallery.sync.DBManager;
import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import app.media2.MediaFiles;
import com.mirezo.library.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class AlbumGridAdapter extends HeaderAdapter implements ItemMoveListener {
    private final LayoutInflater inflater;
    private final BaseActivity activity;
    private List<GroupEntity> groups;
    private final GroupSelection selection;
    /**
     * Rows in display order. When there is any row, it holds the divider entry (type 10) at
     * divideIndex, and it also holds the hidden albums after it while expanded.
     */
    private final List<GroupEntity> visibleItems = new ArrayList<>();
    private final List<GroupEntity> hiddenItems = new ArrayList<>();
    // Position of the divider between the shown and the hidden albums
    private int divideIndex;
    private boolean expanded = true;
    /**
     * True when the trash tile is left out: trash is disabled in settings, or storage is not
     * legacy.
     */
    private boolean trashHidden;
    private int trashCount;

    public AlbumGridAdapter(BaseActivity activity, GroupSelection albumSelectionManager) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.selection = albumSelectionManager;
    }

    private boolean isPositionValid(int position) {
        // Accepts 0 through getItemCount() - 1.
        return position < this.getItemCount() && position > -1;
    }

    /**
     * Returns the size of groups minus any divider entries (type 10) found in it.
     */
    public int getAlbumCount() {
        int count = 0;
        for (GroupEntity groupEntity : groups) {
            if (groupEntity.getId() == 10) {
                count++;
            }
        }
        return groups.size() - count;
    }

    public boolean isFixedPosition(int position) {
        // Anything past the album rows (the trash tile) is fixed, as are the divider and type-13
        // rows, so those rows keep their place.
        if (position >= this.visibleItems.size()) {
            return true;
        } else {
            GroupEntity groupEntity = this.visibleItems.get(position);
            return groupEntity.getId() == 13 || groupEntity.getId() == 10;
        }
    }

    /**
     * Writes the on-screen order back into groups after a drag. While collapsed, the hidden albums
     * are not in visibleItems, so they are appended to keep them. The list given to setData is
     * cleared and refilled in place, so its holder sees the new order too.
     */
    private void rebuildVisibleLists() {
        List<GroupEntity> items = new ArrayList<>(this.visibleItems);
        if (!this.expanded) {
            items.addAll(this.hiddenItems);
        }

        groups.clear();
        this.hiddenItems.clear();

        for (int i = 0, size = items.size(); i < size; i++) {
            // The divider entry is not part of the stored groups
            if (i == this.divideIndex) {
                continue;
            }
            // Entries after the divider are recorded as hidden and are also kept in groups.
            if (i > this.divideIndex) {
                this.hiddenItems.add(items.get(i));
            }
            groups.add(items.get(i));
        }
    }

    private void updateHiddenItems() {
        // Expanded: the hidden rows go back right after the divider. Collapsed: they are removed
        // from that range. Example: divideIndex 3 with 2 hidden albums inserts or removes
        // positions 4 and 5.
        if (this.expanded) {
            this.visibleItems.addAll(this.hiddenItems);
            this.notifyItemRangeInserted(this.divideIndex + 1, this.hiddenItems.size());
        } else {
            this.visibleItems.removeAll(this.hiddenItems);
            this.notifyItemRangeRemoved(this.divideIndex + 1, this.hiddenItems.size());
        }
    }

    /**
     * Groups before divideIndex are shown, and the rest are hidden. For example, 5 groups with
     * divideIndex 3 give g0, g1, g2, divider, then g3 and g4 only when expanded. The divider then
     * sits at position 3, which matches getItemViewType.
     */
    private void rebuildList() {
        visibleItems.clear();
        this.hiddenItems.clear();
        for (int i = 0; i < groups.size(); ++i) {
            if (i < this.divideIndex) {
                visibleItems.add(groups.get(i));
            } else {
                hiddenItems.add(groups.get(i));
            }
        }

        // With no groups and no trash tile, no divider is added and the grid is empty.
        if (!groups.isEmpty() || !this.trashHidden) {
            GroupEntity divideGroup = new GroupEntity(10, null);
            this.visibleItems.add(divideGroup);
            if (this.expanded) {
                this.visibleItems.addAll(this.hiddenItems);
            }
        }
    }

    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setData(List<GroupEntity> groups, int trashCount) {
        this.groups = groups;
        this.trashHidden = AppSettings.getInstance().isHideTrash() || !MediaFiles.hasAllFilesAccess();

        // The divider position is the number of groups whose visibility state is 2. rebuildList
        // then treats the first that many groups as the shown ones.
        this.divideIndex = 0;
        for (GroupEntity entity : groups) {
            if (entity.getAlbumType() == 2) {
                this.divideIndex += 1;
            }
        }
        rebuildList();
        // trashCount is stored after rebuildList but before the full refresh, so the trash tile
        // binds the new count.
        this.trashCount = trashCount;
        this.notifyDataSetChanged();
    }

    @Override
    public void onItemMove(int oldPosition, int newPosition) {
        if (isPositionValid(oldPosition) && isPositionValid(newPosition)) {
            boolean dividerMoved = this.divideIndex == oldPosition;
            if (oldPosition < newPosition) {
                // When a row moves from before the divider to at or after it, the divider shifts
                // one place toward the start. Example: divideIndex 3, moving 1 to 4 swaps pairs
                // (1,2), (2,3) and (3,4), leaving the divider at 2.
                if (this.divideIndex > oldPosition && this.divideIndex <= newPosition) {
                    this.divideIndex -= 1;
                }

                for (int i = oldPosition; i < newPosition; i += 1) {
                    Collections.swap(this.visibleItems, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                // The mirror case: a row moving from after the divider to at or before it pushes
                // the divider one place toward the end.
                if (this.divideIndex < oldPosition && this.divideIndex >= newPosition) {
                    this.divideIndex += 1;
                }

                for (int i = oldPosition; i > newPosition; i -= 1) {
                    Collections.swap(this.visibleItems, i, i - 1);
                }
            }
            if (dividerMoved) {
                this.divideIndex = newPosition;
            }

            AppSettings.getInstance().setAlbumListDivide(this.divideIndex);
            // With the reversed-order setting, the list is reversed before it is saved, so the
            // stored order matches that setting's direction rather than the screen.
            if (AppSettings.getInstance().isMainAlbumSortReverse()) {
                List<GroupEntity> reversedList = new ArrayList<>(this.visibleItems);
                Collections.reverse(reversedList);
                DBManager.getInstance().saveAlbumOrder(reversedList);
            } else {
                DBManager.getInstance().saveAlbumOrder(this.visibleItems);
            }

            // Any manual drag switches sorting to custom so the saved order is the one used.
            AppSettings.getInstance().setAlbumSortType(4);
            this.rebuildVisibleLists();
            this.notifyCheckChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // The slot just past the album rows is the trash tile. It exists only when trash is shown,
        // because getDataCount adds it only then.
        if (position == this.visibleItems.size()) {
            return this.trashHidden ? 1 : 3;
        } else {
            return position == this.divideIndex ? 2 : 1;
        }
    }

    @Override
    public int getContentCount() {
        // One extra row for the trash tile unless it is hidden.
        return this.trashHidden ? this.visibleItems.size() : this.visibleItems.size() + 1;
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder holder, int position, List payloads) {
        // The divider row just updates its arrow and its hidden-album count.
        if (holder.getItemViewType() != 0) {
            if (holder instanceof DivideHolder) {
                ((DivideHolder) holder).changeExpandState();
            } else if (holder.getItemViewType() == 3) {
                TrashHolder trashHolder = (TrashHolder) holder;
                trashHolder.trashCount.setText(this.activity.getString(R.string.brackets_format, this.trashCount));
                // In selection mode the trash tile is dimmed and disabled, so it can be neither
                // opened nor selected.
                if (this.selection.isSelectMode()) {
                    trashHolder.checked.setVisibility(View.VISIBLE);
                    trashHolder.itemView.setAlpha(0.4f);
                    trashHolder.itemView.setEnabled(false);
                } else {
                    trashHolder.checked.setVisibility(View.GONE);
                    trashHolder.itemView.setAlpha(1.0f);
                    trashHolder.itemView.setEnabled(true);
                }
            } else {
                AlbumHolder albumHolder = (AlbumHolder) holder;
                // A non-empty payload comes from notifyCheckChanged and refreshes only the
                // selection marks, not the cover.
                if (payloads != null && !payloads.isEmpty()) {
                    albumHolder.refreshCheckState();
                } else {
                    albumHolder.bind(this.visibleItems.get(position));
                }
            }
        }
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return new TrashHolder(this.activity.getLayoutInflater().inflate(R.layout.item_album_grid_trash, null));
        } else {
            return viewType == 2 ? new DivideHolder(this.activity.getLayoutInflater().inflate(R.layout.item_album_divide, null)) : new AlbumHolder(this.inflater.inflate(R.layout.item_album_grid, null));
        }
    }

    public List<GroupEntity> getGroups() {
        return this.groups;
    }

    public GroupSelection getSelection() {
        return this.selection;
    }

    private class DivideHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {
        ImageView mExpandIcon;
        TextView mHideAlbumCount;

        public DivideHolder(View view) {
            super(view);
            this.mExpandIcon = view.findViewById(R.id.divide_expand_icon);
            this.mExpandIcon.setSelected(AlbumGridAdapter.this.expanded);
            this.itemView.setOnClickListener(this);
            this.mHideAlbumCount = view.findViewById(R.id.hide_album_count);
        }

        /**
         * Called on every bind so the arrow and the hidden count follow the current expanded state
         * and the hidden list.
         */
        void changeExpandState() {
            this.mExpandIcon.setSelected(AlbumGridAdapter.this.expanded);
            this.mHideAlbumCount.setText(AlbumGridAdapter.this.activity.getString(R.string.brackets_format, AlbumGridAdapter.this.hiddenItems.size()));
        }

        @Override
        public void onClick(View view) {
            // The new state is the inverse of the arrow's selected flag, and updateHiddenItems
            // then adds or removes the hidden rows.
            AlbumGridAdapter.this.expanded = !this.mExpandIcon.isSelected();
            this.mExpandIcon.setSelected(AlbumGridAdapter.this.expanded);
            AlbumGridAdapter.this.updateHiddenItems();
        }
    }

    private class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView album;
        ColorImageView checked;
        TextView count;
        GroupEntity groupEntity;
        ImageView sdCard;
        TextView title;

        AlbumHolder(View view) {
            super(view);
            this.album = view.findViewById(R.id.album_item_image);
            this.checked = view.findViewById(R.id.album_item_checked);
            this.checked.setBackgroundView(view.findViewById(R.id.album_item_checked_bg));
            this.sdCard = view.findViewById(R.id.album_item_sdcard);
            this.title = view.findViewById(R.id.album_item_title);
            this.count = (TextView) view.findViewById(R.id.album_item_count);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(AlbumGridAdapter.this.activity, groupEntity, this.album);
            this.count.setText(AlbumGridAdapter.this.activity.getString(R.string.brackets_format, groupEntity.getCount()));
            this.title.setText(groupEntity.getBucketName());
            this.groupEntity = groupEntity;
            refreshCheckState();
        }

        @Override
        public void onClick(View view) {
            if (!AlbumGridAdapter.this.selection.isSelectMode()) {
                // Outside selection mode, type 3 groups open the video album screen, type 6 groups
                // open the address album screen, and every other group opens its own album.
                if (this.groupEntity.getId() == 3) {
                    VideoAlbumActivity.openVideoAlbum(AlbumGridAdapter.this.activity);
                } else if (this.groupEntity.getId() == 6) {
                    AddressAlbumActivity.openAddress(AlbumGridAdapter.this.activity);
                } else {
                    AlbumImageActivity.openAlbum(AlbumGridAdapter.this.activity, this.groupEntity);
                }
            } else {
                // The toggle reads itemView's selected flag, which refreshCheckState keeps equal
                // to this group's selection.
                boolean selected = !view.isSelected();
                AlbumGridAdapter.this.selection.updateSelection(this.groupEntity, selected);
                AlbumGridAdapter.this.notifyCheckChanged();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press outside selection mode starts it with this album selected; otherwise
            // nothing changes. Returning true consumes the press so no click follows.
            if (!AlbumGridAdapter.this.selection.isSelectMode()) {
                AlbumGridAdapter.this.selection.setSelectMode(true);
                AlbumGridAdapter.this.selection.updateSelection(this.groupEntity, true);
                AlbumGridAdapter.this.notifyCheckChanged();
            }
            return true;
        }

        void refreshCheckState() {
            // The SD-card badge needs four things: SD support enabled, a non-special group, a
            // non-empty path, and that path on the SD card.
            boolean visibility = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(groupEntity) && !TextUtils.isEmpty(this.groupEntity.getPath()) && FileUtil.isNotInExternalStorage(AlbumGridAdapter.this.activity, this.groupEntity.getPath());
            this.sdCard.setVisibility(visibility ? View.VISIBLE : View.GONE);
            boolean albumSelectionMode = AlbumGridAdapter.this.selection.isSelectMode();
            if (albumSelectionMode) {
                this.checked.setVisibility(View.VISIBLE);
                boolean selected = AlbumGridAdapter.this.selection.isSelected(this.groupEntity);
                this.checked.setSelected(selected);
                // itemView is marked as well as the check mark because onClick reads itemView's
                // state to decide the toggle.
                this.itemView.setSelected(selected);
            } else {
                this.checked.setVisibility(View.GONE);
            }
        }
    }

    private class TrashHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView trashCount;
        private final ColorImageView checked;

        TrashHolder(View view) {
            super(view);
            this.trashCount = (TextView) view.findViewById(R.id.album_item_count);
            this.checked = view.findViewById(R.id.album_item_checked);
            // The trash tile's check mark is never colored as selected; the tile can only be
            // dimmed during selection mode.
            this.checked.setColorEnabled(false);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            TrashActivity.openTrash(AlbumGridAdapter.this.activity);
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press on trash only turns selection mode on; it selects nothing.
            AlbumGridAdapter.this.selection.setSelectMode(true);
            return true;
        }
    }
}
