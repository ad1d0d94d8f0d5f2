/*
 * Checks and requests media read access for a type bit mask, where bit 1 means images and bit 2
 * means video. getMediaPermissions turns the mask into Android 13 media permissions, and the
 * checks and requests build on that list. hasPermissions(type) falls back to external storage
 * reading when no list applies, and from Android 14 a partial grant of user-selected photos also
 * counts. requestVisualMediaPermissions either shows the system permission dialog or opens the
 * app's settings page, and both report back to the activity under the caller's request code.
 */
package com.lb.library.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mirezo.library.FlagUtils;
import com.mirezo.library.Logger;

public abstract class PermissionUtils {

    /**
     * Lets the caller explain before the settings page opens; the runnable opens that page, so it
     * appears only if the implementation runs it.
     */
    public interface RationaleCallback {
        void showRationale(final Activity activity, Runnable runnable);
    }

    /**
     * True only for a partial grant: Android 14 or later, no all-files access, a media type, not
     * every standard media permission granted, yet READ_MEDIA_VISUAL_USER_SELECTED granted. For
     * type 3 with images granted, video not granted and the user-selected permission granted, the
     * result is true.
     */
    public static boolean needsVisualUserSelection(Context context, int type) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return false;
        // 已拥有完整存储权限
        if (Environment.isExternalStorageManager()) return false;

        String[] permissions = getMediaPermissions(type);
        if (permissions == null) return false; // 非多媒体权限

        // 1. 标准权限已授予，无需部分授权逻辑
        if (hasAllPermissions(context, permissions)) return false;

        // 2. 检查是否有VISUAL_USER_SELECTED权限（部分授权标识）
        return hasAllPermissions(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
    }

    /**
     * Type 3 gives both images and video, 1 only images and 2 only video. Below Android 13, or for
     * a type with neither bit, the result is null, which callers treat as not a media request.
     */
    public static String[] getMediaPermissions(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (FlagUtils.hasFlag(type, 1) && FlagUtils.hasFlag(type, 2)) {
                return new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO
                };
            } else if (FlagUtils.hasFlag(type, 1)) {
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            } else if (FlagUtils.hasFlag(type, 2)) {
                return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
            }
        }
        return null;
    }

    /**
     * Stops at the first permission not granted; an empty list counts as all granted.
     */
    private static boolean hasAllPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The settings screen is started for a result under the given request code; any exception from
     * building or starting the intent is logged and dropped, and nothing opens.
     */
    private static void openAppSettings(final Activity activity, int requestCode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.error("VisualReadMediaPermissions", e);
        }
    }

    /**
     * Does nothing below Android 14 or for a type without media bits.
     */
    public static void requestVisualMediaPermissions(Activity activity, int requestCode, int type, RationaleCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return;
        String[] permissions = getMediaPermissions(type);
        if (permissions == null) return;

        // 检查是否需要显示权限说明
        if (noneShouldShowRationale(activity, permissions)) {
            if (callback != null) {
                callback.showRationale(activity, () -> openAppSettings(activity, requestCode));
            } else {
                openAppSettings(activity, requestCode);
            }
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    private static boolean noneShouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return hasAllPermissions(context, permissions);
    }

    /**
     * Media access of the type's flags (1 images, 2 video): the media permissions from Android 13,
     * where a partial selection of the user's photos counts too; storage reading below.
     */
    public static boolean hasPermissions(Context context, int type) {
        String[] permissions = getMediaPermissions(type);
        if (permissions == null) {
            // Reached below Android 13, and on newer versions for a type without bit 1 or 2.
            return hasAllPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        return hasAllPermissions(context, permissions) || needsVisualUserSelection(context, type);
    }

    /** No media access of the type's flags yet. */
    public static boolean isDenied(Context context, int type) {
        return !hasPermissions(context, type);
    }

    public static boolean hasPermission(Context context, String permission) {
        return hasAllPermissions(context, permission);
    }

    /**
     * Forwards the request unchanged to PermissionUtil; requestPermission below does the same.
     */
    public static void requestPermissions(PermissionRequest request) {
        PermissionUtil.requestPermissions(request);
    }

    public static void requestPermission(PermissionRequest request) {
        PermissionUtil.requestPermissions(request);
    }
}
