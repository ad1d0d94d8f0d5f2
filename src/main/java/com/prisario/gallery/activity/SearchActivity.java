/*
 * Runs a gallery search screen with two layouts. The default layout shows date groups, address
 * albums and saved search history; run() loads them on the IO executor and hands them to
 * onLoadEnded on the UI thread. Keywords in the edit text start a SearchScheduler, which calls
 * back into searchData to query DBManager; onSearchEnded then fills the result grid and the
 * recommendation row. SearchAdapter keeps two separate selectors, one for photos and one for
 * albums, and their listeners switch the title bar and drive the delete, share and popup menu
 * actions. Data events and returns from some child activities run the search again, or reload the
 * default layout when no keyword is set.
 */
package com.prisario.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.flexbox.FlexboxLayout;
import com.prisario.gallery.adapter.SearchAdapter;
import com.prisario.gallery.adapter.SearchDefaultAlbumAdapter;
import com.prisario.gallery.adapter.SearchRecommendAdapter;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.dialog.ConfirmDialog;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.dialog.ShareDialogs;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyword;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.search.SpannableEditText;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;

import app.dispatch.MainThreadDispatcher;
import app.gallery.sync.DBManager;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.GroupSelection;
import app.gallery.util.SelectionManager;
import app.gallery.util.SearchScheduler;
import app.gallery.util2.AppConfig;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ViewHelper;
import app.theme.ColorTheme;
import task.ThreadPools;

import org.greenrobot.eventbus.Subscribe;

import event.DataChangeEvent;
import event.DataRefreshEvent;
import event.IgnoreInsertEvent;
import event.SaveSearchTextEvent;

import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.TopMorePopupMenu;

