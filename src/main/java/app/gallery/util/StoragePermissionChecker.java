/*
 * Works out an access level from 0 to 4 from the storage and media permissions currently granted,
 * and keeps it in a static field that every instance shares and each constructor overwrites.
 * ensureAccessLevel computes the level again only while it is still 0. updateAccessLevel computes
 * it again and reacts to changes by posting a MediaChangeEvent on the main-thread dispatcher and
 * starting a source sync.
 */
package app.gallery.util;

import android.Manifest;
import android.os.Build;
import android.os.Environment;

import com.prisario.gallery.base.BaseActivity;
import com.lb.library.permission.PermissionUtil;

import app.dispatch.MainThreadDispatcher;
import app.gallery.sync.SourceSyncManager;
import event.MediaChangeEvent;

public class StoragePermissionChecker {

    private final BaseActivity activity;

    private static int accessLevel;

    public StoragePermissionChecker(BaseActivity activity) {
        this.activity = activity;
        accessLevel = detectAccessLevel();
    }

    /**
     * Checks run in a fixed order and the first match wins. For example, on API 34 with all-files
     * access granted the result is 4, even if the media permissions are granted too.
     */
    private int detectAccessLevel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return 4;
        }
        // Returns 2 only on API 34 or later, and only when images, video and media-location are
        // all granted together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PermissionUtil.hasPermissions(activity, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_MEDIA_LOCATION)) {
            return 2;
        }
        if (PermissionUtil.hasPermissions(activity, BaseActivity.STORAGE_PERMISSIONS)) {
            return 3;
        }
        // Returns 1 when only the user-selected visual media permission is held, on API 34 or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PermissionUtil.hasPermissions(activity, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
            return 1;
        }
        return 0;
    }

    public void ensureAccessLevel() {
        if (accessLevel == 0) {
            accessLevel = detectAccessLevel();
        }
    }

    public void updateAccessLevel() {
        int level = detectAccessLevel();
        // Level 1 causes a sync on every call, even when unchanged. For example, 0→3 posts the
        // event and syncs, 1→1 only syncs, and 3→3 does nothing.
        if (level != accessLevel || level == 1) {
            if (level != 1) {
                MainThreadDispatcher.getInstance().dispatch(new MediaChangeEvent());
            }
            SourceSyncManager.getInstance().startSync();
            // The stored level changes only after the event and the sync have been started.
            accessLevel = level;
        }
    }

}
