package app.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.permission.PermissionUtils;

/**
 * The editor's photo and camera permissions. Photos need the media permissions from Android 13
 * (videos too when the manifest asks for them) and storage reading below; a partial selection of
 * the user's photos counts as access. Requests go through PermissionUtil, so the result reaches the
 * activity's permission callbacks under the given request code.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasStoragePermission(Context context) {
        return PermissionUtils.hasPermissions(context, mediaType(context));
    }

    public static void requestPermission(Activity activity, int requestCode) {
        String[] permissions = PermissionUtils.getMediaPermissions(mediaType(activity));
        if (permissions == null) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity, requestCode, permissions).build());
    }

    public static boolean hasCameraPermission(Context context) {
        return PermissionUtil.hasPermission(context, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity, requestCode, Manifest.permission.CAMERA).build());
    }

    /**
     * Whether the app's manifest asks for the permission; an undeclared one can never be granted.
     */
    public static boolean isDeclaredInManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String requested : info.requestedPermissions) {
                    if (permission.equals(requested)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The media flags of PermissionUtils: images (1), plus videos (2) when the manifest asks for
     * reading them.
     */
    private static int mediaType(Context context) {
        return isDeclaredInManifest(context, Manifest.permission.READ_MEDIA_VIDEO) ? 3 : 1;
    }
}
