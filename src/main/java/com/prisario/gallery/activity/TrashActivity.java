/*
 * Shows the items in the app's trash as a selectable grid and lets the user restore or delete them
 * for good. The activity itself is the Runnable that loads the trash: it reads the list from
 * HiddenImageDao on the IO executor, then applies it on the UI thread through onLoadEnded. The
 * first load, every successful delete and each DataChangeEvent or MediaChangeEvent submit that
 * same task. Selection lives in the adapter's SelectionManager, whose listener callbacks switch
 * the title bar, show the selected count and keep the select-all button in step.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.adapter.TrashAdapter;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ToastUtil;

import app.gallery.util.SelectionManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ViewHelper;

import event.DataChangeEvent;
import event.MediaChangeEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import app.camera.AdManager;
import app.dispatch.MainThreadDispatcher;

import photo.hd.video.beauty.camera.R;

import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;

import belnefen.HiddenImageDao;

import task.ThreadPools;

/**
 * Implementing Runnable lets every reload path submit this activity to the IO executor instead of
 * building a new task.
 */
public class TrashActivity extends BaseGalleryActivity
        implements BaseTitleMenu.PopupListener, View.OnClickListener, Runnable, SelectionManager.SelectionListener {

    private ImageView mBack;
    private ImageView mMainMorePop;
    private ViewFlipper mTitleViewFlipper;
    private ColorImageView mSelectAll;
    private TextView mSelectCount;
    private TextView mSelectDelete;
    private TextView mSelectRestore;
    private TextView mRestore;
    /**
     * Set in bindView and cleared after the first load has scrolled, so later reloads keep the
     * user's scroll position.
     */
    private boolean isScrollToBottom;
    private GalleryRecyclerView mRecyclerView;
    private TrashAdapter mAdapter;
    private SlidingSelectLayout mSlidingSelectLayout;
    /**
     * Holds the last popup menu shown from the more button; it stays null until that button is
     * first pressed, and dispatchTouchEvent checks it.
     */
    private MainPopupMenu mainTitleMenu;
    private View mEmptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tarsh;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected void bindView(View contentView, Bundle savedInstanceState) {
        super.bindView(contentView, savedInstanceState);
        isScrollToBottom = true;
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mBack = findViewById(R.id.back);
        TextView mPhotoName = findViewById(R.id.title_name);
        mPhotoName.setText(R.string.trash);
        mMainMorePop = findViewById(R.id.image_main_iv_function_pup);
        mSelectAll = findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectCount = findViewById(R.id.select_count);
        mSelectDelete = findViewById(R.id.select_delete);
        mSelectRestore = findViewById(R.id.select_share);
        mSelectRestore.setText(R.string.main_restore);
        mRestore = findViewById(R.id.image_main_tv_restore);
        findViewById(R.id.select_menu).setVisibility(View.GONE);
        TextView trashAutoClearTag = findViewById(R.id.trash_auto_clear_tag);
        trashAutoClearTag.setText(getString(R.string.trash_auto_clear_msg, AppConfig.columnCount));
        mSlidingSelectLayout = findViewById(R.id.sliding_select_layout);
        mRecyclerView = findViewById(R.id.recyclerview);
        // The grid starts hidden behind the placeholder; onLoadEnded hands mEmptyView to the
        // recycler only after data has arrived.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.empty_view);
        ViewHelper.showEmptyView(mEmptyView, new GroupEntity(13, getString(R.string.trash)));

        // initData starts the first background load at once, and its result comes back later on
        // the UI thread through run().
        initData();
        initListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A touch while the popup menu is showing only dismisses the menu
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN && mainTitleMenu != null) {
            if (mainTitleMenu.isShowing()) {
                mainTitleMenu.onDismiss();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void initData() {
        // The grid's span count comes from AppConfig.maxCount.
        GridLayoutManager layoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(layoutManager);
        // Creates the adapter only once, so a later call would reuse it together with its
        // selection state.
        if (mAdapter == null) {
            mAdapter = new TrashAdapter(this);
            mAdapter.attachRecyclerView(mSlidingSelectLayout, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            // Without this listener, none of the onSelect callbacks below would fire, and the
            // title bar would never switch to select mode.
            mAdapter.getSelectionManager().setListener(TrashActivity.this);
        }
        ThreadPools.getIoExecutor().execute(this);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mMainMorePop.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mSelectDelete.setOnClickListener(this);
        mSelectRestore.setOnClickListener(this);
        mRestore.setOnClickListener(this);
    }

    /**
     * Gives the loaded list to the adapter on the UI thread, then either scrolls once or just
     * attaches the empty view.
     */
    private void onLoadEnded(List<ImageEntity> data) {
        mAdapter.setItems(data);
        if (isScrollToBottom) {
            // Only the first load scrolls to the configured end of the list
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(AppSettings.getInstance().isAlbumImageSortReverse() ? mAdapter.getItemCount() - 1 : 0);
                    isScrollToBottom = false;
                    mRecyclerView.setEmptyView(mEmptyView);
                }
            });
        } else {
            mRecyclerView.setEmptyView(mEmptyView);
        }
    }


    /**
     * The trash screen opens only from inside the Runnable passed to
     * AdManager.showFeaturesInterstitial, so the start waits on that call.
     */
    public static void openTrash(final BaseActivity activity) {
        AdManager.showFeaturesInterstitial(activity, 1, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, TrashActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back leaves select mode first, and a second back ends the activity.
        if (mAdapter.getSelectionManager().isSelectMode()) {
            mAdapter.exitSelectMode();
            return;
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_main_iv_function_pup) {
            mainTitleMenu = new MainPopupMenu(this, this);
            mainTitleMenu.show(v);
        } else if (id == R.id.image_main_tv_restore) {
            // Restores every item in the trash, using a copy of the adapter's list. The null
            // callback means this path neither reloads nor leaves select mode by itself.
            List<ImageEntity> images = new ArrayList<ImageEntity>(mAdapter.getItems());
            if (mAdapter.getItems().size() == 0) {
                ToastUtil.showShortToast(this, R.string.selected_picture);
                return;
            }
            ImageOperations.restoreFromTrash(this, images, null);
        } else if (id == R.id.back) {
            AndroidUtil.end(this);
        } else if (id == R.id.select_all) {
            // Passes the opposite of the button's selected state, which onSelectSizeChanged keeps
            // true only while every item is selected.
            mAdapter.setSelectMode(!v.isSelected());
        } else if (id == R.id.select_delete) {
            // The selection is copied so that exitSelectMode in the callback can't change the list
            // being deleted.
            List<ImageEntity> images = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
            if (images.isEmpty()) {
                ToastUtil.showShortToast(this, R.string.selected_picture);
                return;
            }
            ImageOperations.deleteWithDialog(this, images, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        // On success the activity leaves select mode, reloads the trash in the
                        // background, then broadcasts a DataChangeEvent for other screens.
                        mAdapter.exitSelectMode();
                        ThreadPools.getIoExecutor().execute(TrashActivity.this);
                        MainThreadDispatcher.getInstance()
                                .dispatch(DataChangeEvent.create(0));
                    }
                }
            });
        } else if (id == R.id.select_share) {
            List<ImageEntity> images = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
            if (images.isEmpty()) {
                ToastUtil.showShortToast(this, R.string.selected_picture);
                return;
            }
            ImageOperations.restoreFromTrash(this, images, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        mAdapter.exitSelectMode();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        ThreadPools.getIoExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent mediaChangeEvent) {
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View v) {
        int itemId = item.getTitleRes();

        // Select mode needs at least one item; an empty trash only shows a toast.
        if (itemId == R.string.select) {
            if (mAdapter.getItems().size() == 0 && mAdapter.getItems().size() == 0) {
                ToastUtil.showShortToast(this, R.string.not_play_slide);
                return;
            }
            mAdapter.enterSelectMode();
        } else if (itemId == R.string.trash_empty) {
            // A copy, as for the selected items: a reload while the delete runs refills the
            // adapter's own list.
            List<ImageEntity> images = new ArrayList<>(mAdapter.getItems());
            if (images.size() == 0) {
                ToastUtil.showShortToast(this, R.string.not_play_slide);
                return;
            }
            ImageOperations.deleteWithDialog(this, images, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    if (success) {
                        // Only a successful delete triggers a reload, and then the grid empties
                        // through the empty view.
                        ThreadPools.getIoExecutor().execute(TrashActivity.this);
                    }
                }
            });
        } else if (itemId == R.string.setting) {
            SettingActivity.openSetting(this);
        }
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        // The order added here is the order the items appear in the popup menu.
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.select));
        list.add(PopupMenuItem.ofTitleRes(R.string.trash_empty));
        list.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return list;
    }

    @Override
    public void onSelectItemChange() {
        // Tells the adapter to redraw check marks whenever the selected set changes.
        mAdapter.notifyCheckChanged();
    }

    @Override
    public void onSelectSizeChanged(int size) {
        mSelectCount.setText(getString(R.string.selected_count, size));
        // The select-all button turns on only when the count equals the item count, e.g. 3 of 3
        // selected, and turns off at 2 of 3.
        refreshAllSelectState(size == mAdapter.getItemCount());
    }

    @Override
    public void onSelectStateChanged(boolean selectMode) {
        if (selectMode) {
            // Child 1 of the flipper is the selection title bar, and child 0 is the normal title.
            mTitleViewFlipper.setDisplayedChild(1);
        } else {
            mTitleViewFlipper.setDisplayedChild(0);
        }
        resetTitleState();
    }

    private void resetTitleState() {
        // Each switch in or out of select mode starts the count at 0 with select-all off.
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    private void refreshAllSelectState(boolean selected) {
        mSelectAll.setSelected(selected);
    }

    @Override
    public void run() {
        // Runs on the IO executor; only the UI update below is moved to the main thread.
        final List<ImageEntity> items = HiddenImageDao.getInstance().loadTrashed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(items);
                // An empty trash hides both the more menu and the restore-all button, since
                // neither has anything to act on.
                if (items.size() == 0) {
                    mMainMorePop.setVisibility(View.GONE);
                    mRestore.setVisibility(View.GONE);
                } else {
                    mMainMorePop.setVisibility(View.VISIBLE);
                    mRestore.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
