/*
 * Runs a gallery search screen with two panes: a default pane of time albums, place albums and
 * search history, and a results pane of matching images and albums. run() loads the default pane
 * on a pool thread and hands a SearchResult to onLoadEnded on the UI thread. Typing resets
 * mSearchKeyList to the typed keyword and runs mSearchRunnable, whose results reach onSearchEnded;
 * recommended keys can be appended to narrow the query, and back removes them again one at a time.
 * The results adapter has a picture selection mode and an album selection mode, whose listeners
 * swap the title bar and gate delete, share and the popup menus.
 */
package com.prisario.camerapro.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;

import com.google.android.flexbox.FlexboxLayout;
import app.gallery.util.GroupSelection;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.util.SelectionManager;
import app.gallery.sync.DBManager;
import com.prisario.camerapro.core.data.event.AppBus;
import event.DataChangeEvent;
import event.IgnoreInsertEvent;
import event.MediaChangeEvent;
import event.SaveSearchTextEvent;
import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.popup.TopMorePopupMenu;
import com.prisario.camerapro.gallery.adapter.SearchAdapter;
import com.prisario.camerapro.gallery.adapter.SearchDefaultAlbumAdapter;
import com.prisario.camerapro.gallery.adapter.SearchRecommendAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.camerapro.gallery.dialog.ConfirmDialog;
import com.prisario.gallery.dialog.EditTextDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchHistoryEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.TextFormatUtils;
import com.prisario.camerapro.gallery.util.EmptyViewHelper;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import com.prisario.camerapro.gallery.util.ImageOperations.OperationCallback;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.AndroidUtil;
import com.lb.library.DensityUtils;
import com.mirezo.library.KeyboardUtils;
import com.mirezo.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.hd.video.beauty.camera.R;

public class SearchActivity extends BaseGalleryActivity implements View.OnClickListener, Runnable, SearchRecommendAdapter.OnRecommendClickListener, BaseTitleMenu.PopupListener {

    /**
     * changeSelectState flips this forward on entering selection and back on leaving, so enter and
     * exit calls must stay paired to keep the normal title and the selection title in step.
     */
    private ViewFlipper mTitleViewFlipper;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private TextView mTitleShare;
    private ImageView mTitleMenu;
    private EditText mSearchEdittext;
    private ImageView mClearText;
    /**
     * Exactly one of mDefaultLayout and mSearchLayout is shown at a time; onLoadEnded,
     * onSearchEnded and the text watcher each set both together.
     */
    private View mDefaultLayout;
    /**
     * Both default-pane adapters are filled only by onLoadEnded, from the time and place group
     * lists of a SearchResult.
     */
    private SearchDefaultAlbumAdapter mTimeAdapter;
    private SearchDefaultAlbumAdapter mPlaceAdapter;
    private SearchRecommendAdapter mRecommendAdapter;
    private SearchAdapter mSearchAdapter;
    private View mSearchLayout;
    private Group mTimeGroup;
    private Group mPlaceGroup;
    private Group mHistoryGroup;
    private GalleryRecyclerView mTimeRecyclerview;
    private GalleryRecyclerView mPlacesRecyclerview;
    private GalleryRecyclerView mRecommendRecyclerView;
    private GalleryRecyclerView mSearchRecyclerview;
    private FlexboxLayout mSearchHistoryView;
    private SlidingSelectLayout mSlidingSelectLayout;
    /**
     * Refreshed from the picture selector on every selection size change; it chooses between the
     * remove_collection and collection menu entries and decides which favorite value setFavorite
     * writes.
     */
    private boolean isAllFavorite;

    /**
     * Carries the default-pane lists from run() on a pool thread to onLoadEnded on the UI thread;
     * onLoadEnded calls isEmpty on all three lists, so none may be null.
     */
    static class SearchResult {
        List<GroupEntity> timeGroups;
        List<GroupEntity> placeGroups;
        List<String> historyKeywords;
    }

    /**
     * Starts true and is recomputed by each default load as "any time or place group exists"; when
     * it is false the default pane is never shown, and back leaves the screen instead of clearing
     * the text.
     */
    private boolean hasData = true;

