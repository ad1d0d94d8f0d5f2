/*
 * Base for an album page in the gallery home pager, which shows albums in a RecyclerView that
 * supports dragging and keeps a separate title bar for select mode. Albums are loaded in
 * loadInBackground into an AlbumLoadResult, and onLoadEnded passes it to the subclass through
 * refreshData. Selection lives in one GroupSelection, and its callbacks onSelectSizeChanged
 * and onSelectStateChanged update the title bar and the new-album row. Menu clicks all go through
 * onMenuItemClick, which changes GallerySettings and posts EventBus events so that other pages
 * reload. The new-album dialog stores the album it creates in mScrollAlbum, and a later load
 * scrolls to that album once it appears in the list.
 */
package com.prisario.camerapro.gallery.module.home;

import android.app.Dialog;
import android.graphics.LightingColorFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;

import app.gallery.util.GroupSelection;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import com.prisario.camerapro.core.data.event.AlbumChangedEvent;
import event.DataChangeEvent;
import app.dispatch.MainThreadDispatcher;
import com.prisario.camerapro.core.data.event.SelectionEvent;
import com.prisario.camerapro.core.data.event.ViewChangedEvent;
import com.prisario.camerapro.core.data.cache.image.ImageCache;
import com.prisario.camerapro.popup.FirstSubMenuListPopup;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.popup.PopupMenuItems;
import com.prisario.camerapro.popup.SecondSubMenuPopup;
import com.prisario.camerapro.popup.ThirdSubMenuPopup;
import com.prisario.camerapro.popup.TopMorePopupMenu;
import com.prisario.camerapro.popup.TopSubPopupMenu;
import com.prisario.camerapro.gallery.activity.AddSelectPictureActivity;
import com.prisario.camerapro.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.camerapro.gallery.activity.GalleryMainActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.camerapro.gallery.dialog.NewAlbumDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.AppConfig;
import com.prisario.camerapro.gallery.util.GalleryFileUtils;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import com.prisario.gallery.view.recyclerview.DragCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.DensityUtils;
import com.lb.library.DisplayUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Registers itself with its own GroupSelection, so select-mode changes made anywhere on
 * this page come back through the two listener callbacks below.
 */
public abstract class BaseAlbumPageItem extends BaseCustomPagerItem implements GroupSelection.AlbumSelectListener {
    /**
     * Created in initData and never replaced afterwards; isInEdit still checks it for null.
     */
    protected GroupSelection mAlbumSelector;
    protected GalleryRecyclerView mContentRecyclerView;
    /**
     * Set only when the new-album dialog is confirmed, and cleared only after onLoadEnded finds it
     * in the loaded list, so a load that does not find it leaves it set for the
     * next load.
     */
    private GroupEntity mScrollAlbum;
    protected TextView mSelectDelete;
    protected TextView mSelectCount;
    protected ColorImageView mSelectAll;
    protected ImageView mSelectMenu;
    protected ItemTouchHelper mItemTouchHelper;
    /**
     * Asks the subclass, through canPositionMove, whether each position may be dragged.
     */
    protected DragCallback mDragCallback;


    /**
     * initView has to run before initData, because initData decorates and pads
     * mContentRecyclerView and sets the adapter on it.
     */
    public BaseAlbumPageItem(BaseGalleryActivity activity) {
        super(activity);
        initView();
        initData();
    }

