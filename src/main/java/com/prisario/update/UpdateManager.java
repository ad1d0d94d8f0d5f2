/*
 * Decides when and how to offer an app update through the Play in-app update flow. Three entry
 * points start a check through PlayUpdater. checkUpdateOnLaunch throttles automatic prompts with
 * counters kept in preferences. checkUpdateManually shows a progress dialog with a five-second
 * timeout and reports the outcome by toast. checkUpdateFromSettings only reports availability to
 * an UpdateCallback. Each entry point registers the singleton as an activity-state listener and
 * stores its activity, and destroy events clear those references so late asynchronous results find
 * null and stop.
 */
package com.prisario.update;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.DateUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.Logger;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.ViewUtils;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenDialog;
import com.lb.library.progress.CommenProgressDialog;
import app.prefs.BasePrefs;
import theme.ThemeManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用更新管理器
 */
public class UpdateManager implements AppContextHolder.ActivityStateListener {
    /**
     * 更新管理器实例
     */
    private static UpdateManager instance;

    /**
     * One updater shared by all three check paths, so its install-state listener is set up once
     * per manager.
     */
    private final PlayUpdater appUpdater;
    /**
     * 存储App更新相关参数
     */
    private final BasePrefs preferences;
    /**
     * 首页是否已经检查了更新
     */
    private boolean launchChecked = false;
    /**
     * 设置界面是否已经调用了检查更新方法
     */
    private boolean settingsUpdateChecked = false;
    /**
     * Target of the launch check; handleUpdateInfo does nothing while this is null.
     */
    private Activity mainActivity;
    /**
     * Activity that hosts the manual-check progress dialog and its result toasts.
     */
    private Activity progressActivity;
    private Activity settingsActivity;
    /**
     * Cleared together with settingsActivity on destroy, so a result that arrives after the
     * settings screen closes is dropped.
     */
    private UpdateCallback updateCallback;
    /**
     * Elapsed-real-time start of the current manual check, or 0 once it is dismissed or timed out;
     * a task whose own startTime differs is stale and ignores its result.
     */
    private long checkStartTime;

    /**
     * Private so the shared instance from getInstance is the only one, and the counters in the
     * "prisario_app_update" prefs all pass through it.
     */
    private UpdateManager() {
        appUpdater = new PlayUpdater();
        preferences = new BasePrefs("prisario_app_update");
    }

