/*
 * Reacts to the activity counts the holder reports. The alive count switches the app-wide
 * receivers and the sync observers on and off. The started count posts a visibility event and
 * starts a source sync when the app returns. Each count is compared with its stored previous
 * value, so only a change does any work; both stored counts start at zero.
 */
package app.gallery.util2;

import android.app.Application;
import android.os.SystemClock;

import com.prisario.camerapro.activity.SplashActivity;
import com.prisario.gallery.receiver.DataChangeReceiver;
import com.prisario.gallery.receiver.LocaleChangeReceiver;
import com.mirezo.library.AppContextHolder;

import app.dispatch.MainThreadDispatcher;
import app.gallery.sync.SourceSyncManager;
import app.model2.AppVisibleEvent;

public class AppLifecycleObserver implements AppContextHolder.ActivityLifecycleListener {

    /**
     * Last started count seen; the next report is compared with it to find steps from 0 to 1 and
     * from 1 to 0.
     */
    private int visibleCount;
    private int foregroundCount;
    private long lastBackgroundTime;
    /**
     * Cleared at the first visible step, so the launch rule below runs once per observer.
     */
    private boolean firstLaunch = true;

    @Override
    public void onActivityStateChanged(AppContextHolder.ActivityState visibilityInfo) {
        int currentForeground = visibilityInfo.getAliveCount();
        if (foregroundCount != currentForeground) {
            // Only a step from exactly 0 to 1 registers and from exactly 1 to 0 unregisters; the
            // new count is stored after any change, so a jump such as 0 to 2 switches nothing.
            if (foregroundCount == 0 && currentForeground == 1) {
                Application application = AppContextHolder.getInstance().getApplication();
                DataChangeReceiver.getInstance().register(application);
                LocaleChangeReceiver.getInstance().register(application);
                SourceSyncManager.getInstance().registerObservers(application);
            } else if (foregroundCount == 1 && currentForeground == 0) {
                Application application = AppContextHolder.getInstance().getApplication();
                SourceSyncManager.getInstance().unregisterObservers(application);
                DataChangeReceiver.getInstance().unregister(application);
                LocaleChangeReceiver.getInstance().unregister(application);
            }
            foregroundCount = currentForeground;
        }
        int currentVisible = visibilityInfo.getStartedCount();
        if (visibleCount != currentVisible) {
            if (visibleCount == 0 && currentVisible == 1) {
                MainThreadDispatcher.getInstance().post(new AppVisibleEvent());
                if (firstLaunch) {
                    // On the first launch, a splash screen on top skips the sync at this point.
                    if (!(visibilityInfo.getTopActivity() instanceof SplashActivity)) {
                        SourceSyncManager.getInstance().startSync();
                    }
                    firstLaunch = false;
                } else {
                    // elapsedRealtime keeps counting through device sleep. Example: back after 2 s
                    // does nothing, after 4 s syncs recent items, after 6 min runs a full sync.
                    long timeSinceBackground = SystemClock.elapsedRealtime() - lastBackgroundTime;
                    if (timeSinceBackground > 5 * 60 * 1000) {
                        SourceSyncManager.getInstance().startSync();
                    } else if (timeSinceBackground > 3000) {
                        SourceSyncManager.getInstance().startRecentSync();
                    }
                }
            } else if (visibleCount == 1 && currentVisible == 0) {
                lastBackgroundTime = SystemClock.elapsedRealtime();
            }
            visibleCount = currentVisible;
        }
    }
}
