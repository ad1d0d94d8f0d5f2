/*
 * Hosts the gallery home screen. It has a view pager with a pictures page and an albums page, a
 * tab strip, and a title flipper that switches to the current page's operation bar in selection
 * mode. mCurrentPagerItem tracks the selected page, and popup menu lists, unhandled menu clicks,
 * back presses and some activity results are forwarded to it. At bind time run() reads trash
 * images on a pool thread and hands them to OperationUtils on the UI thread. A SelectionEvent
 * swaps the albums page's child between the list and grid forms.
 */
package com.prisario.camerapro.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import c.a.a.a.b_2;
import theme.ThemeManager;
import org.greenrobot.eventbus.Subscribe;

import com.prisario.camerapro.core.data.manager.MediaScanner;
import com.prisario.camerapro.core.data.event.BusEvents;
import app.dispatch.MainThreadDispatcher;
import com.prisario.camerapro.core.data.event.SelectionEvent;
import com.prisario.camerapro.core.data.cache.trash.ImageCache;
import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;
import com.prisario.camerapro.gallery.adapter.MainPagerAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.gallery.module.home.AlbumGridPageItem;
import com.prisario.camerapro.gallery.module.home.AlbumListPageItem;
import com.prisario.camerapro.gallery.module.home.BaseCustomPagerItem;
import com.prisario.gallery.module.home.BaseHomePagerItem;
import com.prisario.camerapro.gallery.module.home.ContentPageItem;
import com.prisario.camerapro.gallery.module.home.PicturePageItem;
import com.prisario.camerapro.gallery.util.EmptyViewHelper;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.camerapro.gallery.view.PagerSlidingTabStrip;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Serves as its own click listener, background task and popup menu source.
 */
