/*
 * Shared base for the app's activities. It wraps the context with LanguageHelper, forwards
 * lifecycle calls to it, applies the system bar style each time the window gains focus, and ties
 * optional AppBus registration to setContentView and onDestroy. Permission and camera handling
 * meet here: request codes 144 and 146 are checked against storage permission, 145 against camera
 * permission, and 16 carries a capture result. Both the permission callbacks and onActivityResult
 * end either in a repository reload plus a ImagePermissionEvent or in opening the camera. It also
 * provides fragment helpers and a loading overlay that processing switches on and off.
 */
package com.prisario.photoeditor.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dispatch.MainThreadDispatcher;
import com.prisario.base.activity.BActivity;
import com.prisario.photoeditor.dialog.PermissionDialogFactory;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ColorUtils;
import com.mirezo.library.Logger;
import com.mirezo.library.StatusBarUtils;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.SettingsDialog;
import app.locale.LanguageHelper;
import app.media.PhotoLoader;
import event.ImagePermissionEvent;
import app.drawable.LoadingDrawable;
import app.resources.ResourceIds;
import app.systembar.NavigationBarColorProvider;

import java.util.Iterator;
import java.util.List;

import app.editor.PermissionHelper;
import utils.CameraHelper;

public abstract class BaseActivity extends BActivity implements NavigationBarColorProvider, PermissionUtil.PermissionCallbacks {
    /**
     * Set only when the content view contains the loading view; otherwise it stays null and
     * processing does nothing.
     */
    private LoadingDrawable loadingDrawable;

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LanguageHelper.wrapContext(context));
    }

    /**
     * Removes every fragment the manager holds in one transaction, committed once. When that list
     * is null or empty, the transaction is left unused.
     */
    public void clearFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        List fragments = supportFragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            Iterator it = fragments.iterator();
            while (it.hasNext()) {
                transaction.remove((Fragment) it.next());
            }
            transaction.commit();
        }
    }

    public boolean hideNavigationBar() {
        return false;
    }

    public boolean hideStatusBar() {
        return isFullScreen();
    }

    /**
     * Editing screens that use the whole display answer true, which hides the status bar.
     */
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * This branch applies only to an activity that is not the first one while AppContextHolder is not
     * yet initialized. Without storage permission, the activity starts the package's first
     * launcher activity with this intent's data, finishes itself and returns true, so
     * LanguageHelper.onActivityCreated is skipped.
     */
    protected boolean interceptBeforeSetContentView(Bundle bundle) {
        if (!isFirstActivity() && !AppContextHolder.getInstance().isInitialized()) {
            if (!PermissionHelper.hasStoragePermission(this)) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.setPackage(getPackageName());
                List launcherActivities = getPackageManager().queryIntentActivities(intent, 0);
                // If no launcher activity resolves, the code falls through to the start-callback
                // step even without storage permission.
                if (launcherActivities.size() > 0 && launcherActivities.get(0) != null) {
                    ResolveInfo resolveInfo = (ResolveInfo) launcherActivities.get(0);
                    Intent launcherIntent = new Intent();
                    launcherIntent.setComponent(new ComponentName(this, resolveInfo.activityInfo.name));
                    launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (getIntent() != null) {
                        launcherIntent.setData(getIntent().getData());
                    }
                    startActivity(launcherIntent);
                    finish();
                    return true;
                }
            }
            // The app is marked initialized only when a start callback exists. With no callback
            // set, this branch runs again for every later activity.
            if (EditorLauncher.getConfig().getOnFinishListener() != null) {
                AppContextHolder.getInstance().setInitialized(true);
                EditorLauncher.getConfig().getOnFinishListener().onFinish();
            }
        }
        LanguageHelper.onActivityCreated(this, bundle);
        return false;
    }

    public boolean isBlackNavigationIcon() {
        return ColorUtils.isLightColor(navigationBarColor());
    }

    public boolean isBlackStatusIcon() {
        return true;
    }

    protected boolean isRegisterAppBus() {
        return false;
    }

    public int navigationBarColor() {
        return 0;
    }

    /**
     * For 144, the activity finishes if storage permission is still missing; 146 only reloads when
     * permission is present. 145 opens the camera once permission exists, and REQUEST_CAPTURE is
     * handled only together with RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 144) {
            if (PermissionHelper.hasStoragePermission(this)) {
                EditorLauncher.getConfig().getSelectManager().reload();
                MainThreadDispatcher.getInstance().post(new ImagePermissionEvent());
                return;
            }
            finish();
        } else if (requestCode == 146) {
            if (PermissionHelper.hasStoragePermission(this)) {
                EditorLauncher.getConfig().getSelectManager().reload();
                MainThreadDispatcher.getInstance().post(new ImagePermissionEvent());
            }
        } else if (requestCode == 145) {
            if (PermissionHelper.hasCameraPermission(this)) {
                CameraHelper.openCamera(this);
            }
        } else if (requestCode == CameraHelper.REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // The captured photo is added to the repository and listeners are notified before the
            // subclass hook runs. Its file path is then passed to the media scanner with an
            // image/jpg type. The data source records a new photo through deletePhoto: the
            // default source stores it in the photo table, the gallery's resyncs recent media.
            Photo photo = CameraHelper.getCapturedPhoto();
            if (photo != null) {
                EditorLauncher.getConfig().getSelectManager().deletePhoto(photo);
                PhotoLoader.getInstance().notifyListeners();
                onCameraResult(photo);
                MediaScannerConnection.scanFile(AppContextHolder.getInstance().getContext(), new String[]{photo.getData()}, new String[]{"image/jpg"}, null);
            }
        }
    }

    /**
     * Empty hook for subclasses. It runs after the captured photo is already in the repository.
     */
    public void onCameraResult(Photo photo) {
    }

    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(LanguageHelper.onActivityConfigurationChanged(this, configuration));
    }

    protected void onDestroy() {
        LanguageHelper.onActivityDestroyed(this);
        // Unregisters only when isRegisterAppBus is true, to pair with the registration in
        // setContentView. A failure here is swallowed and printed only when debugging is enabled.
        if (isRegisterAppBus()) {
            try {
                MainThreadDispatcher.getInstance().unregister(this);
            } catch (Exception e) {
                if (Logger.isDebug) {
                    e.printStackTrace();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * For 144 or 146, the permission is checked again: if it is present the activity reloads as on
     * a grant, and otherwise a settings dialog is shown with the 144 params for both codes. For
     * 145, the dialog appears only if camera permission is really missing.
     */
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode != 144 && requestCode != 146) {
            if (requestCode == 145 && !PermissionHelper.hasCameraPermission(this)) {
                new SettingsDialog.Builder(this).setGuide(new PermissionDialogFactory(145)).setRequestCode(requestCode).build().show();
            }
        } else if (PermissionHelper.hasStoragePermission(this)) {
            EditorLauncher.getConfig().getSelectManager().reload();
            MainThreadDispatcher.getInstance().post(new ImagePermissionEvent());
        } else {
            new SettingsDialog.Builder(this).setGuide(new PermissionDialogFactory(144)).setRequestCode(requestCode).build().show();
        }
    }

    /**
     * Trusts the actual permission state rather than the callback, and falls back to
     * onPermissionsDenied when the check fails.
     */
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 144 || requestCode == 146) {
            if (PermissionHelper.hasStoragePermission(this)) {
                EditorLauncher.getConfig().getSelectManager().reload();
                MainThreadDispatcher.getInstance().post(new ImagePermissionEvent());
                return;
            }
            onPermissionsDenied(requestCode, perms);
        } else if (requestCode == 145) {
            if (PermissionHelper.hasCameraPermission(this)) {
                CameraHelper.openCamera(this);
            } else {
                onPermissionsDenied(requestCode, perms);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this activity as the callback target for the permission result.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void onResume() {
        LanguageHelper.onActivityResumed(this);
        super.onResume();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the bar setup on every focus gain, so the choices made by hideStatusBar and
        // hideNavigationBar are in force again after focus returns.
        if (hasFocus) {
            setSystemUiFlags(null);
        }
    }

    public void openCamera() {
        // Requests the camera permission with code 145 only when the manifest declares it and it
        // is not yet granted. An undeclared permission leads straight to opening the camera.
        if (PermissionHelper.isDeclaredInManifest(this, "android.permission.CAMERA") && !PermissionHelper.hasCameraPermission(this)) {
            PermissionHelper.requestCameraPermission(this, 145);
        } else {
            CameraHelper.openCamera(this);
        }
    }

    /**
     * Does nothing when there is no loading view. Otherwise it starts the animation and sets
     * FLAG_NOT_TOUCHABLE together, or stops it and clears that flag together.
     */
    public void processing(boolean isProcessing) {
        LoadingDrawable drawable = this.loadingDrawable;
        if (drawable != null) {
            if (isProcessing) {
                drawable.start();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                return;
            }
            drawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public void removeFragment(BaseFragment baseFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.remove(baseFragment);
        transaction.commit();
    }

    public void setContentView(View view) {
        // super.setContentView must run first so that mContentView and findViewById can reach the
        // new views. AppBus registration happens here, which pairs with the unregister in
        // onDestroy.
        super.setContentView(view);
        StatusBarUtils.setViewStatusBarHeight(this.mContentView.findViewById(ResourceIds.statusBarPadding));
        if (isRegisterAppBus()) {
            MainThreadDispatcher.getInstance().register(this);
        }
        View findViewById = findViewById(ResourceIds.loadingView);
        if (findViewById != null) {
            this.loadingDrawable = new LoadingDrawable();
            findViewById.setBackground(this.loadingDrawable);
        }
    }

    protected void setSystemUiFlags(Bundle bundle) {
        StatusBarUtils.setFullscreen(this, hideStatusBar());
        StatusBarUtils.setDrawsSystemBarBackgrounds(getWindow(), true);
        StatusBarUtils.setImmersiveMode(this, hideNavigationBar());
        // Both bar colors are passed as 0; only the icon darkness follows isBlackStatusIcon and
        // isBlackNavigationIcon.
        StatusBarUtils.applyBarStyle(this, isBlackStatusIcon(), 0, true, isBlackNavigationIcon(), 0);
    }

    public void startFragment(BaseFragment baseFragment) {
        startFragment(baseFragment, ResourceIds.fragmentContainer);
    }

    public void startFragment(BaseFragment baseFragment, int containerId) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The fragment is added to container containerId, tagged with its simple class name, only when it is
        // neither added nor found under that tag, after pending transactions have run. In every
        // case it is then shown and the transaction committed, so a fragment that is already
        // present is just shown again.
        if (!baseFragment.isAdded() && supportFragmentManager.findFragmentByTag(baseFragment.getClass().getSimpleName()) == null) {
            supportFragmentManager.executePendingTransactions();
            transaction.add(containerId, baseFragment, baseFragment.getClass().getSimpleName());
        }
        transaction.show(baseFragment);
        transaction.commit();
    }

    public int statusBarColor() {
        return 0;
    }
}
