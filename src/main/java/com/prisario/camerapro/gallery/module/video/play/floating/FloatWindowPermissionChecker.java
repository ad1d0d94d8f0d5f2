/*
 * Opens the system screen where the user can let the app draw over other apps, checks whether that
 * permission is held, and shows a dialog that leads to that screen. On Android M and later it uses
 * the standard overlay-permission settings action. Before M it works out the device type by
 * reading system properties through a getprop child process, then builds a component intent for
 * that device type. Every launch goes through startIntentSafely, which turns any failure into a
 * false result. A positive check result is cached in a static flag, and a second static flag
 * records that the dialog sent the user to settings.
 */
package com.prisario.camerapro.gallery.module.video.play.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.lb.library.DisplayUtil;
import com.mirezo.library.IoUtil;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.SdkVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import photo.hd.video.beauty.camera.R;

public class FloatWindowPermissionChecker {
    /**
     * Set to true only by the dialog's open button after a settings screen launched, or through
     * setPermissionGranted; it records that the screen was opened, not that the permission was
     * checked.
     */
    private static boolean permissionGranted;

    /**
     * Cache for checkOverlayPermission: once it becomes true, that method returns true without
     * querying again for the life of the process.
     */
    private static boolean overlayAllowed = false;

    /**
     * Parses the text after the first underscore of the property as a double, e.g. "EmotionUI_3.1"
     * gives 3.1; with no underscore, indexOf returns -1 and the whole string is parsed. A null
     * property or an unparsable value is caught and gives 4.0.
     */
    private static double getEmuiVersion() {
        try {
            String EmuiVersion = getSystemProperty("ro.build.version.emui");
            String version = EmuiVersion.substring(EmuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0;
        }
    }

    private static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                // Drops the first character and parses the rest, e.g. "V8" gives 8; a missing or
                // unparsable value falls through to -1, which openMiuiPermission treats as
                // unsupported.
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Runs getprop as a child process and returns only the first output line, or null when the
     * output is empty or an IOException occurs; callers run a new process on every call.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } finally {
            IoUtil.close(input);
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * Launches a fixed settings activity by explicit class name; used only for isQikuDevice
     * devices.
     */
    private static boolean openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        return startIntentSafely(context, intent);
    }

