/*
 * Drives the main album list: setData takes the full album list and splits it into albums above a
 * divider row and albums below it, which the divider row can collapse out of view, followed by a
 * trash row unless AppConfig.hideTrash is set. Rows are rendered from visibleGroups, whose index
 * dividerIndex holds the divider entry, while hiddenGroups holds the albums after it. Dragging
 * reorders visibleGroups through onItemMove, which saves the order and divider position and then
 * rebuilds groups and hiddenGroups from it. Selection state lives in the GroupSelection listener,
 * and check changes are redrawn with a "check" payload so album rows refresh only their overlays.
 */
package com.prisario.gallery.adapter;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.ItemMoveListener;
import com.mirezo.library.FileUtil;

import app.gallery.glide.ImageLoader;
import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.GroupSelection;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.media2.MediaFiles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * 相册列表适配器
 */
public class AlbumListAdapter extends HeaderAdapter implements ItemMoveListener {
    /**
     * Owns select mode and the set of selected albums; holders read it on every bind and update it
     * on taps and long presses.
     */
    private final GroupSelection listener;
    private final BaseActivity activity;
    /**
     * Used by AlbumHolder to start a drag from a long press on a row or a touch down on its drag
     * handle.
     */
    private final ItemTouchHelper touchHelper;
    /**
     * Used to scroll to tapped rows and to check the item animator and thumb state before a drag
     * starts.
     */
    private final GalleryRecyclerView recyclerView;

    /**
     * 所有相册列表
     */
    private List groups;
    /**
     * 可见相册列表
     */
    private final List visibleGroups = new ArrayList<>();
    /**
     * 隐藏相册列表
     */
    private final List hiddenGroups = new ArrayList<>();

    /**
     * True while albums past the divider are shown; it starts true and only the divider row's
     * click flips it.
     */
    private boolean expanded = true;
    /**
     * Index of the divider entry in visibleGroups, which is also the number of albums above it. It
     * is set in setData, shifted by onItemMove and written to AppSettings after each move.
     */
    private int dividerIndex;
    /**
     * Shown on the trash row and replaced only by setData.
     */
    private int trashCount;

    /**
     * Only stores references; groups stays null until setData runs, so nothing is listed before
     * that call.
     */
    public AlbumListAdapter(BaseActivity activity, ItemTouchHelper touchHelper, GalleryRecyclerView recyclerView, GroupSelection listener) {
        this.activity = activity;
        this.listener =listener;
        this.touchHelper = touchHelper;
        this.recyclerView = recyclerView;
    }

    /**
     * Accepts positions from 0 up to getItemCount() - 1.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * 重建所有相册列表
     */
    private void rebuildGroups() {
        // When collapsed, the hidden albums are not in visibleGroups, so they are appended after
        // the copy to restore the full order; when expanded they already follow the divider.
        List allGroups = new ArrayList<>(visibleGroups);
        if (!expanded) {
            allGroups.addAll(hiddenGroups);
        }
        // groups is the very list passed to setData, so the caller's list is cleared and refilled
        // in place; hiddenGroups is cleared only after allGroups has taken its entries.
        groups.clear();
        hiddenGroups.clear();
        int allCount = allGroups.size();
        for (int i = 0; i < allCount; i++) {
            // Skips the divider entry and also puts every later entry into hiddenGroups. Example:
            // visible [A, B, divider, C] with dividerIndex 2 yields groups [A, B, C] and
            // hiddenGroups [C].
            if (i == dividerIndex) continue;
            if (i > dividerIndex) hiddenGroups.add((GroupEntity) allGroups.get(i));
            groups.add((GroupEntity) allGroups.get(i));
        }
    }

    /**
     * 切换隐藏相册列表展开收起状态
     */
    private void toggleHiddenGroups() {
        // Runs after expanded has been flipped, so true here means the hidden albums must appear
        // now. They are appended at the end because, while collapsed, the divider is the last
        // entry of visibleGroups.
        if (expanded) { // 展开
            visibleGroups.addAll(hiddenGroups);
            // The inserted range starts just after the divider: with dividerIndex 3 and two hidden
            // albums, positions 4 and 5 are announced.
            notifyItemRangeInserted(dividerIndex + 1, hiddenGroups.size());
        } else { // 收起
            // Removes by equality the albums held in hiddenGroups, which sit after the divider at
            // the tail of visibleGroups.
            visibleGroups.removeAll(hiddenGroups);
            notifyItemRangeRemoved(dividerIndex + 1, hiddenGroups.size());
        }
    }

