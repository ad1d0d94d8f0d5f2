/*
 * Runs the gallery's actions on selections of ImageEntity items: copy, move, rename, trash,
 * restore, permanent delete and expiry cleanup, plus rotation, favourites and launchers for
 * editing, collages, video cutting, sharing, "set as" and returning a picked file. Each
 * file-changing action builds a list of OperationItem wrappers and gives it to a BatchOperation.
 * The ItemCallback's onPrepare stores each item's destination on the entity, and its onResult
 * updates ImageRepository, ImageCache and MediaIndex for items that succeeded. A
 * CompletionListener then runs the caller's CompleteCallback, shows a toast and posts a
 * DataChangeEvent, and OperationManager starts the batch. Entities are changed in place, so the
 * target path set in onPrepare is what onResult of the same item reads back; trash flows that
 * include videos only flip ImageCache flags and move no files.
 */
package com.prisario.camerapro.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import app.file.data.ItemProcessor;
import app.file.data.OperationData;
import app.file.manager.MediaIndex;
import app.file.manager.OperationManager;
import app.file.operation.BatchOperation;
import app.file.operation.CopyItem;
import app.file.operation.DeleteItem;
import app.file.operation.MoveItem;
import app.file.operation.OperationItem;
import app.file.operation.RenameItem;
import app.file.operation.TrashItem;
import app.file.operation.callback.ItemCallback;
import app.file.util.PathUtils;
import app.photo.nav.PhotoLauncher;
import support.shortcut.ShortcutBuilder;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.prisario.appwall.model.filter.GiftFilter;
import app.gallery.util.GalleryGroupUtils;
import app.gallery.sync.DBManager;
import com.prisario.camerapro.media.data.store.MediaScanner;
import event.DataChangeEvent;
import app.dispatch.MainThreadDispatcher;
import com.prisario.camerapro.media.data.trash.TrashPaths;
import com.prisario.camerapro.media.data.trash.cache.ImageCache;
import app.gallery.glide.ImageLoader;
import com.prisario.camerapro.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.camerapro.gallery.dialog.AddToDialog;
import com.prisario.camerapro.gallery.dialog.CollageDialog;
import com.prisario.camerapro.gallery.dialog.ConfirmDialog;
import com.prisario.camerapro.gallery.dialog.DeleteInfoDialog;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.camerapro.utils.CameraAdManager;
import com.prisario.photoeditor.utils.ActivityUtils;
import com.mirezo.library.AndroidUtil;
import com.lb.library.FileNameUtils;
import com.mirezo.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Holds no fields; every method gets its Context or activity as an argument, and shared state is
 * kept only in the singletons it calls.
 */
public class OperationUtils {