import theme.BaseTheme;
import theme.Theme;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class SearchActivity extends BasePreviewActivity implements View.OnClickListener, Runnable, SearchRecommendAdapter.RecommendClickListener, SearchScheduler.SearchCallback, BaseTitleMenu.PopupListener {

    /**
     * Button that empties the search text when clicked; it shares the plain clear path with the
     * back handling.
     */
    ImageView mClearText;
    /**
     * Shown while no keyword is active and there is data. onLoadEnded and onSearchEnded toggle it
     * against mSearchLayout, so only one of the two is visible at a time.
     */
    View mDefaultLayout;
    View mSearchLayout;
    SpannableEditText mSearchEdittext;
    SearchAdapter mSearchAdapter;
    private ViewFlipper mTitleViewFlipper;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private TextView mTitleShare;
    private ImageView mTitleMenu; // more menu;
    private FlexboxLayout mSearchHistoryView;

    private GalleryRecyclerView mRecommendRecyclerView;
    private SearchRecommendAdapter mRecommendAdapter;

    private SearchScheduler mSearchTaskManager;

    private Group mTimeGroup;
    private Group mPlaceGroup;
    private Group mHistoryGroup;
    private GalleryRecyclerView mTimeRecyclerview;
    private GalleryRecyclerView mPlacesRecyclerview;
    private GalleryRecyclerView mSearchRecyclerview;
    private SlidingSelectLayout mSlidingSelectLayout;
    private SearchDefaultAlbumAdapter mPlaceAdapter;
    private SearchDefaultAlbumAdapter mTimeAdapter;

    /**
     * Handles the keyboard's search or done action: it saves the text returned by flushSpans to
     * history and hides the keyboard. It returns true for every action id, so the editor never
     * falls back to its default handling.
     */
    private final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE) {

            String query = mSearchEdittext.flushSpans();
            onSaveKey(query);
            KeyboardUtils.hideKeyboard(mSearchEdittext, SearchActivity.this);
        }
        return true;
    };

    private final TextWatcher textWatcher = new SearchTextWatcher(this);

    /**
     * Holds the photo selector's isAllSelected() result from the last size change. It picks the
     * collect or remove-collection label in getMainPopupItem, and its negation is passed to
     * setFavorite.
     */
    private boolean isAllFavorite;

    /**
     * Album selection listener. Entering or leaving album mode hides the share button, because
     * sharing in this screen only works on photos.
     */
    private final GroupSelection.GroupSelectionListener albumSelectChangedListener = new GroupSelection.GroupSelectionListener() {
        @Override
        public void onSelectStateChanged(boolean selectMode) {
            changeSelectState(selectMode);
            mTitleShare.setVisibility(View.GONE);
            mTitleMenu.setAlpha(1f);
            mTitleMenu.setClickable(true);
        }

        @Override
        public void onSelectSizeChanged(int currentSize) {
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                mSelectCount.setText(getString(R.string.selected_count, currentSize));
                boolean isAllSelected = currentSize == mSearchAdapter.getAlbumCount();
                mSelectAll.setSelected(isAllSelected);
                // With more than one album selected, the more menu is dimmed and made unclickable.
                // Its items (rename, details) act only on the first selected album, get(0).
                if (currentSize > 1) {
                    mTitleMenu.setAlpha(0.3f);
                    mTitleMenu.setClickable(false);
                } else {
                    mTitleMenu.setAlpha(1f);
                    mTitleMenu.setClickable(true);
                }
            }
        }
    };

    /**
     * Photo selection listener. Unlike album mode it shows the share button, and it refreshes
     * adapter items whenever the selected set changes.
     */
    private final SelectionManager.SelectionListener mPictureSelectChangedListener = new SelectionManager.SelectionListener() {

        @Override
        public void onSelectStateChanged(boolean selectMode) {
            changeSelectState(selectMode);
            mTitleShare.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSelectItemChange() {
            mSearchAdapter.notifyItemsChanged();
        }

        @Override
        public void onSelectSizeChanged(int currentSize) {
            if (mSearchAdapter.getPhotoSelector().isSelectMode()) {
                mSelectCount.setText(getString(R.string.selected_count, currentSize));
                // Select-all is shown as checked only when the count equals every photo in the
                // results. For example, 5 of 5 is checked and 4 of 5 is not.
                boolean isAllSelected = currentSize == mSearchAdapter.getPhotoCount();
                mSelectAll.setSelected(isAllSelected);
                isAllFavorite = mSearchAdapter.getPhotoSelector().isAllSelected();
            }
        }
    };

    /**
     * False when the last default load found no date groups and no address albums. It starts true
     * so back handling clears the text before the first load finishes.
     */
    private boolean hasData = true;

    /**
     * Shared by both selection listeners. Recommendation chips are disabled while selecting, the
     * flipper shows child 1 (the selection title) in select mode and child 0 otherwise, and the
     * count resets to 0.
     */
    private void changeSelectState(boolean selectMode) {
        if (null != mRecommendAdapter) {
            mRecommendAdapter.setEnabledState(!selectMode);
        }
        if (selectMode) {
            mTitleViewFlipper.setDisplayedChild(1);
        } else {
            mTitleViewFlipper.setDisplayedChild(0);
        }
        // 重置title 状态
        resetTitleState();
        // 编辑模式隐藏键盘
        if (selectMode) {
            KeyboardUtils.hideKeyboard(getWindow().getDecorView(), SearchActivity.this);
        }
    }

    /**
     * Collects the searched images that are not yet in the adapter's current photo list and
     * dispatches them as an IgnoreInsertEvent. searchData calls it before the posted onSearchEnded
     * replaces the adapter data, so the comparison is against the previous results.
     */
    private void ignorInsertList(List<ImageEntity> insertTaskList) {
        List<ImageEntity> list = new ArrayList<>();
        List<ImageEntity> imageList = mSearchAdapter.getPhotos();
        for (ImageEntity item : insertTaskList) {
            if (!imageList.contains(item)) {
                list.add(item);
            }
        }
        MainThreadDispatcher.getInstance().dispatch(IgnoreInsertEvent.create(list));
    }

    /**
     * Starts the default data load on the IO executor first, then builds the adapters. The loaded
     * results are posted back through runOnUiThread, so they reach onLoadEnded only after the
     * posted task runs.
     */
    private void initData() {
        ThreadPools.getIoExecutor().execute(this);
        mTimeAdapter = new SearchDefaultAlbumAdapter(this);
        mTimeAdapter.setHasStableIds(false);
        mTimeRecyclerview.setHasFixedSize(false);
        mTimeRecyclerview.setAdapter(mTimeAdapter);
        mPlaceAdapter = new SearchDefaultAlbumAdapter(this);
        mPlaceAdapter.setHasStableIds(false);
        mPlacesRecyclerview.setHasFixedSize(false);
        mPlacesRecyclerview.setAdapter(mPlaceAdapter);
        mRecommendAdapter = new SearchRecommendAdapter(this, this);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);
        // The search adapter and the empty view in bindView are both built from a GroupEntity with
        // the same constructor arguments.
        mSearchAdapter = new SearchAdapter(this, new GroupEntity(9, null));
        mSearchAdapter.attachLayouts(mSlidingSelectLayout, mSearchRecyclerview);
        mSearchRecyclerview.setAdapter(mSearchAdapter);
        // The two listeners are attached to separate selectors, so photo mode and album mode each
        // drive the title bar on their own.
        mSearchAdapter.getPhotoSelector().setListener(mPictureSelectChangedListener);
        mSearchAdapter.getAlbumSelector().setListener(albumSelectChangedListener);
        // 设置layoutManager
        setLayoutManager();
    }

    /**
     * The scheduler is created lazily once and reused, so every later search goes through the same
     * SearchScheduler instance.
     */
    final void onSearch() {
        if (mSearchTaskManager == null) {
            mSearchTaskManager = new SearchScheduler(this);
        }
        mSearchTaskManager.startSearch();
    }

    /**
     * Switches to the result layout and fills it. The recommendation row is hidden when the
     * keyword list is null or empty.
     */
    private void onSearchEnded(List<ImageEntity> images, List<GroupEntity> albums, List<SearchKeyword> keys) {
        mDefaultLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);
        if (null != keys && !keys.isEmpty()) {
            mRecommendRecyclerView.setVisibility(View.VISIBLE);
            mRecommendAdapter.setRecommends(keys);
        } else {
            mRecommendRecyclerView.setVisibility(View.GONE);
        }
        mSearchAdapter.setData(images, albums);
    }

    /**
     * With active keywords it repeats the keyword search; otherwise it reloads the default layout
     * data through run() on the IO executor.
     */
    private void reSearch() {
        if (!mSearchEdittext.getSearchKeyList().isEmpty()) {
            // 重新搜索关键词
            onSearch();
        } else {
            ThreadPools.getIoExecutor().execute(this);
        }
    }

    /**
     * Click handler for one history chip. It adds the chip text as a keyword span and moves that
     * text to the front of the history.
     */
    class FlexBoxItemClick implements View.OnClickListener {
        String text;

        FlexBoxItemClick(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            mSearchEdittext.addSpan(new SearchKeyword(0, text));
            onSaveKey(text);
        }
    }

    /**
     * Rebuilds every chip from scratch in list order. onSaveKey always puts the newest entry at
     * index 0, so the most recent search appears first.
     */
    private void refreshSearchHistory(List<String> histories) {
        mSearchHistoryView.removeAllViews();
        for (int i = 0; i < histories.size(); i++) {
            String key = histories.get(i);
            View view = getLayoutInflater().inflate(R.layout.item_search_history, null);
            ((TextView) view.findViewById(R.id.history_text)).setText(key);
            view.setOnClickListener(new FlexBoxItemClick(histories.get(i)));
            mSearchHistoryView.addView(view);
        }
    }

    private void resetTitleState() {
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    /**
     * Builds new layout managers each time, so it can run again from onConfigurationChanged. The
     * grid has maxCount × pageLimit spans. A divider takes the whole row, an album takes spanCount
     * / pageLimit (pageLimit albums per row), and a photo takes spanCount / maxCount (maxCount
     * photos per row). For example, with maxCount 4 and pageLimit 3 the grid has 12 spans: albums
     * take 4 each (3 per row) and photos take 3 each (4 per row).
     */
    private void setLayoutManager() {
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTimeRecyclerview.setLayoutManager(linearlayoutManager);
        linearlayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mPlacesRecyclerview.setLayoutManager(linearlayoutManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecommendRecyclerView.setLayoutManager(linearLayoutManager);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, AppConfig.maxCount * AppConfig.pageLimit);
        // 设置布局管理器
        mSearchRecyclerview.setLayoutManager(gridLayoutManager);

        //设置spanSize
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //判断是否显示为标题(悬停)
                if (mSearchAdapter.isDividerPosition(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                //判断是否显示为相册
                else if (mSearchAdapter.isAlbumPosition(position)) {
                    return gridLayoutManager.getSpanCount() / AppConfig.pageLimit;
                }
                //判断是否显示为图片
                return gridLayoutManager.getSpanCount() / AppConfig.maxCount;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Looks up all views and wires the listeners before initData. initData sets adapters on the
     * recycler views found here, so the order matters.
     */
    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mSelectAll = findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectAll.setOnClickListener(this);
        mSelectCount = findViewById(R.id.select_count);
        findViewById(R.id.select_delete).setOnClickListener(this);
        mTitleShare = findViewById(R.id.select_share);
        mTitleShare.setOnClickListener(this);
        mTitleMenu = findViewById(R.id.select_menu);
        mTitleMenu.setOnClickListener(this);
        mSearchEdittext = findViewById(R.id.search_edittext);
        mSearchEdittext.setOnEditorActionListener(editorActionListener);
        mSearchEdittext.addTextChangedListener(textWatcher);
        mClearText = findViewById(R.id.search_emptyedit);
        mClearText.setOnClickListener(this);
        mDefaultLayout = findViewById(R.id.default_layout);
        mSearchLayout = findViewById(R.id.search_layout);
        mTimeGroup = findViewById(R.id.search_time_group);
        mPlaceGroup = findViewById(R.id.search_place_group);
        mHistoryGroup = findViewById(R.id.search_history_group);

        findViewById(R.id.history_delete).setOnClickListener(this);
        mTimeRecyclerview = findViewById(R.id.time_recyclerview);
        mTimeRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 2.0f)));
        mPlacesRecyclerview = findViewById(R.id.place_recyclerview);
        mPlacesRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dp2px(this, 2.0f)));
        mSearchHistoryView = findViewById(R.id.history_flex_box);
        mRecommendRecyclerView = findViewById(R.id.recommend_recyclerview);
        mSlidingSelectLayout = findViewById(R.id.sliding_select_layout);
        mSearchRecyclerview = findViewById(R.id.recyclerview);
        mSearchRecyclerview.setAlwaysScrollToTop(true);
        mSearchRecyclerview.addItemDecoration(new SpaceItemDecoration(2));
        // The empty view is registered with the result recycler view. When a search finds nothing,
        // the search layout shows this view instead of the grid.
        View emptyView = mContentView.findViewById(R.id.empty_view);
        ViewHelper.showEmptyView(emptyView, new GroupEntity(9, getString(R.string.search_photo)));
        mSearchRecyclerview.setEmptyView(emptyView);
        initData();
    }

    @Override
    protected boolean isCheckScroll() {
        return true;
    }

    /**
     * Builds the photo selection menu. The set-as item appears only when exactly one photo is
     * selected and GalleryGroupUtils.hasVisibleImage returns false for it.
     */
    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<ImageEntity> selectList = mSearchAdapter.getPhotoSelector().getSelected();
        List<PopupMenuItem> popupMenuItems = new ArrayList<>();
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(isAllFavorite ? R.string.remove_collection : R.string.collection));
        // 选中的只有一个
        if (selectList.size() == 1) {
            if (!GalleryGroupUtils.hasVisibleImage(selectList)) {
                popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
            }
        }
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return popupMenuItems;
    }

    /**
     * Reads the first selected album, so callers must make sure the album selection is not empty;
     * the select_menu click handler checks this. Rename is disabled for albums that isSystemBucket
     * reports.
     */
    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        GroupEntity group = mSearchAdapter.getAlbumSelector().getSelected().get(0);
        List<PopupMenuItem> popupMenuItems = new ArrayList<>();
        PopupMenuItem menuItem = PopupMenuItem.ofTitleRes(R.string.main_rename);
        if (GalleryGroupUtils.isSystemBucket(group)) {
            menuItem.setEnabled(false);
        }
        popupMenuItems.add(menuItem);
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return popupMenuItems;
    }

    /**
     * Request codes 3 and 2 leave selection mode (through onBackPressed) and refresh the results
     * whatever the result code is. Codes 6, 7 and 8 only leave selection mode, and only on
     * RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 || requestCode == 2) {
            onBackPressed();
            reSearch();
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 6 || requestCode == 7 || requestCode == 8) {
                onBackPressed();
            }
        }
    }

    /**
     * Back handling has four steps, each stopping the chain. It leaves photo selection, then album
     * selection, then clears the query when there is data and the result layout is showing, and
     * only after that finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mSearchAdapter.getPhotoSelector().isSelectMode()) {
            mSearchAdapter.exitPhotoSelect();
            return;
        }
        if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
            mSearchAdapter.exitAlbumSelect();
            return;
        }
        if (hasData && mDefaultLayout.getVisibility() != View.VISIBLE) {
            mSearchEdittext.setText("");
            return;
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.search_emptyedit) {
            mSearchEdittext.setText("");
        } else if (id == R.id.history_delete) {
            // Clearing history saves an empty list through saveHiddenPaths, the same call
            // onSaveKey uses to store history, then empties the chip box and hides the history
            // group.
            new ConfirmDialog(this, getString(R.string.delete), getString(R.string.msg_clear_search_history),
                    view -> {
                        List<String> list = new ArrayList<>();
                        GalleryGroupUtils.saveHiddenPaths(list);
                        refreshSearchHistory(list);
                        mHistoryGroup.setVisibility(View.GONE);
                    }).show();
        } else if (id == R.id.select_all) {
            mSearchAdapter.setAllChecked(!v.isSelected());
        } else if (id == R.id.select_delete) {
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                List<GroupEntity> groups = mSearchAdapter.getAlbumSelector().getSelected();
                if (groups.isEmpty()) {
                    ToastUtil.showShortToast(this, R.string.selected_bucket);
                } else {
                    // Deletes every image that DBManager returns for the selected albums. Album
                    // selection is left only if the delete reports success.
                    ImageOperations.deleteImages(this, DBManager.getInstance().getImagesForGroups(groups), result -> {
                        if (result) {
                            mSearchAdapter.exitAlbumSelect();
                        }
                    });
                }
            } else {
                // The selection is copied into a new list, so the list handed to deleteImages
                // keeps its contents when exitPhotoSelect clears the selection afterwards.
                List<ImageEntity> selectList = new ArrayList<>(mSearchAdapter.getPhotoSelector().getSelected());
                if (selectList.isEmpty()) {
                    ToastUtil.showShortToast(this, R.string.selected_picture);
                    return;
                }
                ImageOperations.deleteImages(SearchActivity.this, selectList, ok -> {
                    if (ok) {
                        mSearchAdapter.exitPhotoSelect();
                    }
                });
            }
        } else if (id == R.id.select_share) {
            List<ImageEntity> selectList = new ArrayList<>(mSearchAdapter.getPhotoSelector().getSelected());
            if (selectList.isEmpty()) {
                ToastUtil.showShortToast(this, R.string.selected_picture);
                return;
            }
            // The selection is only checked for being empty here. ShareDialogs receives the full
            // photo list together with the selector.
            ShareDialogs.share(this, mSearchAdapter.getPhotos(), mSearchAdapter.getPhotoSelector());
        } else if (id == R.id.select_menu) {
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                if (mSearchAdapter.getAlbumSelector().getSelected().isEmpty()) {
                    ToastUtil.showShortToast(this, R.string.selected_bucket);
                    return;
                }
                // Album mode opens the menu built by getTopMorePopupItem and photo mode the one
                // from getMainPopupItem. The empty checks before each call keep get(0) in the
                // album menu from running on an empty list.
                new TopMorePopupMenu(this, this).show(v);
            } else {
                if (mSearchAdapter.getPhotoSelector().getSelected().isEmpty()) {
                    ToastUtil.showShortToast(this, R.string.selected_picture);
                    return;
                }
                new MainPopupMenu(this, this).show(v);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the layout managers and span lookup after the configuration changes.
        setLayoutManager();
    }

    /**
     * Both data events refresh whichever view is current: the keyword search if keywords exist,
     * the default layout otherwise.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        reSearch();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        reSearch();
    }

    /**
     * Raw lists passed from run() to onLoadEnded. images holds the result of getDateGroups and
     * feeds the time row, groups holds the address albums for the place row, and histories holds
     * the saved query strings.
     */
    static class SearchResult {
        List images;
        List groups;
        List histories;
    }

    /**
     * Each section is hidden when its list is empty. The default layout is shown only when there
     * is data and no keyword span. For example, with no date groups and no address albums, hasData
     * becomes false and the search layout with its empty view is shown instead.
     */
    protected void onLoadEnded(SearchResult results) {
        if (results.images.isEmpty() && results.groups.isEmpty()) {
            hasData = false;
        } else {
            hasData = true;
        }
        if (results.images.isEmpty()) {
            mTimeGroup.setVisibility(View.GONE);
        } else {
            // show data
            mTimeGroup.setVisibility(View.VISIBLE);
            mTimeAdapter.setAlbums(results.images);
        }
        if (results.groups.isEmpty()) {
            mPlaceGroup.setVisibility(View.GONE);
        } else {
            // show data
            mPlaceGroup.setVisibility(View.VISIBLE);
            mPlaceAdapter.setAlbums(results.groups);
        }
        if (results.histories.isEmpty()) {
            mHistoryGroup.setVisibility(View.GONE);
        } else {
            // show history
            mHistoryGroup.setVisibility(View.VISIBLE);
            refreshSearchHistory(results.histories);
        }
        if (hasData && mSearchEdittext.getSearchKeyList().isEmpty()) {
            mDefaultLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        } else {
            mDefaultLayout.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View v) {
        // The photo selection is copied first, so the move, copy, favorite and detail actions work
        // on a stable list even if selection mode ends in between.
        List<ImageEntity> selectList = new ArrayList<>(mSearchAdapter.getPhotoSelector().getSelected());
        int id = item.getTitleRes();
        if (id == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(this, selectList, true);
        } else if (id == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(this, selectList, false);
        } else if (id == R.string.remove_collection || id == R.string.collection) {
            // Favorites are set to the opposite of isAllFavorite. Photo selection is left only
            // when setFavorite returns true.
            if (ImageOperations.setFavorite(this, selectList, !isAllFavorite)) {
                mSearchAdapter.exitPhotoSelect();
            }
        } else if (id == R.string.set_up_photos) {
            ImageOperations.setAs(this, selectList.get(0));
        } else if (id == R.string.main_exif) {
            // The details item is shared by both menus. In album mode it opens the first selected
            // album; otherwise it opens the copied photo list.
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                DetailAlbumActivity.openDetailAlbumActivity(this, mSearchAdapter.getAlbumSelector().getSelected().get(0), true);
            } else {
                DetailActivity.openDetailActivity(this, selectList);
            }
        } else if (id == R.string.main_rename) {
            showEditDialog(mSearchAdapter.getAlbumSelector().getSelected().get(0));
        }
    }

    /**
     * A keyword already in the span list is ignored. Otherwise the free text typed so far is saved
     * to history before the recommended keyword is added as a span.
     */
    @Override
    public void onRecommendClick(SearchKeyword key) {
        KeyboardUtils.hideKeyboard(getWindow().getDecorView(), SearchActivity.this);
        if (mSearchEdittext.getSearchKeyList().contains(key)) {
            return;
        }
        String text = mSearchEdittext.getUnSpanText();
        // 记录之前文本
        onSaveKey(text);
        mSearchEdittext.addSpan(key);
    }

    /**
     * Empty or null text is ignored. A new entry is inserted at index 0 and the history group is
     * made visible; an existing entry is removed and inserted again at index 0, so no duplicates
     * form. For example, saving "c" into [a, b, c] gives [c, a, b].
     */
    public void onSaveKey(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        List<String> list = GalleryGroupUtils.getSavedPaths();
        if (!list.contains(msg)) {
            mHistoryGroup.setVisibility(View.VISIBLE);
            list.add(0, msg);
            GalleryGroupUtils.saveHiddenPaths(list);
            refreshSearchHistory(list);
        } else if (list.contains(msg)) {
            list.remove(msg);
            list.add(0, msg);
            GalleryGroupUtils.saveHiddenPaths(list);
            refreshSearchHistory(list);
        }
    }

    /**
     * The null check covers events that arrive before bindView has assigned the edit text; after
     * that it saves the unspanned text to history.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onSaveSearchText(SaveSearchTextEvent event) {
        if (null == mSearchEdittext) {
            return;
        }
        String text = mSearchEdittext.getUnSpanText();
        onSaveKey(text);
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    /**
     * Applies the new theme's text color to the search field once it exists.
     */
    @Override
    public void onThemeChanged(Theme colorTheme) {
        super.onThemeChanged(colorTheme);
        BaseTheme theme = (ColorTheme) colorTheme;
        if (mSearchEdittext != null) {
            mSearchEdittext.setTextColor(theme.getTextColor());
        }
    }

    /**
     * Runnable body run on the IO executor from initData and reSearch. It reads the default data
     * from DBManager and the history list, then posts onLoadEnded to the UI thread.
     */
    @Override
    public void run() {
        final SearchResult results = new SearchResult();
        results.images = DBManager.getInstance().getDateGroups(this);
        results.groups = DBManager.getInstance().getAddressAlbums();
        List<String> list = GalleryGroupUtils.getSavedPaths();
        results.histories = list;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(results);
            }
        });
    }

    /**
     * Does nothing before the views are bound or when the photo is not found in the results (a
     * negative index).
     */
    @Override
    public void scrollToItem(ImageEntity image) {
        if (mSearchAdapter == null || mSearchRecyclerview == null) {
            return;
        }
        int pos = mSearchAdapter.indexOfPhoto(image);
        if (pos < 0) {
            return;
        }
        mSearchRecyclerview.scrollToPosition(pos);
    }

    /**
     * Runs the keyword search for the scheduler using the current span keywords. Photos come from
     * searchImages, albums from queryBucketsFiltered, and recommendations are built from the found
     * photos.
     */
    @Override
    public void searchData() {
        final List<SearchKeyword> keys = mSearchEdittext.getSearchKeyList();
        // 搜索数据指向数据库
        final List<ImageEntity> images = DBManager.getInstance().searchImages(keys);
        // 推荐定位
        final List<GroupEntity> addressAlbums = DBManager.getInstance().queryBucketsFiltered(keys);
        final List<SearchKeyword> recommendList = GalleryGroupUtils.buildSearchGroups(images);
        // 过滤重复数据
        CollectionUtil.removeIf(recommendList, object -> {
            for (SearchKeyword key : keys) {
                if (key.getKeyword().equals(((SearchKeyword) object).getKeyword())) {
                    return true;
                }
            }
            return false;
        });

        ignorInsertList(images);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSearchEnded(images, addressAlbums, recommendList);
                // runPending is called on the scheduler created in onSearch, after the results
                // have been shown.
                mSearchTaskManager.runPending();
            }
        });
    }

    /**
     * Opens the rename dialog prefilled with the album's name. The name is fully selected on
     * focus, and the keyboard is shown when the editor is ready.
     */
    public void showEditDialog(final GroupEntity group) {
        BaseDialog dialog = new EditTextDialog(this, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void onEditReady(EditText editText) {
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showKeyboard(editText, SearchActivity.this);
            }

            @Override
            public void onComplete(Dialog dialog, String text) {
                // A blank name shows a toast and returns before dismiss, so the dialog stays open
                // for another try. Any other name closes the dialog, and album selection is left
                // only if renameAlbum returns true.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.showShortToast(SearchActivity.this, R.string.new_album_name);
                    return;
                }
                if (ImageOperations.renameAlbum(group, text)) {
                    mSearchAdapter.exitAlbumSelect();
                }
                dialog.dismiss();
            }
        });
        // An exception thrown by show() is caught and its stack trace printed, so the activity
        // does not crash.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
