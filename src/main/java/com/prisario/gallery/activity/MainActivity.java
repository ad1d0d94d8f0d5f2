/*
 * Main gallery screen: hosts a two-page pager (a picture page, then a content page whose child
 * shows albums as a list or a grid), restores the last chosen tab from settings and persists every
 * new selection. Back presses, popup-menu callbacks, scroll requests and shortcut handling are all
 * forwarded to the current page item, which changes with the pager. Selection mode swaps the title
 * flipper to the current page's operation view and locks paging and tabs. After binding, the
 * activity runs itself on the IO executor to load trashed images, then passes them to trash
 * cleanup on the UI thread. It also reacts to view-as change events, launched-activity results and
 * an intent action that jumps to a page.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import app.camera.AdManager;
import app.dispatch.MainThreadDispatcher;
import app.gallery.sync.SourceSyncManager;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.ImageOperations;
import app.gallery.util2.ViewHelper;

import com.prisario.gallery.adapter.ModulePagerAdapter;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.home.AlbumGridPageItem;
import com.prisario.gallery.module.home.AlbumListPageItem;
import com.prisario.gallery.module.home.BaseCustomPagerItem;
import com.prisario.gallery.module.home.BaseHomePagerItem;
import com.prisario.gallery.module.home.ContentPageItem;
import com.prisario.gallery.module.home.PicturePageItem;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.ClassUtil;
import com.mirezo.library.ViewUtils;

import config.AppState;
import org.greenrobot.eventbus.Subscribe;
import event.ResumeEvent;
import event.StorageAccessEvent;
import event.ViewAsChangeEvent;
import gallery.menu.BasePopupMenu;
import gallery.menu.BaseTitleMenu;
import gallery.menu.MainPopupMenu;
import gallery.menu.PopupMenuItem;

import belnefen.HiddenImageDao;

import java.util.ArrayList;
import java.util.List;

import theme.Theme;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

import task.ThreadPools;

/*
 * 首页
 */
public class MainActivity extends BasePreviewActivity implements View.OnClickListener, Runnable, BaseTitleMenu.PopupListener {
    /**
     * Container inside the title flipper that holds the current page's operation title view while
     * selection mode is on; its children are cleared before each new view is added.
     */
    private ViewGroup mOperationView;
    /**
     * Intent action checked in onNewIntent to jump straight to pager index 2.
     */
    public static final String ACTION_OPEN_PRIVACY = "open_privacy";
    /**
     * Last menu opened from the function button, kept so dispatchTouchEvent can close it on the
     * next touch down while it is showing.
     */
    private MainPopupMenu mMainTitleMenu;
    private MyViewPager mMainViewPager;
    private PagerSlidingTabStrip mMainTabTitle;
    /**
     * Page item that receives back presses, menu clicks and scroll requests; set in initData when
     * the start tab is 0, otherwise by onPageSelected once the posted page switch runs.
     */
    private BaseCustomPagerItem mCurrentPagerItem;
    /**
     * Whether the title flipper shows the operation view; changeTitleView compares against it so
     * the title views are only swapped on a real change.
     */
    private boolean isSelect;
    private ViewFlipper mTitleViewFlipper;
    /**
     * Index 0 is the picture page and index 1 the content page; replaceAlbumItem casts index 1 to
     * the content page.
     */
    private List<BaseHomePagerItem> views;
    /**
     * Starts as the saved tab index and is updated and saved again on each page selection.
     */
    private int mLastIndex;
    /**
     * Set by startShortcutRequest and cleared by the next onResume, which then ends selection mode
     * once.
     */
    private boolean isShortcutResume;
    /**
     * Only stored by changeAllImageCount and read back by getAllImageCount.
     */
    private int mAllImageCount;

