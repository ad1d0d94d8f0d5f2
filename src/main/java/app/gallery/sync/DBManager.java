/*
 * Keeps a local SQLite copy of the device's media rows and album settings, and answers the
 * gallery's list, album, search and share queries from it. Nearly every public method opens the
 * shared database with getDatabase and closes it with close, mostly through the query, queryList,
 * inDatabase and inTransaction helpers, which log a failure and return a fallback value instead of
 * throwing. Image reads join the row filters, groupFilter and mediaFilter into one WHERE clause
 * and map each row with readImage. Bucket reads aggregate image rows per bucket_id, then
 * mergeAlbums overlays the album table's settings. Removal is two-step: markDeleted stamps
 * delete_time, and purgeDeletedImages drops the stamped rows later.
 */
package app.gallery.sync;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageExifInfo;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyword;
import com.prisario.gallery.entity.ShareAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.gallery.util.GalleryGroupUtils;
import app.gallery.util2.AppConfig;
import app.gallery.util2.DateLabelFormatter;
import app.gallery.util2.DateRanges;
import app.gallery.util2.FileUtils;
import app.media2.FilePathUtils;
import db.DatabaseManager;

/**
 * The gallery database (photoedit.db): the image table synced from MediaStore, the album table
 * with each album's sort, pin, type and cover, and the app table of share targets.
 * Built-in groups are chosen by group id: 1 camera, 2 favorites, 3 videos, 4 collages,
 * 6 locations, 7 screenshots; any other group is its bucket. Modes: 0 all media, 1 photos, 2 videos.
 */
public class DBManager {
    private static final String TAG = "DBManager";
    /**
     * The order here is the index order readImage reads by: _id at 0, media_id at 1, on through
     * duration at 25, so adding or moving a column means changing readImage to match.
     */
    private static final String IMAGE_COLUMNS = "_id, media_id, _data, _size, _time, last_modify, longitude, latitude,"
            + " address_country, address_admin_area, address_sub_admin_area, address_locality, address_sub_locality,"
            + " address_thoroughfare, address, full_address, media_type, bucket_id, bucket_name, orientation,"
            + " collect_time, delete_time, exclude_time, width, height, duration";
    /**
     * delete_time is 0 while a file is still on the device; markDeleted stamps it. NOT_DELETED
     * still keeps rows of excluded albums.
     */
    private static final String NOT_DELETED = "delete_time = 0";
    /**
     * VISIBLE also drops rows whose album the user excluded, since setBucketExcluded stamps
     * exclude_time on every row of the bucket.
     */
    private static final String VISIBLE = "delete_time = 0 AND exclude_time = 0";
    /**
     * The text 'unknow_address' counts the same as an empty address, so such rows are treated as
     * not located.
     */
    private static final String HAS_ADDRESS = "address IS NOT NULL AND address != '' AND address != 'unknow_address'";

    /**
     * Worked out once, when the class loads, from fixed folder paths; groupFilter and
     * isBuiltInBucket compare the bucket_id column against these values.
     */
    public static final int cameraBucketId = FilePathUtils.hashPath(GalleryGroupUtils.cameraPath);
    public static final int collageBucketId = FilePathUtils.hashPath(GalleryGroupUtils.collagePath);
    public static final int screenshotBucketId = FilePathUtils.hashPath(GalleryGroupUtils.screenshotDcimPath);
    public static final int picturesScreenshotBucketId = FilePathUtils.hashPath(GalleryGroupUtils.screenshotPicturesPath);
    /**
     * Screenshots stand in two folders; an album picked under the Pictures one is taken as the DCIM one.
     */
    public static final int secondBucketHash = screenshotBucketId;
    public static final int thirdBucketHash = picturesScreenshotBucketId;

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile DBManager instance;
    private final DatabaseManager databaseManager;

    private DBManager(Context context) {
        databaseManager = new DatabaseManager(new PhotoEditDbHelper(context));
    }

