/*
 * Base activity for the gallery screens. It hooks language wrapping, theme listening, one-time
 * camera and ad setup, the storage-permission flow and ad touch forwarding into the BActivity
 * lifecycle. Subclasses switch features on or off by overriding the boolean hooks. Some hooks are
 * read at both setup and teardown, so their answers must not change during the activity's life.
 * The order is: attachBaseContext wraps the context, prepareData registers with the dispatcher,
 * bindView does the shared setup, and onContentViewReady applies the current theme. Permission
 * results come back through PermissionUtil into onPermissionsGranted and onPermissionsDenied,
 * which either start a SourceSyncManager sync or show the settings dialog.
 */
package com.prisario.gallery.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.sharedElements.SharedElement;
import com.prisario.gallery.module.sharedElements.SharedElementCache;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.StatusBarUtils;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.permission.SettingsDialog;
import com.lb.library.permission.PermissionUtil;

import app.gallery.util.StoragePermissionChecker;

import app.camera.info.CameraManager;

import app.gallery.sync.SourceSyncManager;

import event.ConfigChangeEvent;

import app.permission2.PermissionGuideDialogProvider;

import app.camera.AdManager;
import app.camera.DialogStyles;

import app.theme.ColorTheme;

import theme.Theme;
import theme.ThemeChangeListener;
import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

import gallery.menu.PopupMenuItem;

import app.dispatch.MainThreadDispatcher;

import app.locale.LanguageHelper;

import java.util.List;

public abstract class BaseActivity extends BActivity implements PermissionUtil.PermissionCallback, ThemeChangeListener {
    /**
     * Hook for subclasses. When it returns true, onResume refreshes the StoragePermissionChecker
     * and onPause asks it to ensure the access level.
     */
    public boolean needCheckAllFilePermission() {
        return false;
    }

    /**
     * The context as it was before LanguageHelper wrapped it, stored by attachBaseContext.
     */
    public Context baseContext;
    public static final String GROUP_ENTITY = "group_entity";
    /**
     * Request codes for results this activity handles. ShareResultHelper passes the literal 6,
     * which equals REQUEST_CODE_SHARE.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_PUZZLE = 2;
    public static final int REQUEST_CODE_EDIT = 3;
    public static final int REQUEST_CODE_CUT = 4;
    public static final int REQUEST_CODE_PICK = 5;
    public static final int REQUEST_CODE_SHARE = 6;
    public static final int REQUEST_CODE_SET_AS = 7;
    public static final int REQUEST_CODE_ADD_TO = 8;
    /**
     * Permission request codes. onPermissionsGranted and onPermissionsDenied check only the camera
     * and storage codes.
     */
    public static final int REQUEST_CODE_CAMERA_PERMISSION = 1999;
    public static final int REQUEST_CODE_STROAGE_PERMISSION = 2000;
    public static final int REQUEST_CODE_PERMISSION_FOR_TRASH = 2001;
    public static final int REQUEST_CODE_PERMISSION_FOR_MOVE = 2003;
    public static final String DATA_TYPE = "data_type";
    public int mScrollIndex;

    /**
     * Created in bindView and null before then, which is why onResume and onPause test it for
     * null.
     */
    private StoragePermissionChecker mPermissionCheckHelper;
    /**
     * Filled once by the static initializer for the running SDK. The pre-34 grant check in
     * onPermissionsGranted needs every entry. For example, on SDK 33 all three media permissions
     * must be granted.
     */
    public static String[] STORAGE_PERMISSIONS;