    /**
     * Recommend items are disabled for as long as either selection mode is on; the count and
     * select-all state are reset on both entry and exit, and the keyboard is hidden only on entry.
     */
    private void changeSelectState(boolean selected) {
        if (mRecommendAdapter != null)
            mRecommendAdapter.setItemsEnabled(!selected);
        if (selected) {
            mTitleViewFlipper.showNext();
        } else {
            mTitleViewFlipper.showPrevious();
        }
        resetTitleState();

        if (selected) {
            EmptyViewHelper.hideKeyboard(this);
        }
    }

    /**
     * setText must come first: it fires the text watcher, whose search() rebuilds mSearchKeyList
     * with this text at index 0, and onSaveSearchText then moves that keyword to the front of the
     * saved history.
     */
    class FlexBoxItemClick implements View.OnClickListener {
        String text;

        FlexBoxItemClick(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            mSearchEdittext.setText(text);
            onSaveSearchText(null);
        }
    }

    /**
     * The active query: index 0 holds the typed keyword written by search(), and any later entries
     * are recommended keys appended by onRecommendClick; mSearchRunnable reads the list from a
     * pool thread.
     */
    private final List<SearchHistoryEntity> mSearchKeyList = new CopyOnWriteArrayList<>();
    /**
     * Reacts only to the IME search action; blank or whitespace-only text shows a toast instead of
     * searching. Returning true for every action keeps the editor from handling any of them
     * further.
     */
    private final TextView.OnEditorActionListener editorActionListener = (textView, actionId, event) -> {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = mSearchEdittext.getText().toString();
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                ToastUtil.showToast(this, R.string.search_text_empty);
            } else {
                search();
                KeyboardUtils.hideSoftInput(mSearchEdittext, this);
            }
        }
        return true;
    };
    /**
     * Queries images and groups that match all of mSearchKeyList, derives recommended keys from
     * the matching images, and posts the three lists to onSearchEnded; the insert-ignore event is
     * then sent from this same pool thread.
     */
    private final Runnable mSearchRunnable = new Runnable() {
        @Override
        public void run() {
            final List<SearchHistoryEntity> keys = new ArrayList<>(mSearchKeyList);
            final List<ImageEntity> timeImages = DBManager.getInstance().searchImages(keys);
            final List<GroupEntity> placeImages = DBManager.getInstance().searchGroups(keys);
            final List<SearchHistoryEntity> placeHistoryKeywords = AlbumUtils.getRecommendKeys(timeImages);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSearchEnded(timeImages, placeImages, placeHistoryKeywords);
                }
            });
            ignorInsertList(timeImages);
        }
    };
    /**
     * Each non-empty change starts a fresh search, so every keystroke queues a new
     * mSearchRunnable; clearing the text empties the results and returns to the default pane, but
     * it does not clear mSearchKeyList.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mClearText.setVisibility(View.VISIBLE);
                search();
            } else {
                mSearchAdapter.clearData();
                mSearchLayout.setVisibility(View.GONE);
                mDefaultLayout.setVisibility(View.VISIBLE);
                mClearText.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Works on a copy so that the list given to onSearchEnded is left intact. removeAll drops
     * every entry equal to one the adapter already holds: if the search found A, B and C and the
     * adapter holds A, the event carries B and C.
     */
    private void ignorInsertList(List<ImageEntity> timeImages) {
        List<ImageEntity> insertEntityList = new ArrayList<>(timeImages);
        insertEntityList.removeAll(mSearchAdapter.getImageList());
        AppBus.getInstance().post(IgnoreInsertEvent.create(insertEntityList));
    }

    /**
     * Always switches to the results pane, even when both result lists are empty; the recycler's
     * empty view then covers that case. The recommend row is hidden when no keys were derived.
     */
    private void onSearchEnded(List<ImageEntity> timeImages,
                               List<GroupEntity> placeImages, List<SearchHistoryEntity> placeHistoryKeywords) {
        mDefaultLayout.setVisibility(View.GONE);
        mSearchLayout.setVisibility(View.VISIBLE);

        if (placeHistoryKeywords == null || placeHistoryKeywords.isEmpty()) {
            mRecommendRecyclerView.setVisibility(View.GONE);
        } else {
            mRecommendRecyclerView.setVisibility(View.VISIBLE);
            mRecommendAdapter.setHistoryItems(placeHistoryKeywords);
        }
        mSearchAdapter.setData(timeImages, placeImages);
    }

    /**
     * Handles album selection mode. Select-all is shown checked when every album is selected: with
     * 3 albums, a size of 3 checks it. The menu is dimmed and made unclickable above one
     * selection, because rename and details act only on the first selected album; at 0 it stays
     * clickable and onClick reports the empty selection.
     */
    private final GroupSelection.AlbumSelectListener albumSelectChangedListener = new GroupSelection.AlbumSelectListener() {
        @Override
        public void onSelectSizeChanged(int selectSize) {
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                mSelectCount.setText(getString(R.string.selected_count, selectSize));
                boolean isAll = selectSize == mSearchAdapter.getAlbumCount();
                mSelectAll.setSelected(isAll);
                if (selectSize > 1) {
                    mTitleMenu.setAlpha(0.3f);
                    mTitleMenu.setClickable(false);
                } else {
                    mTitleMenu.setAlpha(1f);
                    mTitleMenu.setClickable(true);
                }
            }
        }

        // The share button is hidden for albums, and the menu is re-enabled on both entry and exit
        // so that a dimmed state never carries over.
        @Override
        public void onSelectStateChanged(boolean selected) {
            changeSelectState(selected);
            mTitleShare.setVisibility(View.GONE);
            mTitleMenu.setAlpha(1f);
            mTitleMenu.setClickable(true);
        }
    };

    /**
     * Handles picture selection mode: item changes are forwarded to the adapter, and while
     * selecting, the count, the select-all state and isAllFavorite are refreshed on every size
     * change.
     */
    private final SelectionManager.SelectListener mPictureSelectChangedListener = new SelectionManager.SelectListener() {
        @Override
        public void onSelectItemChange() {
            mSearchAdapter.notifySelectItemChanged();
        }

        @Override
        public void onSelectSizeChanged(int selectSize) {
            if (mSearchAdapter.getPictureSelector().isSelectMode()) {
                mSelectCount.setText(getString(R.string.selected_count, selectSize));
                boolean isAll = selectSize == mSearchAdapter.getImageCount();
                mSelectAll.setSelected(isAll);
                isAllFavorite = mSearchAdapter.getPictureSelector().isAllFavorite();
            }
        }

        @Override
        public void onSelectStateChanged(boolean selected) {
            changeSelectState(selected);
            mTitleShare.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Finds and wires every view before initData runs, because initData attaches adapters and
     * layout managers to the recycler views found here.
     */
    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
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
        // Rejects input with disallowed characters and leading blank input
        mSearchEdittext.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" discards the inserted text and returning null keeps it. Input is
                // rejected with a toast when getInvalidChars reports any characters, or when
                // whitespace-only text is typed into an empty box: typing a single space first is
                // refused, while "a b" after "x" passes unless invalid characters are reported. An
                // empty insertion into an empty box is dropped without a toast.
                String newName = TextFormatUtils.sanitizeName(source.toString());
                String oldText = mSearchEdittext.getText() == null ? "" : mSearchEdittext.getText().toString();
                if (TextUtils.isEmpty(oldText) && TextUtils.isEmpty(source.toString()))
                    return "";
                if ((newName != null && !"".equals(newName)) || (TextUtils.isEmpty(oldText) && TextUtils.isEmpty(source.toString().trim()))) {
                    ToastUtil.showToastText(SearchActivity.this, String.format(getString(R.string.rename_input_fliter), newName));
                    return "";
                }
                return null;
            }
        }});
        mClearText = findViewById(R.id.search_emptyedit);
        mClearText.setOnClickListener(this);

        mDefaultLayout = findViewById(R.id.default_layout);
        mSearchLayout = findViewById(R.id.search_layout);

        mTimeGroup = findViewById(R.id.search_time_group);
        mPlaceGroup = findViewById(R.id.search_place_group);
        mHistoryGroup = findViewById(R.id.search_history_group);
        findViewById(R.id.history_delete).setOnClickListener(this);
        mTimeRecyclerview = findViewById(R.id.time_recyclerview);
        mTimeRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 2.0f)));
        mPlacesRecyclerview = findViewById(R.id.place_recyclerview);
        mPlacesRecyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(this, 2.0f)));
        mSearchHistoryView = findViewById(R.id.history_flex_box);
        mRecommendRecyclerView = findViewById(R.id.recommend_recyclerview);


        mSlidingSelectLayout = findViewById(R.id.sliding_select_layout);
        mSearchRecyclerview = findViewById(R.id.recyclerview);
        mSearchRecyclerview.addItemDecoration(new SpaceItemDecoration(2));
        // The search recycler receives this view as its empty view, so an empty result set shows
        // it instead of a blank list.
        View emptyView = mContentView.findViewById(R.id.empty_view);
        EmptyViewHelper.setupEmptyView(emptyView, new GroupEntity(9, getString(R.string.search_photo)));
        mSearchRecyclerview.setEmptyView(emptyView);
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * The default load is queued first, but its result reaches the UI thread through runOnUiThread
     * from a pool thread, so onLoadEnded runs only after this method returns and the adapters
     * below exist. The selection listeners are attached here, before any selection can start.
     */
    private void initData() {
        ThreadPool.getInstance().execute(this);
        mTimeAdapter = new SearchDefaultAlbumAdapter(this);
        {
            mTimeAdapter.setHasStableIds(false);
            mTimeRecyclerview.setHasFixedSize(false);
            mTimeRecyclerview.setAdapter(mTimeAdapter);

        }
        mPlaceAdapter = new SearchDefaultAlbumAdapter(this);
        {
            mPlaceAdapter.setHasStableIds(false);
            mPlacesRecyclerview.setHasFixedSize(false);
            mPlacesRecyclerview.setAdapter(mPlaceAdapter);
        }
        mRecommendAdapter = new SearchRecommendAdapter(this, this);
        mRecommendRecyclerView.setAdapter(mRecommendAdapter);

        mSearchAdapter = new SearchAdapter(this, new GroupEntity(9, null));
        {
            mSearchAdapter.setSlidingLayout(mSlidingSelectLayout);
            mSearchRecyclerview.setAdapter(mSearchAdapter);
            mSearchAdapter.getPictureSelector().setSelectListener(mPictureSelectChangedListener);
            mSearchAdapter.getAlbumSelector().setSelectListener(albumSelectChangedListener);
        }
        setLayoutManager(AppSettings.getInstance().getImageColumns());
    }

    /**
     * Rebuilds every history chip from scratch; each chip keeps its own keyword for
     * FlexBoxItemClick.
     */
    private void refreshSearchHistory(List<String> keywords) {
        mSearchHistoryView.removeAllViews();
        for (int i = 0; i < keywords.size(); i++) {
            String text = keywords.get(i);
            View family = getLayoutInflater().inflate(R.layout.item_search_history, null);
            ((TextView) family.findViewById(R.id.history_text)).setText(text);
            family.setOnClickListener(new FlexBoxItemClick(keywords.get(i)));
            mSearchHistoryView.addView(family);
        }
    }

    /**
     * Shows a count of 0 and clears select-all, so a new selection session never shows the
     * previous one's numbers.
     */
    private void resetTitleState() {
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    /**
     * Back unwinds one level at a time: picture selection, then album selection, then the last
     * recommended key, and finally the typed query. With keys [typed, chipA, chipB], one press
     * searches [typed, chipA] and a second press searches [typed]. A third press clears the list,
     * then clears the text when data exists and the results pane is showing; otherwise the
     * activity ends.
     */
    @Override
    public void onBackPressed() {
        if (mSearchAdapter.getPictureSelector().isSelectMode()) {
            mSearchAdapter.exitPictureSelect();
        } else if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
            mSearchAdapter.exitAlbumSelect();
        } else if (mSearchKeyList.size() > 1) {
            mSearchKeyList.remove(mSearchKeyList.size() - 1);
            ThreadPool.getInstance().execute(mSearchRunnable);
        } else {
            mSearchKeyList.clear();
            if (hasData && mDefaultLayout.getVisibility() != View.VISIBLE) {
                mSearchEdittext.setText("");
            } else {
                AndroidUtil.end(this);
            }
        }

    }

    /**
     * Replaces the whole key list with one entry for the typed text, so any recommended keys added
     * earlier are dropped; empty text leaves the current list and results untouched.
     */
    private void search() {
        String keyword = mSearchEdittext.getText().toString();
        if (keyword.length() > 0) {
            mSearchKeyList.clear();
            SearchHistoryEntity history = new SearchHistoryEntity(0);
            history.setKeyword(keyword);
            mSearchKeyList.add(history);
            ThreadPool.getInstance().execute(mSearchRunnable);
        }
    }

    /**
     * Clearing the text fires the watcher, which returns to the default pane before the key list
     * is emptied.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.search_emptyedit) {
            mSearchEdittext.setText("");
            mSearchKeyList.clear();
        } else if (id == R.id.history_delete) {
            // On confirmation the saved history is overwritten with an empty list, and the chips
            // and their group are removed.
            new ConfirmDialog(this, getString(R.string.delete), getString(R.string.msg_clear_search_history), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> keyWords = new ArrayList<>();
                    AlbumUtils.getInstance().setSearchHistory(keyWords);
                    refreshSearchHistory(keyWords);
                    mHistoryGroup.setVisibility(View.GONE);
                }
            }).show();
        } else if (id == R.id.select_all) {
            // The new state is the opposite of the button's current selected state, which the
            // selection listeners keep in step with the selector.
            mSearchAdapter.setSelectAll(!v.isSelected());
        } else if (id == R.id.select_delete) {
            // In album mode every image of the selected groups is deleted, and the callback leaves
            // whichever selection mode started the delete.
            List<ImageEntity> deleteList;
            CompleteCallback completeCallback;
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                List<GroupEntity> selectBucketList = mSearchAdapter.getAlbumSelector().getSelectedList();
                if (selectBucketList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_bucket);
                    return;
                }
                deleteList = DBManager.getInstance().getImagesOfGroups(selectBucketList);
                completeCallback = new CompleteCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        mSearchAdapter.exitAlbumSelect();
                    }
                };
            } else {
                deleteList = new ArrayList<>(mSearchAdapter.getPictureSelector().getSelectedList());
                if (deleteList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_picture);
                    return;
                }
                completeCallback = new CompleteCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        mSearchAdapter.exitPictureSelect();
                    }
                };
            }
            OperationUtils.delete(this, deleteList, completeCallback);
        } else if (id == R.id.select_share) {
            // This copy is used only to check for an empty selection; the share screen gets the
            // full image list together with the selector.
            ArrayList<ImageEntity> shareList = new ArrayList<>(mSearchAdapter.getPictureSelector().getSelectedList());
            if (shareList.isEmpty()) {
                ToastUtil.showToast(this, R.string.selected_picture);
                return;
            }
            ShareActivity.share(this, mSearchAdapter.getImageList(), mSearchAdapter.getPictureSelector());
        } else if (id == R.id.select_menu) {
            // Album mode opens TopMorePopupMenu and picture mode opens MainMenuGalleryPopup, both
            // with this activity as listener. Either one is shown only when its selection is
            // non-empty, and getTopMorePopupItem relies on that check.
            BaseTitleMenu popup;
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                List<GroupEntity> selectBucketList = mSearchAdapter.getAlbumSelector().getSelectedList();
                if (selectBucketList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_bucket);
                    return;
                }
                popup = new TopMorePopupMenu(this, this);
            } else {
                List<ImageEntity> deleteList = mSearchAdapter.getPictureSelector().getSelectedList();
                if (deleteList.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_picture);
                    return;
                }
                popup = new MainPopupMenu(this, this);
            }
            popup.show(v);
        }
    }


    /**
     * The search grid's span count is the product of the two column settings, so both divide it
     * evenly. With 4 image columns and 3 album columns there are 12 spans: a title takes 12, an
     * album takes 4 (3 per row) and an image takes 3 (4 per row).
     */
    private void setLayoutManager(int spanCount) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mTimeRecyclerview.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mPlacesRecyclerview.setLayoutManager(layoutManager1);
        mRecommendRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        int itemColumn = AppSettings.getInstance().getImageColumns();
        int folderColumn = AppSettings.getInstance().getAlbumColumns();
        GridLayoutManager lookLayoutManager = new GridLayoutManager(this, itemColumn * folderColumn);
        mSearchRecyclerview.setLayoutManager(lookLayoutManager);
        // Title rows span the full width, albums and images share it by their column counts
        lookLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mSearchAdapter.isTitleItem(position)) {
                    return lookLayoutManager.getSpanCount();
                } else if (mSearchAdapter.isAlbumItem(position)) {
                    return lookLayoutManager.getSpanCount() / folderColumn;
                } else
                    return lookLayoutManager.getSpanCount() / itemColumn;
            }
        });
    }

    /**
     * Entries come from the picture selection: copy, move, the favorite toggle chosen by
     * isAllFavorite, collage only where AlbumUtils allows it, set-up only for exactly one picture,
     * and details.
     */
    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<ImageEntity> imageEntityList = mSearchAdapter.getPictureSelector().getSelectedList();
        List<PopupMenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(PopupMenuItem.ofTitleRes(R.string.copy_to));
        menuItemList.add(PopupMenuItem.ofTitleRes(R.string.move_to));
        menuItemList.add(PopupMenuItem.ofTitleRes(isAllFavorite ? R.string.remove_collection : R.string.collection));
        if (!AlbumUtils.isCollageDisabled(imageEntityList))
            menuItemList.add(PopupMenuItem.ofTitleRes(R.string.collage));
        if (imageEntityList.size() == 1 && !AlbumUtils.isSetUpPhotoDisabled(imageEntityList))
            menuItemList.add(PopupMenuItem.ofTitleRes(R.string.set_up_photos));
        menuItemList.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return menuItemList;
    }

    /**
     * Uses get(0), so it requires a non-empty album selection; onClick checks this before the
     * popup is shown. Rename stays listed but is disabled when AlbumUtils rejects that album.
     */
    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        GroupEntity groupEntity = mSearchAdapter.getAlbumSelector().getSelectedList().get(0);
        List<PopupMenuItem> menuItemList = new ArrayList<>();
        PopupMenuItem renameItem = PopupMenuItem.ofTitleRes(R.string.main_rename);
        if (AlbumUtils.isRenameDisabled(groupEntity))
            renameItem.setEnabled(false);
        menuItemList.add(renameItem);
        menuItemList.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return menuItemList;
    }

    /**
     * selectList is a copy, so later changes to the selector's list do not affect it. Copy, move,
     * and a successful favorite or collage fall through to exitPictureSelect; a failed favorite or
     * collage, set-up, details, rename and unknown items return early, so the selection stays.
     */
    @Override
    public void onMenuItemClick(PopupMenuItem item, View anchorView) {
        List<ImageEntity> selectList = new ArrayList<>(mSearchAdapter.getPictureSelector().getSelectedList());
        if (item.getTitleRes() == R.string.copy_to) {
            MoveToAlbumActivity.openMoveActivity(this, selectList, true);
        } else if (item.getTitleRes() == R.string.move_to) {
            MoveToAlbumActivity.openMoveActivity(this, selectList, false);
        } else if (item.getTitleRes() == R.string.remove_collection || item.getTitleRes() == R.string.collection) {
            if (!OperationUtils.setFavorite(this, selectList, !isAllFavorite))
                return;
        } else if (item.getTitleRes() == R.string.collage) {
            if (!OperationUtils.openCollage(this, selectList))
                return;
        } else if (item.getTitleRes() == R.string.set_up_photos) {
            OperationUtils.setUpPhoto(this, selectList.get(0));
            return;
        } else if (item.getTitleRes() == R.string.main_exif) {
            if (mSearchAdapter.getAlbumSelector().isSelectMode()) {
                DetailAlbumActivity.openDetailAlbumActivity(this, mSearchAdapter.getAlbumSelector().getSelectedList().get(0), true);
            } else {
                DetailActivity.openDetailActivity(this, selectList);
            }
            return;
        } else if (item.getTitleRes() == R.string.main_rename) {
            showEditDialog(mSearchAdapter.getAlbumSelector().getSelectedList().get(0));
            return;
        } else {
            return;
        }
        mSearchAdapter.exitPictureSelect();
    }

    /**
     * With text present, the current key list is searched again; otherwise the default pane is
     * reloaded.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        if (mSearchEdittext.getText().toString().length() > 0)
            ThreadPool.getInstance().execute(mSearchRunnable);
        else
            ThreadPool.getInstance().execute(this);
    }

    /**
     * Same choice as for DataChangeEvent: repeat the query in progress, or rebuild the default
     * pane when the text is empty.
     */
    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        if (mSearchEdittext.getText().toString().length() > 0)
            ThreadPool.getInstance().execute(mSearchRunnable);
        else
            ThreadPool.getInstance().execute(this);
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    /**
     * The default pane is shown only when data exists and no query is active. With no time or
     * place groups at all, hasData is false and the results pane with its empty view shows
     * instead, even before anything is typed. Each section's group is hidden when its list is
     * empty.
     */
    protected void onLoadEnded(SearchResult result) {
        hasData = !result.timeGroups.isEmpty() || !result.placeGroups.isEmpty();

        if (result.timeGroups.isEmpty()) {
            mTimeGroup.setVisibility(View.GONE);
        } else {
            mTimeGroup.setVisibility(View.VISIBLE);
            mTimeAdapter.setAlbums(result.timeGroups);
        }

        if (result.placeGroups.isEmpty()) {
            mPlaceGroup.setVisibility(View.GONE);
        } else {
            mPlaceGroup.setVisibility(View.VISIBLE);
            mPlaceAdapter.setAlbums(result.placeGroups);
        }

        if (result.historyKeywords.isEmpty()) {
            mHistoryGroup.setVisibility(View.GONE);
        } else {
            mHistoryGroup.setVisibility(View.VISIBLE);
            refreshSearchHistory(result.historyKeywords);
        }

        if (hasData && mSearchKeyList.isEmpty()) {
            mDefaultLayout.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.GONE);
        } else {
            mDefaultLayout.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Runs on a pool thread via initData and the change handlers; the repository and history reads
     * happen here, and only the view updates are posted to the UI thread.
     */
    @Override
    public void run() {
        final SearchResult result = new SearchResult();
        result.timeGroups = DBManager.getInstance().getTimeGroups(this);
        result.placeGroups = DBManager.getInstance().getPlaceGroups();
        result.historyKeywords = AlbumUtils.getInstance().getSearchHistory();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(result);
            }
        });
    }

    /**
     * Also called directly from FlexBoxItemClick. The keyword at index 0 is moved or inserted at
     * the front of the history without duplicates: [cat, dog] with dog becomes [dog, cat], and
     * with fox becomes [fox, cat, dog]. A null history stops the method without saving.
     */
    @Subscribe
    public void onSaveSearchText(SaveSearchTextEvent event) {
        if (mSearchKeyList.isEmpty())
            return;
        String keyword = mSearchKeyList.get(0).getKeyword();
        List<String> keyWords = AlbumUtils.getInstance().getSearchHistory();
        if (keyWords != null && !keyWords.contains(keyword)) {
            mHistoryGroup.setVisibility(View.VISIBLE);
        } else if (keyWords != null && keyWords.contains(keyword)) {
            keyWords.remove(keyword);
        } else {
            return;
        }
        keyWords.add(0, keyword);
        AlbumUtils.getInstance().setSearchHistory(keyWords);
        refreshSearchHistory(keyWords);
    }

    /**
     * A blank name shows a toast and keeps the dialog open; any other name is tried, the dialog
     * closes whether or not the rename succeeds, and album selection ends only on success. A
     * failure to show the dialog is caught and printed.
     */
    public void showEditDialog(GroupEntity groupEntity) {
        Dialog editTextDialog = new EditTextDialog(this, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void initEditText(EditText editText) {
                editText.setText(groupEntity.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHighlightColor(getResources().getColor(R.color.app_click_color));
                KeyboardUtils.showSoftInput(editText, SearchActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String editName) {
                if (TextUtils.isEmpty(editName.trim())) {
                    ToastUtil.showToast(SearchActivity.this, R.string.new_album_name);
                } else {
                    if (OperationUtils.renameAlbum(groupEntity, editName)) {
                        mSearchAdapter.exitAlbumSelect();
                    }
                    dialog.dismiss();
                }

            }
        });
        try {
            editTextDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A key already in the list (compared with equals) is ignored; a new one is appended and the
     * search runs over all keys, and back removes them again in reverse order.
     */
    @Override
    public void onRecommendClick(SearchHistoryEntity keyword) {
        EmptyViewHelper.hideKeyboard(this);
        if (!mSearchKeyList.contains(keyword)) {
            mSearchKeyList.add(keyword);
            ThreadPool.getInstance().execute(mSearchRunnable);
        }
    }

    /**
     * Any RESULT_OK from a started activity is handled like a back press, so it first leaves an
     * active selection mode, or otherwise steps the query back one level.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            onBackPressed();
        }
    }
}
