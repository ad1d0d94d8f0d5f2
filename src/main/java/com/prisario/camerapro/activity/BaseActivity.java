/*
 * Shared base for the app's activities. It wraps the context and configuration through
 * LanguageHelper, passes every touch and each launch or new intent to AdManager, and saves and
 * restores screen state across recreation. Before the content view is set, it runs one-time app
 * initialization (camera manager, ads, source sync), guarded by a flag in AppContextHolder. Static
 * arrays hold the runtime permission sets for the running API level, and callers read them
 * directly.
 */
package com.prisario.camerapro.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.prisario.base.activity.BActivity;

import com.mirezo.library.AppContextHolder;
import com.lb.library.permission.PermissionUtil;

import app.locale.LanguageHelper;
import appinit.AppStartup;
import appinit.ScreenSizeHelper;
import app.camera.info.CameraManager;
import app.gallery.sync.SourceSyncManager;
import app.camera.AdManager;

/**
 * base activity
 */
public abstract class BaseActivity extends BActivity {

  /**
   * The wrapping happens before super attaches the context, so every resource lookup in this
   * activity uses the context that LanguageHelper returns.
   */
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(LanguageHelper.wrapContext(newBase));
  }

  /**
   * change color of bottom navigation bar
   *
   * @param color           color of bottom navigation bar
   * @param isAppearedLight whether the bottom navigation bar uses the light style
   */
  public void changeNavigationBarColor(int color, boolean isAppearedLight) {
    // Nothing happens below API 26. The light flag is set with OR and cleared with AND-NOT, so the
    // other system UI visibility bits already on the decor view are kept. For example, calling
    // with true and then false changes only that one bit.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      getWindow().setNavigationBarColor(color);
      //设置实体按键字体颜色
      View decorView = getWindow().getDecorView();
      int vis = decorView.getSystemUiVisibility();
      if (isAppearedLight) {
        vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      } else {
        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
      }
      decorView.setSystemUiVisibility(vis);
    }
  }

  /**
   * Every touch reaches AdManager before normal dispatch. The returned value still comes from the
   * regular dispatch.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    AdManager.dispatchTouch(this, ev);
    return super.dispatchTouchEvent(ev);
  }

  /**
   * Returns true only on API 34+ when READ_MEDIA_VISUAL_USER_SELECTED is held. It always returns
   * false on older versions.
   */
  public boolean hasSelectedPermission() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return PermissionUtil.hasPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }
    return false;
  }

  /**
   * Screen state is restored from the saved bundle, and the launch intent is passed to AdManager,
   * on every creation.
   */
  @Override
  protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
    ScreenSizeHelper.restoreScreenState(this, savedInstanceState);
    AdManager.handleIntent(getIntent());
    // The flag is set before the work runs, so a later activity skips the block. The block is
    // skipped for the first activity, and the flag then stays unset, so the next activity that is
    // not the first one runs it.
    if (!isFirstActivity() && !AppContextHolder.getInstance().isInitialized()) {
      AppContextHolder.getInstance().setInitialized(true);
      CameraManager.getInstance().init(this);
      AdManager.initAds(getApplication());
      SourceSyncManager.getInstance().startSync();
    }
    LanguageHelper.onActivityCreated(this, savedInstanceState);
    AppContextHolder.getInstance().init(getApplication());
    return false;
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    // The new configuration is first passed through LanguageHelper, and super applies the result.
    super.onConfigurationChanged(LanguageHelper.onActivityConfigurationChanged(this, newConfig));
  }

  @Override
  protected void onDestroy() {
    LanguageHelper.onActivityDestroyed(this);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    AdManager.handleIntent(intent);
    super.onNewIntent(intent);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Screen state is restored here as well as before setContentView, so it is applied on both
    // paths where the system delivers saved state.
    ScreenSizeHelper.restoreScreenState(this, savedInstanceState);
  }

  @Override
  protected void onResume() {
    super.onResume();
    LanguageHelper.onActivityResumed(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    ScreenSizeHelper.saveScreenState(this, outState);
  }

  @Override
  public void startupAfterApplicationInitialized(Application application) {
    super.startupAfterApplicationInitialized(application);
    new AppStartup().startupAfterApplicationInitialized(application);
  }

  /**
   * Both arrays are set by the static block below. Their null initializers run first in textual
   * order, so neither is null after class initialization.
   */
  public static String[] ALL_PERMISSIONS = null;
  public static String[] STORAGE_PERMISSION = null;

  static {
    // Init permissions
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      // API 34+ adds READ_MEDIA_VISUAL_USER_SELECTED ahead of the granular media permissions. API
      // 33 uses READ_MEDIA_IMAGES and READ_MEDIA_VIDEO. APIs 30 to 32 use legacy storage plus
      // ACCESS_MEDIA_LOCATION. Below 30, only camera and legacy storage are requested.
      ALL_PERMISSIONS = new String[]{
          Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
          Manifest.permission.CAMERA,
          Manifest.permission.READ_MEDIA_IMAGES,
          Manifest.permission.READ_MEDIA_VIDEO,
          Manifest.permission.ACCESS_MEDIA_LOCATION};
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      ALL_PERMISSIONS = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.READ_MEDIA_IMAGES,
          Manifest.permission.READ_MEDIA_VIDEO,
          Manifest.permission.ACCESS_MEDIA_LOCATION,
      };
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      ALL_PERMISSIONS = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_MEDIA_LOCATION};
    } else {
      ALL_PERMISSIONS = new String[]{
          Manifest.permission.CAMERA,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    // STORAGE_PERMISSION is ALL_PERMISSIONS without CAMERA. It has no separate API 34 branch, so
    // 34+ gets the same three media permissions as 33, without READ_MEDIA_VISUAL_USER_SELECTED.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      STORAGE_PERMISSION = new String[]{
          Manifest.permission.READ_MEDIA_IMAGES,
          Manifest.permission.READ_MEDIA_VIDEO,
          Manifest.permission.ACCESS_MEDIA_LOCATION,
      };
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      STORAGE_PERMISSION = new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_MEDIA_LOCATION};
    } else {
      STORAGE_PERMISSION = new String[]{
          android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
          android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }
  }

}