    private void initView() {
        mOperationTitleView = mActivity.getLayoutInflater().inflate(R.layout.layout_album_title_operation, null);
        mSelectAll = mOperationTitleView.findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(mOperationTitleView.findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = mOperationTitleView.findViewById(R.id.select_count);
        mSelectDelete = mOperationTitleView.findViewById(R.id.select_delete);
        mSelectDelete.setOnClickListener(this);
        mSelectMenu = mOperationTitleView.findViewById(R.id.select_menu);
        mSelectMenu.setOnClickListener(this);

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.layout_album_page_item, null);
        mContentRecyclerView = mContentView.findViewById(R.id.recyclerview);
        // Kept invisible until the first onLoadEnded, so an empty, unstyled list is never shown
        // before the data arrives.
        mContentRecyclerView.setVisibility(View.INVISIBLE);
        mContentRecyclerView.setAlwayScrollToTop(true);
        mDragCallback = new DragCallback(new DragCallback.PositionMoveListener() {
            @Override
            public boolean canMove(int position) {
                return canPositionMove(position);
            }
        });
        mItemTouchHelper = new ItemTouchHelper(mDragCallback);
        mItemTouchHelper.attachToRecyclerView(mContentRecyclerView);
        ImageView newAlbumButton = mContentView.findViewById(R.id.new_album_button);
        // The LightingColorFilter multiplies the icon's colour channels by the theme colour, which
        // tints the button in the activity theme.
        newAlbumButton.setColorFilter(new LightingColorFilter(mActivity.getResources().getColor(R.color.activity_theme), 1));
        newAlbumButton.setOnClickListener(this);
    }

    /**
     * Called by DragCallback for every drag attempt; returning false keeps that item fixed in
     * place.
     */
    protected abstract boolean canPositionMove(int position);

