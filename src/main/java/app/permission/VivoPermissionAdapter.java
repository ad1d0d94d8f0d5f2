/*
 * Adjusts background start, notification and shortcut checks for the ROM that createForDevice
 * pairs with this adapter, using two vendor content providers. Background start merges the overlay
 * permission with the permission manager's per-package state into a flag mask. Shortcut status
 * comes from the launcher favorites row titled with the app label. Notification checks are skipped
 * when DeviceSupport says they are not needed.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.mirezo.library.IOUtil;
import com.mirezo.library.DeviceSupport;
import com.mirezo.library.FlagUtils;
import com.mirezo.library.Logger;

public class VivoPermissionAdapter extends PermissionAdapter {
    /**
     * Returns the app's display label, which serves as the favorites title to look up. Gives null
     * when there is no package info, and an empty string when the package is not found.
     */
    private String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            if (packageInfo == null) {
                return null;
            }
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
            return "";
        }
    }

    @Override // app.permission.PermissionAdapter
    protected PermissionState getBackgroundStartState(Context context) {
        Cursor cursor = null;
        int sdkInt = Build.VERSION.SDK_INT;
        // 4 is FEATURE_BACKGROUND_START. On P and later without overlay permission it becomes 6
        // and the provider is not queried. Otherwise a non-zero currentstate for this package
        // makes it 12 by adding FEATURE_DEFAULT, while a missing row or a failed query keeps it at
        // 4.
        int flags = 4;
        if (sdkInt >= Build.VERSION_CODES.P && !Settings.canDrawOverlays(context)) {
            flags = 6;
        } else {
            Uri uri = Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity");
            try {
                cursor = context.getContentResolver().query(uri, new String[]{"currentstate"}, "pkgname = ?", new String[]{context.getPackageName()}, null, null);
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) != 0) {
                        flags = 12;
                    }
                }
            } catch (Exception e) {
                Logger.error("VivoAdapter", e);
            } finally {
                IOUtil.closeQuietly(cursor);
            }
        }
        // True only when the overlay bit is set and DeviceSupport reports the overlay state
        // reliable, which makes status 1. Otherwise status is 2.
        boolean denied = DeviceSupport.isOverlayStateReliable() && FlagUtils.hasFlag(flags, FEATURE_OVERLAY_WINDOW);
        return PermissionState.createWithMask(denied ? 1 : 2, PermissionAdapter.describePermissions(context, flags), PermissionAdapter.FEATURE_SHORTCUT, flags);
    }

    @Override // app.permission.PermissionAdapter
    protected PermissionState getNotificationState(Context context) {
        return !DeviceSupport.isNotificationCheckNeeded() ? PermissionState.createFromFlags(PermissionAdapter.FEATURE_NOTIFICATION) : super.getNotificationState(context);
    }

    @Override // app.permission.PermissionAdapter
    protected PermissionState getShortcutState(Context context) {
        // Starts at 2, which stays when the row is absent, the column is missing or the query
        // fails.
        int status = 2;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://com.bbk.launcher2.settings/favorites");
            String appLabel = getAppLabel(context);
            cursor = context.getContentResolver().query(uri, null, "title = ?", new String[]{appLabel}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int permission = cursor.getInt(cursor.getColumnIndexOrThrow("shortcutPermission"));
                // A shortcutPermission of 1 or 17 gives status 1, 16 gives 0, and any other value
                // keeps 2. Any non-zero status is returned directly, and only 0 defers to the base
                // state.
                if (permission == 1 || permission == 17) {
                    status = 1;
                } else if (permission == 16) {
                    status = 0;
                }
            }
        } catch (Exception e) {
            Logger.error("VivoAdapter", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        if (status != 0) {
            return PermissionState.create(status, PermissionAdapter.describePermissions(context, PermissionAdapter.FEATURE_SHORTCUT), PermissionAdapter.FEATURE_SHORTCUT);
        }
        return super.getShortcutState(context);
    }
}