    /**
     * 分割可见和隐藏相册列表
     */
    private void splitGroups() {
        // Splits by index only: entries before dividerIndex stay visible and the rest become
        // hidden, whatever their album type.
        visibleGroups.clear();
        hiddenGroups.clear();
        for (int i = 0; i < groups.size(); i++) {
            if (i < dividerIndex) {
                visibleGroups.add((GroupEntity) groups.get(i));
            } else {
                hiddenGroups.add((GroupEntity) groups.get(i));
            }
        }

        // With no albums and no trash row there is nothing to show, so no divider is added and
        // visibleGroups stays empty.
        if (groups.isEmpty() && AppConfig.hideTrash) return;
        // This entry lands at index dividerIndex of visibleGroups, the position getItemViewType
        // renders as the divider row; its fields are not read when that row is bound.
        GroupEntity groupEntity = new GroupEntity(10, null);
        visibleGroups.add(groupEntity);
        // Hidden albums follow the divider only while expanded; collapsing later takes them out
        // again through toggleHiddenGroups.
        if (expanded) {
            visibleGroups.addAll(hiddenGroups);
        }
    }

    /**
     * 获取所有相册列表
     */
    public List getGroups() {
        // Returns the same list object given to setData, which rebuildGroups rewrites in place
        // after every drag.
        return groups;
    }

    /**
     * 获取相册数量（不含分割条目）
     */
    public int getAlbumCount() {
        // Counts entries whose id is DIVIDE_ID and subtracts them, so 8 entries with one divider
        // give 7. groups is null before setData, so this needs setData to have run.
        int count = 0;
        for (GroupEntity entity : (List<GroupEntity>) groups) {
            if (entity.getId() == GroupEntity.DIVIDE_ID) {
                count++;
            }
        }
        return groups.size() - count;
    }

    /**
     * 判断某个相册项是否固定不能拖动
     */
    public boolean isFixedPosition(int position) {
        // Out-of-range positions, including the trash row at visibleGroups.size(), count as fixed.
        // Pinned albums, an entry with TRASH_ID and the divider while collapsed are fixed as well;
        // the divider may move while expanded, and onItemMove moves dividerIndex with it.
        if (position >= visibleGroups.size() || position < 0) return true;
        GroupEntity groupEntity = (GroupEntity) visibleGroups.get(position);
        if (groupEntity.isPin()) return true;
        if (!expanded && groupEntity.getId() == GroupEntity.DIVIDE_ID) return true;
        return groupEntity.getId() == GroupEntity.TRASH_ID;
    }

    /**
     * 刷新所有相册的选中状态
     */
    public void notifyCheckChanged() {
        // Album rows treat this payload as a request to refresh only their pin, SD card, drag
        // handle and check overlays without reloading the cover, while the trash row ignores
        // payloads and rebinds fully.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setData(List list, int trashCount) {
        this.groups = list;
        if (listener != null) {
            listener.retainSelected(list);
        }
        // dividerIndex becomes the number of entries with album type 2; for example 6 albums of
        // which 3 have type 2 put the divider at index 3, after the first three entries by
        // position.
        dividerIndex = 0;
        for (GroupEntity group : (List<GroupEntity>) list) {
            if (group.getAlbumType() == 2) {
                dividerIndex++;
            }
        }
        this.trashCount = trashCount;
        // splitGroups reads the dividerIndex just computed, and notifyDataSetChanged must follow
        // it so every row shows the new visibleGroups.
        splitGroups();
        notifyDataSetChanged();
    }

