/*
 * Drives the reorderable album list. setData takes the full album list and a trash count, splits
 * the albums at dividerIndex into a shown head and a hidden tail, and builds visibleGroups as the
 * head, a type-10 divider placeholder, then the tail while expanded. Row positions map straight
 * onto visibleGroups, with one extra trash row after them when showTrash is false. Dragging a row
 * by its handle goes to onItemMove, which reorders visibleGroups, moves the divider, saves the
 * order and rebuilds allGroups and hiddenGroups from it. Selection state lives in the shared
 * GroupSelection, and check changes are redrawn with a "check" payload.
 */
package com.prisario.camerapro.gallery.adapter;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.adapter.HeaderAdapter;
import app.gallery.util.GroupSelection;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import app.gallery.glide.ImageLoader;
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

/**
 * 展示相册的列表
 */
public class AlbumListAdapter extends HeaderAdapter implements ItemMoveListener {
    /**
     * 所有的相册显示集合数据
     */
    private final List<GroupEntity> visibleGroups = new ArrayList<>();
    /**
     * 所有的相册隐藏集合数据
     */
    private final List<GroupEntity> hiddenGroups = new ArrayList<>();
    /**
     *
     * 所有的相册
     */
    private List<GroupEntity> allGroups;
    /**
     * 为 true 时不显示回收站项
     */
    private boolean showTrash;

    /**
     * Whether hidden albums are listed after the divider. It starts true and only the divider
     * row's click flips it. It decides whether syncGroups must re-add hiddenGroups, because
     * collapsed hidden albums are not in visibleGroups.
     */
    private boolean expanded = true;
    /**
     * Position of the divider placeholder in visibleGroups, and also the number of leading albums
     * in allGroups that stay shown. setData sets it, and onItemMove shifts it by one when a row
     * crosses it.
     */
    private int dividerIndex;
    /**
     * Only shown on the trash row; set by setData.
     */
    private int trashCount;
    /**
     * Shared with the hosting screen. Every holder reads select mode and checked albums from it,
     * so rows must be redrawn (refreshChecks) after it changes.
     */
    private final GroupSelection selector;

    private final BaseActivity activity;
    /**
     * Used by AlbumHolder.onTouch to start a drag from the handle, unless recyclerView's item
     * animator is still running.
     */
    private final ItemTouchHelper itemTouchHelper;
    private final RecyclerView recyclerView;

    public AlbumListAdapter(BaseActivity activity, ItemTouchHelper itemTouchHelper, RecyclerView recyclerView, GroupSelection selector) {
        this.activity = activity;
        this.selector = selector;
        this.itemTouchHelper = itemTouchHelper;
        this.recyclerView = recyclerView;
    }

    /**
     * Bounds are checked against getItemCount, which also counts the trash row, not against
     * visibleGroups alone.
     */
    private boolean isValidPosition(int position) {
        return position < getItemCount() && position > -1;
    }

    /**
     * 根据显示列表同步全部相册和隐藏的相册
     */
    private void syncGroups() {
        // Rebuilds allGroups and hiddenGroups from the current on-screen order. When collapsed,
        // the hidden albums are appended so the full sequence is restored with the divider still
        // at dividerIndex. Example: visibleGroups [A, B, divider, C] with dividerIndex 2 gives
        // allGroups [A, B, C] and hiddenGroups [C].
        List<GroupEntity> list = new ArrayList<>(visibleGroups);
        if (!expanded) {
            list.addAll(hiddenGroups);
        }
        // allGroups is the same list object passed to setData, so the caller's list is cleared and
        // refilled in place.
        allGroups.clear();
        hiddenGroups.clear();
        for (int i = 0, size = list.size(); i < size; i++) {
            // Skips the divider placeholder; everything after it goes into hiddenGroups.
            if (i != dividerIndex) {
                if (i > dividerIndex) {
                    hiddenGroups.add(list.get(i));
                }
                allGroups.add(list.get(i));
            }
        }
    }

