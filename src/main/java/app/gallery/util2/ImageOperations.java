/*
 * Gathers the gallery's user actions on media items and albums: favoriting, renaming, rotating,
 * deleting, trashing, restoring, copying and moving, plus opening editors, sharing, printing and a
 * promoted app. The file actions build a list of OperationItems and run a FileOperationTask on the
 * default executor. Its ValuesSaver's prepare sets an entity's target path before the item runs,
 * and its finish updates the gallery database (DBManager), the hidden database (HiddenImageDao)
 * and the media store for each item that succeeded. A FileOperationTask.Listener then passes the
 * success count to the optional OperationCallback, shows a toast and dispatches a DataChangeEvent
 * through MainThreadDispatcher. When trashing or restoring, encrypted items are only flagged in
 * the hidden database instead of being moved.
 */
package app.gallery.util2;

import app.animation.MemoryUtil;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import query.GiftQuery;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;
import com.prisario.gallery.dialog.AddToDialog;
import com.prisario.gallery.dialog.ConfirmDialog;
import com.prisario.gallery.dialog.DeleteInfoDialog;
import com.prisario.gallery.dialog.SetAsDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.EditorLauncher;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.AppUtils;
import com.mirezo.library.ToastUtil;
import com.mirezo.library.SdkVersion;

import app.gallery.util.GalleryGroupUtils;

import app.gallery.sync.DBManager;

import event.DataChangeEvent;
import event.ImageListEvent;

import belnefen.HiddenImageDao;

import app.gallery.glide.ImageLoader;

import app.media2.AvailableFilePathFactory;
import app.media2.FilePathUtils;
import app.media2.MediaFiles;

import app.camera.AdManager;

import media.ImageLoaderConfig;
import media.MediaManager;

import task.ThreadPools;

import app.dispatch.MainThreadDispatcher;

import app.file.operation.CopyOperation;
import app.file.operation.DocumentOperation;
import app.file.operation.FileOperationTask;
import app.file.operation.MediaCopyOperation;
import app.file.operation.MediaMoveOperation;
import app.file.operation.MoveOperation;
import app.file.operation.OperationItem;

import model.DefaultProgressCallback;

import androidx.print.PrintHelper;

import app.store.ValuesSaver;

import app.window.WindowHost;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

public abstract class ImageOperations {

    /**
     * Returns true as soon as the update is queued, so the result says nothing about success. On
     * the IO thread the collect time of every given item is updated; the add or remove toast
     * appears even when no row changed, and the type-1 event is sent only when at least one row
     * was updated.
     */
    public static boolean setFavorite(final Context context, final List<ImageEntity> images, final boolean addFlag) {
        ThreadPools.getIoExecutor().execute(() -> {
            int result = DBManager.getInstance().updateCollectTime(images, addFlag);
            ToastUtil.showShortToast(context, addFlag ? R.string.collection_add : R.string.collection_remove);
            if (result > 0) {
                MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(1));
            }
        });

