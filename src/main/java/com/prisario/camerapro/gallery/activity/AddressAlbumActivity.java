/*
 * Shows the gallery's albums grouped by address in a grid and lets the user select one to open its
 * details, start a slideshow of all images, or open settings. Loading runs in run() on a
 * thread-pool thread, which fetches the groups and posts them to onLoadEnded on the UI thread.
 * bindView starts the first load, and both onDataChange methods repeat it when a change event
 * arrives. Selection state lives in the adapter's selection object, whose listener callbacks
 * switch the title bar and keep the selected count and menu button current. The popups read their
 * items from getMainPopupItem and getTopMorePopupItem and report clicks to onMenuItemClick.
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

import app.gallery.util.GroupSelection;
import app.gallery.sync.DBManager;
import app.gallery.sync.SourceSyncManager;
import event.DataChangeEvent;
import event.MediaChangeEvent;
import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.popup.TopMorePopupMenu;
import com.prisario.camerapro.gallery.adapter.AddressAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.theme.view.ColorImageView;
import app.gallery.util2.ViewHelper;
import app.gallery.util2.AppSettings;
import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.activity.SettingActivity;
import app.gallery.util2.AppConfig;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.mirezo.library.AndroidUtil;
import com.lb.library.DisplayUtil;
import com.mirezo.library.ToastUtil;
import com.lb.library.DensityUtils;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public class AddressAlbumActivity extends BaseGalleryActivity implements BaseTitleMenu.PopupListener,
        View.OnClickListener, Runnable, GroupSelection.GroupSelectionListener {

    private AddressAdapter mAlbumAdapter;
    private TextView mAlbumCount;
    private GalleryRecyclerView mRecyclerView;
    private View mEmptyView;
    private ImageView mBack;
    private TextView mSelectCount;
    private ColorImageView mSelectAll;
    private ImageView mSelectMenu;
    private ImageView mMainMorePop;
    private ViewFlipper mTitleViewFlipper;

    /**
     * Picks the column count from device type and orientation: a tablet gets 3 columns in
     * landscape and 2 in portrait, and a phone gets 2 and 1. It is read once, when bindView builds
     * the layout manager.
     */
    private int getGridColumns() {
        if (DisplayUtil.isTablet(this)) {
            return DisplayUtil.isLandscape(this) ? 3 : 2;
        } else {
            return DisplayUtil.isLandscape(this) ? 2 : 1;
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mMainMorePop.setOnClickListener(this);
        mSelectMenu.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
    }

    /**
     * Runs on the UI thread after a load. The empty view is attached only here, so it is not tied
     * to the list before data has arrived. The count label formats the number of groups, for
     * example 5 groups into the brackets_format string.
     */
    private void onLoadEnded(final List<GroupEntity> groups) {
        mAlbumAdapter.setGroups(groups);
        mRecyclerView.setEmptyView(mEmptyView);
        mAlbumCount.setText(getString(R.string.brackets_format, groups.size()));
    }

    public static void openAddress(Context context) {
        AndroidUtil.start(context, AddressAlbumActivity.class);
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        super.bindView(view, savedInstanceState);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mBack = findViewById(R.id.back);
        TextView name = findViewById(R.id.photo_name);
        name.setText(getString(R.string.address));
        mAlbumCount = findViewById(R.id.pic_count);
        mMainMorePop = findViewById(R.id.image_main_iv_function_pup);
        mSelectAll = findViewById(R.id.select_all);
        mSelectAll.setBackgroundView(findViewById(R.id.select_all_bg));
        mSelectCount = findViewById(R.id.select_count);
        // This screen hides the delete action in its selection bar.
        findViewById(R.id.select_delete).setVisibility(View.GONE);
        mSelectMenu = findViewById(R.id.select_menu);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setFastScrollVisibility(false);
        // Gives the list 2 dp of padding on every side, on top of the spacing added by the item
        // decoration.
        int padding = DensityUtils.dp2px(this, 2.0f);
        mRecyclerView.setPadding(padding, padding, padding, padding);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(4));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, getGridColumns()));
        mEmptyView = findViewById(R.id.empty_view);
        // The empty view is bound to a group entity named with the address string.
        ViewHelper.showEmptyView(mEmptyView, new GroupEntity(6, getString(R.string.address)));
        mAlbumAdapter = new AddressAdapter(this);
        mAlbumAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAlbumAdapter);
        // Registers for selection callbacks before the first load starts, so title and count
        // updates are never missed.
        mAlbumAdapter.getSelection().setListener(this);
        // This activity is the Runnable, so this queues the first call to run() off the UI thread.
        ThreadPool.getExecutor().execute(this);
        initListener();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_album;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, and only a second press closes the screen.
        if (mAlbumAdapter.getSelection().isSelectMode()) {
            mAlbumAdapter.exitSelectionMode();
            return;
        }
        AndroidUtil.end(this);
    }

    @Override
    public void onClick(View v) {
        BaseTitleMenu popupCenterWindow = null;
        switch (v.getId()) {
            case R.id.image_main_iv_function_pup:
                popupCenterWindow = new MainPopupMenu(this, this);
                break;
            case R.id.back:
                AndroidUtil.end(this);
                return;
            case R.id.select_all:
                // Passes the inverse of the button's selected state. onSelectSizeChanged keeps
                // that state true only while every item is selected, so a press either selects all
                // or clears the selection.
                mAlbumAdapter.setSelectionMode(!v.isSelected());
                break;
            case R.id.select_menu:
                List<GroupEntity> selected = mAlbumAdapter.getSelection().getSelected();

                // The per-album menu needs at least one selected album. With none, a toast is
                // shown and no popup opens.
                if (selected.isEmpty()) {
                    ToastUtil.showToast(this, R.string.selected_bucket);
                } else {
                    popupCenterWindow = new TopMorePopupMenu(this, this);
                }
                break;
        }
        // Only the two menu buttons create a popup. The select-all branch leaves it null.
        if (popupCenterWindow != null) {
            popupCenterWindow.show(v);
        }
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent event) {
        ThreadPool.getExecutor().execute(this);
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        ThreadPool.getExecutor().execute(this);
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        if (item.getTitleRes() == R.string.select) {
            // Selection is refused when there are no groups, and the toast reuses the
            // not_play_slide message.
            if (mAlbumAdapter.getGroups().isEmpty()) {
                ToastUtil.showToast(this, R.string.not_play_slide);
            } else {
                mAlbumAdapter.enterSelectionMode();
            }
        } else if (item.getTitleRes() == R.string.play_slide_show) {
            // Loads every image on the calling thread, which is the UI thread here. When no images
            // exist, the slideshow does not start.
            List<ImageEntity> result = DBManager.getInstance().getAllImages();
            if (result.size() == 0) {
                ToastUtil.showToast(this, R.string.not_play_slide);
                return;
            }
            // Reverses the loaded order when the gallery is set to sort descending.
            if (AppSettings.getInstance().isAlbumImageSortReverse())
                Collections.reverse(result);
            PhotoPreviewActivity.openSlideActivity(this, result, null);
        } else if (item.getTitleRes() == R.string.setting) {
            SettingActivity.openSetting(this);
        } else if (item.getTitleRes() == R.string.main_exif) {
            List<GroupEntity> selected = mAlbumAdapter.getSelection().getSelected();
            // Opens the first selected group. The menu that leads here opens only with a
            // selection, and it is disabled when more than one album is selected.
            DetailAlbumActivity.openDetailAlbumActivity(this, selected.get(0), false);
        }
    }

    @Override
    public void onSelectStateChanged(boolean selected) {
        // The flipper alternates between the normal title and the selection title. Every change of
        // mode resets the count to 0, clears select-all and re-enables the menu button.
        if (selected) {
            mTitleViewFlipper.showNext();
        } else {
            mTitleViewFlipper.showPrevious();
        }
        mSelectCount.setText(getString(R.string.selected_count, 0));
        mSelectAll.setSelected(false);
        mSelectMenu.setAlpha(1.0f);
        mSelectMenu.setClickable(true);
    }

    @Override
    public void onSelectSizeChanged(int selectSize) {
        mSelectCount.setText(getString(R.string.selected_count, selectSize));
        // Select-all is lit only when every item is selected, for example 3 of 3 but not 2 of 3.
        mSelectAll.setSelected(selectSize == mAlbumAdapter.getContentCount());
        // The selection menu only applies to a single album
        if (selectSize > 1) {
            // Dimming to 0.3 alpha and turning off clicks blocks the popup for multi-selections.
            mSelectMenu.setAlpha(0.3f);
            mSelectMenu.setClickable(false);
        } else {
            mSelectMenu.setAlpha(1f);
            mSelectMenu.setClickable(true);
        }
    }

    @Override
    public void run() {
        // Loads the address groups off the UI thread, then hands them to the UI thread
        final List<GroupEntity> groups = DBManager.getInstance().getAddressAlbums();
        // The views and the adapter are touched only on the UI thread, so the groups loaded here
        // are captured and posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadEnded(groups);
            }
        });
    }

    @Override
    protected boolean needRegisterAppBus() {
        // Opts this activity into the base class's app bus registration.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1 trigger a media rescan, and other request codes are ignored.
        if (requestCode == 1) {
            SourceSyncManager.getInstance().startRecentSync();
        }
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        // The single detail item leads back to the main_exif branch of onMenuItemClick.
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.main_exif));
        return list;
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        // These items appear in this order in the main gallery popup, and each matches a branch of
        // onMenuItemClick.
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.select));
        list.add(PopupMenuItem.ofTitleRes(R.string.play_slide_show));
        list.add(PopupMenuItem.ofTitleRes(R.string.setting));
        return list;
    }
}