    /**
     * Builds the one instance lazily from the application context in AppContextHolder; the second
     * null check, inside the lock, keeps two threads that both saw null from each building one.
     */
    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager(AppContextHolder.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each call is paired with close().
     */
    public SQLiteDatabase getDatabase() {
        // The query, inDatabase and inTransaction helpers below each call close in a finally
        // block, so their getDatabase call is matched even when the work throws.
        return databaseManager.getDatabase();
    }

    public void close() {
        databaseManager.release();
    }

    /**
     * Ending a transaction that was never marked successful rolls it back, which is how
     * inTransaction discards a failed step. A null database or one with no open transaction is
     * left alone, and an error while ending is logged instead of thrown, so the caller's finally
     * block still reaches close.
     */
    public static void endTransactionSafely(SQLiteDatabase db) {
        if (db != null) {
            try {
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
                Logger.logError(TAG, e);
            }
        }
    }

    /**
     * Reads one row of a cursor.
     */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * Work on the open database, with its result.
     */
    private interface DbWork<T> {
        T run(SQLiteDatabase db);
    }

    /**
     * Work on the open database.
     */
    private interface DbStep {
        void run(SQLiteDatabase db);
    }

    /**
     * Runs the query and reads the cursor; onError when it fails. The cursor and the database are
     * closed after.
     */
    private <T> T query(String sql, String[] args, RowReader<T> reader, T onError) {
        // Declared outside the try so the finally block can close it.
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, args);
            // The reader gets the cursor before its first row and must move it itself, as
            // queryList and count do.
            return reader.read(cursor);
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return onError;
        } finally {
            IOUtil.closeQuietly(cursor);
            // The database is closed whether the read returned, failed or threw, matching the
            // getDatabase call above.
            close();
        }
    }

    /**
     * One item a row; when reading fails, the rows read so far.
     */
    private <T> List<T> queryList(String sql, String[] args, RowReader<T> row) {
        // The same list is both the reader's result and the error value, so if reading throws part
        // way, the rows added before the failure are still returned.
        List<T> list = new ArrayList<>();
        query(sql, args, cursor -> {
            while (cursor.moveToNext()) {
                list.add(row.read(cursor));
            }
            return list;
        }, list);
        return list;
    }

    /**
     * Runs the work and closes the database; onError when it fails.
     */
    private <T> T inDatabase(DbWork<T> work, T onError) {
        try {
            // getDatabase sits inside the try, so a failure to open is logged and answered with
            // onError as well.
            return work.run(getDatabase());
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return onError;
        } finally {
            close();
        }
    }

    private void inDatabase(DbStep step) {
        // Wraps a step with no result; null serves as both the result and the error value, so a
        // failure is only logged.
        inDatabase(db -> {
            step.run(db);
            return null;
        }, null);
    }

    /**
     * Runs the step in one transaction; false when it fails (nothing is kept then).
     */
    private boolean inTransaction(DbStep step) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            // Every write of the step stays pending until setTransactionSuccessful; if the step
            // throws, that line is skipped and endTransactionSafely rolls all of them back.
            db.beginTransaction();
            step.run(db);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, e);
            return false;
        } finally {
            // The transaction is ended before close so it finishes before the database is
            // released.
            endTransactionSafely(db);
            close();
        }
    }

    // ---------------------------------------------------------------- images: reading

    private static ImageEntity readImage(Cursor c) {
        // Reads by fixed index, so the cursor must come from a query that selects IMAGE_COLUMNS in
        // that order; index 0 (_id) is not read.
        ImageEntity e = new ImageEntity();
        e.setMediaId(c.getLong(1));
        e.setPath(c.getString(2));
        e.setSize(c.getLong(3));
        e.setDateTaken(c.getLong(4));
        e.setLastModify(c.getLong(5));
        e.setLongitude(c.getDouble(6));
        e.setLatitude(c.getDouble(7));
        e.setCountry(c.getString(8));
        e.setAdminArea(c.getString(9));
        e.setSubAdminArea(c.getString(10));
        e.setLocality(c.getString(11));
        e.setSubLocality(c.getString(12));
        e.setThoroughfare(c.getString(13));
        e.setAddress(c.getString(14));
        e.setFullAddress(c.getString(15));
        e.setMediaType(c.getInt(16));
        e.setBucketId(c.getInt(17));
        e.setBucketName(c.getString(18));
        e.setOrientation(c.getInt(19));
        e.setCollectTime(c.getLong(20));
        e.setDeleteTime(c.getLong(21));
        e.setExcludeTime(c.getLong(22));
        e.setWidth(c.getInt(23));
        e.setHeight(c.getInt(24));
        e.setDuration(c.getLong(25));
        return e;
    }

    /**
     * A null where reads every row, deleted ones included, and a null orderBy sorts newest first
     * by _time. orderBy is pasted in as given, which is how callers add a limit, e.g. "_time DESC
     * LIMIT 1".
     */
    private List<ImageEntity> queryImageList(String where, String[] args, String orderBy) {
        return queryList("SELECT " + IMAGE_COLUMNS + " FROM image"
                + (where == null ? "" : " WHERE " + where)
                + " ORDER BY " + (orderBy == null ? "_time DESC" : orderBy), args, DBManager::readImage);
    }

    /**
     * Returns text that starts with " AND " so it can be appended to any WHERE clause. media_type
     * 1 is taken as a photo and any other value as a video; a mode that is neither of the two
     * matched adds nothing.
     */
    private static String mediaFilter(int mode) {
        if (mode == AppConfig.modeNone) {
            return " AND media_type = 1";
        } else if (mode == AppConfig.modeFlag) {
            return " AND media_type != 1";
        }
        return "";
    }

    /**
     * The rows of a group: built-in groups by their id, others by bucket.
     */
    private static String groupFilter(GroupEntity group) {
        // Returns one condition with no leading AND. Any id not listed here, ALL_PHOTO_ID
        // included, falls through to the group's own bucket.
        switch (group.getId()) {
            case GroupEntity.CAMERA_ID:
                return "bucket_id = " + cameraBucketId;
            case GroupEntity.FAVORITE_ID:
                return "collect_time > 0";
            case GroupEntity.VIDEO_ID:
                return "media_type != 1";
            case GroupEntity.COLLAGE_ID:
                return "bucket_id = " + collageBucketId;
            case GroupEntity.LOCATION_ID:
                return HAS_ADDRESS;
            case GroupEntity.SCREENSHOT_ID:
                // Both screenshot folders count as one group.
                return "bucket_id IN (" + screenshotBucketId + "," + picturesScreenshotBucketId + ")";
            case GroupEntity.TIME_ID:
                // BETWEEN includes both ends; getDateGroups sets them to the oldest and newest
                // dateTaken of one date label.
                return "_time BETWEEN " + group.getStartTime() + " AND " + group.getEndTime();
            default:
                return "bucket_id = " + group.getBucketId();
        }
    }

    public List<ImageEntity> getGroupImages(GroupEntity group, int mode) {
        // A place album (named by its address) holds that place's photos only
        String[] place = group.getId() == GroupEntity.LOCATION_ID && group.getAlbumPath() != null && group.getAlbumPath().equals(group.getBucketName())
                ? new String[]{group.getAlbumPath()} : null;
        // For a single place the address is bound as the only argument; for any other group args
        // stay null and the clause has no placeholder. Rows marked deleted are left out, but rows
        // of excluded albums are kept.
        return queryImageList(NOT_DELETED + " AND " + groupFilter(group) + (place == null ? "" : " AND address = ?") + mediaFilter(mode), place, null);
    }

    public List<ImageEntity> getGroupImagesDefault(GroupEntity group) {
        // Uses the mode stored on the group by setDataType, e.g. groups from getVideoBuckets carry
        // modeFlag and so list only videos.
        return getGroupImages(group, group.getDataType());
    }

    public List<ImageEntity> getImagesForGroups(List<GroupEntity> groups) {
        return getImagesByGroups(groups, AppConfig.modeUnused);
    }

    public List<ImageEntity> getImagesByGroups(List<GroupEntity> groups, int mode) {
        List<ImageEntity> result = new ArrayList<>();
        // Null or empty input returns an empty list without opening the database; without this
        // check the SQL would end up holding an empty "()".
        if (groups == null || groups.isEmpty()) {
            return result;
        }
        StringBuilder where = new StringBuilder();
        for (GroupEntity group : groups) {
            where.append(where.length() == 0 ? "(" : " OR (").append(groupFilter(group)).append(")");
        }
        return queryImageList(NOT_DELETED + " AND (" + where + ")" + mediaFilter(mode), null, null);
    }

    public List<ImageEntity> getAllImages() {
        return queryImageList(VISIBLE, null, null);
    }

    public List<ImageEntity> getImagesByMediaFilter(int mode) {
        return queryImageList(VISIBLE + mediaFilter(mode), null, null);
    }

    public List<ImageEntity> getPhotosList() {
        return getImagesByMediaFilter(AppConfig.modeNone);
    }

    public List<ImageGroupEntity> getImagesExcludingBucket(int bucketId, int mode) {
        // Rows of every other visible bucket, newest first, then split into date groups.
        return groupByDate(queryImageList(VISIBLE + " AND bucket_id != ?" + mediaFilter(mode), new String[]{String.valueOf(bucketId)}, null));
    }

    public List<ImageEntity> getRecentImagesInBucket(int bucketId) {
        // The limit rides inside orderBy because queryImageList has no separate limit; at most the
        // 50 newest rows come back.
        return queryImageList(NOT_DELETED + " AND bucket_id = ?", new String[]{String.valueOf(bucketId)}, "_time DESC LIMIT 50");
    }

    public String getLatestPath(int bucketId) {
        List<ImageEntity> list = queryImageList(NOT_DELETED + " AND bucket_id = ?", new String[]{String.valueOf(bucketId)}, "_time DESC LIMIT 1");
        // null when the bucket has no undeleted rows.
        return list.isEmpty() ? null : list.get(0).getData();
    }

    public ImageEntity findImageByPath(String path) {
        // Matches _data exactly, case included, and ignores delete_time, so a row marked deleted
        // is still found; if the path repeats, the lowest _id is returned.
        List<ImageEntity> list = queryImageList("_data = ?", new String[]{path}, "_id LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ImageEntity> getVideosByBucket(boolean oneBucket, long bucketId) {
        // The bucket id is appended only when oneBucket is true; otherwise videos from every
        // visible bucket are returned.
        return queryImageList(VISIBLE + " AND media_type != 1" + (oneBucket ? " AND bucket_id = " + bucketId : ""), null, null);
    }

    public List<ImageEntity> getImagesWithoutAddress() {
        // Photos still to be located: rows with latitude -360 are left out, as are videos and rows
        // that already hold an address.
        return queryImageList(NOT_DELETED + " AND media_type = 1 AND latitude != -360 AND (address IS NULL OR address = '' OR address = 'unknow_address')", null, null);
    }

    public List<ImageEntity> getImagesWithAddress() {
        return queryImageList(VISIBLE + " AND " + HAS_ADDRESS, null, null);
    }

    public int countImages() {
        // count's long result is narrowed to int.
        return (int) count("SELECT COUNT(*) FROM image WHERE " + VISIBLE, null);
    }

    public int countDistinctBuckets() {
        return (int) count("SELECT COUNT(DISTINCT bucket_id) FROM image WHERE " + NOT_DELETED, null);
    }

    private long count(String sql, String[] args) {
        // Gives 0 when the query has no row or fails.
        return query(sql, args, cursor -> cursor.moveToFirst() ? cursor.getLong(0) : 0, 0L);
    }

    public Set<String> getImagePathSet() {
        Set<String> set = new HashSet<>();
        // Reads every row, deleted and excluded ones too, and stores each path lower-cased so
        // callers can test paths without regard to case.
        for (ImageEntity entity : queryImageList(null, null, "_id")) {
            set.add(entity.getData().toLowerCase());
        }
        return set;
    }

    public Map<String, ImageEntity> getImageMapByPath() {
        // Rows come in _id order and put overwrites, so when two paths differ only in case, the
        // row with the higher _id wins.
        Map<String, ImageEntity> map = new HashMap<>();
        for (ImageEntity entity : queryImageList(null, null, "_id")) {
            map.put(entity.getData().toLowerCase(), entity);
        }
        return map;
    }

    /**
     * Metadata of the located photos by media id: the time a photo was taken and its place, in the
     * fields the preview's refresher reads the place parts from.
     */
    public LongSparseArray<ImageExifInfo> getAddressMap() {
        // Keyed by media id; a later row with the same media id replaces the earlier one.
        LongSparseArray<ImageExifInfo> map = new LongSparseArray<>();
        for (ImageEntity entity : getImagesWithAddress()) {
            ImageExifInfo info = new ImageExifInfo();
            info.setDateTaken(entity.getDateTaken());
            info.setLens(entity.getCountry());
            info.setAperture(entity.getAdminArea());
            info.setExposure(entity.getSubAdminArea());
            info.setFocalLength(entity.getLocality());
            info.setIso(entity.getSubLocality());
            info.setWhiteBalance(entity.getThoroughfare());
            info.setMake(entity.getAddress());
            info.setModel(entity.getFullAddress());
            map.put(entity.getMediaId(), info);
        }
        return map;
    }

    // ---------------------------------------------------------------- images: grouped by date

    /**
     * Consecutive images (newest first) that share a day label, or a month label when the date
     * mode is by month, form one group.
     */
    private static List<ImageGroupEntity> groupByDate(List<ImageEntity> images) {
        Context context = AppContextHolder.getInstance().getContext();
        DateLabelFormatter formatter = new DateLabelFormatter(context);
        // The LinkedHashMap keeps labels in first-seen order, so newest-first input gives
        // newest-first groups; every image with a label joins that label's list, even when images
        // with other labels come in between.
        Map<String, List<ImageEntity>> groups = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            // The label is whatever DateLabelFormatter gives for the taken time; two images fall
            // in one group only when their labels are equal text.
            String name = formatter.formatRelativeDate(image.getDateTaken());
            List<ImageEntity> list = groups.get(name);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(name, list);
            }
            list.add(image);
        }
        List<ImageGroupEntity> result = new ArrayList<>();
        for (Map.Entry<String, List<ImageEntity>> entry : groups.entrySet()) {
            ImageGroupEntity group = new ImageGroupEntity();
            group.setName(entry.getKey());
            group.setImages(entry.getValue());
            result.add(group);
        }
        return result;
    }

    public List<ImageGroupEntity> getImagesGroupedByDate() {
        return groupByDate(getAllImages());
    }

    public List<ImageGroupEntity> getPhotosGroupedByDate() {
        return groupByDate(getPhotosList());
    }

    /**
     * The search screen's date albums: one album a date label, its newest photo as cover.
     */
    public List<GroupEntity> getDateGroups(Context context) {
        List<GroupEntity> albums = new ArrayList<>();
        for (ImageGroupEntity date : groupByDate(getAllImages())) {
            List<ImageEntity> images = date.getImages();
            // Every date group holds at least one image, because a label is only made when an
            // image has it. Images arrive newest first, so the first one is the cover and the
            // newest time, the last the oldest; these bound the TIME_ID range that groupFilter
            // reads.
            GroupEntity album = new GroupEntity(GroupEntity.TIME_ID, date.getName());
            album.setPath(images.get(0).getData());
            album.setOrientation(images.get(0).getOrientation());
            album.setCount(images.size());
            album.setEndTime(images.get(0).getDateTaken());
            album.setStartTime(images.get(images.size() - 1).getDateTaken());
            albums.add(album);
        }
        return albums;
    }

    public List<ImageGroupEntity> getGroupImagesGrouped(GroupEntity group) {
        // Photos only: modeNone makes mediaFilter keep media_type 1.
        return groupByDate(getGroupImages(group, AppConfig.modeNone));
    }

    public List<ImageGroupEntity> getGroupImagesByDate(GroupEntity group) {
        return groupByDate(getGroupImages(group, AppConfig.modeUnused));
    }

    public List<ImageGroupEntity> queryGroupImages(GroupEntity group, int mode) {
        return groupByDate(getGroupImages(group, mode));
    }

    // ---------------------------------------------------------------- search

    /**
     * Every keyword narrows the result: text matches the name, bucket or address, a date the
     * day label, a place the address, and the type keywords the media type.
     */
    public List<ImageEntity> searchImages(List<SearchKeyword> keys) {
        List<ImageEntity> result = new ArrayList<>();
        Context context = AppContextHolder.getInstance().getContext();
        for (ImageEntity image : getAllImages()) {
            boolean match = true;
            for (SearchKeyword key : keys) {
                // The search value wins over the typed keyword when set; a null value becomes the
                // empty string, which contains() finds in any non-null text.
                String value = key.getSearchValue() == null ? key.getKeyword() : key.getSearchValue();
                String lower = value == null ? "" : value.toLowerCase();
                switch (key.getType()) {
                    case SearchKeyword.TYPE_DATE:
                        // A date keyword matches when either the relative day label or the
                        // year-month text holds it.
                        match = DateRanges.formatRelativeDate(context, image.getDateTaken()).toLowerCase().contains(lower)
                                || DateRanges.formatYearMonth(image.getDateTaken()).toLowerCase().contains(lower);
                        break;
                    case SearchKeyword.TYPE_LOCATION:
                        match = contains(image.getFullAddress(), lower) || contains(image.getAddress(), lower);
                        break;
                    case SearchKeyword.TYPE_VIDEO:
                        match = !image.isImage();
                        break;
                    case SearchKeyword.TYPE_PHOTO:
                        match = image.isImage();
                        break;
                    case SearchKeyword.TYPE_GIF:
                        // Decided by the file extension only, not by the media type.
                        match = image.getData().toLowerCase().endsWith(".gif");
                        break;
                    default:
                        // Text keywords, and any type not listed, look in the file name, bucket
                        // name and full address; the short address field is not checked here.
                        match = contains(FilePathUtils.getFileName(image.getData()), lower) || contains(image.getBucketName(), lower)
                                || contains(image.getFullAddress(), lower);
                        break;
                }
                // Keywords are joined by AND: the first miss leaves match false and stops the
                // inner loop, so the image is dropped.
                if (!match) {
                    break;
                }
            }
            if (match) {
                result.add(image);
            }
        }
        return result;
    }

    private static boolean contains(String text, String lower) {
        // Null text never matches. Only text is lower-cased here, so the caller must pass lower
        // already in lower case.
        return text != null && text.toLowerCase().contains(lower);
    }

    /**
     * Places whose name holds one of the text or place keywords.
     */
    public List<GroupEntity> queryBucketsFiltered(List<SearchKeyword> keys) {
        List<GroupEntity> result = new ArrayList<>();
        // A place is added at most once, since the inner loop breaks after the first hit; keyword
        // types other than text and location never match.
        for (GroupEntity group : getAddressAlbums()) {
            for (SearchKeyword key : keys) {
                if ((key.getType() == SearchKeyword.TYPE_TEXT || key.getType() == SearchKeyword.TYPE_LOCATION)
                        && contains(group.getBucketName(), key.getKeyword() == null ? "" : key.getKeyword().toLowerCase())) {
                    result.add(group);
                    break;
                }
            }
        }
        return result;
    }

    // ---------------------------------------------------------------- images: writing

    private static ContentValues imageValues(ImageEntity entity) {
        // _id and delete_time are not put. A REPLACE in SQLite deletes the clashing row and
        // inserts a new one, so their old values are not carried over.
        ContentValues values = new ContentValues();
        values.put("media_id", entity.getMediaId());
        values.put("_data", entity.getData());
        values.put("_size", entity.getSize());
        values.put("_time", entity.getDateTaken());
        values.put("last_modify", entity.getLastModify());
        values.put("media_type", entity.getMediaType());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_name", entity.getBucketName());
        values.put("address_country", entity.getCountry());
        values.put("address_admin_area", entity.getAdminArea());
        values.put("address_sub_admin_area", entity.getSubAdminArea());
        values.put("address_locality", entity.getLocality());
        values.put("address_sub_locality", entity.getSubLocality());
        values.put("address_thoroughfare", entity.getThoroughfare());
        values.put("address", entity.getAddress());
        values.put("full_address", entity.getFullAddress());
        values.put("orientation", entity.getOrientation());
        values.put("collect_time", entity.getCollectTime());
        values.put("exclude_time", entity.getExcludeTime());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("duration", entity.getDuration());
        values.put("longitude", entity.getLongitude());
        values.put("latitude", entity.getLatitude());
        return values;
    }

    /**
     * replace overwrites a row at the same path; otherwise a path already stored is kept.
     * A favorite insert marks the new rows as collected.
     */
    public int insertImages(List<ImageEntity> images, boolean replace, boolean favorite) {
        // An array, because the lambda cannot assign to a captured local.
        int[] count = {0};
        boolean done = inTransaction(db -> {
            long now = System.currentTimeMillis();
            for (ImageEntity entity : images) {
                // Entities with no path are skipped and not counted.
                if (TextUtils.isEmpty(entity.getData())) {
                    continue;
                }
                if (favorite) {
                    // The caller's entities are stamped too, all with the same time, so they agree
                    // with the stored rows.
                    entity.setCollectTime(now);
                }
                // insertWithOnConflict returns -1 when IGNORE drops a row, so with replace false a
                // clashing row is not counted; with replace true it is overwritten and counted.
                long id = db.insertWithOnConflict("image", null, imageValues(entity),
                        replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
                if (id > 0) {
                    count[0]++;
                }
            }
        });
        // A failed transaction keeps nothing, so 0 comes back even when some rows were counted
        // before the failure.
        return done ? count[0] : 0;
    }

    public boolean insertImage(ImageEntity entity) {
        // Always replaces, so a stored row at the same path is overwritten; true when a row was
        // written.
        return insertImages(Collections.singletonList(entity), true, false) > 0;
    }

    private int update(ContentValues values, String where, String[] args) {
        // The number of rows changed, or 0 on failure.
        return inDatabase(db -> db.update("image", values, where, args), 0);
    }

    /**
     * Runs the same statement once per args row. The count is of statements run, not rows matched,
     * so a path missing from the table still adds one.
     */
    private int execInTransaction(String sql, List<Object[]> rows) {
        int[] count = {0};
        boolean done = inTransaction(db -> {
            for (Object[] args : rows) {
                db.execSQL(sql, args);
                count[0]++;
            }
        });
        return done ? count[0] : 0;
    }

    /**
     * Rewrites the MediaStore facts of rows found again, and brings back rows marked deleted.
     */
    public void updateImagesInfo(List<ImageEntity> images) {
        List<Object[]> rows = new ArrayList<>();
        for (ImageEntity e : images) {
            rows.add(new Object[]{e.getMediaId(), e.getSize(), e.getDateTaken(), e.getLastModify(), e.getMediaType(),
                    e.getBucketId(), e.getOrientation(), e.getWidth(), e.getHeight(), e.getDuration(), e.getData()});
        }
        // Each args row must follow the placeholders in order; the path, last in the row, fills
        // the WHERE.
        execInTransaction("UPDATE image SET media_id = ?, _size = ?, _time = ?, last_modify = ?, media_type = ?,"
                + " bucket_id = ?, orientation = ?, width = ?, height = ?, duration = ?, delete_time = 0 WHERE _data = ?", rows);
    }

    public void markDeleted(List<ImageEntity> images) {
        long now = System.currentTimeMillis();
        List<Object[]> rows = new ArrayList<>();
        for (ImageEntity e : images) {
            // The caller's entities get the same stamp, so they agree with the table without a
            // reload.
            e.setDeleteTime(now);
            rows.add(new Object[]{now, e.getData()});
        }
        execInTransaction("UPDATE image SET delete_time = ? WHERE _data = ?", rows);
    }

    public void purgeDeletedImages() {
        // Removes only the rows markDeleted stamped, those with delete_time above 0.
        inDatabase(db -> db.delete("image", "delete_time > 0", null));
    }

    /**
     * Times stored in microseconds come back to milliseconds, and a missing time takes the
     * modified time.
     */
    public void fixTimestamps() {
        inDatabase(db -> {
            // Order matters: times above the threshold are divided first, e.g. 1600000000000000
            // becomes 1600000000000; then any time still 0 or below is set to last_modify.
            db.execSQL("UPDATE image SET _time = _time / 1000 WHERE _time > 1000000000000000");
            db.execSQL("UPDATE image SET _time = last_modify WHERE _time <= 0");
        });
    }

    public int deleteImage(ImageEntity entity) {
        // Removes the row outright, unlike markDeleted, which only stamps it.
        return inDatabase(db -> db.delete("image", "_data = ?", new String[]{entity.getData()}), 0);
    }

    public int updateImagePath(ImageEntity entity, String oldPath) {
        ContentValues values = new ContentValues();
        values.put("_data", entity.getData());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_name", entity.getBucketName());
        values.put("exclude_time", entity.getExcludeTime());
        values.put("last_modify", entity.getLastModify());
        // Finds the row by its old path; columns not set here keep their values.
        return update(values, "_data = ?", new String[]{oldPath});
    }

    public int updateOrientation(ImageEntity entity, int orientation) {
        ContentValues values = new ContentValues();
        values.put("orientation", orientation);
        return update(values, "_data = ?", new String[]{entity.getData()});
    }

    /**
     * Adds the images to favorites (collect time now) or takes them out (0).
     */
    public int updateCollectTime(List<ImageEntity> images, boolean add) {
        // 0 takes an image out of favorites, because the favorites group reads collect_time > 0.
        long time = add ? System.currentTimeMillis() : 0;
        List<Object[]> rows = new ArrayList<>();
        for (ImageEntity e : images) {
            e.setCollectTime(time);
            rows.add(new Object[]{time, e.getData()});
        }
        return execInTransaction("UPDATE image SET collect_time = ? WHERE _data = ?", rows);
    }

    /**
     * Pins the albums (pin time now) or unpins them (0).
     */
    public void savePinTime(List<GroupEntity> albums, boolean add) {
        // 0 unpins; all albums in one call share the same time.
        long time = add ? System.currentTimeMillis() : 0;
        inTransaction(db -> {
            for (GroupEntity album : albums) {
                if (TextUtils.isEmpty(album.getAlbumPath())) {
                    continue;
                }
                // The caller's album is stamped before the write; albums without an album path are
                // skipped and left as they were.
                album.setPinTime(time);
                ContentValues values = new ContentValues();
                values.put("pin_time", time);
                updateAlbumRow(db, album, values);
            }
        });
    }

    public void updateAddress(ImageEntity e) {
        ContentValues values = new ContentValues();
        values.put("longitude", e.getLongitude());
        values.put("latitude", e.getLatitude());
        values.put("address_country", e.getCountry());
        values.put("address_admin_area", e.getAdminArea());
        values.put("address_sub_admin_area", e.getSubAdminArea());
        values.put("address_locality", e.getLocality());
        values.put("address_sub_locality", e.getSubLocality());
        values.put("address_thoroughfare", e.getThoroughfare());
        values.put("address", e.getAddress());
        values.put("full_address", e.getFullAddress());
        // Each call opens and closes the database on its own.
        update(values, "_data = ?", new String[]{e.getData()});
    }

    public void updateLocations(List<ImageEntity> images) {
        // One separate write per image, with no shared transaction, so a failure part way keeps
        // the addresses already written.
        for (ImageEntity e : images) {
            updateAddress(e);
        }
    }

    // ---------------------------------------------------------------- buckets and albums

    private List<GroupEntity> queryBuckets(String where) {
        // Columns 3 to 7 are laid out for readStats: count, photo count, newest time, oldest time,
        // total size. _data and orientation are not aggregated, so they come from one row of the
        // bucket, not a row the query picks.
        List<GroupEntity> groups = queryList("SELECT bucket_id, bucket_name, _data, COUNT(*),"
                + " SUM(CASE WHEN media_type = 1 THEN 1 ELSE 0 END), MAX(_time), MIN(_time), SUM(_size),"
                + " MAX(exclude_time), orientation, MAX(last_modify) FROM image WHERE " + where
                + " GROUP BY bucket_id ORDER BY MAX(_time) DESC", null, cursor -> {
            GroupEntity group = new GroupEntity();
            group.setBucketId(cursor.getInt(0));
            group.setBucketName(cursor.getString(1));
            group.setPath(cursor.getString(2));
            // The album path is the folder holding the file, the key mergeAlbums matches album
            // rows on.
            group.setAlbumPath(FileUtils.parentPath(cursor.getString(2)));
            readStats(cursor, 3, group);
            // A bucket counts as hidden when any of its rows carries an exclude time.
            group.setHide(cursor.getLong(8) > 0);
            group.setOrientation(cursor.getInt(9));
            group.setLastModify(cursor.getLong(10));
            return group;
        });
        // Runs after queryList has closed the database; getAlbums opens it again.
        mergeAlbums(groups);
        return groups;
    }

    /**
     * Count, photo count, newest and oldest time and size, from five columns starting at first.
     */
    private static void readStats(Cursor cursor, int first, GroupEntity group) {
        group.setCount(cursor.getInt(first));
        group.setImageCount(cursor.getInt(first + 1));
        // Video count is derived, e.g. 10 rows of which 7 are photos give 3 videos.
        group.setVideoCount(cursor.getInt(first) - cursor.getInt(first + 1));
        group.setEndTime(cursor.getLong(first + 2));
        // Newest time goes to both endTime and dateTaken, so sorting by date orders buckets by
        // their newest file.
        group.setDateTaken(cursor.getLong(first + 2));
        group.setStartTime(cursor.getLong(first + 3));
        group.setSize(cursor.getLong(first + 4));
    }

    /**
     * The album table's sort, pin, type and cover go onto the buckets of the same folder.
     */
    private void mergeAlbums(List<GroupEntity> groups) {
        Map<String, GroupEntity> albums = new HashMap<>();
        for (GroupEntity album : getAlbums()) {
            // Paths are lower-cased on both sides so folders match whatever their case; of two
            // album rows that differ only in case, the later one read is kept.
            albums.put(album.getAlbumPath().toLowerCase(), album);
        }
        for (GroupEntity group : groups) {
            GroupEntity album = group.getAlbumPath() == null ? null : albums.get(group.getAlbumPath().toLowerCase());
            if (album != null) {
                group.setSort(album.getSort());
                group.setPhotoAlbumSort(album.getPhotoAlbumSort());
                group.setVideoAlbumSort(album.getVideoAlbumSort());
                group.setDefaultSort(album.getDefaultSort());
                group.setPinTime(album.getPinTime());
                group.setAlbumType(album.getAlbumType());
                // An empty stored cover leaves the bucket's own file as its cover.
                if (!TextUtils.isEmpty(album.getCoverPath())) {
                    group.setCoverPath(album.getCoverPath());
                }
            }
        }
    }

    /**
     * withExcluded keeps the albums the user excluded, marked hidden.
     */
    public List<GroupEntity> getAllBuckets(boolean withExcluded) {
        // Both filters drop deleted rows; NOT_DELETED keeps excluded buckets, which queryBuckets
        // marks hidden.
        return queryBuckets(withExcluded ? NOT_DELETED : VISIBLE);
    }

    public List<GroupEntity> getBucketsExcluding(int mode) {
        List<GroupEntity> groups = queryBuckets(VISIBLE + mediaFilter(mode));
        List<GroupEntity> result = new ArrayList<>();
        for (GroupEntity group : groups) {
            // The built-in camera, collage and screenshot folders stand as their own groups
            if (!isBuiltInBucket(group.getBucketId())) {
                // The mode is stored so getGroupImagesDefault later lists the same media types for
                // this bucket.
                group.setDataType(mode);
                result.add(group);
            }
        }
        return result;
    }

    private static boolean isBuiltInBucket(int bucketId) {
        return bucketId == cameraBucketId || bucketId == collageBucketId
                || bucketId == screenshotBucketId || bucketId == picturesScreenshotBucketId;
    }

    public List<GroupEntity> getVideoBuckets() {
        List<GroupEntity> groups = queryBuckets(VISIBLE + " AND media_type != 1");
        for (GroupEntity group : groups) {
            // Marked as video groups so getGroupImagesDefault later lists only their videos.
            group.setDataType(AppConfig.modeFlag);
        }
        return groups;
    }

    /**
     * Count, cover, size and time span of a group, in a mode.
     */
    public void fillGroupStats(GroupEntity group, int mode) {
        Cursor cursor = null;
        SQLiteDatabase db = getDatabase();
        try {
            // Favorites, videos, locations and all-photos also drop excluded rows; other groups
            // keep them. ALL_PHOTO_ID skips groupFilter, so it spans every row.
            String where = (group.getId() == GroupEntity.FAVORITE_ID || group.getId() == GroupEntity.VIDEO_ID || group.getId() == GroupEntity.LOCATION_ID || group.getId() == GroupEntity.ALL_PHOTO_ID ? VISIBLE : NOT_DELETED)
                    + (group.getId() == GroupEntity.ALL_PHOTO_ID ? "" : " AND " + groupFilter(group)) + mediaFilter(mode);
            // The same stat columns readStats reads at 0 to 4, with last_modify added at 5.
            cursor = db.rawQuery("SELECT COUNT(*), SUM(CASE WHEN media_type = 1 THEN 1 ELSE 0 END),"
                    + " MAX(_time), MIN(_time), SUM(_size), MAX(last_modify) FROM image WHERE " + where, null);
            // An aggregate with no GROUP BY always gives one row, so this runs even for an empty
            // group, with a count of 0.
            if (cursor.moveToFirst()) {
                readStats(cursor, 0, group);
                group.setLastModify(cursor.getLong(5));
            }
            // The first cursor is closed before the variable is reused, since the finally block
            // only closes the last one.
            IOUtil.closeQuietly(cursor);
            // The newest row under the same filter becomes the cover.
            cursor = db.rawQuery("SELECT _data, orientation, bucket_id FROM image WHERE " + where
                    + " ORDER BY _time DESC LIMIT 1", null);
            if (cursor.moveToFirst()) {
                group.setPath(cursor.getString(0));
                group.setOrientation(cursor.getInt(1));
                // Only a group without a bucket takes the cover's bucket; favorites, videos and
                // locations span buckets and never take one.
                if (group.getBucketId() == 0 && group.getId() != GroupEntity.FAVORITE_ID && group.getId() != GroupEntity.VIDEO_ID && group.getId() != GroupEntity.LOCATION_ID) {
                    group.setBucketId(cursor.getInt(2));
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, e);
        } finally {
            IOUtil.closeQuietly(cursor);
            close();
        }
        // Set even when the queries fail.
        group.setDataType(mode);
    }

    /**
     * One group a place (the short address), newest photo as cover.
     */
    public List<GroupEntity> getAddressAlbums() {
        // One row per short address, most photos first; _data and orientation are not aggregated,
        // so they come from one row of that place.
        return queryList("SELECT address, _data, COUNT(*), MAX(_time), orientation FROM image WHERE "
                + VISIBLE + " AND " + HAS_ADDRESS + " GROUP BY address ORDER BY COUNT(*) DESC", null, cursor -> {
            // 6 is the location id the class comment lists. The album path is set to the address;
            // getGroupImages treats a location group whose album path equals its bucket name as
            // one place.
            GroupEntity group = new GroupEntity(6, cursor.getString(0));
            group.setPath(cursor.getString(1));
            group.setCount(cursor.getInt(2));
            group.setDateTaken(cursor.getLong(3));
            group.setLastModify(cursor.getLong(3));
            group.setOrientation(cursor.getInt(4));
            group.setAlbumPath(cursor.getString(0));
            return group;
        });
    }

    /**
     * Excluded albums leave the photo lists; their rows stay.
     */
    public void setBucketExcluded(int bucketId, boolean excluded) {
        ContentValues values = new ContentValues();
        // 0 brings the bucket back into the photo lists, since VISIBLE requires exclude_time = 0.
        values.put("exclude_time", excluded ? System.currentTimeMillis() : 0);
        update(values, "bucket_id = ?", new String[]{String.valueOf(bucketId)});
    }

    public long getExcludeTime(GroupEntity group) {
        // Reuses count, so this gives 0 on failure.
        return count("SELECT MAX(exclude_time) FROM image WHERE bucket_id = ?", new String[]{String.valueOf(group.getBucketId())});
    }

    public int renameBucket(GroupEntity group, String newName) {
        ContentValues values = new ContentValues();
        values.put("bucket_name", newName);
        // Renames every row of the bucket; the entity changes only when at least one row did.
        int count = update(values, "bucket_id = ?", new String[]{String.valueOf(group.getBucketId())});
        if (count > 0) {
            group.setBucketName(newName);
        }
        return count;
    }

    // album table

    public List<GroupEntity> getAlbums() {
        return queryList("SELECT album_path, album_name, sort, photo_album_sort, video_album_sort,"
                + " default_sort, pin_time, type, cover_path FROM album", null, cursor -> {
            GroupEntity album = new GroupEntity();
            album.setAlbumPath(cursor.getString(0));
            album.setBucketName(cursor.getString(1));
            // The bucket id comes from the folder path through the same hash as the built-in
            // bucket ids.
            album.setBucketId(FilePathUtils.hashPath(cursor.getString(0)));
            album.setSort(cursor.getInt(2));
            album.setPhotoAlbumSort(cursor.getInt(3));
            album.setVideoAlbumSort(cursor.getInt(4));
            album.setDefaultSort(cursor.getInt(5));
            album.setPinTime(cursor.getLong(6));
            album.setAlbumType(cursor.getInt(7));
            album.setCoverPath(cursor.getString(8));
            return album;
        });
    }

    private static ContentValues albumValues(GroupEntity group) {
        ContentValues values = new ContentValues();
        values.put("album_path", group.getAlbumPath());
        // A null name is stored as empty text. cover_path is not put here, so
        // insertAlbumIgnoringConflict and updateAlbumRow never set a cover.
        values.put("album_name", group.getBucketName() == null ? "" : group.getBucketName());
        values.put("sort", group.getSort());
        values.put("photo_album_sort", group.getPhotoAlbumSort());
        values.put("video_album_sort", group.getVideoAlbumSort());
        values.put("default_sort", group.getDefaultSort());
        values.put("pin_time", group.getPinTime());
        values.put("type", group.getAlbumType());
        return values;
    }

    /**
     * Stores the album's settings with its cover; an empty cover clears it.
     */
    public long insertAlbum(GroupEntity group, String coverPath) {
        ContentValues values = albumValues(group);
        // REPLACE rewrites the whole row, so every setting of the album comes from the group, the
        // cover included; -1 on failure.
        values.put("cover_path", coverPath);
        group.setCoverPath(coverPath);
        return inDatabase(db -> db.insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_REPLACE), -1L);
    }

    public long insertAlbumIgnoringConflict(GroupEntity group) {
        // An existing row is kept unchanged; insertWithOnConflict then returns -1, as it does on
        // failure.
        return inDatabase(db -> db.insertWithOnConflict("album", null, albumValues(group), SQLiteDatabase.CONFLICT_IGNORE), -1L);
    }

    /**
     * Adds the album's row when it has none, then writes the values onto it.
     */
    private static void updateAlbumRow(SQLiteDatabase db, GroupEntity album, ContentValues values) {
        // The IGNORE insert makes sure the update below finds a row; when one already exists, only
        // the given columns change.
        db.insertWithOnConflict("album", null, albumValues(album), SQLiteDatabase.CONFLICT_IGNORE);
        db.update("album", values, "album_path = ?", new String[]{album.getAlbumPath()});
    }

    private void saveAlbumColumn(List<GroupEntity> groups, String column, boolean byPosition) {
        inTransaction(db -> {
            for (int i = 0; i < groups.size(); i++) {
                GroupEntity group = groups.get(i);
                if (TextUtils.isEmpty(group.getAlbumPath())) {
                    continue;
                }
                // byPosition stores each album's list index, e.g. the third album gets 2; albums
                // that are skipped still use up their index. Every caller in this class passes
                // true.
                int value = byPosition ? i : group.getDefaultSort();
                if ("sort".equals(column)) {
                    group.setSort(value);
                } else if ("default_sort".equals(column)) {
                    group.setDefaultSort(value);
                }
                ContentValues values = new ContentValues();
                values.put(column, value);
                // pin_time is written along with the order, so the stored pin follows the entity.
                values.put("pin_time", group.getPinTime());
                updateAlbumRow(db, group, values);
            }
        });
    }

    /**
     * The order the user dragged the albums into.
     */
    public void saveAlbumOrder(List<GroupEntity> groups) {
        saveAlbumColumn(groups, "sort", true);
    }

    public void saveAlbums(List<GroupEntity> groups) {
        saveAlbumColumn(groups, "sort", true);
    }

    public void saveDefaultSort(List<GroupEntity> groups) {
        saveAlbumColumn(groups, "default_sort", true);
    }

    /**
     * Drops the dragged order; the named album (the places album) keeps its row.
     */
    public void resetAlbumSort(String keepName) {
        ContentValues values = new ContentValues();
        // 9999 is larger than any list index stored by saveAlbumColumn, so in sortAlbums' default
        // case reset albums fall after those given an order.
        values.put("sort", 9999);
        // A null keepName is compared as empty text.
        inDatabase(db -> db.update("album", values, "album_name != ?", new String[]{keepName == null ? "" : keepName}));
    }

    public void resetAlbumDefaultSort() {
        ContentValues values = new ContentValues();
        values.put("default_sort", 9999);
        inDatabase(db -> db.update("album", values, null, null));
    }

    /**
     * Sort modes: 0 by name, 1 by count (most first), 2 by date (newest first), otherwise the
     * stored order.
     */
    public List<GroupEntity> sortAlbums(List<GroupEntity> albums, int sortMode) {
        // Sorts a copy; null gives an empty list. String.valueOf turns a null name into the text
        // "null", so the comparator never meets null.
        List<GroupEntity> sorted = new ArrayList<>(albums == null ? Collections.<GroupEntity>emptyList() : albums);
        switch (sortMode) {
            case 0:
                Collections.sort(sorted, (a, b) -> String.valueOf(a.getBucketName()).compareToIgnoreCase(String.valueOf(b.getBucketName())));
                break;
            case 1:
                // Comparing b to a gives descending order, the largest count first.
                Collections.sort(sorted, (a, b) -> Integer.compare(b.getCount(), a.getCount()));
                break;
            case 2:
                Collections.sort(sorted, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
                break;
            default:
                Collections.sort(sorted, (a, b) -> Integer.compare(a.getSort(), b.getSort()));
                break;
        }
        return sorted;
    }

    // ---------------------------------------------------------------- share targets (app table)

    public List<ShareAppInfo> getAppUsages() {
        // Most used first; equal counts go by most recent use.
        return queryList("SELECT package_name, usage_count, last_time FROM app ORDER BY usage_count DESC, last_time DESC", null, cursor -> {
            ShareAppInfo info = new ShareAppInfo();
            info.setPackageName(cursor.getString(0));
            info.setUsageCount(cursor.getInt(1));
            info.setLastUsedTime(cursor.getLong(2));
            return info;
        });
    }

    /**
     * One more use of the app, now.
     */
    public void updateAppUsage(ShareAppInfo app) {
        if (app == null || TextUtils.isEmpty(app.getPackageName())) {
            return;
        }
        inDatabase(db -> {
            long now = System.currentTimeMillis();
            // The insert makes sure a row exists at zero, so the update below always has one to
            // increment; the two statements are not in one transaction.
            db.execSQL("INSERT OR IGNORE INTO app (package_name, usage_count, last_time) VALUES (?, 0, 0)", new Object[]{app.getPackageName()});
            db.execSQL("UPDATE app SET usage_count = usage_count + 1, last_time = ? WHERE package_name = ?", new Object[]{now, app.getPackageName()});
            // The caller's object is bumped only once both statements succeed, since an exception
            // skips these lines.
            app.setUsageCount(app.getUsageCount() + 1);
            app.setLastUsedTime(now);
        });
    }

    public void recordAppUsage(ShareAppInfo app) {
        // Same as updateAppUsage.
        updateAppUsage(app);
    }

    public void recordShareApp(ShareAppInfo app) {
        // Same as updateAppUsage.
        updateAppUsage(app);
    }
}