    @Override
    protected boolean isCheckScroll() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_main;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Loads the saved tab index before the base setup runs; initData later uses it to pick the
        // starting page.
        mLastIndex = AppSettings.getInstance().getLastTabIndex();
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);

        mTitleViewFlipper = findViewById(R.id.title_switcher);
        mOperationView = mTitleViewFlipper.findViewById(R.id.main_operation);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.image_main_iv_function_pup).setOnClickListener(this);
        // The appwall view is visible only for non-VIP users.
        ViewUtils.setGoneOrVisible(findViewById(R.id.appwall), !AppState.isVip);

        mMainTabTitle = findViewById(R.id.main_tab_title);
        mMainViewPager = findViewById(R.id.main_viewpager);

        initData();
        // The activity itself is the Runnable; its run() loads trashed images off the main thread.
        ThreadPools.getIoExecutor().execute(this);
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    public boolean isNavigationHide() {
        return true;
    }

    @Override
    public boolean isBannerEnable() {
        return true;
    }

    private void initData() {
        // Page limit comes from the album view size setting.
        AppConfig.pageLimit = AppSettings.getInstance().getAlbumViewSize();
        PicturePageItem picturePageItem = new PicturePageItem(this);
        ContentPageItem contentPageItem = new ContentPageItem(this);
        // Album child is chosen from the saved view-as setting; onViewAsChange makes the same
        // choice again at runtime.
        if (AppSettings.getInstance().isViewAsList()) {
            contentPageItem.replaceChildPageItem(new AlbumListPageItem(this));
        } else {
            contentPageItem.replaceChildPageItem(new AlbumGridPageItem(this));
        }
        // Titles must stay in the same order as views, since the adapter takes both lists and
        // pairs them by position.
        List<String> tabTitleNames = new ArrayList<>();
        tabTitleNames.add(getString(R.string.picture));
        tabTitleNames.add(getString(R.string.albums));
        views = new ArrayList<>();
        views.add(picturePageItem);
        views.add(contentPageItem);

        ModulePagerAdapter pagerAdapter = new ModulePagerAdapter(views, tabTitleNames);
        // With a limit of 2 both pages are kept alive while the other one is shown.
        mMainViewPager.setOffscreenPageLimit(2);
        mMainViewPager.setAdapter(pagerAdapter);
        mMainViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mLastIndex = position;
                AppSettings.getInstance().setLastTabIndex(mLastIndex);
                mCurrentPagerItem = (BaseCustomPagerItem) views.get(position);
                // Hides the soft keyboard for any selected page other than index 2.
                if (position != 2) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
            }
        });
        mMainTabTitle.setViewPager(mMainViewPager);
        // A non-zero index is applied in a post without animation, and onPageSelected then sets
        // the current page; index 0 triggers no selection change, so it is assigned directly.
        // Example: saved index 1 leads to setCurrentItem(1, false), then onPageSelected(1), making
        // the content page current.
        if (mLastIndex != 0) {
            mMainViewPager.post(new Runnable() {
                @Override
                public void run() {
                    mMainViewPager.setCurrentItem(mLastIndex, false);
                }
            });
        } else {
            mCurrentPagerItem = (BaseCustomPagerItem) views.get(mLastIndex);
        }
        // Pads the content view by the system bars' top inset only, and returns the insets
        // unconsumed so they still reach child views.
        ViewCompat.setOnApplyWindowInsetsListener(mContentView, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
                Insets inset = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                mContentView.setPadding(0, inset.top, 0, 0);
                return insets;
            }
        });
    }

    public void changeAllImageCount(int size) {
        this.mAllImageCount = size;
    }

    /**
     * Paging and tab input are locked whenever select is true, but the flipper changes only on a
     * transition: false to true puts the current page's operation view into child 1 and shows it,
     * true to false shows child 0 again.
     */
    public void changeTitleView(boolean select) {
        mMainViewPager.setScrollble(!select);
        ViewHelper.setTabsEnabled(mMainTabTitle, !select);
        if (isSelect != select) {
            isSelect = select;
            if (isSelect) {
                BaseCustomPagerItem pagerItem = (BaseCustomPagerItem) views.get(mMainViewPager.getCurrentItem());
                View view = pagerItem.getOperationTitleView();
                mOperationView.removeAllViews();
                mOperationView.addView(view);
                mTitleViewFlipper.setDisplayedChild(1);
            } else {
                mTitleViewFlipper.setDisplayedChild(0);
            }
        }
    }

    @Override
    public boolean needCheckAllFilePermission() {
        return true;
    }

    @Override
    public void scrollToItem(ImageEntity item) {
        if (mCurrentPagerItem != null) {
            mScrollIndex = mCurrentPagerItem.scrollToItem(item);
        }
    }

    @Override
    public boolean needChangeNavigationBarColor() {
        return false;
    }

    public int getAllImageCount() {
        return mAllImageCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_main_iv_function_pup:
                // A new menu is built on each tap, replacing the reference dispatchTouchEvent
                // checks.
                mMainTitleMenu = new MainPopupMenu(this, this);
                mMainTitleMenu.show(v);
                break;
            case R.id.back_btn:
                // Calls the base back handling directly, so the current page's own back handling
                // in onBackPressed is skipped here.
                super.onBackPressed();
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch-down events are intercepted; the first consumer wins, first an open title
        // menu, then each page in list order; other actions go straight to the base class.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            // 首页标题菜单弹出时，按下只关闭菜单，不做分发
            if (mMainTitleMenu != null && mMainTitleMenu.isShowing()) {
                mMainTitleMenu.onDismiss();
                return true;
            }
            for (BaseHomePagerItem item : views) {
                if (item.dispatchTouchEvent(event)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (action != null && action.equals(ACTION_OPEN_PRIVACY)) {
            // Switches without animation; onPageSelected then updates the current page and the
            // saved index.
            mMainViewPager.setCurrentItem(2, false);
        }
    }

    @Override
    protected void onDestroy() {
        // views stays null if initData never ran, so detaching is skipped; each page is detached
        // before the base teardown.
        if (views != null) {
            for (BaseHomePagerItem item : views) {
                item.detachFromParent();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The current page gets the first chance to consume back, for example to leave its own
        // mode.
        if (mCurrentPagerItem != null && mCurrentPagerItem.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onMenuItemClick(PopupMenuItem item, View view) {
        // Search, create video and settings are handled here by title resource; any other item
        // goes to the current page.
        if (item.getTitleRes() == R.string.search_photos) {
            AndroidUtil.start(MainActivity.this, SearchActivity.class);
        } else if (item.getTitleRes() == R.string.create_video) {
            ImageOperations.openSlideshowPromo(MainActivity.this);
        } else if (item.getTitleRes() == R.string.setting) {
            SettingActivity.openSetting(this);
        } else if (mCurrentPagerItem != null) {
            mCurrentPagerItem.onMenuItemClick(item, view);
        }
    }

    /**
     * These popup getters all delegate to the current page; the fourth maps to the page's
     * getForthSubPopupItem.
     */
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
    public List<PopupMenuItem> getFourthSubPopupItem() {
        return mCurrentPagerItem.getForthSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopSubPopupItem() {
        return mCurrentPagerItem.getTopSubPopupItem();
    }

    @Override
    public List<PopupMenuItem> getTopMorePopupItem() {
        return mCurrentPagerItem.getTopMorePopupItem();
    }

    public void startShortcutRequest() {
        isShortcutResume = true;
    }

    @Override
    public void setDNViewVisibility(int visibility) {
        findViewById(R.id.button_banner_layout).setVisibility(visibility);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resume event is dispatched on every resume, before the shortcut check.
        MainThreadDispatcher.getInstance().dispatch(ResumeEvent.create());
        // After a shortcut request, the next resume ends the current page's selection mode once
        // and clears the flag.
        if (isShortcutResume) {
            isShortcutResume = false;
            mCurrentPagerItem.stopSelectModel();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Status and navigation bars are restyled before the tab strip takes the theme's accent
        // and text colors.
        changeStateBar();
        hideNavigationBar();
        mMainTabTitle.setTabTextColor(theme.getAccentColor(), theme.getTextColor());
        mMainTabTitle.setIndicatorColor(theme.getAccentColor());
    }

    @Override
    public void run() {
        // Runs on the IO executor: trashed entries are read from the DAO here, then handed to the
        // UI thread.
        final List<ImageEntity> trashed = HiddenImageDao.getInstance().loadTrashed();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadTrashFinish(trashed);
            }
        });
    }

    private void loadTrashFinish(List<ImageEntity> trashed) {
        // Expired-trash cleanup gets the trashed list loaded in run().
        ImageOperations.clearExpiredTrash(this, trashed);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The navigation bar is hidden again each time the window regains focus.
        if (hasFocus) hideNavigationBar();
    }

    /**
     * Delivered through the app bus, which this activity registers for via needRegisterAppBus.
     */
    @Subscribe
    public void onViewAsChange(ViewAsChangeEvent event) {
        if (event.isViewAsList()) {
            replaceAlbumItem(new AlbumListPageItem(this));
        } else {
            replaceAlbumItem(new AlbumGridPageItem(this));
        }
    }

    public void replaceAlbumItem(BaseCustomPagerItem item) {
        // Only the content page's child is swapped; the pager and its adapter stay unchanged.
        ContentPageItem contentPageItem = (ContentPageItem) views.get(1);
        contentPageItem.replaceChildPageItem(item);
    }

    @Override
    protected boolean needRegisterAppBus() {
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // After the launch, a pending ad show is flagged only when the intent names an explicit
        // component whose class is a subclass of BaseGalleryActivity; implicit intents skip the
        // check.
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        if (componentName != null && ClassUtil.isSubclass(componentName.getClassName(), BaseGalleryActivity.class)) {
            AdManager.setPendingAdShow(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 are handled whatever the result code: the current page runs its back
        // handling and a recent sync starts; code 1 only starts the sync; codes 6 to 8 run the
        // back handling only on RESULT_OK.
        if (requestCode == 3 || requestCode == 2) {
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onBackPressed();
            }
            SourceSyncManager.getInstance().startRecentSync();
        } else if (requestCode == 1) {
            SourceSyncManager.getInstance().startRecentSync();
        } else if (resultCode == RESULT_OK && (requestCode == 6
                || requestCode == 7
                || requestCode == 8)) {
            if (mCurrentPagerItem != null) {
                mCurrentPagerItem.onBackPressed();
            }
        } else if (requestCode == 2001) {
            // For request 2001, changes apply only on API level R or higher with all-files access
            // granted: trash is unhidden, columnCount is set to 30, both are saved, and a storage
            // access event is dispatched; otherwise nothing changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                AppConfig.hideTrash = false;
                AppConfig.columnCount = 30;
                AppSettings.getInstance().setHideTrash(AppConfig.hideTrash);
                AppSettings.getInstance().setTrashTime(AppConfig.columnCount);
                MainThreadDispatcher.getInstance().dispatch(StorageAccessEvent.create());
            }
        }
    }
}