    /**
     * 切换隐藏分区
     */
    private void toggleHiddenGroups() {
        // The divider click has already flipped expanded, so true means the hidden tail must now
        // be appended. Albums dragged below the divider while collapsed already lead hiddenGroups
        // and stay in place, so only the rest are appended. When collapsing, the hidden albums sit
        // right after the divider, so the removed range starts at dividerIndex + 1 and spans
        // hiddenGroups.size() rows. hiddenGroups itself is not changed here.
        if (expanded) {
            int start = visibleGroups.size();
            List<GroupEntity> rest = hiddenGroups.subList(start - dividerIndex - 1, hiddenGroups.size());
            visibleGroups.addAll(rest);
            notifyItemRangeInserted(start, rest.size());
        } else {
            // The trash row follows the collapse on its own, because getItemViewType compares
            // positions against visibleGroups.size().
            visibleGroups.removeAll(hiddenGroups);
            notifyItemRangeRemoved(dividerIndex + 1, hiddenGroups.size());
        }
    }


    /**
     * 重建显示和隐藏的相册
     */
    private void rebuildVisibleGroups() {
        // Splits allGroups at dividerIndex: indexes 0 to dividerIndex - 1 stay visible and the
        // rest become hidden. Example: albums A to E with dividerIndex 2 give [A, B, divider, C,
        // D, E] when expanded, or [A, B, divider] when collapsed.
        visibleGroups.clear();
        hiddenGroups.clear();
        for (int i = 0; i < allGroups.size(); i++) {
            // 如果小于分割线  则添加到可见分组
            if (i < dividerIndex) {
                visibleGroups.add(allGroups.get(i));
                // 否则添加到隐藏分组
            } else {
                hiddenGroups.add(allGroups.get(i));
            }
        }
        // 有相册或 showTrash 为 false 时添加分割线占位，展开时再追加隐藏的相册
        if (!allGroups.isEmpty() || !showTrash) {
            // Type 10 marks the placeholder. It lands at index dividerIndex because exactly
            // dividerIndex albums were added before it. With no albums and showTrash true,
            // visibleGroups stays empty and getDataCount returns 0.
            GroupEntity entity = new GroupEntity(10, null);
            visibleGroups.add(entity);
            if (expanded) {
                visibleGroups.addAll(hiddenGroups);
            }
        }
    }

    public List<GroupEntity> getAllGroups() {
        return allGroups;
    }

    public GroupSelection getSelector() {
        return selector;
    }

    /**
     * Counts allGroups entries that are not type-10 placeholders.
     */
    public int getRealCount() {
        // 所有的相册如果包含有特殊占位相册 则减去
        int specialCount = 0;
        for (GroupEntity entity : allGroups) {
            if (entity.getId() == 10) {
                specialCount++;
            }
        }
        return allGroups.size() - specialCount;
    }

    /**
     * Positions at or past visibleGroups.size() are the trash row, and types 13 and 10 are also
     * special. Testing the size first keeps get() in range.
     */
    public boolean isSpecialPosition(int position) {
        return position >= visibleGroups.size() || (visibleGroups.get(position).getId() == 13 || visibleGroups.get(position).getId() == 10);
    }

    /**
     * The "check" payload makes onBindHolder call refreshCheckState on album rows instead of bind,
     * so covers are not reloaded.
     */
    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * Must run before anything that reads allGroups. showTrash becomes true when the user has
     * hidden the trash or trash is unsupported, which drops the trash row.
     */
    public void setData(List<GroupEntity> allGroups, int trashCount) {
        this.allGroups = allGroups;
        showTrash = AppSettings.getInstance().isHideTrash() || !MediaFiles.hasAllFilesAccess();
        // dividerIndex becomes the number of albums with show state 2. The first dividerIndex
        // entries of allGroups are then treated as shown, whatever their own show state.
        dividerIndex = 0;
        for (GroupEntity entity : allGroups) {
            if (entity.getAlbumType() == 2) {
                dividerIndex++;
            }
        }
        this.trashCount = trashCount;
        // 重构显示和隐藏的相册
        rebuildVisibleGroups();

        notifyDataSetChanged();
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Called during a drag with adapter positions. Moves with either end outside getItemCount
        // are ignored.
        if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) {
            // 没有效位置，不改变
            return;
        }

