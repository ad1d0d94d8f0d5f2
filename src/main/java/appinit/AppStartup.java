/*
 * Startup callback run after the application is initialized. It turns logging off, registers the
 * theme, hands storage, photo-editor and image-loader setup to ExecutorHelper as one task, and
 * then registers the lifecycle observer, the locale provider and the measured screen size.
 * isFeatureOn exposes the camera preference's English setting to AppLocaleProvider.
 */
package appinit;

import android.app.Application;

import com.mirezo.library.AndroidUtil;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;

import app.camera.CameraPrefs;
import app.camera.ExecutorHelper;

import startup.StartupInitializer;

import media.ImageLoaderConfig;

import app.dialog.AccreditSdDialog;
import app.dialog.ProgressDialogView;
import app.theme.AppTheme;
import app.gallery.util2.AppLifecycleObserver;
import app.locale.LanguageHelper;

import storage.SdcardStorage;

import theme.ThemeManager;

import com.android.camera.helper.PhotoEditorInitializer;

public class AppStartup implements AppContextHolder.StartupCallback {

    public static boolean isFeatureOn() {
        return CameraPrefs.getInstance().isUseEnglish();
    }

    @Override
    public void startupAfterApplicationInitialized(Application app) {
        // Logging is disabled first, so setDebug below receives false.
        Logger.enabled = false;
        boolean logEnabled = Logger.enabled;
        StartupInitializer.init();
        AndroidUtil.initSafely(app, 2067930755);
        ThemeManager.getInstance().setTheme(new AppTheme(), true);
        // The three setup calls run as a single unit through ExecutorHelper, in the order written.
        ExecutorHelper.executeBurst(() -> {
            SdcardStorage.init(app);
            PhotoEditorInitializer.init(app);
            ImageLoaderConfig.getInstance().setProgressListener(new AccreditSdDialog()).setLoadListener(new ProgressDialogView());
        });
        AppContextHolder.getInstance().setDebug(Logger.enabled);
        AppContextHolder.getInstance().addLifecycleObserver(new AppLifecycleObserver());
        LanguageHelper.setLocaleProvider(new AppLocaleProvider());
        // Measuring with the Application context means the SplashActivity branch of
        // updateScreenSize never applies here; only the tablet or ScreenUtils paths do.
        ScreenSizeHelper.updateScreenSize(app);
    }
}
