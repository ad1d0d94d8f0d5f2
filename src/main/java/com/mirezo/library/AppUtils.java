/*
 * Launches other apps and the Play Store from any context: rateApp builds the store page link for
 * this app and opens it through openPlayStoreUrl, showing a thanks toast only when the start call
 * succeeds. Installed checks and version lookups go through the PackageManager, with failures
 * logged or mapped to fallbacks.
 */
package com.mirezo.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public abstract class AppUtils {

    public static boolean rateApp(Context context) {
        boolean direct = openPlayStoreUrl(context, buildPlayStoreUrl(context.getPackageName()));
        if (direct) {
            ToastUtil.showToastRepeatedly(context, StringIds.rateThanks, 3000);
        }
        return direct;
    }

    public static String buildPlayStoreUrl(String packageName) {
        // Example: my.app is appended after id= as it is, without URL encoding.
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        PackageInfo pi = null;
        try {
            // getPackageInfo throws for an absent package, so a package that is not installed is
            // logged as an exception and reported as false.
            pi = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ex) {
            Logger.logException("AppUtil", ex);
        }

        return pi != null;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    public static boolean openPlayStoreUrl(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Targets the Play Store app when it is installed; otherwise any app that handles the
            // https link, such as a browser, may open it.
            if (isPackageInstalled(context, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(Uri.parse(uri));
            // NEW_TASK lets a non-Activity context start the activity; setFlags replaces any flags
            // set before.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // True means only that startActivity did not throw, for example no
            // ActivityNotFoundException.
            return true;
        } catch (Exception e) {
            Logger.logException("AppUtil", e);
            return false;
        }
    }

    /**
     * Opens an installed app at its launcher screen, in a new task.
     *
     * @return false if the app isn't installed, has no launcher screen or can't be started
     */
    public static boolean launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logException("AppUtil", e);
            return false;
        }
    }
}