        return true;
    }


    /**
     * Permanently deletes the given items without the trash, one DocumentOperation per item.
     * deleteImages uses it when canDeleteDirectly holds, and deleteWithDialog uses it every time.
     */
    private static void deleteFilesDirectly(final Context context, final List<ImageEntity> images, final OperationCallback callback) {
        List<OperationItem> operationItems = new ArrayList<>();
        // The item list is handed to the task while still empty and filled below, so the task must
        // read it when it runs, not when it is built.
        FileOperationTask task = new FileOperationTask(context, operationItems).setProgressListener(new DefaultProgressCallback());
        // A host window that hides its navigation bar makes the task force its dialog; other
        // contexts keep the task's default.
        if (context instanceof WindowHost) {
            task.setForceDialog(((WindowHost) context).isNavigationHide());
        }
        for (ImageEntity imageEntity : images) {
            operationItems.add(new DocumentOperation(imageEntity));
        }
        task.setCallback(new ValuesSaver() {
            @Override
            public void prepare(Context context, OperationItem item) {
            }

            @Override
            public void finish(Context context, OperationItem item, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) item.getData();
                    // Encrypted or trashed items exist only as rows in the hidden database, so
                    // only that row is removed; ordinary items are removed from the gallery
                    // database and from the media store by path.
                    if (imageEntity.isEncrypted() || imageEntity.isTrashed()) {
                        HiddenImageDao.getInstance().deleteByPath(imageEntity.getData());
                    } else {
                        DBManager.getInstance().deleteImage(imageEntity);
                        MediaManager.getInstance().deleteFile(imageEntity.getData());
                    }
                }
            }
        });
        task.setListener(new FileOperationTask.Listener() {
            @Override
            public void onFinished(List<OperationItem> operations, int successCount) {
                if (callback != null) {
                    callback.onComplete(successCount > 0);
                }
                // A positive success count means the list is not empty, so images.get(0) is in
                // range. The type-8 event carries only the first image, and a list event with
                // every requested image follows when more than one was asked for.
                if (successCount > 0) {
                    ToastUtil.showShortToast(context, R.string.delete_success);
                    MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.createForImage(8, images.get(0)));
                    if (images.size() > 1) {
                        MainThreadDispatcher.getInstance().dispatch(ImageListEvent.create(images));
                    }
                }
            }
        });
        ImageLoaderConfig.getInstance().executeOnDefault(task);
    }


    /**
     * Renames a file inside its own folder and keeps the old extension. Returns false with a toast
     * when the name is taken, otherwise true once the move is queued; the callback reports
     * completion. Example: /sdcard/DCIM/a.jpg renamed to b is checked as /sdcard/DCIM/b plus the
     * extension read from the old path.
     */
    public static boolean renameImage(final Context context, final ImageEntity entity, final String newName, final OperationCallback callback) {
        String suffix = FileUtil.getFileExtension(entity.getData(), true);
        String newPath = new File(entity.getData()).getParent() + File.separator + newName + suffix;
        if (new File(newPath).exists()) {
            ToastUtil.showShortToast(context, R.string.name_has_existed);
            return false;
        } else {
            List<OperationItem> operationItems = new ArrayList<>();
            // The target stored on the entity comes from FilePathUtils.getAvailablePathWithName;
            // the exists check above uses only the plainly joined path.
            entity.setNewPath(FilePathUtils.getAvailablePathWithName(entity.getData(), newName));
            operationItems.add(new MediaMoveOperation(entity));
            FileOperationTask task = new FileOperationTask(context, operationItems).setProgressListener(new DefaultProgressCallback());
            task.setCallback(new ValuesSaver() {
                @Override
                public void prepare(Context context, OperationItem item) {
                }

                @Override
                public void finish(Context context, OperationItem item, boolean success) {
                    if (success) {
                        ImageEntity imageEntity = (ImageEntity) item.getData();
                        // Captured before setPath so the database and media-store updates can find
                        // the entry under its old location; after setPath, getData gives the
                        // renamed file.
                        String oldPath = imageEntity.getData();
                        imageEntity.setPath(imageEntity.getNewPath());
                        DBManager.getInstance().updateImagePath(imageEntity, oldPath);
                        MediaManager.getInstance().updateDirectory(oldPath, imageEntity.getNewPath());
                        FileUtils.touchFile(imageEntity.getData());
                        // The renamed file is scanned into the media store, and the entity takes
                        // the media id parsed from the returned URI when the scanned path equals
                        // its path.
                        MediaScannerConnection.scanFile(context, new String[]{imageEntity.getData()}, null, (path, uri) -> {
                            if (path.equals(imageEntity.getData())) {
                                imageEntity.setMediaId(ContentUris.parseId(uri));
                            }
                        });
                    }
                }
            });
            task.setListener(new FileOperationTask.Listener() {
                @Override
                public void onFinished(List<OperationItem> operations, int successCount) {
                    if (callback != null) {
                        callback.onComplete(successCount > 0);
                    }
                    if (successCount > 0) {
                        ToastUtil.showToast(context, context.getString(R.string.toast_rename_success));
                        MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(2));
                    }
                }
            });
            ImageLoaderConfig.getInstance().executeOnDefault(task);
            return true;
        }
    }


    /**
     * Asks for confirmation, then returns trashed items to the gallery. Free space must exceed
     * 50,000,000 bytes; at exactly that amount or less only the low-space toast is shown.
     * canDeleteDirectly uses the same limit, so at that point deletes also skip the trash.
     */
    public static void restoreFromTrash(final BaseActivity activity, final List<ImageEntity> images, final OperationCallback callback) {
        // Restoring needs more than about 50 MB of free space
        if (MemoryUtil.getAvailableSpace() > 50 * 1000 * 1000L) {
            BaseDialog dialog = new ConfirmDialog(activity, v -> {
                List<OperationItem> operationItems = new ArrayList<>();
                List<ImageEntity> hiddenDirectly = new ArrayList<>();
                // Items are split: encrypted ones only lose their trash flag in the hidden
                // database, and the rest are moved back by file operations.
                for (ImageEntity entity : images) {
                    if (entity.isEncrypted()) {
                        hiddenDirectly.add(entity);
                    } else {
                        operationItems.add(new MoveOperation(entity));
                    }
                }

                // Encrypted items only leave the trash in the hidden database
                if (hiddenDirectly.size() > 0) {
                    HiddenImageDao.getInstance().setTrashed(hiddenDirectly, false);
                    // When every item was encrypted no file task is needed, so the callback, toast
                    // and type-10 event are issued here and the method returns. In a mixed
                    // selection the flags are cleared here, but the callback and toast come only
                    // from RestoreListener after the moves.
                    if (hiddenDirectly.size() == images.size()) {
                        if (callback != null) {
                            activity.runOnUiThread(() -> callback.onComplete(true));
                        }
                        ToastUtil.showShortToast(activity, R.string.restore_success);
                        MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(10));
                        return;
                    }
                }

                // RestoreHandler picks each item's restore path and updates the databases;
                // RestoreListener reports the result.
                FileOperationTask task = new FileOperationTask(activity, operationItems).setProgressListener(new DefaultProgressCallback());
                task.setCallback(new RestoreHandler());
                task.setListener(new RestoreListener(callback, activity));
                ImageLoaderConfig.getInstance().executeOnDefault(task);
            });
            // An exception while showing the dialog is ignored, and then nothing is restored.
            try {
                dialog.show();
            } catch (Exception ignore) {
            }
        } else {
            ToastUtil.showLongToast(activity, R.string.p_space_is_running_out_of);
        }
    }


    /**
     * Adds angle to the stored orientation modulo 360; for example 270 plus 90 gives 0. Any angle
     * other than 180 swaps width and height, which fits quarter turns such as 90 or 270. The
     * orientation goes to the hidden database for encrypted items and to the gallery database
     * otherwise, then a type-3 event follows.
     */
    public static void rotateImage(ImageEntity image, int angle) {
        int orientation = (image.getOrientation() + angle) % 360;
        image.setOrientation(orientation);
        int width = image.getWidth();
        int height = image.getHeight();
        if (angle != 180) {
            image.setWidth(height);
            image.setHeight(width);
        }
        if (image.isEncrypted()) {
            HiddenImageDao.getInstance().updateOrientation(image, orientation);
        } else {
            DBManager.getInstance().updateOrientation(image, orientation);
        }
        FileUtils.touchFile(image.getData());
        MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(3));
    }

    /**
     * Starts another installed app through its launcher intent. getLaunchIntentForPackage returns
     * null for a package with no launcher entry; the exception that follows, like any other thrown
     * while starting, is swallowed and nothing happens.
     */
    private static void launchApp(Context context, String pkg) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception ignore) {
        }
    }


    /**
     * Moves items into the hidden trash instead of deleting them. Ordinary items become
     * MoveOperations aimed at the hidden-file area; on success their gallery row is replaced by a
     * hidden-database row that remembers where the file came from.
     */
    public static void deleteToTrash(final BaseActivity activity, final List<ImageEntity> images, final OperationCallback callback) {
        List<OperationItem> items = new ArrayList<>();
        for (ImageEntity entity : images) {
            if (entity.isEncrypted()) {
                ThreadPools.getIoExecutor().execute(() -> {
                    HiddenImageDao.getInstance().setTrashed(images, true);
                    if (callback != null) {
                        activity.runOnUiThread(() -> callback.onComplete(true));
                    }
                    ToastUtil.showShortToast(activity, R.string.delete_success);
                    MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(6));
                });
                return;
            }
            items.add(new MoveOperation(entity));
        }
        FileOperationTask opTask = new FileOperationTask(activity, items).setProgressListener(new DefaultProgressCallback());
        opTask.setDirectAccess(true);
        opTask.setCallback(new ValuesSaver() {
            @Override
            public void prepare(Context context, OperationItem item) {
                ImageEntity entity = (ImageEntity) item.getData();
                // The target is created in the hidden-file area; 1 is passed for images and 3 for
                // other media.
                entity.setNewPath(AvailableFilePathFactory.createHiddenFilePath(context, entity.getData(), entity.isImage() ? 1 : 3));
            }

            @Override
            public void finish(Context context, OperationItem item, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) item.getData();
                    // Order matters: the gallery row is deleted while the entity still holds its
                    // old path; the old path is kept as original data so RestoreHandler can derive
                    // the restore path from it; the trash time is stamped for clearExpiredTrash;
                    // only then does the entity switch to the hidden path and go into the hidden
                    // database.
                    String oldPath = imageEntity.getData();
                    DBManager.getInstance().deleteImage(imageEntity);
                    imageEntity.setOriginalData(oldPath);
                    imageEntity.setTrashTime(System.currentTimeMillis());
                    imageEntity.setPath(imageEntity.getNewPath());
                    HiddenImageDao.getInstance().insert(imageEntity);
                    MediaManager.getInstance().hideMedia(imageEntity.getNewPath());
                    MediaManager.getInstance().deleteFile(oldPath);
                }
            }
        });
        opTask.setListener(new FileOperationTask.Listener() {
            @Override
            public void onFinished(List<OperationItem> operationItems, int successCount) {
                if (callback != null) {
                    callback.onComplete(successCount > 0);
                }
                // Unlike deleteFilesDirectly, a failure toast is shown when no item succeeded.
                if (successCount > 0) {
                    ToastUtil.showShortToast(activity, R.string.delete_success);
                    MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(6));
                } else {
                    ToastUtil.showShortToast(activity, R.string.delete_failed);
                }
            }
        });
        ImageLoaderConfig.getInstance().executeOnDefault(opTask);
    }


    // Delete at once instead of moving to the trash when all-files access is missing,
    // the trash is turned off or free space is low
    private static boolean canDeleteDirectly() {
        // && binds tighter than ||, so the all-files access check applies only on Android 11 and
        // later, while the AppConfig.columnCount and free-space checks apply on every version;
        // 50,000,000 bytes or less counts as low.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaFiles.hasAllFilesAccess()
                || AppConfig.columnCount == 0 || MemoryUtil.getAvailableSpace() <= 50 * 1000 * 1000L;
    }


    /**
     * Images go to the built-in photo editor with request code 3, and the method then returns
     * false. Videos are offered to any app that handles ACTION_EDIT, and true is returned only
     * when such an activity was started.
     */
    public static boolean editVideo(BaseActivity activity, ImageEntity entity) {
        if (entity.isImage()) {
            EditorLauncher.openEditor(activity, 3, new EditorParams().setPhotoPath(entity.getData()));
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_EDIT);
                Uri uri = AlbumUtil.getFileUriForPath(activity, entity.getData());
                intent.setDataAndType(uri, "video/*");
                // The same URI is passed as the output, asking the editing app to write its result
                // to the original item.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // From Android 7 (N) a file is shared as a content URI that needs explicit grants,
                // so the receiving app gets read and write permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                // When no app handles the intent, or building it throws, control falls through to
                // the not-found toast.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivityForResult(intent, 3);
                    return true;
                }
            } catch (Exception e) {
            }
            Toast.makeText(activity, R.string.app_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }


    /**
     * Opens the crop screen with request code 4 after a feature interstitial and always returns
     * true. Example: /storage/emulated/0/DCIM/Camera/x.jpg starts with the DCIM path, so the save
     * path is /storage/emulated/0/DCIM/Camera; a file elsewhere is passed with no save path.
     */
    public static boolean editImage(BaseActivity activity, ImageEntity imageEntity) {
        String data = imageEntity.getData();
        String DCIMPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String PicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // Images from DCIM or Pictures are saved back next to the original
        if (data.startsWith(DCIMPath) || data.startsWith(PicturesPath)) {
            String folder = new File(data).getParent();
            AdManager.showFeaturesInterstitial(activity, 1, () ->
                    EditorLauncher.openCrop(activity, 4, new EditorParams().setSavePath(folder).setPhotoPath(imageEntity.getData())));
        } else {
            AdManager.showFeaturesInterstitial(activity, 1, () ->
                    EditorLauncher.openCrop(activity, 4, new EditorParams().setPhotoPath(imageEntity.getData())));
        }
        return true;
    }


    public static void print(final BaseActivity activity, final ImageEntity imageEntity) {
        ThreadPools.getIoExecutor().execute(() -> {
            try {
                // The bitmap is loaded off the main thread because the load blocks; the print job,
                // which the system starts only from an activity, is named after the file, or the
                // package when the file name cannot be read.
                PrintHelper printHelper = new PrintHelper(activity);
                // The image is scaled to fit the page; load or print failures are only logged.
                printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                Bitmap bitmap = ImageLoader.loadBitmap(activity, imageEntity);
                String name = FilePathUtils.getFileName(imageEntity.getData());
                activity.runOnUiThread(() -> printHelper.printBitmap(name == null ? activity.getPackageName() : name, bitmap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Shows the feature interstitial, then opens the video cut screen with request code 4; true is
     * returned before the screen opens.
     */
    public static boolean cutVideo(BaseActivity activity, ImageEntity imageEntity) {
        AdManager.showFeaturesInterstitial(activity, 1, () -> {
            VideoCutActivity.open(activity, imageEntity, 4);
        });
        return true;
    }


    /**
     * Offers the item to any viewer through a chooser, typed as image or video by the item's kind;
     * a failure to start is only logged.
     */
    public static void openWith(Context activity, ImageEntity imageEntity) {
        Intent shareIt = new Intent(Intent.ACTION_VIEW);
        shareIt.setDataAndType(AlbumUtil.getFileUriForPath(activity, imageEntity.getData()),
                imageEntity.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            activity.startActivity(Intent.createChooser(shareIt, activity.getString(R.string.open_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true once the rename is queued; the type-2 event is sent only when the database
     * reports a changed row, so a rename that changes nothing stays silent.
     */
    public static boolean renameAlbum(final GroupEntity album, final String newName) {
        ThreadPools.getIoExecutor().execute(() -> {
            if (DBManager.getInstance().renameBucket(album, newName) > 0) {
                MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(2));
            }
        });
        return true;
    }


    public static void setAs(BaseActivity activity, ImageEntity imageEntity) {
        SetAsDialog.showSetAsDialog(activity, imageEntity);
    }


    /**
     * A null item does nothing. FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity
     * start the chooser, and start failures are only logged.
     */
    public static void shareImage(Context activity, ImageEntity imageEntity) {
        if (imageEntity != null) {
            Intent shareIt = new Intent(Intent.ACTION_SEND);
            shareIt.setType("image/*");
            shareIt.putExtra(Intent.EXTRA_STREAM, AlbumUtil.getFileUriForPath(activity, imageEntity.getData()));
            shareIt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                activity.startActivity(Intent.createChooser(shareIt, activity.getString(R.string.share)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Hands the item back to the calling activity as a file URI with RESULT_OK, then ends this
     * activity.
     */
    public static void setResultImage(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(new File(imageEntity.getData())));
        activity.setResult(Activity.RESULT_OK, intent);
        AndroidUtil.end(activity);
    }


    // Permanently removes trash entries kept longer than the configured number of days
    public static void clearExpiredTrash(Context context, List<ImageEntity> list) {
        List<OperationItem> operationItems = new ArrayList<>();
        // Passes null where the other tasks pass a DefaultProgressCallback.
        FileOperationTask task = new FileOperationTask(context, operationItems).setProgressListener(null);
        long now = System.currentTimeMillis();
        for (ImageEntity entity : list) {
            // Example: with AppConfig.columnCount at 30 the limit is 86,400,000 ms times 30, or
            // 2,592,000,000 ms, so an item trashed 31 days ago is removed and one trashed 29 days
            // ago stays. At 0 every item whose trash time lies in the past qualifies.
            if (now - entity.getTrashTime() > 24 * 60 * 60 * 1000L * AppConfig.columnCount) {
                operationItems.add(new DocumentOperation(entity));
            }
        }
        // The task is set up and run only when at least one item is due.
        if (operationItems.size() > 0) {
            task.setCallback(new ValuesSaver() {
                @Override
                public void prepare(Context context, OperationItem item) {
                }

                @Override
                public void finish(Context context, OperationItem item, boolean success) {
                    if (success) {
                        ImageEntity imageEntity = (ImageEntity) item.getData();
                        // Only the hidden-database row goes here; deleteToTrash already removed
                        // the gallery row and the media-store entry when the item was trashed.
                        HiddenImageDao.getInstance().deleteByPath(imageEntity.getData());
                    }
                }
            });
            task.setListener(new FileOperationTask.Listener() {
                @Override
                public void onFinished(List<OperationItem> operations, int successCount) {
                    if (successCount > 0) {
                        MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
                    }
                }
            });
            ImageLoaderConfig.getInstance().executeOnDefault(task);
        }
    }

    /**
     * Maps an entity to media-store columns for insertFile, used by copyToAlbum and
     * RestoreHandler. Latitude and longitude are written only below Android 10 (Q), from which
     * those columns are deprecated.
     */
    public static ContentValues toContentValues(ImageEntity entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DATA, entity.getData());
        contentValues.put(MediaStore.MediaColumns.SIZE, entity.getSize());
        contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, entity.getDateTaken());
        if (!SdkVersion.isAtLeastSdk(Build.VERSION_CODES.Q)) {
            contentValues.put(MediaStore.Images.ImageColumns.LONGITUDE, entity.getLongitude());
            contentValues.put(MediaStore.Images.ImageColumns.LATITUDE, entity.getLatitude());
        }
        contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, entity.getMediaType());
        contentValues.put(MediaStore.MediaColumns.BUCKET_ID, entity.getBucketId());
        contentValues.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, entity.getBucketName());
        contentValues.put(MediaStore.MediaColumns.WIDTH, entity.getWidth());
        contentValues.put(MediaStore.MediaColumns.HEIGHT, entity.getHeight());
        contentValues.put(MediaStore.MediaColumns.DURATION, entity.getDuration());
        return contentValues;
    }


    /**
     * Finds a promoted app among the app-wall gifts, then shows its dialog or launches it, with a
     * fixed package as fallback.
     */
    public static void openSlideshowPromo(BaseActivity activity) {

        // The query makes three passes in priority order, two on URL substrings and one on the
        // package name, so a later entry that fits an earlier rule beats an earlier entry that
        // fits a later rule; it returns null when nothing fits.
        GiftEntity entity = (GiftEntity) AppWallManager.getInstance().getDataSource().query(new GiftQuery() {
            @Override
            public Object apply(List<GiftEntity> giftEntities) {
                for (GiftEntity giftEntity : giftEntities) {
                    String url = giftEntity.getUrl();
                    if (url != null && url.contains("videomaker")) {
                        return giftEntity;
                    }
                }
                for (GiftEntity giftEntity : giftEntities) {
                    String url = giftEntity.getUrl();
                    if (url != null && url.contains("veditorMaker")) {
                        return giftEntity;
                    }
                }
                for (GiftEntity giftEntity : giftEntities) {
                    String pkg = giftEntity.getPackageName();
                    if (pkg != null && pkg.contains("photo.video.maker.music.slideshow")) {
                        return giftEntity;
                    }
                }
                return null;
            }
        });


        // A matched gift that is not installed gets its install dialog; an installed one is
        // launched.
        if (entity != null) {

            if (!entity.isInstalled()) {
                GiftDisplayDialog.showDialog(activity, entity, null);
            } else {
                launchApp(activity, entity.getPackageName());
            }

        } else {
            // Without a match the fixed package is launched when installed; otherwise its store
            // page is opened, and the app wall appears only when that URL cannot be opened.
            if (AppUtils.isPackageInstalled(activity, "photo.video.maker.music.slideshow")) {
                launchApp(activity, "photo.video.maker.music.slideshow");
            } else {
                String url = AppUtils.buildPlayStoreUrl("photo.video.maker.music.slideshow");
                if (!AppUtils.openPlayStoreUrl(activity, url)) {
                    AppWallManager.getInstance().openAppWall(activity);
                }
            }
        }
    }


    /**
     * Shows the move-or-copy dialog and, after a successful operation, ends the calling activity
     * with RESULT_OK.
     */
    public static void addToAlbum(BaseActivity activity, List<ImageEntity> selectItems, final GroupEntity destAlbum) {
        showAddToDialog(activity, selectItems, destAlbum, true);
    }

    /**
     * Nothing happens when hasEnoughSpace rejects the items for the album's folder. A true answer
     * in the dialog moves the items and false copies them; with finished set, success returns
     * RESULT_OK and ends the activity, while failure leaves it open.
     */
    public static void showAddToDialog(final BaseActivity activity, final List<ImageEntity> items, final GroupEntity album, final boolean finished) {
        if (!FileUtils.hasEnoughSpace(activity, items, album.getAlbumPath())) {
            return;
        }

        AddToDialog dialog = new AddToDialog(activity, items.size(), album, confirm -> {
            if (confirm) {
                moveToAlbum(activity, items, album, success -> {
                    if (success && finished) {
                        activity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(activity);
                    }
                });
            } else {
                copyToAlbum(activity, items, album, success -> {
                    if (success && finished) {
                        activity.setResult(Activity.RESULT_OK);
                        AndroidUtil.end(activity);
                    }
                });
            }
        });
        dialog.show();
    }


    /**
     * Saves or clears the albums' pin time on the IO thread and always sends the type-0 event;
     * true only means the job was queued.
     */
    public static boolean setAlbumsPinned(final List<GroupEntity> albums, final boolean addFlag) {
        ThreadPools.getIoExecutor().execute(() -> {
            DBManager.getInstance().savePinTime(albums, addFlag);
            MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(0));
        });
        return true;
    }

    /**
     * Copies items into an album and leaves the sources in place; it stops silently when
     * hasEnoughSpace fails for the album's folder.
     */
    public static void copyToAlbum(Context context, List<ImageEntity> selectItems, GroupEntity destAlbum, OperationCallback callback) {
        if (!FileUtils.hasEnoughSpace(context, selectItems, destAlbum.getAlbumPath())) {
            return;
        }

        List<OperationItem> operationItems = new ArrayList<>();
        for (ImageEntity entity : selectItems) {
            operationItems.add(new CopyOperation(entity));
        }
        // A path that is not an existing directory gets a trailing separator, so a not yet created
        // /sdcard/Pictures/New is passed as /sdcard/Pictures/New/.
        String desDir = new File(destAlbum.getAlbumPath()).isDirectory()
                ? destAlbum.getAlbumPath() : destAlbum.getAlbumPath() + File.separator;
        FileOperationTask task = new FileOperationTask(context, operationItems).setProgressListener(new DefaultProgressCallback());
        task.setCallback(new ValuesSaver() {
            @Override
            public void prepare(Context context, OperationItem item) {
                ImageEntity imageEntity = (ImageEntity) item.getData();
                imageEntity.setNewPath(FilePathUtils.getAvailablePath(imageEntity.getData(), desDir));
            }

            @Override
            public void finish(Context context, OperationItem item, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) item.getData();
                    String oldPath = imageEntity.getData();
                    String newPath = imageEntity.getNewPath();
                    // The source entity stays unchanged. The copy gets the new path, a bucket id
                    // hashed from the album's folder, the album's bucket name and a zero collect
                    // time, so a copy is never a favorite.
                    ImageEntity entity = imageEntity.copy();
                    entity.setPath(newPath);
                    entity.setBucketId(FilePathUtils.hashPath(destAlbum.getAlbumPath()));
                    entity.setBucketName(destAlbum.getBucketName());
                    entity.setCollectTime(0L);
                    // An album with an empty path has no database row yet; the first successful
                    // copy gives it default sorting, album type 1 and that copy's path, then
                    // inserts it. Later items see a non-empty path and skip this block.
                    if (TextUtils.isEmpty(destAlbum.getPath())) {
                        destAlbum.setSort(GalleryGroupUtils.getDefaultCount());
                        destAlbum.setDefaultSort(GalleryGroupUtils.getDefaultCount());
                        destAlbum.setAlbumType(1);
                        destAlbum.setPath(newPath);
                        DBManager.getInstance().insertAlbumIgnoringConflict(destAlbum);
                    }
                    DBManager.getInstance().insertImage(entity);
                    MediaManager.getInstance().insertFile(oldPath, toContentValues(entity));
                }
            }
        });
        task.setListener(new FileOperationTask.Listener() {
            @Override
            public void onFinished(List<OperationItem> operations, int successCount) {
                if (callback != null) {
                    callback.onComplete(successCount > 0);
                }
                if (successCount > 0) {
                    // The toast reports how many items were copied.
                    ToastUtil.showToast(context, context.getString(R.string.copy_file_count, "" + successCount));
                    MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(5));
                } else {
                    ToastUtil.showShortToast(context, R.string.delete_failed);
                }
            }
        });
        ImageLoaderConfig.getInstance().executeOnDefault(task);
    }

    /**
     * Moves items into an album by changing the existing entities in place, where copyToAlbum
     * creates new ones. It uses the same space check, folder path and first-item album
     * registration.
     */
    public static void moveToAlbum(Context context, List<ImageEntity> selectItems, GroupEntity destAlbum, OperationCallback callback) {
        if (!FileUtils.hasEnoughSpace(context, selectItems, destAlbum.getAlbumPath())) {
            return;
        }

        List<OperationItem> operationItems = new ArrayList<>();
        for (ImageEntity entity : selectItems) {
            operationItems.add(new MediaCopyOperation(entity));
        }
        String desDir = new File(destAlbum.getAlbumPath()).isDirectory()
                ? destAlbum.getAlbumPath() : destAlbum.getAlbumPath() + File.separator;
        FileOperationTask task = new FileOperationTask(context, operationItems).setProgressListener(new DefaultProgressCallback());
        task.setCallback(new ValuesSaver() {
            @Override
            public void prepare(Context context, OperationItem item) {
                ImageEntity imageEntity = (ImageEntity) item.getData();
                imageEntity.setNewPath(FilePathUtils.getAvailablePath(imageEntity.getData(), desDir));
            }

            @Override
            public void finish(Context context, OperationItem item, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) item.getData();
                    String oldPath = imageEntity.getData();
                    String newPath = imageEntity.getNewPath();
                    imageEntity.setPath(newPath);
                    FileUtils.touchFile(imageEntity.getData());
                    imageEntity.setBucketId(FilePathUtils.hashPath(destAlbum.getAlbumPath()));
                    imageEntity.setBucketName(destAlbum.getBucketName());
                    if (TextUtils.isEmpty(destAlbum.getPath())) {
                        destAlbum.setSort(GalleryGroupUtils.getDefaultCount());
                        destAlbum.setDefaultSort(GalleryGroupUtils.getDefaultCount());
                        destAlbum.setAlbumType(1);
                        destAlbum.setPath(newPath);
                        DBManager.getInstance().insertAlbumIgnoringConflict(destAlbum);
                    }
                    // The entity takes the destination album's exclude time before the row is
                    // written, so the updated row carries it.
                    imageEntity.setExcludeTime(DBManager.getInstance().getExcludeTime(destAlbum));
                    // The row is found by oldPath, read before setPath moved the entity to its new
                    // location.
                    DBManager.getInstance().updateImagePath(imageEntity, oldPath);
                    MediaManager.getInstance().updateFile(oldPath, newPath);
                }
            }
        });
        task.setListener(new FileOperationTask.Listener() {
            @Override
            public void onFinished(List<OperationItem> operations, int successCount) {
                if (callback != null) {
                    callback.onComplete(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.showToast(context, context.getString(R.string.move_file_count, "" + successCount));
                    MainThreadDispatcher.getInstance().dispatch(DataChangeEvent.create(4));
                } else {
                    ToastUtil.showShortToast(context, R.string.delete_failed);
                }
            }
        });
        ImageLoaderConfig.getInstance().executeOnDefault(task);
    }

    /**
     * On Android 11 and later without legacy storage there is no info dialog, and more than 1000
     * items only shows a tip and deletes nothing; otherwise the info dialog asks first. Either way
     * canDeleteDirectly chooses permanent deletion or the trash at the moment of deleting.
     */
    public static void deleteImages(BaseActivity activity, final List<ImageEntity> images, OperationCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageLegacy()) {
            if (images.size() > 1000) {
                ToastUtil.showShortToast(activity, R.string.delete_file_tips);
            } else {
                if (canDeleteDirectly()) {
                    deleteFilesDirectly(activity, images, callback);
                } else {
                    deleteToTrash(activity, images, callback);
                }
            }
        } else {
            BaseDialog dialog = new DeleteInfoDialog(activity, images, v -> {
                if (canDeleteDirectly()) {
                    deleteFilesDirectly(activity, images, callback);
                } else {
                    deleteToTrash(activity, images, callback);
                }
            });
            try {
                dialog.show();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Always deletes permanently after the info dialog, bypassing canDeleteDirectly and the trash;
     * a failure to show the dialog is ignored.
     */
    public static void deleteWithDialog(Context context, final List<ImageEntity> images, OperationCallback callback) {
        BaseDialog dialog = new DeleteInfoDialog(context, images, v -> deleteFilesDirectly(context, images, callback));
        try {
            dialog.show();
        } catch (Exception ignore) {
        }

    }

    /**
     * Receives true when at least one item of a task succeeded and false when none did.
     */
    public interface OperationCallback {
        void onComplete(boolean success);
    }
}