    public static UpdateManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // building a manager.
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {
        // Stops when the launch activity is gone, the check failed, the update is already
        // installed or downloading, or no update exists.
        if (mainActivity == null || appUpdateInfo == null
                || appUpdateInfo.installStatus() == InstallStatus.INSTALLED
                || appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING
                || appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) return;
        // Flexible is preferred over immediate; -1 means neither is allowed, and nothing is shown.
        final int appUpdateType;
        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            appUpdateType = AppUpdateType.FLEXIBLE;
        } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            appUpdateType = AppUpdateType.IMMEDIATE;
        } else {
            appUpdateType = -1;
        }
        // The hide flag is read again because setUpdateReminderHidden may have changed it while
        // the check ran.
        if (appUpdateType != -1 && !isUpdateReminderHidden()) {
            if (Logger.debugEnabled) {
                Log.i("UpdateManager", "onUpdateResult appUpdateType:" + appUpdateType);
            }
            boolean result;
            // A download that already finished needs no update flow, only the confirm-and-install
            // dialog.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                showUpdateDialog(mainActivity);
                result = true;
            } else {
                result = appUpdater.startUpdateFlow(appUpdateInfo, appUpdateType, mainActivity, 1059);
                if (Logger.debugEnabled) {
                    Log.i("UpdateManager", "onUpdateResult result:" + result);
                }
            }
            // Each prompt raises KEY_DIALOG_COUNT and resets KEY_OPEN_COUNT to 0. The next launch
            // then only raises the open count to 1 and returns, and the launch after that checks
            // again.
            if (result) {
                // 增加升级提示的次数
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("KEY_DIALOG_COUNT", preferences.getInt("KEY_DIALOG_COUNT", 0) + 1);
                map.put("KEY_OPEN_COUNT", 0);
                preferences.putValues(map);
            }
        }
    }

    /**
     * The "later" button only closes the dialog; the "update" button closes it and asks the
     * updater to install the downloaded update.
     */
    private void showUpdateDialog(final Activity activity) {
        CommenDialog.DialogParams params = CommenDialog.DialogParams.createParams(activity);
        // The dialog window keeps the navigation bar hidden.
        params.isSystemUiFlagsApplied = true;
        params.customView = activity.getLayoutInflater().inflate(UpdateDialogLayoutId.layout, null);
        params.verticalPadding = 0;
        params.horizontalPadding = 0;
        params.paddingLeft = 0;
        params.paddingTop = 0;
        params.paddingRight = 0;
        params.paddingBottom = 0;
        TextView titleText = params.customView.findViewById(UpdateDialogViewIds.titleText);
        TextView contentText = params.customView.findViewById(UpdateDialogViewIds.contentText);
        TextView updateButton = params.customView.findViewById(UpdateDialogViewIds.updateButton);
        TextView laterButton = params.customView.findViewById(UpdateDialogViewIds.laterButton);
        // Dark colours are used only when both the app theme and the system configuration are in
        // night mode; either one alone gives the light look.
        boolean nightMode = ThemeManager.getInstance().getTheme().isNightMode() && (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
        // A 2dp radius shared by the dialog background and both button outlines.
        float radius = DensityUtil.dpToPx(activity, 2f);
        if (nightMode) {
            params.background = DownloaderFactory.createRoundDrawable(radius, 0xff202124);
            titleText.setTextColor(0xffffffff);
            contentText.setTextColor(0xb3ffffff);
            ViewUtils.setViewBackground(laterButton, createStrokeDrawable(activity, 0, 0x26ffffff, radius));
        } else {
            params.background = DownloaderFactory.createRoundDrawable(radius, 0xffffffff);
            titleText.setTextColor(0xde000000);
            contentText.setTextColor(0x8a000000);
            ViewUtils.setViewBackground(laterButton, createStrokeDrawable(activity, 0, 0x26000000, radius));
        }
        updateButton.setTextColor(0xffffffff);
        // The update button gets a green fill with a faint outline, while the later button has
        // fill 0 and green text.
        ViewUtils.setViewBackground(updateButton, createStrokeDrawable(activity, 0xff02865f, 0x26ffffff, radius));
        laterButton.setTextColor(0xff02865f);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommenBaseDialog.dismissAll();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommenBaseDialog.dismissAll();
                appUpdater.installDownloadedUpdate();
            }
        });
        CommenDialog.showCommenDialog(activity, params);
    }

    @Override
    public void onActivityStateChanged(AppContextHolder.ActivityEvent event) {
        // 6: activity destroyed
        if (event.getEventType() == 6) {
            if (event.getContext() == mainActivity) {
                mainActivity = null;
            }
            // The progress dialog is dismissed with its activity, since no later code can reach it
            // once the reference is cleared.
            if (event.getContext() == progressActivity) {
                CommenBaseDialog.dismissDialogInActivity(progressActivity);
                progressActivity = null;
            }
            if (event.getContext() == settingsActivity) {
                settingsActivity = null;
                updateCallback = null;
            }
        }
    }

    /**
     * 在首页启动时检测是否有更新
     */
    public void checkUpdateOnLaunch(Activity activity, Bundle savedInstanceState) {
        // Set before any early return, so the verbose check in checkUpdateManually sees that the
        // launch path was called even when it was skipped.
        launchChecked = true;
        // A non-null saved state means the activity was recreated, not freshly launched, so no
        // check runs.
        if (savedInstanceState != null || isUpdateReminderHidden()) return;
        int activityOpenCount = preferences.getInt("KEY_OPEN_COUNT", 1);
        if (Logger.debugEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + activityOpenCount);
        }
        if (activityOpenCount < 1) {
            preferences.putInt("KEY_OPEN_COUNT", activityOpenCount + 1);
            return;
        }
        // The check needs more than 60 days since this install or update time, and a failed lookup
        // also stops it. The 60L keeps 60*24*60*60*1000 = 5,184,000,000 in long range, beyond the
        // int limit.
        AppVersionInfo versionInfo = AppVersionInfo.fromContext(activity);
        long nowTime = System.currentTimeMillis();
        if (Logger.debugEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity activityOpenCount:" + versionInfo);
            Log.i("UpdateManager", "checkUpdateInMainActivity nowTime:" + DateUtils.formatDate(nowTime, null));
        }
        // 距上次安装或更新超过60天才提示
        if (!versionInfo.isValid() || nowTime - versionInfo.getLastUpdateTime() <= 60L * 24 * 60 * 60 * 1000) {
            return;
        }

        String lastVersion = preferences.getString("KEY_LAST_VERSION", "");
        // This is the number of whole 60-day periods since the last install or update; for
        // example, 130 days gives 2.
        int twoMonthMultiple = (int) ((nowTime - versionInfo.getLastUpdateTime()) / (60L * 24 * 60 * 60 * 1000));
        // A new version name stores the name and current period and removes the prompt count, so
        // the limit starts over for each version.
        if (!versionInfo.getVersionName().equals(lastVersion)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("KEY_LAST_VERSION", versionInfo.getVersionName());
            map.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
            preferences.putValuesAndRemove(map, "KEY_DIALOG_COUNT");
        }
        // Defaulting to the current period means a missing key counts as no change.
        int lastTwoMonth = preferences.getInt("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
        if (Logger.debugEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity twoMonthMultiple:" + twoMonthMultiple + " lastTwoMonthMultiple:" + lastTwoMonth);
        }
        // Entering a new 60-day period also clears the prompt count, so up to two prompts are
        // allowed per version in each period.
        if (lastTwoMonth != twoMonthMultiple) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("KEY_LAST_TWO_MONTH_MULTIPLE", twoMonthMultiple);
            preferences.putValuesAndRemove(map, "KEY_DIALOG_COUNT");
        }
        int dialogCount = preferences.getInt("KEY_DIALOG_COUNT", 0);
        if (Logger.debugEnabled) {
            Log.i("UpdateManager", "checkUpdateInMainActivity dialogOpenCount:" + dialogCount);
        }
        // For example, a count of 2 stops here until the version or the period changes; the count
        // only grows when a prompt was actually shown.
        if (dialogCount >= 2) return;

        // Registered so that destroying the main activity clears mainActivity before the
        // asynchronous result arrives.
        AppContextHolder.getInstance().registerActivityStateListener(this);
        mainActivity = activity;
        appUpdater.checkUpdate(new PlayUpdater.UpdateInfoCallback() {
            @Override
            public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
                handleUpdateInfo(appUpdateInfo);
            }
        });
    }

    /**
     * 手动点击更新检测
     */
    public void checkUpdateManually(Activity activity) {
        // Verbose builds warn the developer when the launch or settings entry point was never
        // called.
        if (Logger.verbose) {
            if (!launchChecked) {
                ToastUtil.showTextToast(activity, "首页没有调用检查更新");
            } else if (!settingsUpdateChecked) {
                ToastUtil.showTextToast(activity, "设置界面没有调用News检测");
            }
        }
        AppContextHolder.getInstance().registerActivityStateListener(this);
        progressActivity = activity;
        // Creating the task stamps a new checkStartTime and posts its five-second timeout, which
        // marks any earlier manual check as stale.
        UpdateCheckTask updateCheckTask = new UpdateCheckTask();
        appUpdater.checkUpdate(updateCheckTask);
        // An endless spinner with the message, over an undimmed screen; touches outside cancel it.
        CommenProgressDialog.ProgressParams params = CommenProgressDialog.ProgressParams.createDefault(activity);
        params.message = activity.getString(UpdateStrings.checkingUpdate);
        params.isCancelable = true;
        params.isSystemUiFlagsApplied = true;
        params.isCancelOnTouchOutside = true;
        params.isCanceledOnTouchOutsideEnabled = true;
        params.modal = true;
        params.dimAmount = 0f;
        // Closing the dialog, including by a tap outside, cancels the check through the task.
        params.onDismissListener = dialog -> updateCheckTask.onProgressDialogDismissed();
        CommenProgressDialog.showProgressDialog(activity, params);
    }

    public void checkUpdateFromSettings(Activity activity, UpdateCallback updateCallback) {
        settingsUpdateChecked = true;
        AppContextHolder.getInstance().registerActivityStateListener(this);
        settingsActivity = activity;
        this.updateCallback = updateCallback;
        appUpdater.checkUpdate(new PlayUpdater.UpdateInfoCallback() {
            @Override
            public void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
                // Available stays true unless the check failed, no update type is allowed, the
                // update is installed, or none exists. Unlike the launch path, a download in
                // progress still counts as available.
                UpdateResult updateResult = new UpdateResult();
                updateResult.setAvailable(true);
                if (appUpdateInfo == null) {
                    updateResult.setAvailable(false);
                } else if (!appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                        && !appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    updateResult.setAvailable(false);
                } else if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED
                        || appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                    updateResult.setAvailable(false);
                }
                // Read from the field rather than the parameter, so a callback cleared by a
                // destroy event is not called.
                if (UpdateManager.this.updateCallback != null) {
                    UpdateManager.this.updateCallback.onUpdateChecked(updateResult);
                }
            }
        });
    }

    /**
     * When set, launch checks and launch prompts are skipped; manual and settings checks ignore
     * it.
     */
    public boolean isUpdateReminderHidden() {
        return preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false);
    }

    public void setUpdateReminderHidden(boolean hide) {
        preferences.putBoolean("KEY_HIDE_UPDATE_REMINDER", hide);
    }

    /**
     * One manual check. It acts both as the result callback and as the five-second timeout
     * runnable, and the shared checkStartTime decides whether the result, the timeout or a
     * dismissal takes effect.
     */
    private final class UpdateCheckTask implements PlayUpdater.UpdateInfoCallback, Runnable {
        private final long startTime;

        private UpdateCheckTask() {
            startTime = SystemClock.elapsedRealtime();
            checkStartTime = startTime;
            TaskDispatcher.getInstance().postDelayed(this, 5000L);
        }

        private void showCheckResult(AppUpdateInfo appUpdateInfo) {
            // A later check, a timeout or a dismissal each changes checkStartTime, which makes
            // this result stale.
            if (checkStartTime != startTime) return;
            if (progressActivity == null) return;
            // The progress dialog is closed before any toast or update flow appears.
            CommenBaseDialog.dismissDialogInActivity(progressActivity);
            if (appUpdateInfo == null) {
                ToastUtil.showShortToast(progressActivity, UpdateStrings.noUpdateAvailable);
                return;
            }
            final int appUpdateType;
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                appUpdateType = AppUpdateType.FLEXIBLE;
            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                appUpdateType = AppUpdateType.IMMEDIATE;
            } else {
                appUpdateType = -1;
            }
            // An installed update, no available update, or no allowed type all read as "no update"
            // to the user.
            if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED
                    || appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE
                    || appUpdateType == -1) {
                ToastUtil.showShortToast(progressActivity, UpdateStrings.noUpdateAvailable);
            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                ToastUtil.showShortToast(progressActivity, UpdateStrings.updateDownloading);
            } else {
                boolean result;
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // Here a downloaded update is installed at once, without the confirm dialog
                    // that the launch path shows.
                    result = appUpdater.installDownloadedUpdate();
                } else {
                    result = appUpdater.startUpdateFlow(appUpdateInfo, appUpdateType, progressActivity, 1059);
                    if (Logger.debugEnabled) {
                        Log.i("UpdateManager", "onCheckUpdateResult result:" + result);
                    }
                }
                if (!result) {
                    ToastUtil.showShortToast(progressActivity, UpdateStrings.updateFailed);
                }
            }
        }

        @Override
        public void onUpdateInfo(final AppUpdateInfo appUpdateInfo) {
            // The result arrived, so the pending timeout is cancelled before anything else.
            TaskDispatcher.getInstance().cancel(this);
            if (checkStartTime != startTime) return;
            long nowTime = SystemClock.elapsedRealtime();
            // Keeps the spinner visible for at least two seconds. For example, a result after 500
            // ms is shown 1500 ms later, while one after 2500 ms is shown at once. Staleness is
            // checked again when it runs.
            long leftTime = 2000 - (nowTime - startTime);
            if (leftTime > 0) {
                TaskDispatcher.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showCheckResult(appUpdateInfo);
                    }
                }, leftTime);
            } else {
                showCheckResult(appUpdateInfo);
            }
        }

        public void onProgressDialogDismissed() {
            if (Logger.debugEnabled) {
                Log.i("UpdateManager", "onProgressDialogDismiss");
            }
            // Only an active check is cancelled; setting 0 makes any later result or timeout for
            // it do nothing.
            if (checkStartTime > 0L) {
                checkStartTime = 0;
                TaskDispatcher.getInstance().cancel(this);
                if (Logger.debugEnabled) {
                    Log.i("UpdateManager", "onCheckUpdateResult 关闭进度弹窗取消任务");
                }
            }
        }

        @Override
        public void run() {
            // 超时取消了
            if (checkStartTime > 0L) {
                if (Logger.debugEnabled) {
                    Log.i("UpdateManager", "onCheckUpdateResult 5秒倒计时结束");
                }
                checkStartTime = 0;
                CommenBaseDialog.dismissAll();
                ToastUtil.showShortToast(progressActivity, UpdateStrings.noUpdateAvailable);
            }
        }
    }

    /**
     * A rounded rectangle of the fill colour with a 1dp outline of the stroke colour.
     */
    private static Drawable createStrokeDrawable(Activity activity, int fillColor, int strokeColor, float radius) {
        // setStroke needs the GradientDrawable returned by createRoundDrawable; the stroke width
        // is converted from 1dp to pixels.
        GradientDrawable drawable = DownloaderFactory.createRoundDrawable(radius, fillColor);
        drawable.setStroke(DensityUtil.dpToPx(activity, 1f), strokeColor);
        return drawable;
    }
}
