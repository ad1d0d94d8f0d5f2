/*
 * Opens the photo preview on the newest images in the camera bucket. It queries the database on
 * the IO executor, then switches to the UI thread to show either a toast, when the result is
 * empty, or the preview.
 */
package app.camera;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import app.media2.FilePathUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.views.ToastHelper;
import com.prisario.gallery.activity.PhotoPreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import photo.hd.video.beauty.camera.R;

import storage.SdcardStorage;

public abstract class GalleryOpener {
    public static void openLatestGallery(final CameraActivity activity) {
        ExecutorHelper.executeBurst(() -> {
            // Uses the same lazily hashed storage-root id as ExecutorHelper.loadCoverPath.
            if(ExecutorHelper.galleryGroupId == 0){
                ExecutorHelper.galleryGroupId = FilePathUtils.hashPath(SdcardStorage.getStorageRoot());
            }
            List recentImages = DBManager.getInstance().getRecentImagesInBucket(ExecutorHelper.galleryGroupId);
            activity.runOnUiThread(() -> {
                if (CollectionUtils.isEmpty(recentImages)) {
                    ToastHelper.show(activity, R.string.gallery_btn_tip);
                    return;
                }

                // The preview starts at index 0 of the recent list, inside a group with id 1 that
                // is named by the camera string and points at the camera path.
                PhotoPreviewActivity.openPreviewActivity(activity, recentImages, 0,
                        new GroupEntity(1, activity.getString(R.string.camera), GalleryGroupUtils.cameraPath), true);
            });

        });

    }
}