    private void initData() {
        mAlbumSelector = new GroupSelection();

        // Adds an 8dp gap between items and 2dp of padding around the list, both converted to
        // pixels for the current screen density.
        mContentRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(mActivity, 8.0f)));
        int padding = DensityUtils.dpToPx(mActivity, 2.0f);
        mContentRecyclerView.setPadding(padding, padding, padding, padding);

        // The adapter is created before the listener is registered, so any selection callback can
        // already reach a working adapter through notifyCheckChanged.
        initAdapter();
        mAlbumSelector.addSelectListener(this);
    }

    protected abstract void initAdapter();

    /**
     * Receives the freshly loaded result on every onLoadEnded and must replace the adapter data
     * with it.
     */
    protected abstract void refreshData(AlbumLoadResult result);

    /**
     * position is the album's index in the loaded list; startHeight is the pixel offset from the
     * top at which the album should come to rest.
     */
    protected abstract void scrollToNewAlbum(int position, int startHeight);

    @Override
    public boolean isInEdit() {
        return mAlbumSelector != null && mAlbumSelector.isSelectMode();
    }

    @Override
    public boolean onBackPressed() {
        // Back only leaves select mode while it is active; otherwise false lets the host handle
        // back itself.
        if (mAlbumSelector.isSelectMode()) {
            stopSelectModel();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.new_album_button) {
            List<GroupEntity> albumList = getAlbumList();
            // With no albums at all, a toast is shown and the dialog never opens; the same guard
            // is used for the menu's new-album entry.
            if (albumList.isEmpty()) {
                ToastUtil.showToast(mActivity, R.string.not_play_slide);
                return;
            }
            showNewAlbumDialog();
        } else if (id == R.id.select_all) {
            // The button's own selected state decides the toggle, and onSelectSizeChanged keeps
            // that state true only when every selectable album is selected.
            changeAllSelected(!v.isSelected());
        } else if (id == R.id.select_delete) {
            List<GroupEntity> albums = mAlbumSelector.getSelectedAlbums();
            if (albums.isEmpty()) {
                ToastUtil.showToast(mActivity, R.string.selected_bucket);
                return;
            }
            // Collects the images of every selected album; select mode ends only once
            // OperationUtils reports that the delete has finished.
            List<ImageEntity> removeList = DBManager.getInstance().getImagesInAlbums(albums);
            OperationUtils.deleteImages(mActivity, removeList, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    stopSelectModel();
                }
            });
        } else if (id == R.id.select_menu) {
            if (mAlbumSelector.getSelectedAlbums().isEmpty()) {
                ToastUtil.showToast(mActivity, R.string.selected_bucket);
                return;
            }
            // The popup is given this page as its item source, so the entries it shows come from
            // getTopMorePopupItem.
            new TopMorePopupMenu(mActivity, this).show(v);
        }
    }

    @Override
    protected Object loadInBackground() {
        // Fills all three fields in one pass, so onLoadEnded receives a consistent snapshot of the
        // repository, the album list and the cache size.
        AlbumLoadResult result = new AlbumLoadResult();
        result.allImageCount = DBManager.getInstance().getAllImageCount();
        result.albums = AlbumUtils.loadAlbums(mActivity);
        result.imageCount = ImageCache.getInstance().getImages().size();
        return result;
    }

    @Override
    protected void onLoadEnded(Object result) {
        AlbumLoadResult aResult = (AlbumLoadResult) result;
        ((GalleryMainActivity) mActivity).changeAllImageCount(aResult.allImageCount);
        refreshData(aResult);
        if (mScrollAlbum != null) {
            // indexOf returns -1 on a miss, which fails the check below. For a
            // 1080×1920 screen, startHeight is min(1080, 1920) / 3 = 360 px.
            int index = aResult.albums.indexOf(mScrollAlbum);
            if (index >= 0 && index < aResult.albums.size()) {
                scrollToNewAlbum(index, Math.min(DisplayUtil.getScreenWidth(mActivity), DisplayUtil.getScreenHeight(mActivity)) / 3);
                mScrollAlbum = null;
            }
        }
        // The empty view is attached only after the data has been refreshed, so it reflects the
        // new list rather than the empty start state.
        mContentRecyclerView.setEmptyView(mContentView.findViewById(R.id.empty_view));
        mContentRecyclerView.setVisibility(View.VISIBLE);
    }

    public void changeAllSelected(boolean selectAll) {
        // Selecting or clearing everything puts the page into select mode first, so the select-all
        // button also works as a way into select mode.
        if (!mAlbumSelector.isSelectMode()) {
            mAlbumSelector.setSelectMode(true);
        }
        if (!selectAll) {
            mAlbumSelector.clearSelection();
        } else {
            // Filters a copy, so removing entries never changes the list the subclass returns from
            // getAlbumList.
            List<GroupEntity> selectAlbum = new ArrayList<>(getAlbumList());
            Iterator<GroupEntity> iterator = selectAlbum.iterator();
            while (iterator.hasNext()) {
                // entries of type 10 are never selected
                if (iterator.next().getType() == 10) {
                    iterator.remove();
                }
            }
            mAlbumSelector.selectAlbums(selectAlbum);
        }
        // Redraws the check marks, because the selection manager only reports the size change and
        // does not refresh the items itself.
        notifyCheckChanged();
    }

    protected abstract void notifyCheckChanged();

    protected abstract List<GroupEntity> getAlbumList();

    protected abstract int getSelectCount();

    @Override
    public void onSelectSizeChanged(int selectSize) {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, selectSize));
        // For example, with getSelectCount() == 5 and five albums selected, the button shows as
        // selected; with zero selected it never shows as selected, even when getSelectCount() is
        // also 0.
        boolean isAllSelected = selectSize > 0 && selectSize == getSelectCount();
        mSelectAll.setSelected(isAllSelected);
        // When there is nothing to select, the select-all button is greyed out to 40% opacity and
        // stops taking clicks.
        if (getSelectCount() == 0) {
            mSelectAll.setEnabled(false);
            mSelectAll.setAlpha(0.4f);
        } else {
            mSelectAll.setEnabled(true);
            mSelectAll.setAlpha(1.0f);
        }
        // Delete is disabled as soon as any selected album fails isContainInvaildGroup, even if
        // the other selected albums could be deleted.
        if (isContainInvaildGroup()) {
            mSelectDelete.setAlpha(0.4f);
            mSelectDelete.setEnabled(false);
        } else {
            mSelectDelete.setAlpha(1.0f);
            mSelectDelete.setEnabled(true);
        }
    }

    @Override
    public void onSelectStateChanged(boolean inSelectState) {
        ((GalleryMainActivity) mActivity).changeTitleView(inSelectState);
        resetTitleState();
        notifyCheckChanged();
        if (inSelectState) {
            // The new-album row is hidden while selecting, so it cannot start a dialog in the
            // middle of a selection.
            mContentView.findViewById(R.id.new_album_view).setVisibility(View.GONE);
        } else {
            mContentView.findViewById(R.id.new_album_view).setVisibility(View.VISIBLE);
        }
    }

    // a selected album of type 6 disables deleting
    private boolean isContainInvaildGroup() {
        for (GroupEntity entity : mAlbumSelector.getSelectedAlbums()) {
            if (entity.getType() == 6) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a count of 0 and an unselected select-all button; the next onSelectSizeChanged
     * replaces these with the real values.
     */
    private void resetTitleState() {
        mSelectCount.setText(mActivity.getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();

        list.add(PopupMenuItem.ofTitleRes(R.string.search_photos));
        list.add(PopupMenuItem.ofTitleRes(R.string.select));
        list.add(PopupMenuItem.ofTitleRes(R.string.collage));
        list.add(PopupMenuItem.ofChecked(R.string.view_as));
        list.add(PopupMenuItem.ofChecked(R.string.sort_by));
        // Only the grid subclass adds the column entry, which leads to the ThirdSubMenuPopup built
        // from getThirdSubPopupItem.
        if (this instanceof AlbumGridPageItem) {
            list.add(PopupMenuItem.ofChecked(R.string.display_columns));
        }
        list.add(PopupMenuItem.ofTitleRes(R.string.create_video));
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        list.add(PopupMenuItem.ofTitleRes(R.string.exclude_album));
        list.add(PopupMenuItem.ofTitleRes(R.string.new_album));
        list.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return list;
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        List<PopupMenuItem> items = new ArrayList<>();
        boolean isListMode = AppSettings.getInstance().isListMode();
        // A hook item marks the current mode, so exactly one of list and grid carries the mark.
        items.add(isListMode ? PopupMenuItem.ofTitleResWithHook(R.string.view_as_list) : PopupMenuItem.ofTitleRes(R.string.view_as_list));
        items.add(isListMode ? PopupMenuItem.ofTitleRes(R.string.view_as_grid) : PopupMenuItem.ofTitleResWithHook(R.string.view_as_grid));
        return items;
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return PopupMenuItems.getSortItems(true);
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return PopupMenuItems.getColumnItemsUpTo4();
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        return PopupMenuItems.getSelectItems();
    }


    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        List<GroupEntity> selectedAlbum = mAlbumSelector.getSelectedAlbums();
        List<PopupMenuItem> menuItem2List = new ArrayList<>();
        PopupMenuItem rename = PopupMenuItem.ofTitleRes(R.string.main_rename);
        PopupMenuItem cover = PopupMenuItem.ofChecked(R.string.set_cover);
        PopupMenuItem exif = PopupMenuItem.ofTitleRes(R.string.main_exif);
        // Rename needs exactly one selected album that is not a system album; cover and info need
        // exactly one album of any kind. For example, with two albums selected all three entries
        // are disabled, while the slide show entry stays enabled.
        if (selectedAlbum.size() != 1 || GalleryGroupUtils.isSystemGroup(selectedAlbum.get(0))) {
            rename.setEnabled(false);
        }
        if (selectedAlbum.size() != 1) {
            exif.setEnabled(false);
            cover.setEnabled(false);
        }
        menuItem2List.add(rename);
        menuItem2List.add(cover);
        menuItem2List.add(exif);
        menuItem2List.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        return menuItem2List;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        // Items are matched by their title resource. Each settings entry returns early when the
        // value is unchanged, so no event is posted and nothing reloads.
        if (item.getTitleRes() == R.string.select) {
            startSelectModel();
        } else if (item.getTitleRes() == R.string.view_as) {
            new FirstSubMenuListPopup(mActivity, this).show(view);
        } else if (item.getTitleRes() == R.string.view_as_list) {
            if (AppSettings.getInstance().isListMode()) {
                return;
            }
            AppSettings.getInstance().setListMode(true);
            // The new list-mode flag travels in the SelectionEvent, so listeners can switch views
            // without reading the setting again.
            MainThreadDispatcher.getInstance().post(SelectionEvent.create(true));
        } else if (item.getTitleRes() == R.string.view_as_grid) {
            if (!AppSettings.getInstance().isListMode()) {
                return;
            }
            AppSettings.getInstance().setListMode(false);
            MainThreadDispatcher.getInstance().post(SelectionEvent.create(false));
        } else if (item.getTitleRes() == R.string.sort_by) {
            new SecondSubMenuPopup(mActivity, this).show(view);
        } else if (item.getTitleRes() == R.string.sort_default) {
            if (AppSettings.getInstance().getSortType() == GalleryConfig.SORT_DEFAULT) {
                return;
            }
            AppSettings.getInstance().setSortType(GalleryConfig.SORT_DEFAULT);
            // Only the default sort calls applySort on the repository before posting; the other
            // sort orders only post AlbumChangedEvent.
            DBManager.getInstance().applySort();
            MainThreadDispatcher.getInstance().post(AlbumChangedEvent.create());
        } else if (item.getTitleRes() == R.string.sort_by_name) {
            if (AppSettings.getInstance().getSortType() == GalleryConfig.SORT_BY_NAME) {
                return;
            }
            AppSettings.getInstance().setSortType(GalleryConfig.SORT_BY_NAME);
            MainThreadDispatcher.getInstance().post(AlbumChangedEvent.create());
        } else if (item.getTitleRes() == R.string.sort_by_count) {
            if (AppSettings.getInstance().getSortType() == GalleryConfig.SORT_BY_COUNT) {
                return;
            }
            AppSettings.getInstance().setSortType(GalleryConfig.SORT_BY_COUNT);
            MainThreadDispatcher.getInstance().post(AlbumChangedEvent.create());
        } else if (item.getTitleRes() == R.string.sort_by_date) {
            if (AppSettings.getInstance().getSortType() == GalleryConfig.SORT_BY_DATE) {
                return;
            }
            AppSettings.getInstance().setSortType(GalleryConfig.SORT_BY_DATE);
            MainThreadDispatcher.getInstance().post(AlbumChangedEvent.create());
        } else if (item.getTitleRes() == R.string.custom) {
            if (AppSettings.getInstance().getSortType() == GalleryConfig.SORT_CUSTOM) {
                return;
            }
            AppSettings.getInstance().setSortType(GalleryConfig.SORT_CUSTOM);
            MainThreadDispatcher.getInstance().post(AlbumChangedEvent.create());
        } else if (item.getTitleRes() == R.string.sort_reverse) {
            // Reversing has no unchanged-value guard, so every click flips the order and triggers
            // a reload.
            AppSettings.getInstance().toggleSortOrder();
            MainThreadDispatcher.getInstance().post(AlbumChangedEvent.create());
        } else if (item.getTitleRes() == R.string.display_columns) {
            new ThirdSubMenuPopup(mActivity, this).show(view);
        } else if (item.getTitleRes() == 2) {
            // column items use the column count as their id
            if (AppConfig.maxCount == 2) {
                return;
            }
            AppSettings.getInstance().setColumnCount(2);
            // Column changes post a ViewChangedEvent rather than AlbumChangedEvent, since only the
            // layout changes and not the album order.
            MainThreadDispatcher.getInstance().post(new ViewChangedEvent());
        } else if (item.getTitleRes() == 3) {
            if (AppConfig.maxCount == 3) {
                return;
            }
            AppSettings.getInstance().setColumnCount(3);
            MainThreadDispatcher.getInstance().post(new ViewChangedEvent());
        } else if (item.getTitleRes() == 4) {
            if (AppConfig.maxCount == 4) {
                return;
            }
            AppSettings.getInstance().setColumnCount(4);
            MainThreadDispatcher.getInstance().post(new ViewChangedEvent());
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            List<GroupEntity> albums = mAlbumSelector.getSelectedAlbums();
            List<ImageEntity> images;
            // With albums selected, the slide show plays only their images and is neither checked
            // for emptiness nor reversed. With nothing selected it plays all images, and those are
            // reversed when GalleryConfig.reverseOrder is set.
            if (!albums.isEmpty()) {
                images = DBManager.getInstance().getImagesInAlbums(albums);
            } else {
                images = DBManager.getInstance().getAllImages();
                if (images.size() == 0) {
                    ToastUtil.showToast(mActivity, R.string.not_play_slide);
                    return;
                }
                if (GalleryConfig.reverseOrder) {
                    Collections.reverse(images);
                }
            }
            PhotoPreviewActivity.openSlideActivity(mActivity, images, null);
        } else if (item.getTitleRes() == R.string.exclude_album) {
            ExcludeAlbumActivity.open(mActivity);
        } else if (item.getTitleRes() == R.string.new_album) {
            if (getAlbumList().isEmpty()) {
                ToastUtil.showToast(mActivity, R.string.not_play_slide);
                return;
            }
            showNewAlbumDialog();
        } else if (item.getTitleRes() == R.string.main_rename) {
            // Rename only acts on the first selected album; the menu keeps it enabled only when
            // exactly one album is selected.
            List<GroupEntity> albumList = mAlbumSelector.getSelectedAlbums();
            if (!albumList.isEmpty()) {
                showEditDialog(albumList.get(0));
            }
        } else if (item.getTitleRes() == R.string.set_cover) {
            new TopSubPopupMenu(mActivity, this).show(view);
        } else if (item.getTitleRes() == 0) {
            // the set-cover submenu items use the ids 0 and 1
            List<GroupEntity> albumList = mAlbumSelector.getSelectedAlbums();
            if (albumList.isEmpty()) {
                return;
            }
            // Select mode ends as soon as the cover screen opens, not when it returns.
            SetCoverActivity.open(mActivity, albumList.get(0));
            stopSelectModel();
        } else if (item.getTitleRes() == 1) {
            List<GroupEntity> albumList = mAlbumSelector.getSelectedAlbums();
            if (albumList.isEmpty()) {
                return;
            }
            // Renames the first selected album in the repository, then posts DataChangeEvent so
            // other views reload before select mode ends.
            DBManager.getInstance().renameAlbum(albumList.get(0), "");
            MainThreadDispatcher.getInstance().post(DataChangeEvent.create(0));
            stopSelectModel();
        } else if (item.getTitleRes() == R.string.main_exif) {
            List<GroupEntity> albumList = mAlbumSelector.getSelectedAlbums();
            if (!albumList.isEmpty()) {
                // Opens the detail screen for the first selected album, passing true as the extra
                // flag.
                DetailAlbumActivity.openDetailAlbumActivity(mActivity, albumList.get(0), true);
            }
        }
    }

    @Override
    public void stopSelectModel() {
        // Turning select mode off makes the manager call onSelectStateChanged, which restores the
        // normal title bar; notifyCheckChanged then hides the check marks.
        mAlbumSelector.setSelectMode(false);
        notifyCheckChanged();
    }

    private void startSelectModel() {
        mAlbumSelector.setSelectMode(true);
        notifyCheckChanged();
    }

    public void showNewAlbumDialog() {
        Dialog dialog = new NewAlbumDialog(mActivity, new NewAlbumDialog.NewAlbumListener() {
            @Override
            public void initEditText(EditText editText) {
                // Pre-fills a suggested name that is fully selected on focus, so typing replaces
                // it; the keyboard is then opened for the field.
                editText.setText(GalleryFileUtils.newAlbumName(mActivity));
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(mActivity.getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(editText, mActivity);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                GroupEntity entity = new GroupEntity();
                entity.setName(text);
                // The hash is taken from the lower-cased name, so "Trip" and "trip" get the same
                // nameHash.
                entity.setNameHash(text.toLowerCase().hashCode());
                entity.setDirName(GalleryFileUtils.getFileName(text));
                // Stored before the picker opens, so the load that follows adding pictures can
                // scroll to this album in onLoadEnded.
                mScrollAlbum = entity;
                AddSelectPictureActivity.open(mActivity, entity);
                dialog.dismiss();
            }
        });
        // An exception thrown by show() is only printed; the dialog is then not shown and nothing
        // else changes.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passed as a plain Object from loadInBackground to onLoadEnded, which casts it back; its
     * fields are package-private and are set only in loadInBackground.
     */
    static class AlbumLoadResult {
        List<GroupEntity> albums;
        int allImageCount;
        int imageCount;
    }
}
