/*
 * Adjusts permission checks for the ROM that createForDevice pairs with this adapter. Background
 * start merges the app-ops result and the overlay permission into one flag mask, and shortcut
 * status comes from the install-shortcut op. Every request to open app settings goes to the vendor
 * permission editor, whose target activity depends on a version parsed from a system property.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.mirezo.library.DeviceSupport;
import com.mirezo.library.FlagUtils;
import com.mirezo.library.PatternHelper;

public class MiuiPermissionAdapter extends PermissionAdapter {

    /**
     * Drops the first character and parses the rest, so a value such as V9 gives 9. A null,
     * one-character or unparsable value gives -1.
     */
    private int getMiuiVersion() {
        String systemProperty = PermissionUtil.getSystemProperty("ro.miui.ui.version.name");
        if (systemProperty == null || systemProperty.length() <= 1) {
            return -1;
        }
        return PatternHelper.parseInt(systemProperty.substring(1), -1);
    }

    @Override // app.permission.PermissionAdapter
    protected PermissionState getBackgroundStartState(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        // 12 is FEATURE_BACKGROUND_START plus FEATURE_DEFAULT. On Q and later without overlay
        // permission, bit 2 is added, so a denied op then gives 14.
        int flags = !AppOpsUtil.canStartBackgroundActivity(context) ? 12 : FEATURE_BACKGROUND_START;
        if (sdkInt >= Build.VERSION_CODES.Q && !Settings.canDrawOverlays(context)) {
            flags |= FEATURE_OVERLAY_WINDOW;
        }
        // Status is 1 when the overlay bit is set and DeviceSupport reports the overlay state
        // reliable, and 2 otherwise, so this state never has status 0.
        return PermissionState.createWithMask(DeviceSupport.isOverlayStateReliable() && FlagUtils.hasFlag(flags, FEATURE_OVERLAY_WINDOW) ? 1 : 2, PermissionAdapter.describePermissions(context, flags), FEATURE_BACKGROUND_START, flags);
    }

    @Override // app.permission.PermissionAdapter
    protected PermissionState getShortcutState(Context context) {
        boolean canInstall = AppOpsUtil.canInstallShortcut(context);
        // allowed ^ 1 turns a denied op into status 1. An allowed op uses the base state instead.
        int allowed = canInstall ? 1 : 0;
        return canInstall ? super.getShortcutState(context) : PermissionState.create(allowed ^ 1, PermissionAdapter.describePermissions(context, PermissionAdapter.FEATURE_SHORTCUT), PermissionAdapter.FEATURE_SHORTCUT);
    }

    @Override // app.permission.PermissionAdapter
    public boolean openAppSettings(Context context) {
        return openPermissionEditor(context);
    }

    public boolean openPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        int miuiVersion = getMiuiVersion();
        // Versions 6 and 7 and versions 8 and 9 target two different security-center activities.
        // Any other version, including -1, sends the intent by action alone.
        if (miuiVersion != 6 && miuiVersion != 7) {
            if (miuiVersion == 8 || miuiVersion == 9) {
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            }
        } else {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        }
        return PermissionUtil.startActivitySafely(context, intent);
    }
}
