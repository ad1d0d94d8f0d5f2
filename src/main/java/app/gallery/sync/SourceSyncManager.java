/*
 * Keeps the local "image" database table in step with MediaStore. A singleton registers content
 * observers and a storage listener, and a source change calls startSync, which queues a quick
 * recent-items sync and a full sync on two executors. The full sync compares MediaStore rows with
 * database rows keyed by lower-cased path. It inserts new rows in growing batches, updates changed
 * rows, marks vanished or invalid rows deleted, restores rows whose files came back, purges
 * deleted rows, then resolves addresses for the new items. Stages post events through
 * MainThreadDispatcher, and AppConfig.hasSyncData, persisted through AppSettings, is raised as
 * stages complete.
 */
package app.gallery.sync;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;
import com.mirezo.library.Logger;
import com.lb.library.permission.PermissionUtil;
import com.lb.library.storage.StorageHelper;

import app.dispatch.MainThreadDispatcher;
import app.gallery.util.AddressResolver;
import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.FileUtils;
import app.media.PhotoLoader;

import event.DataChangeEvent;
import event.ImageListEvent;
import event.ImagesUpdatedEvent;

import listener.OnSourceChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SourceSyncManager implements OnSourceChangedListener {
    private static final String TAG = "SourceSyncManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile SourceSyncManager instance;
    private final Context context;
    /**
     * The same observer instance is registered for both image and video URIs and must be kept to
     * unregister it later.
     */
    private final MediaStoreObserver mediaObserver;
    private final AddressResolver dbHelper;

    private SourceSyncManager() {
        // Holds the application context, so queued sync tasks keep no reference to an activity.
        this.context = AppContextHolder.getInstance().getApplicationContext();
        this.mediaObserver = new MediaStoreObserver();
        dbHelper = new AddressResolver(context);
    }


    /**
     * Called only after the given entities have been inserted into the database.
     */
    private void resolveAddresses(List<ImageEntity> dataList) {
        if (dbHelper != null) {
            dbHelper.resolveAddresses(dataList);
        }
    }


    /**
     * Walks every database entry, collecting not-yet-deleted invalid images into deleteList and
     * deleted images that are present again into changeList, and writes them in batches. Entries
     * in imageMap are the same objects the caller compared and updated, so restored delete times
     * stay visible to the caller.
     */
    private void processImageChanges(List<ImageEntity> mediaList, Map<String, ImageEntity> imageMap, List<ImageEntity> changeList, List<ImageEntity> deleteList) {
        int count = 0;
        for (Map.Entry<String, ImageEntity> entry : imageMap.entrySet()) {
            ImageEntity imageEntity = entry.getValue();
            // 判断是否是无效图片
            if (isInvalidImage(imageEntity)) {
                deleteList.add(imageEntity);
            }

            // The two checks are mutually exclusive: isInvalidImage only accepts a delete time of
            // 0, restoreDeletedImage only a nonzero one, so an entry joins at most one list.
            if (restoreDeletedImage(mediaList, imageEntity)) {
                changeList.add(imageEntity);
            }

            // 每处理 BATCH_SIZE 数据就进行批量更新/删除
            count++;
            // The counter counts entries examined, not changes found. With 7000 entries, flushes
            // happen after 3000 and 6000, and the last 1000 are handled by the final flush below.
            if (count >= BATCH_SIZE) {
                count = 0;
                if (!deleteList.isEmpty() || !changeList.isEmpty()) {
                    if (!changeList.isEmpty()) {
                        DBManager.getInstance().updateImagesInfo(changeList);
                    }
                    if (!deleteList.isEmpty()) {
                        DBManager.getInstance().markDeleted(deleteList);
                        // The in-loop flush sends a copy of deleteList, because the list is
                        // cleared right after. The final flush below also sends a copy, because
                        // the caller clears the list later.
                        MainThreadDispatcher.getInstance().dispatch(ImageListEvent.create(new ArrayList<>(deleteList)));
                    }
                    // 发出资源更新信号
                    MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
                    // 清空本批次数据，重新开始累积
                    changeList.clear();
                    // Clearing here keeps each batch independent, which is why the event above
                    // must get its own copy of the list.
                    deleteList.clear();
                }
            }
        }

        // Flushes whatever the last partial batch collected; nothing is written or dispatched when
        // both lists are empty.
        if (!deleteList.isEmpty() || !changeList.isEmpty()) {
            if (!changeList.isEmpty()) {
                DBManager.getInstance().updateImagesInfo(changeList);
            }
            if (!deleteList.isEmpty()) {
                DBManager.getInstance().markDeleted(deleteList);
                MainThreadDispatcher.getInstance().dispatch(ImageListEvent.create(new ArrayList<>(deleteList)));
            }
            // 发出资源更新信号
            MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
        }


    }


    /**
     * 批量检查并标记已删除的媒体文件
     * <p>
     * 该方法通过比较MediaStore中的数据和本地数据库中的媒体文件信息，
     * 找出已被删除但仍存在于本地数据库中的记录，并将其标记为已删除。
     *
     * @param mediaList 从MediaStore获取的媒体文件列表
     * @param imageMap  本地数据库中的媒体文件映射表，key为文件路径，value为媒体文件对象
     */
    private void checkDeletedImages(List<ImageEntity> mediaList, Map<String, ImageEntity> imageMap) {
        // 获取当前时间戳，用于判断文件最近是否被修改
        long now = System.currentTimeMillis();
        // 存储需要标记为已删除的媒体文件列表
        List<ImageEntity> imageEntityList = new ArrayList<>();
        // 创建MediaStore数据的副本，方便快速查找
        HashSet<ImageEntity> mediaSet = new HashSet<>(mediaList);
        // 遍历本地数据库中的所有媒体文件
        for (Map.Entry<String, ImageEntity> entry : imageMap.entrySet()) {
            // Set membership depends on ImageEntity's equals and hashCode, not on the map key.
            ImageEntity imageEntity = entry.getValue();
            // 检查媒体文件是否满足删除条件：
            // 1. 未设置删除时间（delete_time == 0）
            // 2. 不在MediaStore的数据列表中
            if (imageEntity.getDeleteTime() == 0 && !mediaSet.contains(imageEntity)) {
                if (Logger.debugEnabled) {
                    Log.e(TAG, "checkMediaStoreDeleteImages :" + (now - imageEntity.getLastModify()) + " data:" + imageEntity.getData());
                }
                // 二次验证：检查文件是否真的不存在
                // 如果文件最近修改时间在1小时内（3600000ms）且物理文件存在，则跳过该文件
                if (now - imageEntity.getLastModify() <= 3600_000L && FileUtil.fileExists(imageEntity.getData())) {
                    // For example an entry last modified 20 minutes ago whose file is still on
                    // disk is skipped. One modified two hours ago, or whose file is gone, is
                    // marked. getLastModify is compared as milliseconds against
                    // System.currentTimeMillis.
                    continue;
                }
                // 满足所有条件，将该文件标记为待删除
                imageEntityList.add(imageEntity);
            }
        }

        // 如果存在需要标记删除的媒体文件
        if (!imageEntityList.isEmpty()) {
            // 将这些媒体文件标记为已删除
            DBManager.getInstance().markDeleted(imageEntityList);
            // 发出资源更新信号
            MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
        }
    }


    /**
     * Access counts as granted through any one of three routes: partial media selection on Android
     * 14 and later, all-files access on Android 11 and later, or the app's storage permission set.
     */
    private boolean hasMediaPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PermissionUtil.hasPermissions(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            return true;
        } else
            return PermissionUtil.hasPermissions(context, BaseActivity.STORAGE_PERMISSIONS);
    }

    /**
     * Lazily creates the singleton. The synchronized block with a second null check ensures only
     * one instance is built when threads race.
     */
    public static SourceSyncManager getInstance() {
        if (instance == null) {
            synchronized (SourceSyncManager.class) {
                if (instance == null) {
                    instance = new SourceSyncManager();
                }
            }
        }
        return instance;
    }


    /**
     * Serves both as the flush interval in processImageChanges and as the first batch size in
     * insertImages.
     */
    private static final int BATCH_SIZE = 3_000;

    /**
     * 批量插入媒体文件，批次大小从 BATCH_SIZE 开始逐次翻倍
     *
     * @param dataList 媒体文件数据列表
     */
    private void insertImages(List<ImageEntity> dataList, boolean checkDi) {
        // Batch sizes double each round. For 20000 items the batches cover 0–3000, 3000–9000 and
        // 9000–20000, the last being capped by size. An empty list makes one empty call and stops.
        int size = dataList.size();
        int count = 0;
        int batchSize = BATCH_SIZE; // 初始批次大小
        // 遍历数据列表，进行批量处理
        while (true) {
            // 获取当前批次的子列表
            int nextBatchEnd = Math.min(size, count + batchSize);
            // subList is a view of dataList, so the list must not be structurally changed while
            // batches are inserted.
            List<ImageEntity> batchList = dataList.subList(count, nextBatchEnd);

            // 批量插入当前批次的数据
            boolean hasInsert = insertImageBatch(batchList, checkDi);

            // 最后一批处理完且标记尚未设置时，设置标记并发布事件
            if (nextBatchEnd == size && !AppConfig.hasSyncData) {
                // The flag is raised after the last batch only when it is still false, so callers
                // can lower it beforehand to force this event.
                AppConfig.hasSyncData = true;
                AppSettings.getInstance().setHasSyncData(AppConfig.hasSyncData);
                MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
            }

            // Only the first batch can end at exactly BATCH_SIZE, and only when it was full. Later
            // ends are 9000, 21000 and so on. The first screenful is announced early, then the
            // thread pauses 150 ms.
            if (hasInsert && nextBatchEnd == BATCH_SIZE) {
                MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
                SystemClock.sleep(150);
            }

            // 终止条件：所有数据都已处理完毕
            if (nextBatchEnd == size) {
                break;
            }

            // 更新计数和批次大小
            batchSize *= 2;
            count = nextBatchEnd;
        }
    }

    /**
     * Fast path: adds only recent MediaStore items whose lower-cased path is not yet in the
     * database. It does not update or delete existing rows.
     */
    private void syncRecentWithMediaStore(Context context) {
        long now = 0;
        if (Logger.debugEnabled) {
            now = SystemClock.elapsedRealtime();
            Log.e(TAG, "syncRecentSourceWithMediaStore start:");
        }
        Set<String> imagePathSet = DBManager.getInstance().getImagePathSet();
        List<ImageEntity> differentImages = new ArrayList<>();
        // 从MediaStore中获取最近的图片数据
        List<ImageEntity> recentMedia = MediaStoreQuery.queryRecentMedia(context);
        List<ImageEntity> recentImages = MediaStoreQuery.queryRecentImages(context);
        for (ImageEntity recentMediaImage : recentMedia) {
            // Set.add returns false for known paths, and adding each new path also drops
            // duplicates between the two recent queries.
            if (imagePathSet.add(recentMediaImage.getData().toLowerCase())) {
                differentImages.add(recentMediaImage);
            }
        }

        for (ImageEntity recentImage : recentImages) {
            if (imagePathSet.add(recentImage.getData().toLowerCase())) {
                differentImages.add(recentImage);
            }
        }
        // 修复可能存在的时间戳问题
        DBManager.getInstance().fixTimestamps();
        // 如果有需要插入的新图片，批量插入数据库
        if (!differentImages.isEmpty()) {
            DBManager.getInstance().insertImages(differentImages, true, false);
            PhotoLoader.getInstance().notifyListeners();
            resolveAddresses(differentImages);
        }
        // 发出资源更新信号
        MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
        if (Logger.debugEnabled) {
            Log.e(TAG, "syncRecentSourceWithMediaStore end:" + (SystemClock.elapsedRealtime() - now));
        }
    }

    /**
     * Full reconciliation. A null MediaStore result skips everything. Otherwise the steps run in
     * order: insert, fix timestamps, update, deletion check, invalid/restore pass, purge, address
     * lookup.
     */
    private void syncWithMediaStore(Context context) {
        long now = 0;
        if (Logger.debugEnabled) {
            now = SystemClock.elapsedRealtime();
            Log.e(TAG, "syncSourceWithMediaStore start:");
        }
        // 存储从MediaStore查询到的磁盘数据
        List<ImageEntity> storeList;
        // 存储数据库中的数量和实际变化的数据
        List<ImageEntity> differentImages = new ArrayList<>(); // 新增图片
        List<ImageEntity> changeList = new ArrayList<>(); // 已变化的图片
        List<ImageEntity> deleteList = new ArrayList<>(); // 被删除的图片

        // 从MediaStore中获取所有图片数据
        storeList = MediaStoreQuery.queryAllImages(context);
        if (storeList != null) {
            if (Logger.debugEnabled) {
                Log.e(TAG, "syncSourceWithMediaStore step1:" + (SystemClock.elapsedRealtime() - now) + " remoteImages:" + storeList.size());
            }
            // 获取数据库中已有的数据
            Map<String, ImageEntity> imageMap = DBManager.getInstance().getImageMapByPath();
            // An empty database takes the bulk path: every MediaStore row is inserted with checkDi
            // true, so no existing bucket names are looked up.
            if (imageMap.isEmpty()) {
                differentImages.addAll(storeList);
                if (!differentImages.isEmpty()) {
                    insertImages(differentImages, true);
                }
                if (Logger.debugEnabled) {
                    Log.e(TAG, "syncSourceWithMediaStore step2:" + (SystemClock.elapsedRealtime() - now) + " insertImages:" + differentImages.size());
                }
            } else {
                // The database already holds data, so the flag is raised right away.
                if (!AppConfig.hasSyncData) {
                    AppConfig.hasSyncData = true;
                    AppSettings.getInstance().setHasSyncData(AppConfig.hasSyncData);
                    MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
                }
                // 遍历MediaStore数据，检查哪些是新增或变化的资源
                for (ImageEntity imageEntity : storeList) {
                    // Database keys are lower-cased paths, so lookups must lower-case the
                    // MediaStore path too.
                    ImageEntity dbImage = imageMap.get(imageEntity.getData().toLowerCase());
                    if (dbImage == null) {
                        differentImages.add(imageEntity);
                        continue;
                    }
                    // copyFrom updates the database entity in place, so later steps in this method
                    // see the MediaStore values. TIF paths are never updated here.
                    if (dbImage.isContentDifferent(imageEntity) && !FileUtils.isTifPath(dbImage.getData())) {
                        dbImage.copyFrom(imageEntity);
                        changeList.add(dbImage);
                    }

                }

                if (Logger.debugEnabled) {
                    Log.e(TAG, "syncSourceWithMediaStore step3:" + (SystemClock.elapsedRealtime() - now));
                }
                // 如果有需要插入的新图片，批量插入数据库
                if (!differentImages.isEmpty()) {
                    // With more than 3000 new items the flag is lowered so insertImages raises it
                    // again after its last batch and dispatches a DataChangeEvent then. With 3000
                    // or fewer it stays true.
                    if (differentImages.size() > 3000) {
                        AppConfig.hasSyncData = false;
                    }
                    insertImages(differentImages, false);
                    MainThreadDispatcher.getInstance().dispatch(ImagesUpdatedEvent.create(differentImages));
                    if (Logger.debugEnabled) {
                        Log.e(TAG, "syncSourceWithMediaStore step4:" + (SystemClock.elapsedRealtime() - now));
                    }
                }
                // 修复可能存在的时间戳问题
                DBManager.getInstance().fixTimestamps();
                // 对需要更新的图片信息进行数据库操作
                if (!changeList.isEmpty()) {
                    DBManager.getInstance().updateImagesInfo(changeList);
                    // 发出资源更新信号
                    MainThreadDispatcher.getInstance().dispatch(new DataChangeEvent());
                    // Cleared so processImageChanges starts with an empty changeList.
                    changeList.clear();
                    if (Logger.debugEnabled) {
                        Log.e(TAG, "syncSourceWithMediaStore step5:" + (SystemClock.elapsedRealtime() - now));
                    }
                }
            }

            if (hasMediaPermission(context)) {
                AppConfig.hasSyncData = true;
            }

            // Skipped when the database was empty, since every row was just inserted from
            // MediaStore.
            if (!imageMap.isEmpty()) {
                // 标记MediaStore中已不存在的图片
                checkDeletedImages(storeList, imageMap);
                if (Logger.debugEnabled) {
                    Log.e(TAG, "syncSourceWithMediaStore step6:" + (SystemClock.elapsedRealtime() - now));
                }
            }

            // 处理无效和已恢复的图片
            processImageChanges(storeList, imageMap, changeList, deleteList);
            if (Logger.debugEnabled) {
                Log.e(TAG, "syncSourceWithMediaStore step7:" + (SystemClock.elapsedRealtime() - now));
            }

            // 清理已删除的图片
            DBManager.getInstance().purgeDeletedImages();
            if (Logger.debugEnabled) {
                Log.e(TAG, "syncSourceWithMediaStore step8:" + (SystemClock.elapsedRealtime() - now));
            }
            // differentImages holds the new items from either path; it is empty when nothing was
            // new.
            resolveAddresses(differentImages);
            if (Logger.debugEnabled) {
                Log.e(TAG, "syncSourceWithMediaStore step9:" + (SystemClock.elapsedRealtime() - now));
            }
            // 清理临时数据
            imageMap.clear();
            storeList.clear();
            deleteList.clear();
            changeList.clear();
            if (Logger.debugEnabled) {
                Log.e(TAG, "syncSourceWithMediaStore end:" + (SystemClock.elapsedRealtime() - now));
            }
        }
    }

    @Override
    public void onSourceChanged() {
        // Called through the storage listener registered in registerObservers.
        startSync();
    }

    /**
     * Holds the context passed by startSync and runs the recent sync when executed.
     */
    private class RecentSyncTask implements Runnable {
        private final Context context;

        @Override
        public boolean equals(Object obj) {
            // Every RecentSyncTask equals every other one regardless of context, so an
            // equals-based lookup sees any two as the same task. hashCode is not overridden.
            return obj instanceof RecentSyncTask;
        }

        @Override
        public void run() {
            syncRecentWithMediaStore(context);
        }

        private RecentSyncTask(Context paramContext) {
            this.context = paramContext;
        }
    }

    /**
     * Same pattern as RecentSyncTask, but runs the full sync.
     */
    private class FullSyncTask implements Runnable {
        private final Context context;

        @Override
        public boolean equals(Object obj) {
            // Every FullSyncTask equals every other one, mirroring RecentSyncTask.
            return obj instanceof FullSyncTask;
        }

        @Override
        public void run() {
            syncWithMediaStore(context);
        }

        private FullSyncTask(Context paramContext) {
            this.context = paramContext;
        }
    }


    /**
     * Inserts one batch inside a single transaction. It returns true only when at least one row
     * was inserted and no exception occurred. The transaction is ended and the database closed in
     * every case.
     */
    public boolean insertImageBatch(List<ImageEntity> data, boolean checkDi) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = null;
        SparseArray<String> cache = new SparseArray<>();
        SparseArray<Integer> cacheInt = new SparseArray<>();
        // When checkDi is false, distinct bucket ids are gathered first so each bucket is queried
        // once, not once per image.
        if (!checkDi) {
            for (ImageEntity imageEntity : data) {
                cache.put(imageEntity.getBucketId(), null);
                cacheInt.put(imageEntity.getBucketId(), 0);
            }
        }
        int count = 0;
        try {
            db = DBManager.getInstance().getDatabase();
            db.beginTransaction();
            if (!checkDi) {
                Cursor cursor;
                for (int i = 0; i < cache.size(); i++) {
                    // Reads one existing row of the bucket so new rows take over its stored album
                    // name and exclude time.
                    cursor = db.query("image", new String[]{"bucket_name", "exclude_time"}, "bucket_id=?", new String[]{String.valueOf(cache.keyAt(i))}, null, null, null, "1");
                    if (cursor.moveToFirst()) {
                        cache.setValueAt(i, cursor.getString(0));
                        cacheInt.setValueAt(i, cursor.getInt(1));
                    }
                    cursor.close();
                }
            }

            ContentValues values = new ContentValues();
            for (ImageEntity entity : data) {
                if (TextUtils.isEmpty(entity.getData())) {
                    continue;
                }
                // Falls back to null and 0 for buckets with no stored row, and always when checkDi
                // is true, because the caches are empty then.
                String album = cache.get(entity.getBucketId(), null);
                // Overwrites the entity's own exclude time, so with checkDi true every inserted
                // row gets 0.
                entity.setExcludeTime(cacheInt.get(entity.getBucketId(), 0));
                values.clear();
                values.put("media_id", entity.getMediaId());
                values.put("_data", entity.getData());
                values.put("_size", entity.getSize());
                values.put("_time", entity.getDateTaken());
                values.put("last_modify", entity.getLastModify());
                values.put("media_type", entity.getMediaType());
                values.put("bucket_id", entity.getBucketId());
                // The stored album name wins over MediaStore's bucket name unless it is empty.
                if (TextUtils.isEmpty(album))
                    values.put("bucket_name", entity.getBucketName());
                else
                    values.put("bucket_name", album);
                values.put("address", entity.getAddress());
                values.put("orientation", entity.getOrientation());
                values.put("collect_time", entity.getCollectTime());
                values.put("exclude_time", entity.getExcludeTime());
                values.put("width", entity.getWidth());
                values.put("height", entity.getHeight());
                values.put("duration", entity.getDuration());
                // SQLiteDatabase.insert returns -1 on failure. Such rows are skipped without
                // aborting the batch.
                long id = db.insert("image", null, values);
                if (id > 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError(TAG, e);
            // Any exception makes the batch report false. setTransactionSuccessful is not reached,
            // so the transaction is not committed.
            count = -1;
        } finally {
            DBManager.endTransactionSafely(db);
            DBManager.getInstance().close();
        }
        return count > 0;
    }


    /**
     * Applies only to entries not yet marked deleted. TIF paths, zero recorded size, unreadable
     * files on Android 14 and later, or zero file length count as invalid. An empty path with
     * nonzero size is valid.
     */
    public boolean isInvalidImage(ImageEntity image) {
        if (image.getDeleteTime() == 0) {
            if (FileUtils.isTifPath(image.getData())) {
                return true;
            }
            if (image.getSize() == 0) {
                return true;
            }
            if (!TextUtils.isEmpty(image.getData())) {
                File file = new File(image.getData());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // 判断当前系统版本是否大于等于Android 14（UPSIDE_DOWN_CAKE）
                    if (!file.canRead()) {
                        return true;
                    }
                }
                // File.length returns 0 for a missing file, so a vanished file also counts as
                // invalid here.
                if (file.length() <= 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Restores an entry marked deleted when it is not TIF, its file exists and MediaStore lists
     * it. It clears the delete time on the entity itself; the caller writes the change to the
     * database.
     */
    public boolean restoreDeletedImage(List<ImageEntity> mediaList, ImageEntity imageEntity) {
        if (imageEntity.getDeleteTime() != 0
                && !FileUtils.isTifPath(imageEntity.getData())
                && FileUtil.fileExists(imageEntity.getData())
                && mediaList.contains(imageEntity)) {
            imageEntity.setDeleteTime(0);
            return true;
        }
        return false;
    }

    /**
     * Descendant notifications are enabled for both images and videos. The storage listener routes
     * source changes to onSourceChanged.
     */
    public void registerObservers(Context context) {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        StorageHelper.addListener(this);
    }

    /**
     * Queues the recent sync on the secondary executor and the full sync on the primary one, so
     * the two can run at the same time.
     */
    public void startSync() {
        ExecutorHolder.getSecondaryExecutor().execute(new RecentSyncTask(context));
        ExecutorHolder.getPrimaryExecutor().execute(new FullSyncTask(context));
    }

    public void startRecentSync() {
        ExecutorHolder.getSecondaryExecutor().execute(new RecentSyncTask(context));
    }

    /**
     * Removes the single observer from both URIs and detaches the storage listener.
     */
    public void unregisterObservers(Context context) {
        context.getContentResolver().unregisterContentObserver(mediaObserver);
        StorageHelper.removeListener(this);
    }
}
