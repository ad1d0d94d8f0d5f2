/*
 * Tracks whether the app has any live activities or services, and ties the gift data source to
 * that state. When the combined count rises from zero, it asks the data source to check for an
 * update and registers a receiver for package add and remove broadcasts. When the count falls back
 * to zero, it unregisters that receiver. The receiver strips the package scheme from each
 * broadcast and passes the package name and an installed flag to the data source. The one shared
 * instance keeps the last count, the application context and the receiver between events, and
 * every activation after the first also rechecks install states.
 */
package appwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.util.AppWallLog;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.ThreadPool;

public class AppInstalledListener implements AppContextHolder.EventListener {
    /**
     * The only instance, since the constructor is private, so all callers share the count and
     * receiver state.
     */
    public static final AppInstalledListener INSTANCE = new AppInstalledListener();

    private Context context;
    /**
     * The last seen sum of activity and service counts; each event's transition is judged against
     * it.
     */
    private int installedCount;
    /**
     * Stays true until the first activation, so the install-state recheck is skipped only that
     * first time.
     */
    private boolean initialCheck = true;
    private PackageChangeReceiver receiver;

    private AppInstalledListener() {
    }

    private static class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    if (dataString.startsWith("package:")) {
                        // Drops the 8-character "package:" prefix, so "package:com.example.app"
                        // becomes "com.example.app".
                        dataString = dataString.substring(8);
                    }
                    // Any action other than ACTION_PACKAGE_ADDED, which with this filter can only
                    // be ACTION_PACKAGE_REMOVED, is reported as an uninstall.
                    boolean isInstall = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
                    AppWallManager.getInstance().getDataSource().onGiftInstallStateChanged(dataString, isInstall);
                }
            }
        }
    }

    @Override
    public void onEvent(AppContextHolder.ActivityEvent appContextInfo) {
        int newCount = appContextInfo.getActivityCount() + appContextInfo.getServiceCount();
        if (installedCount != newCount) {
            // Only a change from 0 to a positive count starts listening: 0 to 2 registers, while 2
            // to 3 just updates the stored count.
            if (installedCount == 0 && newCount > 0) {
                if (AppWallLog.isDebug()) {
                    Log.e("AppInstalledListener", "checkUpdate");
                }
                GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
                dataSource.checkUpdate();
                if (receiver == null) {
                    receiver = new PackageChangeReceiver();
                }
                if (context == null) {
                    // The application context is kept rather than the event's own context, and the
                    // later unregister uses the same kept context.
                    context = appContextInfo.getContext().getApplicationContext();
                }
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addDataScheme("package");
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                ThreadPool.registerReceiver(context, receiver, intentFilter, true);
                if (initialCheck) {
                    initialCheck = false;
                } else {
                    dataSource.checkGiftInstallState();
                }

                if (AppWallLog.isDebug()) {
                    Log.e("AppInstalledListener", "registerReceiver");
                }
            } else if (installedCount > 0 && newCount == 0) {
                // A drop to zero (for example 3 to 0) unregisters only if a receiver and context
                // were set up by an earlier activation.
                if (receiver != null && context != null) {
                    context.unregisterReceiver(receiver);

                    if (AppWallLog.isDebug()) {
                        Log.e("AppInstalledListener", "unregisterReceiver");
                    }
                }
            }
            // The count is stored only when it changed, so the next event compares against this
            // value.
            installedCount = newCount;
        }
    }
}
