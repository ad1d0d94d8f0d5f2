/*
 * Shows the images held in ImageCache as a grid, and lets the user restore or permanently delete
 * all of them or a chosen selection. The activity is itself the Runnable handed to ThreadPool:
 * run() reads the cache off the UI thread and hands the list back to the UI thread, where
 * onLoadEnded feeds the adapter and attaches the empty view. Change events and finished deletes
 * re-run that same load. Selection changes come back from the adapter's select manager through the
 * SelectListener callbacks, which switch the title bar between the normal and selection headers
 * and keep the count and select-all toggle in step.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import org.greenrobot.eventbus.Subscribe;

import app.gallery.util.SelectionManager;
import event.DataChangeEvent;
import app.dispatch.MainThreadDispatcher;
import event.MediaChangeEvent;
import belnefen.HiddenImageDao;
import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import com.prisario.gallery.adapter.TrashAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.ViewHelper;
import com.prisario.gallery.activity.SettingActivity;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class TrashActivity extends BaseGalleryActivity implements BaseTitleMenu.PopupListener, View.OnClickListener, Runnable, SelectionManager.SelectionListener {
    private View mEmptyView;
    private ImageView mMainMorePop;
    private ViewFlipper mTitleViewFlipper;
    private ImageView mBack;
    private TextView mSelectCount;
    private ColorImageView mSelectAll;
    private TextView mRestore;
    private TextView mSelectDelete;
    private TextView mSelectRestore;
    private GalleryRecyclerView mRecyclerView;
    private TrashAdapter mAdapter;
    private boolean isScrollToBottom;
    private SlidingSelectLayout mSlidingSelectLayout;

    /**
     * Starts the activity with a plain explicit intent and no extras, so everything shown comes
     * from ImageCache when the load runs.
     */
    public static void openTarsh(Context context) {
        context.startActivity(new Intent(context, TrashActivity.class));
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tarsh;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        // Set before the first load so that onLoadEnded scrolls to the start exactly once and
        // attaches the empty view only after that scroll.
        isScrollToBottom = true;


        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mBack = findViewById(R.id.back);
        TextView mTitleName = findViewById(R.id.title_name);
        mTitleName.setText(R.string.trash);
        mMainMorePop = findViewById(R.id.image_main_iv_function_pup);


        mSelectAll = findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectCount = findViewById(R.id.select_count);
        mSelectDelete = findViewById(R.id.select_delete);
        // The selection header's share button is reused as the restore action: its label is
        // swapped here, and onClick handles restore under the select_share id.
        mSelectRestore = findViewById(R.id.select_share);
        mSelectRestore.setText(R.string.main_restore);
        mRestore = findViewById(R.id.image_main_tv_restore);
        findViewById(R.id.select_menu).setVisibility(View.GONE);

        TextView mAutoClearTag = findViewById(R.id.trash_auto_clear_tag);
        mAutoClearTag.setText(getString(R.string.trash_auto_clear_msg, AppConfig.columnCount));

        mSlidingSelectLayout = findViewById(R.id.sliding_select_layout);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // Starts hidden; the empty view is attached only after the first load, in onLoadEnded.
        mRecyclerView.setVisibility(View.GONE);

        mEmptyView = findViewById(R.id.empty_view);
        ViewHelper.showEmptyView(mEmptyView, new GroupEntity(13, getString(R.string.trash)));

        // initData runs before initListener, so mAdapter already exists by the time any click
        // handler can dereference it.
        initData();
        initListener();
    }

    private void initData() {
        // The span count is AppConfig.maxCount, and a new layout manager replaces the old one.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, AppConfig.maxCount);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // The adapter is created only once, so a repeated call keeps the existing adapter and its
        // selection state instead of building a second one.
        if (mAdapter == null) {
            mAdapter = new TrashAdapter(this);
            mAdapter.attachRecyclerView(mSlidingSelectLayout, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.getSelectionManager().setListener(this);
        }
        // Passes this activity as the task, so run() executes on a pool thread and does the actual
        // load.
        ThreadPool.getInstance().execute(this);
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
     * Both handlers ignore the event's contents and reload the whole list on a pool thread.
     */
    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        ThreadPool.getInstance().execute(this);
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent mediaChangeEvent) {
        ThreadPool.getInstance().execute(this);
    }

    /**
     * The first back press only leaves selection mode; a second press ends the activity.
     */
    @Override
    public void onBackPressed() {
        if (mAdapter.getSelectionManager().isSelectMode()) {
            mAdapter.exitSelectMode();
        } else {
            AndroidUtil.end(this);
        }
    }

    /**
     * The list order is the menu order; onMenuItemClick tells the items apart by their title
     * string resource.
     */
    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.select));
        list.add(PopupMenuItem.ofTitleRes(R.string.trash_empty));
        list.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return list;
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleRes() == R.string.select) {
            if (mAdapter.getItems().size() == 0 && mAdapter.getItems().size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            mAdapter.enterSelectMode();
        } else if (item.getTitleRes() == R.string.trash_empty) {
            // Empties the whole trash: every item in the adapter is deleted, not only the
            // selection. When deletion completes, run() is called directly, so it rereads the
            // cache on whichever thread delivers the callback and then posts the UI update.
            List<ImageEntity> toDeleteList = mAdapter.getItems();
            if (toDeleteList.size() == 0) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            ImageOperations.deleteWithDialog(this, toDeleteList, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    TrashActivity.this.run();
                }
            });
        } else if (item.getTitleRes() == R.string.setting) {
            SettingActivity.openSetting(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_main_iv_function_pup) {
            new MainPopupMenu(this, this).show(v);
        } else if (id == R.id.image_main_tv_restore) {
            // Restores every listed item, not just the selection. The list is copied so that later
            // adapter updates can't change what is handed over. With a null callback, this branch
            // starts no reload of its own.
            List<ImageEntity> toRestoreList = new ArrayList<>(mAdapter.getItems());
            if (mAdapter.getItems().size() == 0) {
                ToastUtil.show(this, R.string.selected_picture);
                return;
            }
            ImageOperations.restoreFromTrash(this, toRestoreList, null);
        } else if (id == R.id.back) {
            AndroidUtil.end(this);
        } else if (id == R.id.select_all) {
            // Toggles against the button's current selected state, which refreshAllSelectState
            // keeps in step with the real selection count.
            mAdapter.setSelectMode(!v.isSelected());
        } else if (id == R.id.select_delete) {
            // The selection is copied so that the list given to deleteImages doesn't depend on
            // later changes to the selection.
            List<ImageEntity> toDeleteList = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
            if (toDeleteList.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
                return;
            }
            ImageOperations.deleteWithDialog(this, toDeleteList, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    // On completion the activity leaves selection mode, reloads its own list, and
                    // then broadcasts a DataChangeEvent so other listeners refresh too.
                    mAdapter.exitSelectMode();
                    TrashActivity.this.run();
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.create(0));
                }
            });
        } else if (id == R.id.select_share) {
            List<ImageEntity> toRestoreList = new ArrayList<>(mAdapter.getSelectionManager().getSelected());
            if (toRestoreList.isEmpty()) {
                ToastUtil.show(this, R.string.selected_picture);
                return;
            }
            ImageOperations.restoreFromTrash(this, toRestoreList, new ImageOperations.OperationCallback() {
                @Override
                public void onComplete(boolean success) {
                    // After a restore only selection mode is exited; this callback starts no
                    // reload.
                    mAdapter.exitSelectMode();
                }
            });
        }
    }


    @Override
    public void run() {
        // Runs on a pool thread. The list is read here and captured as final so the UI-thread
        // runnable can use it.
        final List<ImageEntity> list = HiddenImageDao.getInstance().loadTrashed();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(list);
                // With an empty trash, both the more menu and the restore-all button are hidden.
                mMainMorePop.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                mRestore.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void onLoadEnded(List<ImageEntity> ImageEntities) {
        mAdapter.setItems(ImageEntities);
        // On the first load the scroll is posted so it runs after the adapter change is laid out.
        // It targets the last position when the album sort is reversed and position 0 otherwise
        // (with 20 items, a reversed sort scrolls to 19). Clearing the flag afterwards means later reloads keep the user's
        // position.
        if (isScrollToBottom) {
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

    @Override
    public void onSelectStateChanged(boolean selectMode) {
        if (selectMode) {
            mTitleViewFlipper.showNext();
        } else {
            mTitleViewFlipper.showPrevious();
        }
        resetTitleState();
    }

    @Override
    public void onSelectSizeChanged(int selectCount) {
        mSelectCount.setText(getString(R.string.selected_count, selectCount));
        // Select-all shows as on only when every item is selected: 12 of 12 turns it on, 11 of 12
        // turns it off.
        refreshAllSelectState(selectCount == mAdapter.getItemCount());
    }

    @Override
    public void onSelectItemChange() {
        mAdapter.notifyCheckChanged();
    }

    private void resetTitleState() {
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
    }

    private void refreshAllSelectState(boolean isSelectAll) {
        mSelectAll.setSelected(isSelectAll);
    }
}