    private static boolean openHuaweiPermission(Context context) {
        Intent intent = new Intent();
        ComponentName component = null;
        // The exact value 3.1 selects the first component; every other version, including the
        // 4.0 fallback, selects the second. A page that cannot be started gives way to the next.
        if (getEmuiVersion() == 3.1) {
            component = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        } else {
            component = new ComponentName("com.huawei.systemmanager",
                    "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        }
        intent.setComponent(component);
        if (startIntentSafely(context, intent)) {
            return true;
        }
        intent.setComponent(new ComponentName("com.huawei.systemmanager",
                "com.huawei.permissionmanager.ui.MainActivity"));
        if (startIntentSafely(context, intent)) {
            return true;
        }
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.permission.TabItem"));
        return startIntentSafely(context, intent);
    }

    /**
     * Sends an explicit action and class together and passes this app's package under the
     * "packageName" extra so the screen opens on this app.
     */
    private static boolean openMeizuPermission(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName(
                "com.meizu.safe",
                "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    /**
     * Dispatches on the number from getMiuiVersion: 5 opens the standard app-details page, 6 and 7
     * open the same editor activity, and 8 opens a different editor class. Any other value,
     * including -1, returns false without launching anything.
     */
    private static boolean openMiuiPermission(Context context) {
        int versionCode = getMiuiVersion();
        if (versionCode == 5) {
            return openMiuiAppDetails(context);
        } else if (versionCode == 6) {
            return openMiuiPermEditorV6(context);
        } else if (versionCode == 7) {
            return openMiuiPermEditorV7(context);
        } else if (versionCode == 8) {
            return openMiuiPermEditorV8(context);
        } else {
            return false;
        }
    }

    private static boolean openMiuiAppDetails(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV6(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV7(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openMiuiPermEditorV8(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startIntentSafely(context, intent);
    }

    private static boolean openColorOsPermission(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(
                new ComponentName(
                        "com.coloros.safecenter",
                        "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startIntentSafely(context, intent);
    }

    /**
     * Returns true when an activity start did not throw, not when the permission is granted.
     * Before M the device checks run in the order shown and the first match wins; a device that
     * matches none returns false.
     */
    public static boolean openOverlayPermission(Context context) {
        boolean result = false;

        if (SdkVersion.isAtLeastApi23()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            result = startIntentSafely(context, intent);
        } else {
            if (isHuaweiDevice()) {
                result = openHuaweiPermission(context);

            } else if (isMiuiDevice()) {
                result = openMiuiPermission(context);

            } else if (isQikuDevice()) {
                result = openOverlaySettings(context);
            } else if (isFlymeDevice()) {
                result = openMeizuPermission(context);
            } else if (isOppoDevice()) {
                result = openColorOsPermission(context);
            }
        }
        return result;
    }

    /**
     * Case-sensitive substring match on Build.MANUFACTURER.
     */
    private static boolean isQikuDevice() {
        return Build.MANUFACTURER.contains("QiKU");
    }

    /**
     * From KitKat up to but not including M, it calls AppOpsManager.checkOp by reflection with 24,
     * the calling uid and this package, then compares the result with MODE_ALLOWED. Any reflection
     * failure is caught and leaves the cached value unchanged. Below KitKat the result is always
     * true, and from M on it comes from Settings.canDrawOverlays.
     */
    public static boolean checkOverlayPermission(Context context) {
        if (overlayAllowed) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class[] paramTypes = new Class[3];
                paramTypes[0] = Integer.TYPE;
                paramTypes[1] = Integer.TYPE;
                paramTypes[2] = String.class;
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", paramTypes);
                Object[] args = new Object[3];
                args[0] = Integer.valueOf(24);
                args[1] = Binder.getCallingUid();
                args[2] = context.getPackageName();
                int mode = (Integer) method.invoke(appOps, args);
                overlayAllowed = mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            overlayAllowed = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(context));
        }
        return overlayAllowed;
    }

    /**
     * Case-sensitive substring match, so a manufacturer string in other casing does not match.
     */
    public static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    /**
     * Matches "flyme" in the build display id regardless of case; a null or empty id returns
     * false.
     */
    private static boolean isFlymeDevice() {
        String version = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        return version.contains("flyme") || version.toLowerCase().contains("flyme");
    }

    /**
     * Counts as a match whenever the property is present and non-empty; its value is not checked.
     */
    private static boolean isMiuiDevice() {
        String miuiVersion = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(miuiVersion);
    }

    private static boolean isOppoDevice() {
        String oppoVersion = getSystemProperty("ro.build.version.opporom");
        return !TextUtils.isEmpty(oppoVersion);
    }

    public static boolean getPermissionGranted() {
        return permissionGranted;
    }

    public static void setPermissionGranted(boolean permissionGranted) {
        FloatWindowPermissionChecker.permissionGranted = permissionGranted;
    }

    /**
     * Shows the permission dialog, using the video-specific message when video is true. The open
     * button sets permissionGranted and dismisses the dialog only when a settings screen launched;
     * otherwise it shows a toast and keeps the dialog open. The cancel icon only dismisses.
     */
    public static void showPermissionDialog(final Activity activity, boolean video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View customView = activity.getLayoutInflater().inflate(R.layout.dialog_float_window_layout, null);
        TextView message = customView.findViewById(R.id.tv_dialog_msg);
        message.setText(activity.getString(video ? R.string.float_window_permission_tip_video : R.string.float_window_permission_tip));
        builder.setView(customView);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        View openView = customView.findViewById(R.id.tv_open);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean alreadyOpen = openOverlayPermission(activity);
                if (alreadyOpen) {
                    permissionGranted = true;
                    dialog.dismiss();
                } else {
                    ToastUtil.show(activity, R.string.open_permission_failed);
                }
            }
        });
        customView.findViewById(R.id.image_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Called after show so the size applies to the displayed window; the width is five sixths
        // of the screen, e.g. 1080 px gives 900 px.
        dialog.getWindow().setLayout(DisplayUtil.getScreenWidth(activity) * 5 / 6, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * setFlags replaces all existing flags with FLAG_ACTIVITY_NEW_TASK so a non-activity context
     * can launch. A VideoPlayActivity context uses startActivityForResult with request code 10119
     * so it can react on return. Any exception, such as a missing activity, yields false.
     */
    private static boolean startIntentSafely(Context context, Intent intent) {
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).startActivityForResult(intent, 10119);
            } else {
                context.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