    // --------------------------实现ItemMoveListener接口----------------------
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // A move with either end outside the item range is dropped before anything is swapped or
        // saved.
        if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) {
            return;
        }

        // Checked before the swaps, because dividerIndex itself may be shifted below.
        boolean dividerMoved = dividerIndex == fromPosition;
        if (fromPosition < toPosition) {
            // Moving an item down past the divider shifts the divider up one: with dividerIndex 3,
            // a move from 1 to 4 leaves the divider entry at index 2.
            if (dividerIndex > fromPosition && dividerIndex <= toPosition) {
                dividerIndex--;
            }
            // Adjacent swaps carry the item step by step to toPosition while every entry in
            // between shifts by one, the same as one remove and insert.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(visibleGroups, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            // Moving an item up past the divider shifts it down one: with dividerIndex 2, a move
            // from 5 to 1 makes it 3.
            if (dividerIndex < fromPosition && dividerIndex >= toPosition) {
                dividerIndex++;
            }
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(visibleGroups, i, i - 1);
            }
        }
        // A dragged divider simply takes the target index; the range checks above never match it
        // because they exclude fromPosition.
        if (dividerMoved) {
            dividerIndex = toPosition;
        }
        AppSettings.getInstance().setAlbumListDivide(dividerIndex);
        // When the main album sort is reversed, the on-screen order is reversed before saving. The
        // saved list is visibleGroups as it stands, including the divider entry.
        if (AppSettings.getInstance().isMainAlbumSortReverse() ) {
            ArrayList<GroupEntity> list = new ArrayList<>(visibleGroups);
            Collections.reverse(list);
            DBManager.getInstance().saveAlbums(list);

        } else {
            DBManager.getInstance().saveAlbums(visibleGroups);
        }
        AppSettings.getInstance().setAlbumSortType(4);
        // Brings groups and hiddenGroups in line with the new order, then redraws check overlays
        // on every row.
        rebuildGroups();
        notifyCheckChanged();
    }

    @Override
    public int getContentCount() {
        // The extra row is the trash row, placed at position visibleGroups.size().
        if (!AppConfig.hideTrash) {
            return visibleGroups.size() + 1;
        } else
            return visibleGroups.size();
    }

    @Override
    public void onBindContent(HeaderHolder holder, int position, List payloads) {
        if (holder.getItemViewType() == 0) {
            return;
        }
        if (holder.getItemViewType() == 4) {
            // The trash row ignores payloads and rebinds fully each time.
            TrashHolder trashHolder = (TrashHolder) holder;
            trashHolder.trashCount.setText(activity.getString(R.string.integer_format, trashCount));
            // In select mode the trash row is dimmed and disabled so it cannot be tapped;
            // INVISIBLE keeps the check mark's space, while GONE removes it outside select mode.
            if (listener.isSelectMode()) {
                trashHolder.checked.setVisibility(View.INVISIBLE);
                trashHolder.itemView.setAlpha(0.4f);
                trashHolder.itemView.setEnabled(false);
            } else {
                trashHolder.checked.setVisibility(View.GONE);
                trashHolder.itemView.setAlpha(1f);
                trashHolder.itemView.setEnabled(true);
            }
            return;
        }
        // Divider rows only refresh their expand icon and hidden-album count.
        if (holder instanceof DivideHolder) {
            ((DivideHolder) holder).changeExpandState();
            return;
        }
        AlbumHolder albumHolder = (AlbumHolder) holder;
        // A non-empty payload, such as the one from notifyCheckChanged, refreshes only the
        // overlays and relies on groupEntity set by an earlier full bind.
        if (payloads != null && !payloads.isEmpty()) {
            albumHolder.refreshCheckState();
            return;
        }
        GroupEntity bucketEntity = (GroupEntity) visibleGroups.get(position);
        albumHolder.bind(bucketEntity);
    }

    @Override
    public HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        // Types 1 and 3 (plain and pinned albums) share AlbumHolder; pinning only changes the
        // overlays drawn in refreshCheckState.
        if (viewType == 2) {
            return new DivideHolder(activity.getLayoutInflater().inflate(R.layout.item_album_divide, parent, false));
        } else if (viewType == 4) {
            return new TrashHolder(activity.getLayoutInflater().inflate(R.layout.item_album_list_trash, parent, false));
        }
        return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_album_list, parent, false));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The trash row is tested first as the row just past visibleGroups, then the divider by
        // index, then the pin state. Example: dividerIndex 2, four visible entries and trash shown
        // give albums at 0, 1 and 3, the divider at 2 and trash at 4.
        if ((visibleGroups.isEmpty() || position == visibleGroups.size()) && !AppConfig.hideTrash) {
            return 4;
        } else if (position == dividerIndex) {
            return 2;
        } else if (((GroupEntity) visibleGroups.get(position)).isPin()) {
            return 3;
        }
        return 1;
    }

    /**
     * 回收站条目
     */
    private class TrashHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener {
        private final TextView trashCount;
        ColorImageView checked;

        TrashHolder(View itemView) {
            super(itemView);
            trashCount = itemView.findViewById(R.id.album_item_count);
            checked = itemView.findViewById(R.id.album_item_checked);
            checked.setColorEnabled(false);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // On Android 11 and later the trash does not open without all-files access; the tap is
            // dropped without feedback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaFiles.hasAllFilesAccess()) {
                return;
            }
            TrashActivity.openTrash(activity);
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press only turns on select mode; returning false leaves the event unconsumed.
            listener.setSelectMode(true);
            return false;
        }

    }

    /**
     * 相册条目
     */
    class AlbumHolder extends HeaderHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
        /**
         * Set by bind; the click handlers and refreshCheckState read it.
         */
        GroupEntity groupEntity;
        ImageView album;
        TextView count;
        TextView title;
        ColorImageView checked;
        ColorImageView pinBg;
        ImageView pin;
        ImageView sdCard;
        ImageView dragHandle;

        AlbumHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.album_item_image);
            pin = itemView.findViewById(R.id.album_item_pin);
            pinBg = itemView.findViewById(R.id.album_item_pin_bg);
            checked = itemView.findViewById(R.id.album_item_checked);
            checked.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
            sdCard = itemView.findViewById(R.id.album_item_sdcard);
            title = itemView.findViewById(R.id.album_item_title);
            count = itemView.findViewById(R.id.album_item_count);
            dragHandle = itemView.findViewById(R.id.drag_handle);
            dragHandle.setOnTouchListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            ImageLoader.loadGroupCover(activity, groupEntity, album);
            count.setText(activity.getString(R.string.integer_format, groupEntity.getCount()));
            title.setText(groupEntity.getBucketName());
            // Assigned before refreshCheckState, which reads it.
            this.groupEntity = groupEntity;
            refreshCheckState();
        }

        @Override
        public void onClick(View v) {
            // Outside select mode a tap opens the album: the video and location entries have their
            // own screens, and every other album opens the generic album view.
            if (!listener.isSelectMode()) {
                if (groupEntity.getId() == GroupEntity.VIDEO_ID) {
                    VideoAlbumActivity.openVideoAlbum(activity);
                }else if (groupEntity.getId() == GroupEntity.LOCATION_ID) {
                    AddressAlbumActivity.openAddress(activity);

                }
                 else {
                    AlbumImageActivity.openAlbum(activity, groupEntity);
                }
                return;
            }
            // In select mode the tap toggles selection instead, scrolling toward the row first.
            int currentPosition = getAdapterPosition();
            if (recyclerView != null && currentPosition >= 0) {
                recyclerView.smoothScrollToPosition(currentPosition);
            }
            // The new state is the inverse of the check mark as last drawn; all rows are then
            // redrawn with the check payload.
            boolean isChecked = !checked.isSelected();
            listener.updateSelection(groupEntity, isChecked);
            notifyCheckChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            // Any long press starts a drag, but not while item animations are still running.
            if (!recyclerView.getItemAnimator().isRunning()) {
                touchHelper.startDrag(this);
            }
            // The first long press also enters select mode with this album already selected, then
            // scrolls to it after 500 ms using the position captured now.
            if (!listener.isSelectMode()) {
                listener.setSelectMode(true);
                listener.updateSelection(groupEntity, true);
                notifyCheckChanged();
                final int currentPosition = getAdapterPosition();
                if (currentPosition >= 0) {
                    recyclerView.postDelayed(() -> getAlbumListAdapter().recyclerView.smoothScrollToPosition(currentPosition), 500);
                }
            }
            // Returning true consumes the long press so no click follows it.
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch down on the handle starts a drag at once unless the list reports its thumb
            // pressed or animations are running; consuming ACTION_DOWN keeps the rest of the
            // gesture on the handle.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.isThumbPress() && !recyclerView.getItemAnimator().isRunning()) {
                    touchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }

        private AlbumListAdapter getAlbumListAdapter() {
            return AlbumListAdapter.this;
        }

        void refreshCheckState() {
            // Pinned albums get the pin badge and a faded drag handle, in line with
            // isFixedPosition, which keeps them from moving.
            pin.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            pinBg.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            dragHandle.setAlpha(groupEntity.isPin() ? 0.4f : 1f);
            // The SD card badge needs the setting on, a non-system album and a path that
            // FileUtil.isNotInExternalStorage reports as outside external storage.
            boolean isSDCard = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(groupEntity) && FileUtil.isNotInExternalStorage(activity, groupEntity.getPath());
            sdCard.setVisibility(isSDCard ? View.VISIBLE : View.GONE);
            // The drag handle and check mark appear only in select mode, and the check state comes
            // from the listener rather than the holder.
            dragHandle.setVisibility(listener.isSelectMode() ? View.VISIBLE : View.GONE);
            if (listener.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                boolean isSelected = listener.isSelected(groupEntity);
                checked.setSelected(isSelected);
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更多相册点条目
     */
    private class DivideHolder extends HeaderHolder implements View.OnClickListener {
        ImageView mExpandIcon;
        TextView mHideAlbumCount;

        public DivideHolder(View itemView) {
            super(itemView);
            mExpandIcon = itemView.findViewById(R.id.divide_expand_icon);
            // Matches the state at creation; changeExpandState keeps it current on later binds.
            mExpandIcon.setSelected(expanded);
            itemView.setOnClickListener(this);
            mHideAlbumCount = itemView.findViewById(R.id.hide_album_count);
        }

        void changeExpandState() {
            mExpandIcon.setSelected(expanded);
            mHideAlbumCount.setText(activity.getString(R.string.brackets_format, hiddenGroups.size()));
        }

        @Override
        public void onClick(View v) {
            // The new state is the inverse of what the icon showed; toggleHiddenGroups must run
            // after expanded is updated because it reads it.
            expanded = !mExpandIcon.isSelected();
            mExpandIcon.setSelected(expanded);
            toggleHiddenGroups();
        }
    }


}
