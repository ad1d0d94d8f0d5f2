/*
 * Wraps the Play in-app update manager. checkUpdate asks the manager for update info and hands one
 * result to a callback: the info, or null if the task fails. startUpdateFlow and
 * installDownloadedUpdate launch or finish an update and turn exceptions into false. The manager
 * is created lazily from the application held by AppContextHolder. At that moment this object
 * registers itself as the install-state listener, so download and install changes arrive in
 * onStateUpdate. A finished download triggers installation there; pending, downloading, unknown
 * and failed states show a short toast.
 */
package com.prisario.update;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ExceptionUtils;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtil;

public class PlayUpdater implements InstallStateUpdatedListener {
    /**
     * Set on first use by getUpdateManager; this object is registered as a listener only after the
     * field is assigned, so onStateUpdate can read it directly.
     */
    private AppUpdateManager updateManager;

    /**
     * Exactly one of the two listeners runs for the task, so the callback is called once per
     * check; callers treat null as "no update".
     */
    void checkUpdate(final UpdateInfoCallback callback) {
        Task<AppUpdateInfo> appUpdateInfoTask = getUpdateManager().getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (Logger.debugEnabled) {
                    if (appUpdateInfo != null) {
                        Log.i("UpdateManager", "checkUpdate onSuccess flexibleAllowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) + " immediateAllowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) + " versionCode: " + appUpdateInfo.availableVersionCode() + " downloadSize: " + appUpdateInfo.totalBytesToDownload() + " installStatus: " + appUpdateInfo.installStatus() + " updateAvailability: " + appUpdateInfo.updateAvailability());
                    } else {
                        Log.i("UpdateManager", "checkUpdate onSuccess: null");
                    }
                }
                // appUpdateInfo may itself be null here, as the logging branch allows, and is
                // passed on unchanged.
                callback.onUpdateInfo(appUpdateInfo);
            }
        });
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (Logger.debugEnabled) {
                    Log.i("UpdateManager", "checkUpdate onFailure:" + ExceptionUtils.stackTraceToString(e));
                }
                // A failed task is reported the same way as an empty result, so callers cannot
                // tell the two apart.
                callback.onUpdateInfo(null);
            }
        });
    }

    /**
     * True means only that completeUpdate did not throw; any exception is logged and becomes
     * false.
     */
    public boolean installDownloadedUpdate() {
        try {
            getUpdateManager().completeUpdate();
            return true;
        } catch (Exception exception) {
            Logger.logException("UpdateManager", exception);
            return false;
        }
    }

    public AppUpdateManager getUpdateManager() {
        if (updateManager == null) {
            // The listener is registered in the same step as creation, so it is added once per
            // PlayUpdater.
            updateManager = AppUpdateManagerFactory.create(AppContextHolder.getInstance().getApplication());
            updateManager.registerListener(this);
        }
        return updateManager;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        if (Logger.debugEnabled) {
            Log.i("UpdateManager", "onStateUpdate installStatus: " + state.installStatus() + " bytesDownloaded: " + state.bytesDownloaded() + " totalBytesToDownload: " + state.totalBytesToDownload() + " installErrorCode: " + state.installErrorCode());
        }
        // Only DOWNLOADED acts on the update, by asking the manager to install it; the other
        // listed statuses only inform the user, and any status not listed here does nothing.
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            if (Logger.debugEnabled) {
                Log.i("UpdateManager", "completeUpdate");
            }
            // After the update is downloaded, call this API to trigger installation completion.
            updateManager.completeUpdate();
        } else if (state.installStatus() == InstallStatus.PENDING) {
            // No toast is shown if the application is not available yet.
            Application application = AppContextHolder.getInstance().getApplication();
            if (application != null) {
                ToastUtil.showShortToast(application, UpdateStrings.updatePending);
            }
        } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
            Application application = AppContextHolder.getInstance().getApplication();
            if (application != null) {
                ToastUtil.showShortToast(application, UpdateStrings.updateDownloading);
            }
        } else if (state.installStatus() == InstallStatus.UNKNOWN) {
            Application application = AppContextHolder.getInstance().getApplication();
            if (application != null) {
                ToastUtil.showShortToast(application, UpdateStrings.updateStatusUnknown);
            }
        } else if (state.installStatus() == InstallStatus.FAILED) {
            Application application = AppContextHolder.getInstance().getApplication();
            if (application != null) {
                ToastUtil.showShortToast(application, UpdateStrings.updateFailed);
            }
        }
    }

    /**
     * Type and request code go straight to the manager; an exception becomes false so callers can
     * show a failure toast instead of crashing.
     */
    public boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        try {
            return getUpdateManager().startUpdateFlowForResult(appUpdateInfo, appUpdateType, activity, requestCode);
        } catch (Exception exception) {
            Logger.logException("UpdateManager", exception);
            return false;
        }
    }

    /**
     * Called once per check with the update info, or with null when the check failed.
     */
    interface UpdateInfoCallback {
        void onUpdateInfo(AppUpdateInfo appUpdateInfo);
    }

}