public class GalleryMainActivity extends BaseGalleryActivity implements View.OnClickListener,
        Runnable, BaseTitleMenu.PopupListener {

    /**
     * The page whose menus and back handling are used. It is set to page 0 in initData and on
     * every page selection.
     */
    private BaseCustomPagerItem mCurrentPagerItem;
    private PagerSlidingTabStrip mMainTabTitle;
    private MyViewPager mMainViewPager;
    private ViewFlipper mTitleViewFlipper;
    private ViewGroup mOperationView;
    /**
     * Index 0 is the pictures page and index 1 is the albums ContentPageItem. replaceAlbumItem and
     * the casts depend on this order.
     */
    private List<BaseHomePagerItem> views;

    /**
     * Set from outside through changeAllImageCount. The collage menu item refuses to start while
     * this is below 1.
     */
    private int mAllImageCount;
    /**
     * The last selection state applied to the title flipper, so repeated calls with the same state
     * don't flip it again.
     */
    private boolean isSelect;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_main;
    }

    @Override
    protected void bindView(View containerView, Bundle savedInstanceState) {
        super.bindView(containerView, savedInstanceState);
        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mOperationView = mTitleViewFlipper.findViewById(R.id.main_operation);
        findViewById(R.id.image_main_iv_function_pup).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.appwall).setVisibility(View.VISIBLE);
        mMainTabTitle = findViewById(R.id.main_tab_title);
        mMainViewPager = findViewById(R.id.main_viewpager);
        // Builds the pages and binds the tab strip to the pager before the background task starts.
        initData();
        ThreadPool.getInstance().execute(this);
        // Called once here, after mMainTabTitle is found, because the override below colors it.
        onThemeChanged(ThemeManager.getInstance().getTheme());
    }

    private void initData() {
        // Copies the saved display mode into GalleryConfig before any page is created.
        GalleryConfig.displayMode = AppSettings.getInstance().getDisplayMode();
        PicturePageItem picturePageItem = new PicturePageItem(this);
        ContentPageItem contentPageItem = new ContentPageItem(this);
        // The albums page gets a list or grid child from the saved setting. onViewAsChange swaps
        // it later.
        contentPageItem.replaceChildPageItem(AppSettings.getInstance().isAlbumListMode() ? new AlbumListPageItem(this) : new AlbumGridPageItem(this));

        List<String> titles = new ArrayList<>(3);

        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.albums));

        views = new ArrayList<>(3);
        views.add(picturePageItem);
        views.add(contentPageItem);

        MainPagerAdapter adapter = new MainPagerAdapter(views, titles);
        // There are only two pages, so a limit of 2 keeps both attached while the other one is
        // shown.
        mMainViewPager.setOffscreenPageLimit(2);
        mMainViewPager.setAdapter(adapter);
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page must be a BaseCustomPagerItem for this cast to hold.
                mCurrentPagerItem = (BaseCustomPagerItem) views.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mMainTabTitle.setViewPager(mMainViewPager);
        // Set directly so that delegation works before the user changes pages.
        mCurrentPagerItem = (BaseCustomPagerItem) views.get(0);
    }

    public int getAllImageCount() {
        return mAllImageCount;
    }

    public void changeAllImageCount(int allImageCount) {
        mAllImageCount = allImageCount;
    }

    public void changeTitleView(boolean isSelect) {
        // Paging and the tab strip are turned off while selecting. These two steps run on every
        // call, even when the state is unchanged.
        mMainViewPager.setScrollble(!isSelect);
        EmptyViewHelper.setVisible(mMainTabTitle, !isSelect);
        // Example: calls with true, true, false give one showNext and one showPrevious.
        if (this.isSelect != isSelect) {
            this.isSelect = isSelect;
            if (isSelect) {
                // Uses the pager's current position and replaces any operation view added earlier
                // with this page's view.
                BaseCustomPagerItem pagerItem = (BaseCustomPagerItem) views.get(mMainViewPager.getCurrentItem());
                View operationView = pagerItem.getOperationTitleView();
                mOperationView.removeAllViews();
                mOperationView.addView(operationView);
                mTitleViewFlipper.showNext();
            } else {
                mTitleViewFlipper.showPrevious();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.image_main_iv_function_pup) {
            new MainPopupMenu(this, this).show(v);
        } else if (i == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void run() {
        // Reads the trash images off the UI thread, then handles them on the UI thread.
        List<ImageEntity> mWillTrashImages = ImageCache.getInstance().getTrashImages();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadTrashFinish(mWillTrashImages);
            }
        });
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        // These six getters forward to the current page, so the popup shows the menus of whichever
        // tab is selected.
        return mCurrentPagerItem.getTopSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        return mCurrentPagerItem.getTopMorePopupItem();
    }

    @Override
    public List<PopupMenuItem> getMainPopupItem() {
        return mCurrentPagerItem.getMainPopupItem();
    }

    @Override
    public List<PopupMenuItem> getFirstSubPopupItem() {
        return mCurrentPagerItem.getFirstSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getSecondSubPopupItem() {
        return mCurrentPagerItem.getSecondSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getThirdSubPopupItem() {
        return mCurrentPagerItem.getThirdSubPopupItem();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        // Items are matched by title resource. The four handled here are activity-level, and all
        // others go to the current page.
        if (item.getTitleRes() == R.string.search_photos) {
            AndroidUtil.start(this, SearchActivity.class);
        } else if (item.getTitleRes() == R.string.collage) {
            // Collage needs at least one image, judged from the last count given to
            // changeAllImageCount.
            if (mAllImageCount < 1) {
                ToastUtil.show(this, R.string.not_play_slide);
                return;
            }
            OperationUtils.startCollage(this, new ArrayList<>());
        } else if (item.getTitleRes() == R.string.create_video) {
            OperationUtils.startCreateVideo(this);
        } else if (item.getTitleRes() == R.string.setting) {
            SettingActivity.openSetting(this);
        } else {
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onMenuItemClick(item, view);
            }
        }
    }

    private void loadTrashFinish(List<ImageEntity> mWillTrashImages) {
        OperationUtils.handleTrashImages(this, mWillTrashImages);
    }

    @Subscribe
    public void onViewAsChange(SelectionEvent selectionEvent) {
        replaceAlbumItem(AppSettings.getInstance().isAlbumListMode() ? new AlbumListPageItem(this) : new AlbumGridPageItem(this));
    }

    public void replaceAlbumItem(BaseCustomPagerItem pagerItem) {
        // Relies on index 1 being the ContentPageItem built in initData.
        ContentPageItem currentPagerItem = (ContentPageItem) views.get(1);
        currentPagerItem.replaceChildPageItem(pagerItem);
    }

    @Override
    public void onBackPressed() {
        // The current page handles back first. The activity's own back handling runs only when the
        // page returns false.
        if (mCurrentPagerItem != null && mCurrentPagerItem.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    public void onThemeChanged(b_2 theme) {
        super.onThemeChanged(theme);
        mMainTabTitle.setTabTextColor(theme.h(), theme.k());
        mMainTabTitle.setIndicatorColor(theme.h());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a new BusEvents event every time the screen resumes.
        MainThreadDispatcher.getInstance().post(BusEvents.create());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 to 3 hand control back to the media scanner
        if (((requestCode == 3 || requestCode == 2) && resultCode == RESULT_OK) || requestCode == 1) {
            MediaScanner.getInstance().resumePendingOperation();
        } else if (resultCode == RESULT_OK && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each page is detached before the activity's own destroy runs.
        for (BaseHomePagerItem basePageItem : views)
            basePageItem.detachFromParent();
        super.onDestroy();
    }

}
