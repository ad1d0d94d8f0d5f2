/*
 * Detects the ROM vendor and opens the settings page where the app's floating-window (overlay)
 * permission can be granted, and tracks whether that permission is held. On Android M and later,
 * openFloatWindowPermission uses the standard overlay-permission intent. On older releases it
 * checks Huawei, MIUI, QiKU, Meizu and ColorOS in that order and opens the page of the first
 * match. Vendor and version detection run the getprop shell command through getSystemProperty.
 * Every page is launched through startPermissionIntent, whose true result means only that an
 * activity started, and showPermissionDialog wraps this in a dialog that sets permissionGranted on
 * success.
 */
package com.prisario.gallery.module.video.play.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.mirezo.library.SdkVersion;
import com.mirezo.library.IOUtil;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import photo.hd.video.beauty.camera.R;

public abstract class FloatWindowPermissionChecker {

    // 是否拥有悬浮窗口动画的权限
    private static boolean sHasFloatAnimatorPermission = false;
    /**
     * Set to true by the dialog's open button once a settings page starts, or by
     * setPermissionGranted, and read back through isPermissionGranted; it is independent of the
     * cached overlay check above.
     */
    private static boolean permissionGranted = false;

    /**
     * Parses the text after the first underscore as a double, so a value such as "EmotionUI_3.1"
     * gives 3.1; with no underscore, indexOf returns -1 and the whole string is parsed. Any
     * failure, including a null property from getSystemProperty, falls back to 4.0.
     */
    private static double getEmuiVersion() {
        try {
            // EmotionUI 版本号
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return Double.parseDouble(version);
        } catch (Exception e) {
            e.printStackTrace();
            return 4.0;
        }
    }

