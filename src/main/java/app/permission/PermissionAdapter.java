/*
 * Picks a PermissionAdapter subclass for the device's ROM and reports, per feature bit, whether
 * that feature's permission is in place as a PermissionState. getPermissionState sends one exact
 * bit to an overridable getter, and subclasses change those getters and openAppSettings.
 * openPermissionSettings then uses the state's mask to choose the overlay, notification or
 * app-details screen. It falls back to openAppSettings when a screen cannot be started.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.mirezo.library.FlagUtils;
import com.mirezo.library.Logger;
import com.mirezo.library.RomUtil;

import photo.hd.video.beauty.camera.R;

public abstract class PermissionAdapter {
    // Permission feature bits, combined into flag masks
    static final int FEATURE_OVERLAY_WINDOW = 2;
    static final int FEATURE_BACKGROUND_START = 4;
    static final int FEATURE_DEFAULT = 8;
    static final int FEATURE_SHORTCUT = 16;
    static final int FEATURE_NOTIFICATION = 32;

    /**
     * The ROM checks run in this order and the first match wins, so a device that matches several
     * checks gets the earliest adapter. No match gives DefaultPermissionAdapter.
     */
    public static PermissionAdapter createForDevice() {
        if (RomUtil.isMiui()) {
            return new MiuiPermissionAdapter();
        }
        if (RomUtil.isHuawei()) {
            return new HuaweiPermissionAdapter();
        }
        if (RomUtil.isOppo()) {
            return new OppoPermissionAdapter();
        }
        if (RomUtil.isSimpleRom()) {
            return new SimplePermissionAdapter();
        }
        if (RomUtil.isBasicRom()) {
            return new BasicPermissionAdapter();
        }
        if (RomUtil.isVivo()) {
            return new VivoPermissionAdapter();
        }
        if (RomUtil.isPlainRom()) {
            return new PlainPermissionAdapter();
        }
        return new DefaultPermissionAdapter();
    }

    /**
     * Joins text for the set bits with single spaces. The text comes from permission_des_shortcut
     * when bit 16 is set.
     */
    public static String describePermissions(Context context, int flags) {
        StringBuilder sb = new StringBuilder();
        if (FlagUtils.hasFlag(flags, FEATURE_OVERLAY_WINDOW)) {
        }
        if (FlagUtils.hasFlag(flags, FEATURE_BACKGROUND_START)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
        }
        if (FlagUtils.hasFlag(flags, FEATURE_DEFAULT)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
        }
        if (FlagUtils.hasFlag(flags, FEATURE_SHORTCUT)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(context.getString(R.string.permission_des_shortcut));
        }
        if (FlagUtils.hasFlag(flags, FEATURE_NOTIFICATION)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    /**
     * Opens the system overlay screen for this package. If it cannot be started, openAppSettings,
     * which subclasses may override, is tried instead.
     */
    private boolean openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (PermissionUtil.startActivitySafely(context, intent)) {
            return true;
        }
        return openAppSettings(context);
    }

    /**
     * Puts the package and uid under the platform extras on O and later and also under the
     * "app_package" and "app_uid" keys. A failed start or any exception falls back to
     * openAppSettings.
     */
    private boolean openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            }
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            if (PermissionUtil.startActivitySafely(context, intent)) {
                return true;
            }
            return openAppSettings(context);
        } catch (Exception e) {
            Logger.error("BasePermissionAdapter", e);
            return openAppSettings(context);
        }
    }

    protected PermissionState getDefaultState(Context context) {
        return PermissionState.createFromFlags(FEATURE_DEFAULT);
    }

    /**
     * Final, so every subclass reports overlay permission straight from Settings.canDrawOverlays.
     * Granted gives the status-0 form and missing gives status 1.
     */
    protected final PermissionState getOverlayState(Context context) {
        if (Settings.canDrawOverlays(context)) {
            return PermissionState.createFromFlags(FEATURE_OVERLAY_WINDOW);
        }
        return PermissionState.create(1, describePermissions(context, FEATURE_OVERLAY_WINDOW), FEATURE_OVERLAY_WINDOW);
    }

    protected PermissionState getBackgroundStartState(Context context) {
        // Before Q, or when overlay permission is granted, background start is not checked
        // further. Otherwise the state carries the overlay bit in its mask, so
        // openPermissionSettings opens the overlay screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(context)) {
            return PermissionState.createFromFlags(PermissionAdapter.FEATURE_BACKGROUND_START);
        }
        return PermissionState.createWithMask(1, describePermissions(context, FEATURE_OVERLAY_WINDOW), PermissionAdapter.FEATURE_BACKGROUND_START, FEATURE_OVERLAY_WINDOW);
    }

    protected PermissionState getNotificationState(Context context) {
        // Disabled notifications give status 1 with mask 32, which openPermissionSettings routes
        // to the notification screen.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return PermissionState.create(1, describePermissions(context, PermissionAdapter.FEATURE_NOTIFICATION), PermissionAdapter.FEATURE_NOTIFICATION);
        }
        return PermissionState.createFromFlags(PermissionAdapter.FEATURE_NOTIFICATION);
    }

    /**
     * Compares feature exactly with each single bit. A combined value such as 6 matches none and
     * comes back from createFromFlags with status 0.
     */
    public final PermissionState getPermissionState(Context context, int feature) {
        if (feature == FEATURE_OVERLAY_WINDOW) {
            return getOverlayState(context);
        }
        if (feature == PermissionAdapter.FEATURE_BACKGROUND_START) {
            return getBackgroundStartState(context);
        }
        if (feature == PermissionAdapter.FEATURE_DEFAULT) {
            return getDefaultState(context);
        }
        if (feature == PermissionAdapter.FEATURE_SHORTCUT) {
            return getShortcutState(context);
        }
        if (feature == PermissionAdapter.FEATURE_NOTIFICATION) {
            return getNotificationState(context);
        }
        return PermissionState.createFromFlags(feature);
    }

    /**
     * Shortcut permission counts as in place unless a subclass checks it.
     */
    protected PermissionState getShortcutState(Context context) {
        return PermissionState.createFromFlags(PermissionAdapter.FEATURE_SHORTCUT);
    }

    protected boolean openAppSettings(Context context) {
        return PermissionUtil.openAppDetailsSettings(context);
    }

    /**
     * Any mask containing bit 2 opens the overlay screen, even when other bits are set. Only a
     * mask exactly equal to 32 opens notification settings, and everything else goes to
     * openAppSettings. For example, a mask of 14 opens overlay settings.
     */
    public boolean openPermissionSettings(Context context, PermissionState permissionState) {
        if (FlagUtils.hasFlag(permissionState.getMask(), FEATURE_OVERLAY_WINDOW)) {
            return openOverlaySettings(context);
        }
        if (permissionState.getMask() == FEATURE_NOTIFICATION) {
            return openNotificationSettings(context);
        }
        return openAppSettings(context);
    }
}
