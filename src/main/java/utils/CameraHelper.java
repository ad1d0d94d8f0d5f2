package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.mirezo.library.ToastUtil;
import com.prisario.photoeditor.entity.Photo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import photo.hd.video.beauty.camera.R;

/**
 * Takes a photo with the system camera for the editor's photo pickers: openCamera starts the
 * capture into a new DCIM/Camera/IMG_yyyyMMdd_HHmmss.jpg with request code 16, and once the camera
 * returns, getCapturedPhoto describes that file.
 */
public final class CameraHelper {

    public static final int REQUEST_CAPTURE = 16;

    /**
     * The file the running capture writes to, null when none is running.
     */
    private static String capturePath;

    private CameraHelper() {
    }

    public static void openCamera(Activity activity) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        // The camera app writes through the app's file provider, which shares external storage.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
            capturePath = file.getAbsolutePath();
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(activity, R.string.not_support_camera_tip);
        }
    }

    /**
     * The photo the last capture wrote, or null when there was none or the camera left the file
     * empty. Each capture is handed out once.
     */
    public static Photo getCapturedPhoto() {
        if (capturePath == null) {
            return null;
        }
        File file = new File(capturePath);
        capturePath = null;
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        Photo photo = new Photo(file.getAbsolutePath());
        // Ids and buckets are derived from the paths, as for the photos the editor saves.
        photo.setId(file.getAbsolutePath().toLowerCase().hashCode());
        photo.setDateTaken(file.lastModified());
        photo.setLastModify(file.lastModified());
        photo.setBucketId(file.getParent().toLowerCase().hashCode());
        photo.setBucketName(file.getParentFile().getName());
        photo.setWidth(options.outWidth);
        photo.setHeight(options.outHeight);
        return photo;
    }
}
