/*
 * Adjusts background start, notification and shortcut checks for the ROM that createForDevice
 * pairs with this adapter. Background start builds a flag mask from the overlay permission and
 * DeviceSupport. Notification checks are skipped when DeviceSupport says they are not needed.
 * Shortcut status is read from a secure-settings row that lists package entries. Each method falls
 * back to the base adapter when its own result shows nothing missing.
 */
package app.permission;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.mirezo.library.IOUtil;
import com.mirezo.library.DeviceSupport;
import com.mirezo.library.FlagUtils;
import com.mirezo.library.Logger;

public class OppoPermissionAdapter extends PermissionAdapter {
    @Override // app.permission.PermissionAdapter
    protected PermissionState getBackgroundStartState(Context context) {
        // Starts at 1, or 3 without overlay permission. Bit 4 is added when background start is
        // not allowed, so missing both gives 7. The value stays 1, and the base check is used,
        // only when both checks pass.
        int flags = !Settings.canDrawOverlays(context) ? 3 : 1;
        if (!DeviceSupport.isBackgroundStartAllowed()) {
            flags |= 4;
        }
        boolean denied = DeviceSupport.isOverlayStateReliable() && FlagUtils.hasFlag(flags, FEATURE_OVERLAY_WINDOW);
        if (flags != 1) {
            return PermissionState.createWithMask(denied ? 1 : 2, PermissionAdapter.describePermissions(context, flags), PermissionAdapter.FEATURE_BACKGROUND_START, flags);
        }
        return super.getBackgroundStartState(context);
    }

    @Override // app.permission.PermissionAdapter
    protected PermissionState getNotificationState(Context context) {
        return !DeviceSupport.isNotificationCheckNeeded() ? PermissionState.createFromFlags(PermissionAdapter.FEATURE_NOTIFICATION) : super.getNotificationState(context);
    }

    @Override // app.permission.PermissionAdapter
    protected PermissionState getShortcutState(Context context) {
        // This starting status is 2 when DeviceSupport needs a shortcut check and background start
        // is not allowed, and 0 otherwise. It is kept when no row mentions the package or when the
        // query fails, for example on a null cursor.
        int status = DeviceSupport.isShortcutCheckNeeded() && !DeviceSupport.isBackgroundStartAllowed() ? 2 : 0;
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://settings/secure/launcher_shortcut_permission_settings");
            String packageName = context.getApplicationContext().getPackageName();
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            int found = status;
            // Each non-empty value is searched for the package name followed by ", 1", which gives
            // status 0, or ", 0", which gives status 1. The first row that matches ends the scan,
            // so a value containing the package then ", 0" yields 1.
            while (cursor.moveToNext()) {
                String string = cursor.getString(cursor.getColumnIndex("value"));
                if (!TextUtils.isEmpty(string)) {
                    if (string.contains(packageName + ", 1")) {
                        found = 0;
                        break;
                    }
                    if (string.contains(packageName + ", 0")) {
                        found = 1;
                        break;
                    }
                }
            }
            status = found;
        } catch (Exception e) {
            Logger.error("OppoAdapter", e);
        } finally {
            IOUtil.closeQuietly(cursor);
        }
        if (status != 0) {
            return PermissionState.create(status, PermissionAdapter.describePermissions(context, PermissionAdapter.FEATURE_SHORTCUT), PermissionAdapter.FEATURE_SHORTCUT);
        }
        return super.getShortcutState(context);
    }
}