    // Storage permissions required for the running SDK level
    static {
        // Thresholds from newest to oldest: 34 adds the user-selected partial grant, 33 uses the
        // granular media permissions, 30 adds media location to the legacy pair, and older levels
        // get only the legacy pair.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 34) {
            STORAGE_PERMISSIONS = new String[]{
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED",
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.ACCESS_MEDIA_LOCATION"
            };
        } else if (sdkInt >= 33) {
            STORAGE_PERMISSIONS = new String[]{
                "android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.ACCESS_MEDIA_LOCATION"
            };
        } else if (sdkInt >= 30) {
            STORAGE_PERMISSIONS = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_MEDIA_LOCATION"
            };
        } else {
            STORAGE_PERMISSIONS = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            };
        }
        // Runs once when the class loads, so every activity in the process can use vector
        // drawables loaded from resources.
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * When true, prepareData registers this activity with MainThreadDispatcher and onDestroy
     * unregisters it. The value must stay the same between the two calls.
     */
    protected boolean needRegisterAppBus() {
        return false;
    }

    /**
     * Read in bindView to add the theme listener and in onDestroy to remove it. A value that
     * changed in between would leave a listener registered or try to remove one that was never
     * added.
     */
    protected boolean needColorListener() {
        return true;
    }

    @Override
    protected boolean isTranslucentStatusStyle() {
        return true;
    }

    /**
     * Does nothing here. When isCheckScroll is true, onResume calls it with the item taken from
     * SharedElementCache.
     */
    public void scrollToItem(ImageEntity imageEntity) {
    }

    protected boolean isCheckScroll() {
        return false;
    }

    public SharedElement getShareElement() {
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The raw context is kept before wrapping, so code that needs the unwrapped locale context
        // can still reach it.
        baseContext = newBase;
        super.attachBaseContext(LanguageHelper.wrapContext(newBase));
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The view may be null, and a layout without action_bar_margin_top is skipped. Otherwise
        // that view gets the status bar height so content sits below a translucent status bar.
        if (view != null) {
            View marginTopView = view.findViewById(R.id.action_bar_margin_top);
            if (marginTopView != null) {
                StatusBarUtils.setViewStatusBarHeight(marginTopView);
            }
        }
        // The application is set on every bind. Camera and ad setup run only while the holder's
        // initialized flag is unset, and the flag is set afterwards, so later activities skip that
        // setup.
        AppContextHolder.getInstance().setApplication(getApplication());
        if (!AppContextHolder.getInstance().isInitialized()) {
            CameraManager.getInstance().init(this);
            AdManager.initAds(getApplicationContext());
            AppContextHolder.getInstance().setInitialized(true);
        }
        // A new checker is created on each bind. The lifecycle methods use it only after this
        // point.
        mPermissionCheckHelper = new StoragePermissionChecker(this);
        if (needColorListener()) {
            ThemeManager.getInstance().addThemeChangeListener(this);
        }
    }

    /**
     * True only on API 34 or later, and only when the partial user-selected media permission is
     * granted.
     */
    public boolean hasSelectedPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PermissionUtil.hasPermissions(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED");
    }

    /**
     * standard is true for light themes. Below API 26 the call changes nothing.
     */
    public void changeNavigationBarColor(int color, boolean standard) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(color);
            View decorView = getWindow().getDecorView();
            int systemUiVisibility = decorView.getSystemUiVisibility();
            // The light-navigation-bar flag is set for light themes so the icons show dark, and
            // cleared for dark themes.
            decorView.setSystemUiVisibility(standard ? systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : systemUiVisibility & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * ShareResultHelper, in the same package, calls this directly with request code 6, result -1
     * and null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The config-change event goes out on the dispatcher before LanguageHelper and super
        // handle the new configuration.
        MainThreadDispatcher.getInstance().dispatch(ConfigChangeEvent.create(newConfig));
        LanguageHelper.onActivityConfigurationChanged(this, newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onContentViewReady() {
        super.onContentViewReady();
        // Applies the current theme as soon as the content view exists, so the status and
        // navigation bars match it without waiting for a theme change.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    @Override
    protected void onDestroy() {
        LanguageHelper.onActivityDestroyed(this);
        if (needRegisterAppBus()) {
            // Any exception from unregister is swallowed, so teardown still removes the theme
            // listener and reaches super.onDestroy.
            try {
                MainThreadDispatcher.getInstance().unregister(this);
            } catch (Exception unused) {
            }
        }
        if (needColorListener()) {
            ThemeManager.getInstance().removeThemeChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The checker is consulted on pause and refreshed on resume, and only for subclasses that
        // opt in.
        if (mPermissionCheckHelper != null && needCheckAllFilePermission()) {
            mPermissionCheckHelper.ensureAccessLevel();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // On Android 14+, partial (user-selected) media access is enough to load the gallery
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && requestCode == REQUEST_CODE_STROAGE_PERMISSION && (PermissionUtil.hasPermissions(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") || PermissionUtil.hasPermissions(this, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"))) {
            SourceSyncManager.getInstance().startSync();
            return;
        }
        CommenMaterialDialog.MaterialDialogParams createCameraDialog = DialogStyles.createCameraDialog(this);
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            createCameraDialog.message = getString(R.string.camera_permission_ask_again);
        }
        // Every other case shows the settings guide dialog, carrying the original request code.
        new SettingsDialog.Builder(this).setGuide(new PermissionGuideDialogProvider(2, true)).setRequestCode(requestCode).build().show();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A camera result goes through the denied path, which shows the permission guide
        // dialog, only while a requested permission is still missing.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            if (!PermissionUtil.hasPermissions(this, perms.toArray(new String[0]))) {
                onPermissionsDenied(requestCode, perms);
            }
        } else if (requestCode == REQUEST_CODE_STROAGE_PERMISSION) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && (PermissionUtil.hasPermissions(this, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") || PermissionUtil.hasPermissions(this, "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"))) {
                SourceSyncManager.getInstance().startSync();
            } else if (!PermissionUtil.hasPermissions(this, STORAGE_PERMISSIONS)) {
                onPermissionsDenied(requestCode, perms);
            } else {
                SourceSyncManager.getInstance().startSync();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result to PermissionUtil, which calls back into onPermissionsGranted or
        // onPermissionsDenied with this activity as the callback.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        // LanguageHelper is updated before super.onResume, so resumed code sees the current
        // locale.
        LanguageHelper.onActivityResumed(this);
        super.onResume();
        if (isCheckScroll()) {
            // A scroll happens only when the cache returns a non-null item.
            ImageEntity takeShareItem = SharedElementCache.takeShareItem();
            if (takeShareItem != null) {
                scrollToItem(takeShareItem);
            }
        }
        if (mPermissionCheckHelper != null && needCheckAllFilePermission()) {
            mPermissionCheckHelper.updateAccessLevel();
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        changeStateBar();
        if (needChangeNavigationBarColor()) {
            changeNavigationBarColor(((ColorTheme) theme).getBackgroundColor(), !theme.isDarkTheme());
        }
    }

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        // Runs before bindView, so dispatcher registration is in place before the view is bound.
        LanguageHelper.onActivityCreated(this, savedInstanceState);
        if (needRegisterAppBus()) {
            MainThreadDispatcher.getInstance().register(this);
        }
    }

    public boolean needChangeNavigationBarColor() {
        return true;
    }

    /**
     * Applies the status bar style only for translucent-status activities. That style is on by
     * default here, so subclasses turn it off by overriding isTranslucentStatusStyle.
     */
    public void changeStateBar() {
        if (isTranslucentStatusStyle()) {
            StatusBarUtils.applyStatusBarStyle(this, ThemeManager.getInstance().getCurrentTheme().isLightStatusBar());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AdManager.dispatchTouch(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * These popup item hooks return null by default. A subclass supplies a list by overriding the
     * matching method.
     */
    public List<PopupMenuItem> getMainPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getBottomMorePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopMorePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getBottomSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getTopSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getMainTypePopupItem() {
        return null;
    }

    public List<PopupMenuItem> getFirstSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getSecondSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getThirdSubPopupItem() {
        return null;
    }

    public List<PopupMenuItem> getFourthSubPopupItem() {
        return null;
    }

    @Override
    public View getContentView() {
        return mContentView;
    }
}