    /**
     * Drops the first character and parses the rest as an int, so "V8" gives 8; a missing property
     * or an unparsable rest such as "10.5" returns -1, which openMiuiPermissionSettings treats as
     * unsupported.
     */
    private static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Starts a separate "getprop <name>" process and returns only the first line of its output, or
     * null when exec or reading throws IOException or the output is empty. The reader is closed
     * and the process destroyed in every case, including the early return; callers test with
     * TextUtils.isEmpty to cover both null and an empty line.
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
            IOUtil.closeQuietly(input);
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    /**
     * Targets the stock Settings package by explicit class name and is used for QiKU devices only.
     */
    private static boolean openOverlaySettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        return startPermissionIntent(context, intent);
    }

    /**
     * The page chosen depends on the EMUI version; when it cannot be started, the other component
     * names are tried in turn.
     */
    private static boolean openHuaweiPermissionSettings(Context context) {
        Intent intent = new Intent();
        double version = getEmuiVersion();
        if (version == 3.1) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        } else {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"));
        }
        if (startPermissionIntent(context, intent)) {
            return true;
        }
        // Reached only when the version-specific page failed to start; the same Intent is reused
        // with just its component replaced, and the Settings TabItem below is the last resort.
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        if (startPermissionIntent(context, intent)) {
            return true;
        }
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.permission.TabItem"));
        return startPermissionIntent(context, intent);
    }

    private static boolean openMeizuPermissionSettings(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        return startPermissionIntent(context, intent);
    }

    /**
     * A MIUI version of 5 opens the generic app-details screen, 6 and 7 open the security-center
     * AppPermissionsEditorActivity, and 8 opens PermissionsEditorActivity. Any other value,
     * including -1 from a failed parse, returns false without starting anything.
     */
    private static boolean openMiuiPermissionSettings(Context context) {
        int miuiVersion = getMiuiVersion();
        if (miuiVersion == 5) {
            return openAppDetailsSettings(context);
        } else if (miuiVersion == 6) {
            return openMiuiPermissionEditor(context);
        } else if (miuiVersion == 7) {
            return openMiuiPermissionEditorV7(context);
        } else if (miuiVersion == 8) {
            return openMiuiPermissionEditorV8(context);
        } else {
            return false;
        }
    }

    /**
     * 跳转到应用详情界面
     */
    private static boolean openAppDetailsSettings(Context context) {
        // Uses the standard app-details action with a "package:" URI for this app, so no vendor
        // component is needed.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return startPermissionIntent(context, intent);
    }

    /**
     * 小米定制的权限编辑页
     */
    private static boolean openMiuiPermissionEditor(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startPermissionIntent(context, intent);
    }

    /**
     * MIUI V7 的权限控制页
     */
    private static boolean openMiuiPermissionEditorV7(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startPermissionIntent(context, intent);
    }

    /**
     * MIUI V8 的权限控制页
     */
    private static boolean openMiuiPermissionEditorV8(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        return startPermissionIntent(context, intent);
    }

    /**
     * OPPO 定制的权限编辑页
     */
    private static boolean openColorOsPermissionSettings(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return startPermissionIntent(context, intent);
    }

    /**
     * Returns true when a settings activity was started and false when no vendor matched or the
     * launch failed. The vendor checks are tried in order and the first match decides even if its
     * page fails to start, so a Huawei device never tries the MIUI pages. On a device that matches
     * none, the MIUI, Meizu and ColorOS checks each spawn a getprop process before false is
     * returned.
     */
    public static boolean openFloatWindowPermission(Context context) {
        if (SdkVersion.isAtLeastApi23()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            return startPermissionIntent(context, intent);
        } else if (isHuaweiDevice())
            return openHuaweiPermissionSettings(context);
        else if (isMiuiDevice())
            return openMiuiPermissionSettings(context);
        else if (isQikuDevice())
            return openOverlaySettings(context);
        else if (isMeizuDevice())
            return openMeizuPermissionSettings(context);
        else if (isOppoDevice())
            return openColorOsPermissionSettings(context);
        else
            return false;
    }

    /**
     * Case-sensitive substring match on the manufacturer string.
     */
    private static boolean isQikuDevice() {
        return Build.MANUFACTURER.contains("QiKU");
    }

    /**
     * Only a positive result is cached, so a denial is checked again on every call while a grant
     * is never checked again. Before Android M overlays need no runtime grant.
     */
    public static boolean hasFloatAnimatorPermission(Context context) {
        if (sHasFloatAnimatorPermission) {
            return true;
        }
        sHasFloatAnimatorPermission = !SdkVersion.isAtLeastApi23() || Settings.canDrawOverlays(context);
        return sHasFloatAnimatorPermission;
    }

    /**
     * Case-sensitive, so only manufacturer strings containing upper-case "HUAWEI" match.
     */
    public static boolean isHuaweiDevice() {
        return Build.MANUFACTURER.contains("HUAWEI");
    }

    private static boolean isMeizuDevice() {
        // Flyme builds are recognised by "flyme" in the display id; the lower-cased test also
        // catches "Flyme".
        String meizuFlymeOSFlag = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(meizuFlymeOSFlag)) {
            return false;
        }
        return meizuFlymeOSFlag.contains("flyme") || meizuFlymeOSFlag.toLowerCase().contains("flyme");
    }

    /**
     * Any non-empty version name counts as MIUI, even one that getMiuiVersion cannot parse.
     */
    private static boolean isMiuiDevice() {
        String property = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(property);
    }

    private static boolean isOppoDevice() {
        String property = getSystemProperty("ro.build.version.opporom");
        return !TextUtils.isEmpty(property);
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    public static void setPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    /**
     * isVideo picks between the two tip strings. The dialog is cancelable, and the close image
     * dismisses it as well.
     */
    public static void showPermissionDialog(final Activity activity, boolean isVideo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_float_window_layout, null);
        ((TextView) dialogView.findViewById(R.id.tv_dialog_msg)).setText(activity.getString(isVideo ? R.string.float_window_permission_tip_video : R.string.float_window_permission_tip));
        builder.setView(dialogView);
        builder.setCancelable(true);
        final AlertDialog alertDialog = builder.create();
        dialogView.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Activity itself is passed on, so startPermissionIntent can use
                // startActivityForResult when it is a VideoPlayActivity; on failure the dialog
                // stays open with a toast so the user can retry.
                if (openFloatWindowPermission(activity)) {
                    permissionGranted = true;
                    alertDialog.dismiss();
                } else
                    ToastUtils.showShortToast(activity, R.string.open_permission_failed);
            }
        });
        dialogView.findViewById(R.id.image_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
        // The width is set after show() because the dialog window's layout is applied when it is
        // shown; on a 1080-pixel-wide screen the dialog becomes 1080 * 5 / 6 = 900 pixels wide.
        alertDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(activity) * 5 / 6, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the page, and setFlags replaces any
     * flags already on the intent. Inside a VideoPlayActivity the page is started for result with
     * a fixed request code. Any exception, such as ActivityNotFoundException for an absent vendor
     * component, becomes false, and this drives the Huawei fallback chain.
     */
    private static boolean startPermissionIntent(Context context, Intent intent) {
        try {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context instanceof VideoPlayActivity) {
                ((VideoPlayActivity) context).startActivityForResult(intent, 10119);
            } else
                context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