    /**
     * Permanently deletes trashed entries older than GalleryConfig.trashDays, measured from
     * getDeleteTime, so that value is compared as epoch milliseconds. Only ImageCache is updated
     * for each success; ImageRepository and MediaIndex are not touched here.
     */
    public static void deleteExpired(final Context context, List<ImageEntity> images) {
        List<OperationItem<? extends OperationData>> operationItems = new ArrayList<>();
        BatchOperation batchOperation = new BatchOperation(context, operationItems);
        // The current time is read once, so every entry in the loop is measured against the same
        // instant.
        long now = System.currentTimeMillis();
        for (ImageEntity image : images) {
            // The 1000L literal makes the product a long; with trashDays 30 the limit is 30 ×
            // 86,400,000 = 2,592,000,000 ms, which is above Integer.MAX_VALUE and would overflow
            // in int arithmetic.
            if (now - image.getDeleteTime() > GalleryConfig.trashDays * 1000L * 60 * 60 * 24) {
                operationItems.add(new DeleteItem(image));
            }
        }
        // When nothing has expired, no batch is started and no event is posted.
        if (operationItems.size() > 0) {
            batchOperation.setItemCallback(new ItemCallback() {
                @Override
                public void onPrepare(Context context, OperationItem<? extends OperationData> item) {

                }

                @Override
                public void onResult(Context context, OperationItem<? extends OperationData> item, boolean isSuccess) {
                    if (isSuccess) {
                        ImageEntity imageEntity = (ImageEntity) item.getData();
                        // The path used here is the entity's current path, which for trashed
                        // entries is their location in the trash.
                        ImageCache.getInstance().remove(imageEntity.getPath());
                    }
                }
            });
            batchOperation.setCompletionListener(new BatchOperation.CompletionListener() {
                @Override
                public void onFinished(List<OperationItem<? extends OperationData>> operations, int successCount) {
                    // A change event is posted only if at least one deletion succeeded; a batch in
                    // which every item failed stays silent.
                    if (operations != null && successCount > 0) {
                        MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(0));
                    }
                }
            });
            OperationManager.getInstance().start(batchOperation);
        }
    }

    /**
     * Searches the app wall's gifts for an entry whose getName contains "veditorMaker". If one is
     * found and is not installed, it shows that gift's dialog; if installed, it launches it by
     * getPackageName. With no match it opens the full app wall.
     */
    public static void showMakerGift(BaseActivity context) {
        GiftEntity entity = AppWallManager.getInstance().getGiftCenter().findGift(new GiftFilter<GiftEntity>() {
            @Override
            public GiftEntity select(List<GiftEntity> entities) {
                // Walks the gifts in list order, and the first match wins; entries with a null
                // name are skipped instead of throwing.
                for (GiftEntity entity : entities) {
                    String packageName = entity.getName();
                    if (packageName != null && packageName.contains("veditorMaker")) {
                        return entity;
                    }
                }
                return null;
            }
        });
        if (entity != null) {
            if (!entity.isInstalled()) {
                GiftDisplayDialog.showDialog(context, entity, null);
            } else {
                launchApp(context, entity.getPackageName());
            }
        } else {
            AppWallManager.getInstance().openAppWall(context);
        }
    }

    /**
     * Starts another installed app in a new task. getLaunchIntentForPackage returns null for
     * packages with no launcher activity, and the resulting exception, like any failure to start,
     * is swallowed without feedback.
     */
    private static void launchApp(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces any flags the launch intent already had with NEW_TASK plus
            // RESET_TASK_IF_NEEDED, and NEW_TASK also allows a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Always opens the add-to dialog in copy mode (isCopy true) for the given target group.
     */
    public static void addToGroup(BaseActivity context, List<ImageEntity> items, GroupEntity target) {
        showAddToDialog(context, items, target, true);
    }

    /**
     * Opens AddToDialog for a selection and a destination group, unless the space check refuses
     * first. The actual copy or move is left to AddToResultListener, which gets the same items,
     * group and isCopy flag.
     */
    public static void showAddToDialog(
            BaseActivity activity,
            final List<ImageEntity> items,
            final GroupEntity group, final boolean isCopy) {

        // isBigMediaFolder returning false stops the flow with the low-space toast, before any
        // dialog is built.
        if (!GalleryFileUtils.isBigMediaFolder(items, group.getPath())) {
            ToastUtil.show(activity, R.string.p_space_is_running_out_of);
            return;
        }

        // The dialog receives only the item count and group id; the entities themselves travel
        // inside the listener.
        AddToDialog addToDialog = new AddToDialog(
                activity,
                items.size(),
                group.getId(),
                new AddToResultListener(activity, items, group, isCopy));

        addToDialog.show();
    }

    /**
     * Copies each selected file into the group's folder. On success the copy is recorded as a new
     * entity while the source entity keeps its original path. Creates the group record on the
     * first successful copy if the group has no cover yet.
     */
    public static void copyToGroup(
            final Context context,
            List<ImageEntity> sourceItems,
            final GroupEntity group,
            final CompleteCallback callback) {

        // The same space check as the dialog path; when it fails nothing is queued and the
        // callback is never invoked.
        if (!GalleryFileUtils.isBigMediaFolder(sourceItems, group.getPath())) {
            ToastUtil.show(context, R.string.p_space_is_running_out_of);
            return;
        }

        List<OperationItem<? extends OperationData>> items = new ArrayList<>();
        for (ImageEntity image : sourceItems) {
            items.add(new CopyItem(image));
        }

        // An existing directory path is used as is; otherwise a separator is appended. For example
        // "/sdcard/DCIM/New" that does not exist yet becomes "/sdcard/DCIM/New/" before
        // PathUtils.buildTargetPath combines it with each file name.
        final String targetDir = new File(group.getPath()).isDirectory() ? group.getPath() : group.getPath() + File.separator;
        BatchOperation batchOperation = new BatchOperation(context, items);
        batchOperation.setProcessor(new ItemProcessor());
        batchOperation.setItemCallback(new ItemCallback() {
            @Override
            public void onPrepare(Context context, OperationItem<? extends OperationData> item) {
                // onPrepare runs per item before it is processed, so the destination has to be
                // written onto the entity here for CopyItem and onResult to find it.
                ImageEntity image = (ImageEntity) item.getData();
                String targetPath = PathUtils.buildTargetPath(image.getPath(), targetDir);
                image.setTargetPath(targetPath);
            }

            @Override
            public void onResult(Context context, OperationItem<? extends OperationData> item, boolean isSuccess) {
                if (isSuccess) {
                    ImageEntity original = (ImageEntity) item.getData();
                    String oldPath = original.getPath();
                    String newPath = original.getTargetPath();
                    // The source entity is copied so that it keeps describing the original file;
                    // only the clone gets the new path, album path and group id.
                    ImageEntity newImage = original.copy();
                    newImage.setPath(newPath);
                    newImage.setAlbumPath(PathUtils.toAlbumPath(group.getPath()));
                    newImage.setGroupId(group.getId());
                    // A modified date of 0 is stored on the new record instead of inheriting the
                    // source's value.
                    newImage.setDateModified(0);
                    // An empty cover path marks a group not yet stored. The first successful copy
                    // fills in its dates, type 1 and cover, then inserts it; because the cover is
                    // now set, later items in the same batch skip the insert.
                    if (TextUtils.isEmpty(group.getCoverPath())) {
                        group.setDateCreated(AlbumUtils.getCurrentTime());
                        group.setDateModified(AlbumUtils.getCurrentTime());
                        group.setType(1);
                        group.setCoverPath(newPath);
                        DBManager.getInstance().insertGroup(group);
                    }
                    DBManager.getInstance().updateImage(newImage);
                    // The index entry is keyed by the new path and given content values built
                    // from the new entity.
                    MediaIndex.getInstance().updateIndex(newPath, MediaScanner.toContentValues(newImage));
                }
            }
        });
        batchOperation.setCompletionListener(new BatchOperation.CompletionListener() {
            @Override
            public void onFinished(List<OperationItem<? extends OperationData>> operations, int successCount) {
                // The caller's callback runs before the toast and event, whether or not anything
                // succeeded.
                if (callback != null) callback.onComplete();
                if (operations != null && successCount > 0) {
                    // successCount is turned into a string for the copy_file_count format
                    // argument.
                    ToastUtil.show(context, context.getString(R.string.copy_file_count, "" + (successCount)));
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(5));
                } else {
                    ToastUtil.show(context, R.string.delete_failed);
                }
            }
        });
        OperationManager.getInstance().start(batchOperation);
    }

    /**
     * Shows the delete confirmation. On confirm, items go to the trash unless trash is turned off
     * or free space is low, in which case they are deleted permanently.
     */
    public static boolean confirmDelete(final BaseActivity activity,
                                        final List<ImageEntity> entities,
                                        final CompleteCallback callback) {
        Dialog dialog = new DeleteInfoDialog(activity, entities, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trashDays 0 disables the trash. The second test sends items straight to
                // permanent deletion when getAvailableSpace reports 50,000,000 or less, so the
                // trash never grows on a nearly full device.
                if (GalleryConfig.trashDays == 0 || ActivityUtils.getAvailableSpace() <= 50 * 1000 * 1000) {
                    deletePermanently(activity, entities, callback);
                } else {
                    moveToTrash(activity, entities, callback);
                }
            }
        });

        // A failing show, for example when the activity is already finishing, is ignored; the user
        // then simply sees no dialog.
        try {
            dialog.show();
        } catch (Exception ignored) {
        }

        // Always returns true; the value says nothing about whether anything was deleted.
        return true;
    }

    /**
     * Same confirmation dialog as confirmDelete, but confirming always deletes permanently; it is
     * used where the trash must be bypassed and needs only a Context.
     */
    public static void confirmDeletePermanently(
            final Context context,
            final List<ImageEntity> entities,
            final CompleteCallback callback) {
        Dialog dialog = new DeleteInfoDialog(context, entities, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePermanently(context, entities, callback);
            }
        });

        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Updates the favourite flag of all given entities on a ThreadPool thread. The method returns
     * true at once, before the update has run.
     */
    public static boolean setCollected(final Context context,
                                       final List<ImageEntity> entities,
                                       final boolean collected) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int ret = DBManager.getInstance().updateCollected(entities, collected);
                // The toast is chosen only by the requested state and shows even if
                // updateCollected changed no rows; the change event needs ret above zero.
                ToastUtil.show(context, collected ? R.string.collection_add : R.string.collection_remove);
                if (ret > 0) {
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(1));
                }
            }
        });

        return true;
    }

    /**
     * Deletes each entity's file through DeleteItem, then clears its bookkeeping by kind. Videos
     * and secret items are removed from ImageCache by path, while all other items are removed from
     * ImageRepository and MediaIndex.
     */
    private static void deletePermanently(final Context context,
                                          final List<ImageEntity> entities,
                                          final CompleteCallback callback) {
        List<OperationItem<? extends OperationData>> items = new ArrayList<>();
        BatchOperation operation = new BatchOperation(context, items);
        operation.setProcessor(new ItemProcessor());
        for (ImageEntity image : entities) {
            items.add(new DeleteItem(image));
        }

        operation.setItemCallback(new ItemCallback() {
            @Override
            public void onPrepare(Context context, OperationItem<? extends OperationData> item) {

            }

            @Override
            public void onResult(Context context, OperationItem<? extends OperationData> item, boolean isSuccess) {
                if (isSuccess) {
                    ImageEntity image = (ImageEntity) item.getData();
                    // The branch is chosen per item, so a mixed selection updates both stores
                    // within one batch.
                    if (image.isVideo() || image.isSecret()) {
                        ImageCache.getInstance().remove(image.getPath());
                    } else {
                        DBManager.getInstance().deleteImage(image);
                        MediaIndex.getInstance().removeIndex(image.getPath());
                    }
                }
            }
        });

        operation.setCompletionListener(new BatchOperation.CompletionListener() {
            @Override
            public void onFinished(List<OperationItem<? extends OperationData>> operations, int successCount) {
                // The callback fires before the result toast, so callers can dismiss selection
                // state whatever the outcome.
                if (callback != null) callback.onComplete();
                if (operations != null && successCount > 0) {
                    ToastUtil.show(context, R.string.delete_success);
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(8));
                } else {
                    ToastUtil.show(context, R.string.delete_failed);
                }
            }
        });

        OperationManager.getInstance().start(operation);
    }

    /**
     * Moves files into the group's folder. Unlike copyToGroup, the same entity is updated in place
     * with its new path, album path and group id.
     */
    public static void moveToGroup(final Context context,
                                   final List<ImageEntity> sourceItems,
                                   final GroupEntity group, final CompleteCallback callback) {
        if (!GalleryFileUtils.isBigMediaFolder(sourceItems, group.getPath())) {
            ToastUtil.show(context, R.string.p_space_is_running_out_of);
            return;
        }

        List<OperationItem<? extends OperationData>> items = new ArrayList<>();
        for (ImageEntity image : sourceItems) {
            items.add(new MoveItem(image));
        }

        // Builds the destination folder exactly as copyToGroup does: an existing directory as is,
        // otherwise with a trailing separator.
        final String targetDir = new File(group.getPath()).isDirectory() ? group.getPath() : group.getPath() + File.separator;
        BatchOperation operation = new BatchOperation(context, items);
        operation.setProcessor(new ItemProcessor());
        operation.setItemCallback(new ItemCallback() {
            @Override
            public void onPrepare(Context context, OperationItem<? extends OperationData> item) {
                ImageEntity image = (ImageEntity) item.getData();
                String targetPath = PathUtils.buildTargetPath(image.getPath(), targetDir);
                image.setTargetPath(targetPath);
            }

            @Override
            public void onResult(Context context, OperationItem<? extends OperationData> item, boolean isSuccess) {
                if (isSuccess) {
                    ImageEntity image = (ImageEntity) item.getData();
                    // The old path must be read before setPath overwrites it, since both the
                    // repository update and moveIndex need the source location.
                    String oldPath = image.getPath();
                    String newPath = image.getTargetPath();
                    image.setPath(newPath);
                    image.setAlbumPath(PathUtils.toAlbumPath(group.getPath()));
                    image.setGroupId(group.getId());
                    // Inserts a group that has no cover yet on the first successful move, using
                    // that file as cover, as copyToGroup does.
                    if (TextUtils.isEmpty(group.getCoverPath())) {
                        group.setDateCreated(AlbumUtils.getCurrentTime());
                        group.setDateModified(AlbumUtils.getCurrentTime());
                        group.setType(1);
                        group.setCoverPath(newPath);
                        DBManager.getInstance().insertGroup(group);
                    }
                    // updatePath receives the already changed entity together with the old path,
                    // so the stored record can be found under its previous location.
                    DBManager.getInstance().updatePath(image, oldPath);
                    MediaIndex.getInstance().moveIndex(oldPath, newPath);
                }
            }
        });
        operation.setCompletionListener(new BatchOperation.CompletionListener() {
            @Override
            public void onFinished(List<OperationItem<? extends OperationData>> operations, int successCount) {
                if (callback != null) callback.onComplete();
                if (operations != null && successCount > 0) {
                    ToastUtil.show(context, context.getString(R.string.move_file_count, "" + successCount));
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(4));
                } else {
                    ToastUtil.show(context, R.string.delete_failed);
                }
            }
        });
        OperationManager.getInstance().start(operation);
    }

    /**
     * Renames one file while keeping its extension. It returns false only when the name check
     * finds an existing file; otherwise it queues the rename and returns true before it has run.
     */
    public static boolean renameImage(
            final Context context,
            final ImageEntity image,
            String newName, final CompleteCallback callback) {
        // The collision check uses the parent folder, the new name and the suffix getSuffix
        // returns with its true flag, for example "/a/b/IMG.jpg" renamed to "X" checks "/a/b/X"
        // plus that suffix.
        String suffix = FileNameUtils.getSuffix(image.getPath(), true);
        String newPath = new File(image.getPath()).getParent() + File.separator + newName + suffix;
        if (new File(newPath).exists()) {
            ToastUtil.show(context, R.string.name_has_existed);
            return false;
        }

        List<OperationItem<? extends OperationData>> items = new ArrayList<>();
        // The real destination is set before the batch is built, which is why this flow's
        // onPrepare has nothing to do.
        image.setTargetPath(PathUtils.buildRenamePath(image.getPath(), newName));
        items.add(new RenameItem(image));

        BatchOperation operation = new BatchOperation(context, items);
        operation.setProcessor(new ItemProcessor());
        operation.setItemCallback(new ItemCallback() {
            @Override
            public void onPrepare(Context context, OperationItem<? extends OperationData> item) {
            }

            @Override
            public void onResult(Context context, OperationItem<? extends OperationData> item, boolean isSuccess) {
                if (isSuccess) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String oldPath = image.getPath();
                    // After setPath the target path still holds the new location, so renameIndex
                    // gets old and new paths correctly.
                    image.setPath(image.getTargetPath());
                    DBManager.getInstance().updatePath(image, oldPath);
                    MediaIndex.getInstance().renameIndex(oldPath, image.getTargetPath());
                }
            }
        });
        operation.setCompletionListener(new BatchOperation.CompletionListener() {
            @Override
            public void onFinished(List<OperationItem<? extends OperationData>> operations, int successCount) {
                if (callback != null) callback.onComplete();
                // Unlike the other flows, a failed rename shows no toast; only the callback runs.
                if (operations != null && successCount > 0) {
                    ToastUtil.show(context, context.getString(R.string.toast_rename_success));
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(2));
                }
            }
        });
        OperationManager.getInstance().start(operation);
        return true;
    }

    /**
     * Restores trashed entries after a space check and a confirmation dialog. Videos are restored
     * only by clearing their deleted flag in ImageCache, while other files are moved back through
     * TrashItem.
     */
    public static void restoreImages(final BaseActivity activity,
                                     final List<ImageEntity> entities, final CompleteCallback callback) {
        // Refuses to start when getAvailableSpace reports 50,000,000 or less, the same limit
        // confirmDelete uses.
        if (ActivityUtils.getAvailableSpace() <= 50 * 1000 * 1000) {
            ToastUtil.showLong(activity, R.string.p_space_is_running_out_of);
            return;
        }

        Dialog dialog = new ConfirmDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<OperationItem<? extends OperationData>> operations = new ArrayList<>();
                List<ImageEntity> videos = new ArrayList<>();
                // Splits the selection: videos collect in their own list, and only non-video
                // entries become file operations.
                for (ImageEntity imageEntity : entities) {
                    if (imageEntity.isVideo()) {
                        videos.add(imageEntity);
                    } else {
                        operations.add(new TrashItem(imageEntity));
                    }
                }
                if (videos.size() > 0) {
                    // Video entries are flagged as not deleted first, before any file operation
                    // starts.
                    ImageCache.getInstance().setDeleted(videos, false);
                    // When the selection was only videos there is nothing to move, so the flow
                    // finishes here: callback on the UI thread, success toast and event. In a
                    // mixed selection the callback is left to the batch's completion listener.
                    if (videos.size() == entities.size()) {
                        if (callback != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onComplete();
                                }
                            });
                        }
                        ToastUtil.show(activity, R.string.restore_success);
                        MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(10));
                        return;
                    }
                }

                BatchOperation operation = new BatchOperation(activity, operations);
                operation.setProcessor(new ItemProcessor());
                operation.setItemCallback(new ItemCallback() {
                    @Override
                    public void onPrepare(Context context, OperationItem<? extends OperationData> item) {
                        ImageEntity image = (ImageEntity) item.getData();
                        // TrashPaths.restorePathOf takes the whole entity rather than the path, so
                        // the destination can come from data stored on it.
                        image.setTargetPath(TrashPaths.restorePathOf(image));
                    }

                    @Override
                    public void onResult(Context context, OperationItem<? extends OperationData> item, boolean isSuccess) {
                        if (isSuccess) {
                            ImageEntity image = (ImageEntity) item.getData();
                            String oldPath = image.getPath();
                            String newPath = image.getTargetPath();
                            image.setPath(newPath);
                            // The restored entity goes back into ImageRepository, its trash path
                            // leaves ImageCache, and the index is updated under the restored path.
                            DBManager.getInstance().updateImage(image);
                            ImageCache.getInstance().remove(oldPath);
                            MediaIndex.getInstance().updateIndex(newPath, MediaScanner.toContentValues(image));
                        }
                    }
                });
                operation.setCompletionListener(new BatchOperation.CompletionListener() {
                    @Override
                    public void onFinished(List<OperationItem<? extends OperationData>> operations, int successCount) {
                        if (callback != null) callback.onComplete();
                        if (operations != null && successCount > 0) {
                            ToastUtil.show(activity, R.string.restore_success);
                            MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(10));
                        } else {
                            ToastUtil.show(activity, R.string.restore_failed);
                        }
                    }
                });

                OperationManager.getInstance().start(operation);
            }
        });

        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds degrees to the stored rotation, keeps it below 360, swaps the stored width and height
     * for any turn other than 180, saves it and posts a change event.
     */
    public static void rotateImage(ImageEntity image, int degrees) {
        // For example 270 plus 90 gives 360, and the remainder stores 0.
        int rotation = (image.getRotation() + degrees) % 360;
        image.setRotation(rotation);
        int tmp = image.getWidth();
        int height = image.getHeight();
        // A 90-degree turn of 1920×1080 stores 1080×1920; a 180-degree turn keeps the orientation,
        // so nothing is swapped.
        if (degrees != 180) {
            image.setWidth(height);
            image.setHeight(tmp);
        }
        // Videos keep their rotation in ImageCache and other items in ImageRepository, so each is
        // updated in its own store.
        if (image.isVideo()) {
            ImageCache.getInstance().updateRotation(image, rotation);
        } else {
            DBManager.getInstance().updateRotation(image, rotation);
        }
        MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(3));
    }


    /**
     * Moves the selection to the trash. A selection with a video anywhere in it takes the
     * cache-only path shown below; otherwise each file is moved into the trash folder by a
     * TrashItem batch.
     */
    public static void moveToTrash(final BaseActivity activity,
                                   final List<ImageEntity> entities,
                                   final CompleteCallback callback) {
        List<OperationItem<? extends OperationData>> items = new ArrayList<>();
        boolean video = false;
        // The loop stops at the first video, so in that case the items list is incomplete and only
        // the flag decides the branch.
        for (ImageEntity image : entities) {
            if (image.isVideo()) {
                video = true;
                break;
            }
            items.add(new TrashItem(image));
        }
        if (video) {
            // The whole selection is only flagged as deleted in the cache
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ImageCache.getInstance().setDeleted(entities, true);
                    // The callback is posted to the UI thread because this code runs on a
                    // ThreadPool thread.
                    if (callback != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onComplete();
                            }
                        });
                    }
                    ToastUtil.show(activity, R.string.delete_success);
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(6));
                }
            });
        } else {
            BatchOperation operation = new BatchOperation(activity, items);
            operation.setProcessor(new ItemProcessor());
            operation.setItemCallback(new ItemCallback() {
                @Override
                public void onPrepare(Context context, OperationItem<? extends OperationData> item) {
                    ImageEntity image = (ImageEntity) item.getData();
                    // The trash destination is derived from the current path alone.
                    image.setTargetPath(TrashPaths.trashPathOf(image.getPath()));
                }

                @Override
                public void onResult(Context context, OperationItem<? extends OperationData> item, boolean isSuccess) {
                    if (isSuccess) {
                        ImageEntity image = (ImageEntity) item.getData();
                        String oldPath = image.getPath();
                        // The repository record is deleted while the entity still carries its
                        // original path, before any field here is changed.
                        DBManager.getInstance().deleteImage(image);
                        // The original path and delete time must be saved before setPath points
                        // the entity at the trash file; a later restore and the expiry check rely
                        // on these values.
                        image.setOriginalPath(oldPath);
                        image.setDeleteTime(System.currentTimeMillis());
                        image.setPath(image.getTargetPath());
                        ImageCache.getInstance().add(image);
                        // The index gains the trash location and drops the old one, so both paths
                        // are kept in step.
                        MediaIndex.getInstance().addIndex(image.getTargetPath());
                        MediaIndex.getInstance().removeIndex(oldPath);
                    }
                }
            });

            operation.setCompletionListener(new BatchOperation.CompletionListener() {
                @Override
                public void onFinished(List<OperationItem<? extends OperationData>> operations, int successCount) {
                    if (callback != null) callback.onComplete();
                    if (operations != null && successCount > 0) {
                        ToastUtil.show(activity, R.string.delete_success);
                        MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(6));
                    } else {
                        ToastUtil.show(activity, R.string.delete_failed);
                    }
                }
            });
            OperationManager.getInstance().start(operation);
        }
    }

    /**
     * Shows the feature interstitial through CameraAdManager and starts the photo editor only in
     * its completion Runnable, passing a file Uri of the entity. Always returns true.
     */
    public static boolean editImage(final BaseActivity activity, final ImageEntity entity) {
        CameraAdManager.showFeatureInterstitial(activity, false, new Runnable() {
            @Override
            public void run() {
                PhotoLauncher.startEditor(activity, Uri.fromFile(new File(entity.getPath())), 3);
            }
        });
        return true;
    }

    /**
     * Creates a launcher shortcut for the entity on a ThreadPool thread, because loadBitmap
     * fetches the icon image synchronously.
     */
    public static void createShortcut(final Context context, final ImageEntity entity) {
        // The try only covers handing the task to the executor; the code inside run executes later
        // on a pool thread.
        try {
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ShortcutBuilder builder = new ShortcutBuilder(context);
                    builder.setFlags(1);
                    Bitmap bitmap = ImageLoader.loadBitmap(context, entity);
                    String id = PathUtils.getShortcutId(entity.getPath());
                    // A null id from getShortcutId falls back to the app's package name as the
                    // shortcut id.
                    builder.create(id == null ? context.getPackageName() : id, bitmap);
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Offers two collage modes. Each checks the total selection size, refusing with a toast and
     * false when it is over 9 or 18, and otherwise opens the matching picker after the
     * interstitial with up to that many image paths.
     */
    public static boolean showCollageDialog(final BaseActivity activity, final List<ImageEntity> entities) {
        CollageDialog collageDialog = new CollageDialog(activity, new CollageDialog.CollageCallback() {
            @Override
            public boolean onSmallCollage() {
                // The limit counts every selected entity, videos included, so 12 selected items
                // are refused even if only 5 are images.
                if (entities.size() > 9) {
                    ToastUtil.show(activity, activity.getString(R.string.collages_max_count, 9));
                    return false;
                }
                CameraAdManager.showFeatureInterstitial(activity, false, new Runnable() {
                    @Override
                    public void run() {
                        // Videos and other non-images are skipped, so 5 selected items including 2
                        // videos yield 3 paths; the break keeps the list at 9 at most.
                        ArrayList<String> selectedItems = new ArrayList<>(Math.min(9, entities.size()));
                        for (ImageEntity e : entities) {
                            if (!e.isImage()) {
                                continue;
                            }
                            selectedItems.add(e.getPath());
                            if (selectedItems.size() == 9) {
                                break;
                            }
                        }
                        // The picker gets the preselected paths and a save folder built from the
                        // external storage root plus "/DCIM/Pictures".
                        PhotoLauncher.startPhotoMultiSelect(activity, selectedItems, Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures", 2);
                    }
                });
                return true;
            }

            @Override
            public boolean onLargeCollage() {
                // The large mode allows up to 18 entries, counted the same way as the small mode.
                if (entities.size() > 18) {
                    ToastUtil.show(activity, activity.getString(R.string.collages_max_count, 18));
                    return false;
                }
                CameraAdManager.showFeatureInterstitial(activity, false, new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<String> selectedItems = new ArrayList<>(Math.min(18, entities.size()));
                        for (ImageEntity e : entities) {
                            if (!e.isImage()) {
                                continue;
                            }
                            selectedItems.add(e.getPath());
                            if (selectedItems.size() == 18) {
                                break;
                            }
                        }
                        // The large mode uses startPhotoSelect where the small one uses
                        // startPhotoMultiSelect, with the same folder and request argument.
                        PhotoLauncher.startPhotoSelect(activity, selectedItems, Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures", 2);
                    }
                });
                return true;
            }
        });
        collageDialog.show();
        return true;
    }

    /**
     * Opens VideoCutActivity for the entity after the interstitial finishes; always returns true.
     */
    public static boolean cutVideo(final BaseActivity activity, final ImageEntity video) {
        CameraAdManager.showFeatureInterstitial(activity, false, new Runnable() {
            @Override
            public void run() {
                VideoCutActivity.open(activity, video, 4);
            }
        });
        return true;
    }

    /**
     * Renames a group in ImageRepository on a ThreadPool thread and posts an event only if a row
     * changed. The method returns true at once, before the update has run.
     */
    public static boolean updateGroupName(final GroupEntity group, final String newName) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int result = DBManager.getInstance().updateGroupName(group, newName);
                if (result > 0) {
                    MainThreadDispatcher.getInstance().post(DataChangeEvent.ofType(2));
                }
            }
        });
        return true;
    }

    /**
     * Sends ACTION_ATTACH_DATA through a chooser so the user can pick a target app, for example to
     * use the image as wallpaper or a contact photo. The result comes back to the activity with
     * request code 7.
     */
    public static void setAs(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(MediaUriUtils.getImageUri(activity, entity.getPath()), "image/*");
        // From Android N on, the write grant is added as well, next to the read grant already
        // added above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.set_up_photos)), 7);
    }

    /**
     * Shares one file through ACTION_SEND; a null image is ignored without feedback.
     */
    public static void shareImage(Context context, ImageEntity image) {
        if (image != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, MediaUriUtils.getFileUri(context, image.getPath()));
            // NEW_TASK is required because the context may not be an Activity; setFlags clears
            // earlier flags, which is why the URI grants are added after it.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
        }
    }

    /**
     * Returns the chosen file to the calling app as a file Uri with RESULT_OK, and must set the
     * result before handing the activity to AndroidUtil.end.
     */
    public static void returnPickedImage(BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent();
        Uri dataUri = Uri.fromFile(new File(image.getPath()));
        intent.setData(dataUri);
        activity.setResult(Activity.RESULT_OK, intent);
        AndroidUtil.end(activity);
    }

    /**
     * Notified once a flow ends: from the batch completion listener, or posted to the UI thread by
     * the cache-only video paths. It is never called when a space check aborts the flow.
     */
    public interface CompleteCallback {
        void onComplete();
    }
}