        boolean dividerMoved = dividerIndex == fromPosition;
        // Moving down: the adjacent swaps shift the rows in (from, to] up by one, so a divider in
        // that range moves up too. Example: from 0 to 3 with dividerIndex 2 leaves the divider at
        // 1, and the dragged album ends up hidden.
        if (fromPosition < toPosition) {
            if (dividerIndex > fromPosition && dividerIndex <= toPosition) {
                dividerIndex--;
            }
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(visibleGroups, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            // Moving up: rows in [to, from) shift down by one, so a divider there moves down.
            // Example: from 3 to 0 with dividerIndex 2 leaves the divider at 3, and the dragged
            // album becomes shown.
            if (dividerIndex < fromPosition && dividerIndex >= toPosition) {
                dividerIndex++;
            }
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(visibleGroups, i, i - 1);
            }
        }
        if (dividerMoved) {
            dividerIndex = toPosition;
        }
        // The divider position and the order are saved on every move step, and the sort type
        // switches to the custom order. When album order is reversed, a reversed copy of
        // visibleGroups is saved and the on-screen list stays as it is.
        AppSettings.getInstance().setAlbumListDivide(dividerIndex);
        if (AppSettings.getInstance().isMainAlbumSortReverse()) {
            List<GroupEntity> list = new ArrayList<>(visibleGroups);
            Collections.reverse(list);
            DBManager.getInstance().saveAlbums(list);
        } else {
            DBManager.getInstance().saveAlbums(visibleGroups);
        }
        AppSettings.getInstance().setAlbumSortType(4);
        // syncGroups must run after the swaps so that allGroups and hiddenGroups follow the new
        // order. refreshChecks then redraws only the check state.
        syncGroups();
        refreshChecks();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // showTrash 为 false 且位置在所有可见项之后时为回收站项
        if ((visibleGroups.isEmpty() || position == visibleGroups.size()) && !showTrash) {
            // With visibleGroups empty, every position maps to the trash row, and getDataCount
            // then yields exactly one row.
            return 3;
        }
        // Every other row is an album, except the one at dividerIndex, which is the divider.
        return position == dividerIndex ? 2 : 1;
    }

    @Override
    public int getContentCount() {
        // Adds one row for the trash entry when showTrash is false.
        return showTrash ? visibleGroups.size() : (visibleGroups.size() + 1);
    }

    @Override
    public void onBindContent(HeaderAdapter.HeaderHolder holder, int position, List payloads) {
        // Rows of view type 0 get no binding here.
        if (holder.getItemViewType() == 0) {
            return;
        }
        if (holder.getItemViewType() == 3) {
            TrashHolder h = (TrashHolder) holder;
            h.trashCount.setText(activity.getString(R.string.integer_format, trashCount));
            // In select mode the trash row shows its check mark but is dimmed and disabled, so it
            // takes no clicks or long presses while albums are being selected.
            if (selector.isSelectMode()) {
                h.checked.setVisibility(View.VISIBLE);
                h.itemView.setAlpha(0.4f);
                h.itemView.setEnabled(false);
            } else {
                h.checked.setVisibility(View.GONE);
                h.itemView.setAlpha(1f);
                h.itemView.setEnabled(true);
            }
        } else if (holder instanceof DivideHolder) {
            DivideHolder divideHolder = (DivideHolder) holder;
            // The divider only refreshes its arrow and the bracketed hidden-album count.
            divideHolder.changeExpandState();
        } else {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            // Any payload, such as "check" from refreshChecks, only refreshes the badges and check
            // state of an already bound album.
            if (payloads != null && !payloads.isEmpty()) {
                albumHolder.refreshCheckState();
            } else {
                albumHolder.bind(visibleGroups.get(position));
            }
        }
    }

    @Override
    public HeaderAdapter.HeaderHolder onCreateContentHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 2 is the divider, 3 is trash, and anything else is
        // an album row.
        if (viewType == 2) {
            return new DivideHolder(activity.getLayoutInflater().inflate(R.layout.item_album_divide, parent, false));
        }
        if (viewType == 3) {
            return new TrashHolder(activity.getLayoutInflater().inflate(R.layout.item_album_list_trash, parent, false));
        }
        return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_album_list, parent, false));
    }

    /**
     * 分割线的View容器
     */
    private class DivideHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener {

        /**
         * 展开按钮
         */
         ImageView mExpandIcon;
        /**
         * 显示隐藏的相册数量
         */
         TextView mHideAlbumCount;

        public DivideHolder(View itemView) {
            super(itemView);
            mExpandIcon = itemView.findViewById(R.id.divide_expand_icon);
            mExpandIcon.setSelected(expanded);
            itemView.setOnClickListener(this);
            mHideAlbumCount = itemView.findViewById(R.id.hide_album_count);
        }

        /**
         * Runs on every bind. The count is hiddenGroups.size(), which stays the same whether the
         * list is expanded or collapsed.
         */
        void changeExpandState() {
            mExpandIcon.setSelected(expanded);
            mHideAlbumCount.setText(activity.getString(R.string.brackets_format, hiddenGroups.size()));
        }

        @Override
        public void onClick(View v) {
            // The arrow's selected state mirrors expanded, so inverting it flips expanded, and
            // toggleHiddenGroups reads the new value. The divider row is not rebound by the
            // toggle, so its arrow is updated here directly.
            expanded = !mExpandIcon.isSelected();
            mExpandIcon.setSelected(expanded);
            toggleHiddenGroups();
        }
    }

    private class AlbumHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
         ImageView album;
         ColorImageView checked;
         TextView title;
         TextView count;
         GroupEntity groupEntity;
         ImageView sdCard;
         ImageView dragHandle;

        AlbumHolder(View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.album_item_image);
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

        /**
         * The entity is stored before refreshCheckState, which reads it.
         */
        public void bind(GroupEntity groupEntity) {
            // 加载相册封面
            ImageLoader.loadGroupCover(activity, groupEntity, album);
            count.setText(activity.getString(R.string.integer_format, groupEntity.getCount()));
            title.setText(groupEntity.getBucketName());
            this.groupEntity = groupEntity;
            refreshCheckState();
        }


        @Override
        public void onClick(View view) {
            // 非编辑模式时打开相册
            if (!selector.isSelectMode()) {
                // 视频相册和地址相册有单独的页面
                if (groupEntity.getId() == 3) {
                    VideoAlbumActivity.openVideoAlbum(activity);
                } else if (groupEntity.getId() == 6) {
                    AddressAlbumActivity.openAddress(activity);
                } else {
                    AlbumImageActivity.openAlbum(activity, groupEntity);
                }
            } else {
                // itemView's selected state mirrors whether this album is checked (set in
                // refreshCheckState), so inverting it toggles the selection. All rows are then
                // redrawn.
                boolean check = !view.isSelected();
                selector.updateSelection(groupEntity, check);

                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // A long press outside select mode enters it with this album already checked. Inside
            // select mode the press is consumed without change.
            if (!selector.isSelectMode()) {
                // 如果编辑模式没有打开则打开
                selector.setSelectMode(true);
                selector.updateSelection(groupEntity, true);
                refreshChecks();
            }
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the handle starts a drag at once, without waiting for a long press. It is
            // skipped while item animations run, and the down event is consumed either way.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!recyclerView.getItemAnimator().isRunning()) {
                    itemTouchHelper.startDrag(this);
                }
                return true;
            }
            return false;
        }

        void refreshCheckState() {
            // The SD card badge needs SD support enabled, a non-special album and a path on
            // removable storage.
            boolean showSdDrawable = AppConfig.showSdLogo && !GalleryGroupUtils.isSystemGroup(groupEntity) && FileUtil.isNotInExternalStorage(activity, groupEntity.getPath());
            sdCard.setVisibility(showSdDrawable ? View.VISIBLE : View.GONE);
            // The drag handle, and so reordering, is only offered in select mode.
            dragHandle.setVisibility(selector.isSelectMode() ? View.VISIBLE : View.GONE);
            if (selector.isSelectMode()) {
                checked.setVisibility(View.VISIBLE);
                boolean isChecked = selector.isSelected(groupEntity);
                checked.setSelected(isChecked);
                // itemView selection is only updated in select mode; onClick reads it to decide
                // the new checked state.
                itemView.setSelected(isChecked);
            } else {
                checked.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 回收站项
     */
    private class TrashHolder extends HeaderAdapter.HeaderHolder implements View.OnClickListener, View.OnLongClickListener {

         ColorImageView checked;
        /**
         * 回收站的数量
         */
        private final TextView trashCount;

        TrashHolder(View itemView) {
            super(itemView);
            trashCount = itemView.findViewById(R.id.album_item_count);
            checked = itemView.findViewById(R.id.album_item_checked);
            // Color tinting is turned off for the trash check mark.
            checked.setColorEnabled(false);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Never reached in select mode, because onBindHolder disables the row then.
            TrashActivity.openTrash(activity);
        }

        @Override
        public boolean onLongClick(View v) {
            // Turns on select mode without checking any album.
            selector.setSelectMode(true);
            refreshChecks();
            return true;
        }
    }

}
