/*
 * Sets up process-wide services when the app starts, then watches whether its activities are
 * hidden or visible. onCreate stops the process if resources are missing and registers activity
 * tracking. It hands theme, view-style, gallery-setting, storage and download setup to a
 * background runnable. A visibility listener keeps the last state and hide time in fields, and it
 * reloads the media scanner when the app returns after more than five minutes away. Last, onCreate
 * stores the display size in static fields that BaseActivity reads and may overwrite.
 */
package com.prisario.camerapro;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import common.library.config.ConfigHelper;
import app.photo.nav.PhotoLauncher;
import theme.ThemeManager;
import common.library.ui.style.ViewStyleConfig;

import com.prisario.camerapro.gallery.util.EmptyViewHelper;
import com.prisario.camerapro.gallery.util.GalleryConfig;
import com.prisario.camerapro.gallery.util.GallerySettings;
import com.prisario.camerapro.theme.ColorSchemeProvider;
import com.prisario.camerapro.theme.GalleryColorScheme;
import com.prisario.camerapro.utils.AppSettings;
import com.prisario.camerapro.utils.CameraAdManager;
import com.mirezo.library.ScreenUtils;
import com.prisario.camerapro.utils.ThreadUtils;
import com.prisario.camerapro.utils.storage.SdcardStorage;
import com.prisario.photoeditor.model.download.DownloadHelper;
import com.lb.library.ActivityTracker;
import com.mirezo.library.AndroidUtil;
import com.lb.library.ContextHolder;
import com.lb.library.startup.StartupHelper;

public class App extends Application {
  /**
   * Set at the end of onCreate; on Chrome OS, BaseActivity replaces this with the configuration's
   * width converted from dp.
   */
  public static int screenWidth;
  public static int screenHeight;
  /**
   * elapsedRealtime() taken on the 1-to-0 visibility change; it stays 0 until the first hide.
   */
  private long lastHiddenTime;
  /**
   * Starts at 0, so the first report of 1 goes through the return branch. With lastHiddenTime
   * still 0 and uptime of 400000 ms, 400000 > 300000 and media reloads; under five minutes of
   * uptime it does not.
   */
  private int visibilityState;
  /**
   * When true, the next return reloads media whatever the elapsed time, and the flag is cleared.
   */
  private boolean forceRefresh;

  private void checkResources() {
    if (getResources() == null) {
      // The process ends here, so the rest of onCreate never runs without resources.
      Process.killProcess(Process.myPid());
    }
  }

  private void initSettings() {
    GalleryConfig.displayMode = GallerySettings.getInstance().getDisplayMode();
    // parseInt throws NumberFormatException if the stored value is not integer text, which would
    // abort the rest of this setup.
    GalleryConfig.sortType = Integer.parseInt(GallerySettings.getInstance().getSortTypeValue());
    GalleryConfig.sortOrder = Integer.parseInt(GallerySettings.getInstance().getSortOrderValue());
    GalleryConfig.showHidden = GallerySettings.getInstance().getShowHidden();
    GalleryConfig.showVideo = GallerySettings.getInstance().getShowVideo();
    GalleryConfig.showGif = GallerySettings.getInstance().getShowGif();
    // The guide shows only with no guide record and fewer than three views: a count of 2 sets it,
    // a count of 3 leaves the field at its existing value. Nothing here sets it back to false.
    if (TextUtils.isEmpty(GallerySettings.getInstance().getGuideRecord())
        && GallerySettings.getInstance().getGuideCount() < 3) {
      GalleryConfig.showGuide = true;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    ConfigHelper.onAppConfigurationChanged(this, newConfig);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Runs first so no later step can start without resources.
    checkResources();
    ActivityTracker.getInstance().init(this);
    StartupHelper.init();
    AppSettings.getInstance().init(this);
    // Everything in this runnable goes through ThreadUtils.runInBackground instead of running
    // inline, so the steps after it are not ordered against it.
    ThreadUtils.runInBackground(
        new Runnable() {
          @Override
          public void run() {
            ContextHolder.getInstance().init(App.this);
            // The Chrome OS flag read later by BaseActivity when it adjusts screenWidth.
            ScreenUtils.isChromeOs =
                getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
            AndroidUtil.initSafely(App.this, 2067930755);
            // Must come before getCurrentTheme on the next line, which casts the current theme to
            // GalleryColorScheme. Any other theme type there throws ClassCastException.
            ThemeManager.getInstance().setThemeProvider(new ColorSchemeProvider(), true);
            GalleryColorScheme scheme = (GalleryColorScheme) ThemeManager.getInstance().getCurrentTheme();
            ViewStyleConfig.getInstance()
                .setEmptyViewProvider(EmptyViewHelper.createProvider(App.this))
                .setPrimaryColor(scheme.getPrimaryColor())
                .setSecondaryColor(scheme.getSecondaryColor())
                .setTextColor(scheme.getTextColor())
                .setBackgroundColor(scheme.getBackgroundColor());
            initSettings();
            SdcardStorage.init(App.this);
            PhotoLauncher.init(App.this, "PhotoEditLib");
            DownloadHelper.setUpdateSource(
                199,
                "https://updates.example/app/app_update.xml");
          }
        });
    ActivityTracker
        .getInstance()
        .addVisibilityListener(
            new ActivityTracker.VisibilityListener() {
              @Override
              public void onActivityVisibleChanged(int visible) {
                // Only the 1-to-0 and 0-to-1 changes act; repeated values of the same state fall
                // through.
                if (visibilityState == 1 && visible == 0) {
                  // 隐藏
                  lastHiddenTime = SystemClock.elapsedRealtime();
                } else if (visibilityState == 0 && visible == 1) {
                  // 显示
                  long currentTime = SystemClock.elapsedRealtime();
                  // Reload media when forced or after being hidden for more than five minutes
                  if (forceRefresh || (currentTime - lastHiddenTime) > 5 * 60 * 1000) {
                    forceRefresh = false;
                    com.prisario.camerapro.module.gallery.data.MediaScanner.getInstance().reload();
                  }
                }
                // Records the new state so that the next change is measured against it.
                if (visibilityState != visible) {
                  visibilityState = visible;
                }
              }
            });
    ConfigHelper.setEnabledChecker(
        new ConfigHelper.EnabledChecker() {
          @Override
          public boolean isEnabled() {
            // The setting is read again on every check, not cached when the checker is registered.
            return AppSettings.getInstance().isConfigEnabled();
          }
        });
    AppSettings.getInstance().applyStartupSettings();
    CameraAdManager.init(this);
    try {
      WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Point point = new Point();
      // getRealSize includes system decorations, so this is the full physical size.
      wm.getDefaultDisplay().getRealSize(point);
      screenWidth = point.x;
      screenHeight = point.y;
    } catch (Exception e) {
      // Fallback path: resource metrics first, else the default display's metrics, which can leave
      // out system bars and so be smaller than the real size.
      Resources resources = getResources();
      DisplayMetrics displayMetrics;
      if (resources != null) {
        displayMetrics = resources.getDisplayMetrics();
      } else {
        WindowManager wm =
                (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
      }
      screenWidth = displayMetrics.widthPixels;
      screenHeight = displayMetrics.heightPixels;
    }
  }
}
