/*
 * Shows a grid of location-based albums and keeps it current. The class is its own Runnable:
 * `run()` queries `DBManager` on the IO executor, then posts the list to `onLoadEnded` on the UI
 * thread. The first load is queued from `bindView`, and a new one is queued on each
 * `DataChangeEvent` or `DataRefreshEvent`. Popup menus are built from
 * `getMainPopupItem`/`getTopMorePopupItem` and answered in `onMenuItemClick`. The adapter's
 * selector calls back into `onSelectSizeChanged`/`onSelectStateChanged`, which switch and update
 * the title bar.
 */
package com.prisario.gallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.adapter.AddressAdapter;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.AutoRefreshLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;

import app.gallery.util.GroupSelection;

import event.DataChangeEvent;
import event.DataRefreshEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.camera.AdManager;

import photo.hd.video.beauty.camera.R;

import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import gallery.menu.TopMorePopupMenu;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ViewHelper;

import org.greenrobot.eventbus.Subscribe;

import theme.Theme;

import task.ThreadPools;

public class AddressAlbumActivity extends BasePreviewActivity implements BaseTitleMenu.PopupListener, View.OnClickListener, Runnable, GroupSelection.GroupSelectionListener {

    private GalleryRecyclerView mRecyclerView;
    private TextView mAlbumCount, mSelectCount;
    private ImageView mBack, mMainMorePop;
    private ImageView mSelectMenu;
    private ColorImageView mSelectAll;
    private ViewFlipper mTitleViewFlipper;
    private AutoRefreshLayout mRefreshLayout;
    private AddressAdapter mAlbumAdapter;
    private View mEmptyView;
    /**
     * Holds the popup shown most recently, so `dispatchTouchEvent` can dismiss it. It stays null
     * until a menu is first opened, and a new menu replaces it on each open.
     */
    private BaseTitleMenu baseTitleMenu;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_album;
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    public boolean isNavigationHide() {
        return true;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mBack = findViewById(R.id.back);

        TextView title = findViewById(R.id.photo_name);
        title.setText(getString(R.string.address));
        mAlbumCount = findViewById(R.id.pic_count);

        mMainMorePop = findViewById(R.id.image_main_iv_function_pup);
        mSelectAll = findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectCount = findViewById(R.id.select_count);
        // The delete button is hidden, so the selection bar offers only select-all and the menu.
        findViewById(R.id.select_delete).setVisibility(View.GONE);
        mSelectMenu = findViewById(R.id.select_menu);

        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRefreshLayout.bindWithRecyclerView(mRecyclerView);

        mRecyclerView.setHasFixedSize(false);
        int padding = DensityUtil.dp2px(this, 2.0f);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(4));
        // The column count is read once here, from `getGridColumns`, when the view is bound.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, getGridColumns()));
        mEmptyView = findViewById(R.id.empty_view);
        // The empty view is prepared now but attached to the list only in `onLoadEnded`, so it is
        // not shown while the first query is still running.
        ViewHelper.showEmptyView(mEmptyView, new GroupEntity(6, getString(R.string.address)));
        mAlbumAdapter = new AddressAdapter(this);
        mAlbumAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAlbumAdapter);
        // Without this listener, selection changes would not reach the title bar's count,
        // select-all state or menu button.
        mAlbumAdapter.getSelector().setListener(this);
        // The first load runs off the main thread; `run()` posts its result back through
        // `runOnUiThread`.
        ThreadPools.getIoExecutor().execute(this);

        initListener();
        // Keep the content below the top system inset
        ViewCompat.setOnApplyWindowInsetsListener(mContentView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // Only the top system-bar inset is applied; left, right and bottom padding are set
                // to zero. The insets are returned unchanged.
                mContentView.setPadding(0, barInsets.top, 0, 0);
                return insets;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down while a popup is open only dismisses it. Returning true consumes the event,
        // so the same tap does not also reach the list below.
        if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && baseTitleMenu != null && baseTitleMenu.isShowing()) {
            baseTitleMenu.onDismiss();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mMainMorePop.setOnClickListener(this);
        mSelectMenu.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
    }

    /**
     * Tablet landscape gives 3, tablet portrait 2, phone landscape 2 and phone portrait 1 column.
     */
    private int getGridColumns() {
        if (ScreenUtils.isTablet(this)) {
            return ScreenUtils.isLandscape(this) ? 3 : 2;
        } else {
            return ScreenUtils.isLandscape(this) ? 2 : 1;
        }
    }

    /**
     * Runs on the UI thread after each query. `list` must be non-null, since its size fills the
     * count label, for example "(4)" for four albums if the format is bracketed.
     */
    private void onLoadEnded(final List<GroupEntity> list) {
        mAlbumAdapter.setGroups(list);
        mRecyclerView.setEmptyView(mEmptyView);
        mAlbumCount.setText(getString(R.string.brackets_format, list.size()));
        if (mRefreshLayout != null) {
            // Stops the refresh indicator after every load, whether the load came from a pull or
            // from an event.
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void run() {
        // Each call runs a full query. Several runs can be queued back to back, and whichever
        // posts last sets the adapter's groups.
        final List<GroupEntity> groups = DBManager.getInstance().getAddressAlbums();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(groups);
            }
        });
    }

    @Override
    public void setDNViewVisibility(int visibility) {
        findViewById(R.id.button_banner_layout).setVisibility(visibility);
    }

    @Override
    public boolean isBannerEnable() {
        return true;
    }

    public static void openAddress(final Activity activity) {
        // Shows a feature interstitial first; the runnable passed in is what starts this screen.
        AdManager.showFeaturesInterstitial(activity, 1, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.start(activity, AddressAlbumActivity.class);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // A result for request code 1 starts a recent-items sync. Its outcome would arrive as
            // an event that triggers a reload.
            SourceSyncManager.getInstance().startRecentSync();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ThreadPools.getIoExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(DataRefreshEvent event) {
        ThreadPools.getIoExecutor().execute(this);
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // A first back press only leaves selection mode; a later one closes the screen.
        if (mAlbumAdapter.getSelector().isSelectMode()) {
            mAlbumAdapter.exitSelectMode();
        } else {
            // Relaunch the app when this is the last open activity
            if (AppContextHolder.getInstance().getActivityCount() <= 1) {
                try {
                    startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_main_iv_function_pup) {
            baseTitleMenu = new MainPopupMenu(this, this);
            baseTitleMenu.show(v);
        } else if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.select_all) {
            // Toggles against the button's current state: if all are already selected, this clears
            // the selection.
            mAlbumAdapter.selectAll(!v.isSelected());
        } else if (id == R.id.select_menu) {
            // The top menu needs at least one selected album. `onSelectSizeChanged` disables this
            // button above one, so the menu only opens with exactly one selected.
            if (mAlbumAdapter.getSelector().getSelected().isEmpty()) {
                ToastUtils.showShortToast(this, R.string.selected_bucket);
                return;
            }
            baseTitleMenu = new TopMorePopupMenu(this, this);
            baseTitleMenu.show(v);
        }
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View v) {
        if (item.getTitleRes() == R.string.select) {
            // Selection mode is refused while the adapter holds no groups.
            if (mAlbumAdapter.getGroups().isEmpty()) {
                ToastUtils.showShortToast(this, R.string.not_play_slide);
                return;
            }
            mAlbumAdapter.enterSelectMode();
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            // The slideshow uses every image that has an address, not just the selected albums.
            // The list is reversed in place when the album sort setting is reversed.
            List list = DBManager.getInstance().getImagesWithAddress();
            if (list.size() == 0) {
                ToastUtils.showShortToast(this, R.string.not_play_slide);
                return;
            }
            if (AppSettings.getInstance().isAlbumImageSortReverse()) {
                Collections.reverse(list);
            }
            PhotoPreviewActivity.openSlideActivity(this, list, null);
        } else if (item.getTitleRes() == R.string.setting) {
            SettingActivity.openSetting(this);
        } else if (item.getTitleRes() == R.string.main_exif) {
            // Takes the first selected group; the menu-button rule above makes it the only one.
            DetailAlbumActivity.openDetailAlbumActivity(this, mAlbumAdapter.getSelector().getSelected().get(0), false);
        }
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.select));
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        list.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return list;
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return list;
    }

    @Override
    public void onSelectSizeChanged(int selectSize) {
        mSelectCount.setText(getString(R.string.selected_count, selectSize));
        // Checks select-all only when every item is selected. For example, with 5 albums and 5
        // selected the button is checked, while 4 of 5 leaves it unchecked.
        boolean selectAll = selectSize == mAlbumAdapter.getContentCount();
        mSelectAll.setSelected(selectAll);
        // With two or more selected, the menu is dimmed to 0.3 alpha and disabled, because its
        // single action needs exactly one album.
        if (selectSize > 1) {
            mSelectMenu.setAlpha(0.3f);
            mSelectMenu.setEnabled(false);
        } else {
            mSelectMenu.setAlpha(1f);
            mSelectMenu.setEnabled(true);
        }
    }

    @Override
    public void onSelectStateChanged(boolean enterSelectMode) {
        // Flipper child 1 is shown while selecting and child 0 otherwise. Entering and leaving
        // both reset the count to zero, clear select-all and re-enable the menu.
        mRefreshLayout.setSelectModel(enterSelectMode);
        if (enterSelectMode) {
            mTitleViewFlipper.setDisplayedChild(1);
        } else {
            mTitleViewFlipper.setDisplayedChild(0);
        }
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
        mSelectMenu.setAlpha(1f);
        mSelectMenu.setEnabled(true);
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // After a theme change the status bar is redrawn and the navigation bar hidden again.
        changeStateBar();
        hideNavigationBar();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the navigation bar each time focus changes, for example after a popup or dialog
        // closes.
        hideNavigationBar();
    }
}
