/*
 * Builds and orders the album lists and search suggestions for a gallery, and converts between
 * gallery entities and photo-editor Album and Photo objects. Album lists combine DBManager buckets
 * with built-in groups whose counts DBManager fills in. sortGroups then overlays stored per-album
 * settings through mergeAlbumSettings, lifts pinned groups to the front and applies the sort type
 * held in AppSettings. Search suggestions come from three passes over one image list: by
 * year-month, by address and by media type. Images inside one group are sorted by separate image
 * sort settings, and a content uri can be resolved to a path before its image is queried from
 * MediaStore.
 */
package app.gallery.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyword;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.FileUtil;
import com.mirezo.library.IoUtil;

import app.media2.FilePathUtils;
import app.gallery.sync.DBManager;
import app.gallery.sync.MediaStoreQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import app.gallery.util2.DateRanges;
import app.gallery.util2.FileUtils;

/**
 * Holds only static helpers; being abstract, it cannot be instantiated directly.
 */
public abstract class GalleryGroupUtils {
    /**
     * Copies the media fields of an image into a new Photo. The media id becomes the Photo id, and
     * any Photo field not set here keeps its default.
     */
    public static Photo toPhoto(ImageEntity image) {
        Photo photo = new Photo();
        photo.setId(image.getMediaId());
        photo.setData(image.getData());
        photo.setBucketId(image.getBucketId());
        photo.setBucketName(image.getBucketName());
        photo.setDateTaken(image.getDateTaken());
        photo.setLastModify(image.getLastModify());
        return photo;
    }

    /**
     * For each group, finds stored album rows with the same album path and copies their sort
     * values, pin time and album type onto the group. If several stored rows share a path, the
     * last match wins because each match overwrites the previous one. The cover is applied only
     * when the stored cover path is non-empty and the file still exists, so a deleted cover leaves
     * the bucket's own path in place. Settings are read from DBManager again on every call.
     */
    private static void mergeAlbumSettings(List<GroupEntity> groups) {
        List<GroupEntity> settings = DBManager.getInstance().getAlbums();
        for (GroupEntity group : groups) {
            for (GroupEntity setting : settings) {
                if (setting.getAlbumPath().equals(group.getAlbumPath())) {
                    if (!TextUtils.isEmpty(setting.getCoverPath())
                            && FileUtil.fileExists(setting.getCoverPath())) {
                        group.setPath(setting.getCoverPath());
                        group.setCoverPath(setting.getCoverPath());
                    }
                    group.setSort(setting.getSort());
                    group.setPhotoAlbumSort(setting.getPhotoAlbumSort());
                    group.setVideoAlbumSort(setting.getVideoAlbumSort());
                    group.setDefaultSort(setting.getDefaultSort());
                    group.setPinTime(setting.getPinTime());
                    group.setAlbumType(setting.getAlbumType());
                }
            }
        }
    }

    /**
     * These paths under primary external storage are computed once, when the class loads.
     * createDefaultGroups uses them as the paths of built-in groups.
     */
    public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/DCIM/Camera";
    public static String screenshotDcimPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/DCIM/Screenshots";
    public static String screenshotPicturesPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/Pictures/Screenshots";
    public static String collagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/DCIM/Collages";

    /**
     * sortGroups' default order treats an album at this path as a system album while
     * isReplaceCollagePathVersion is on.
     */
    public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/DCIM/Pictures";
    public static String downloadPath = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

    /**
     * Bucket id 2 goes into the group's id rather than its bucket id. That is the same value
     * createDefaultGroups gives the favorite group. Any other bucket id is narrowed from long to
     * int and stored as the bucket id. For example, album bucket 2 becomes group id 2 and leaves
     * the group's bucket id at its default.
     */
    public static GroupEntity fromAlbum(Album album) {
        GroupEntity group = new GroupEntity();
        int bucketId = (int) album.getBucketId();
        if (bucketId == 2) {
            group.setId(bucketId);
        } else {
            group.setBucketId((int) album.getBucketId());
        }
        group.setBucketName(album.getBucketDisplayName());
        group.setCount(album.getCount());
        group.setPath(album.getBucketPath());
        return group;
    }

    /**
     * Reverses fromAlbum. The all-photos group maps to bucket id -100, and the favorite group
     * passes its group id as the bucket id. Every other group passes its own bucket id. The
     * group's path becomes the album's bucket path.
     */
    public static Album toAlbum(GroupEntity group) {
        Album album = new Album();
        if (group.getId() == GroupEntity.ALL_PHOTO_ID) {
            album.setBucketId(-100L);
        } else if (group.getId() == GroupEntity.FAVORITE_ID) {
            album.setBucketId(group.getId());
        } else {
            album.setBucketId(group.getBucketId());
        }
        album.setBucketDisplayName(group.getBucketName());
        album.setCount(group.getCount());
        album.setBucketPath(group.getPath());
        return album;
    }

    /**
     * Builds the built-in camera, video, favorite, screenshot, location and collage groups for the
     * given mode and returns only those with a non-zero count. Sort slots go in the order camera,
     * video, favorite, screenshot. Collage and location take slots only under album sort type 4.
     */
    private static List<GroupEntity> createDefaultGroups(Context context, int mode) {
        List<GroupEntity> groups = new ArrayList<>();

        GroupEntity camera = new GroupEntity(1,
                context.getString(R.string.camera), cameraPath);
        GroupEntity video = new GroupEntity(3,
                context.getString(R.string.video), "Videos");
        GroupEntity favorite = new GroupEntity(2,
                context.getString(R.string.my_favorite), "Favorites");
        GroupEntity shots = new GroupEntity(7,
                context.getString(R.string.screenshot), screenshotDcimPath);
        GroupEntity locations = new GroupEntity(6,
                context.getString(R.string.address), "Locations");
        GroupEntity collages = new GroupEntity(4,
                context.getString(R.string.collages), collagePath);
        // The count tests below read each group after these calls for the same mode.
        DBManager.getInstance().fillGroupStats(camera, mode);
        DBManager.getInstance().fillGroupStats(video, mode);
        DBManager.getInstance().fillGroupStats(favorite, mode);
        DBManager.getInstance().fillGroupStats(shots, mode);
        DBManager.getInstance().fillGroupStats(locations, mode);
        DBManager.getInstance().fillGroupStats(collages, mode);

        // Camera always takes slot 0 and videos slot 1, whether or not the other is present
        int sortAdd = 0;
        if (camera.getCount() > 0) {
            camera.setAlbumType(2);
            camera.setSort(0);
            groups.add(camera);
        }

        // sortAdd becomes 1 only when the video group exists. For example, with no video, favorite
        // and screenshot get slots 1 and 2; with video, they get 2 and 3.
        if (video.getCount() > 0) {
            video.setAlbumType(2);
            video.setSort(1);
            groups.add(video);
            sortAdd = 1;
        }

        if (favorite.getCount() > 0) {
            sortAdd++;
            favorite.setAlbumType(2);
            favorite.setSort(sortAdd);
            groups.add(favorite);
        }

        if (shots.getCount() > 0) {
            sortAdd++;
            shots.setAlbumType(2);
            shots.setSort(sortAdd);
            groups.add(shots);
        }

        // Collages are listed whenever they are non-empty. Outside sort type 4, they keep
        // GroupEntity's default album type and sort value.
        if (collages.getCount() > 0) {
            if (AppSettings.getInstance().getAlbumSortType() == 4) {
                sortAdd++;
                collages.setAlbumType(2);
                collages.setSort(sortAdd);
            }
            groups.add(collages);
        }

        // Location needs both the setting and a non-zero count. Its slot sortAdd + 1 is not stored
        // back, because nothing is assigned after it.
        if (AppSettings.getInstance().isShowLocationAlbum() && (locations.getCount() > 0)) {
            if (AppSettings.getInstance().getAlbumSortType() == 4) {
                locations.setAlbumType(2);
                locations.setSort(sortAdd + 1);
            }
            groups.add(locations);
        }

        return groups;
    }

    /**
     * Splits the stored search-history setting on commas and drops empty pieces, so the trailing
     * comma from saveHiddenPaths adds no entry. For example, "a,b," gives [a, b]. A null or empty
     * setting gives an empty list.
     */
    public static List<String> getSavedPaths() {
        List<String> lists = new ArrayList<>();
        String saved = AppSettings.getInstance().getSearchHistory();
        if (!TextUtils.isEmpty(saved)) {
            String[] array = saved.split(",");
            for (String s : array) {
                if (!TextUtils.isEmpty(s)) {
                    lists.add(s);
                }
            }
        }
        return lists;
    }

    /**
     * Writes each path followed by a comma into the same setting getSavedPaths reads, replacing
     * the old value. For example, [a, b] is stored as "a,b,", and an empty list stores "".
     */
    public static void saveHiddenPaths(List<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String s : paths) {
            sb.append(s).append(",");
        }
        AppSettings.getInstance().setSearchHistory(sb.toString());
    }

    public static boolean containsAlbumPath(String albumPath) {
        return hasAlbumPathIn(DBManager.getInstance().getAllBuckets(false), albumPath);
    }

    /**
     * Scans the list in order with exact, case-sensitive equality on album path. It returns false
     * for an empty list. Each group's album path must be non-null.
     */
    public static boolean hasAlbumPathIn(List<GroupEntity> groups, String path) {
        for (GroupEntity group : groups) {
            if (group.getAlbumPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    public static int getDefaultCount() {
        return DBManager.getInstance().countDistinctBuckets() + 5;
    }

    /**
     * Built-in groups go in first and DBManager buckets, filtered by query, after them. sortGroups
     * then applies stored settings and pin order to both kinds together.
     */
    public static List<GroupEntity> loadGroupsWithDefaults(Context context, int query) {
        List<GroupEntity> groups = new ArrayList<>();
        List<GroupEntity> createdEntities = createDefaultGroups(context, query);
        groups.addAll(createdEntities);
        List<GroupEntity> dbEntities = DBManager.getInstance().getBucketsExcluding(query);
        groups.addAll(dbEntities);
        sortGroups(groups);
        return groups;
    }

    /**
     * The passes run in this order. The date pass stops once the list holds three keywords, and
     * the location and type passes add up to three each, so at most nine keywords result.
     */
    public static List<SearchKeyword> buildSearchGroups(List<ImageEntity> entities) {
        List<SearchKeyword> keywords = new ArrayList<>();
        addDateGroups(entities, keywords);
        addLocationGroups(entities, keywords);
        addTypeGroups(entities, keywords);
        return keywords;
    }

    /**
     * Each entity counts toward at most one kind, because of the continue statements. The first
     * image found is taken as the image, so a GIF counts only if it is an image other than that
     * first one. Keywords are added only when at least two kinds were found. For example, a list
     * of still photos only gives mCount 1 and no type keywords, while one photo plus one video
     * gives both the photo and video keywords.
     */
    private static void addTypeGroups(List<ImageEntity> entities, List<SearchKeyword> keywords) {
        boolean hasImage = false;
        boolean hasVideo = false;
        boolean hasGif = false;
        int mCount = 0;
        for (ImageEntity entity : entities) {
            if (!hasImage && entity.isImage()) {
                mCount++;
                hasImage = true;
                continue;
            }
            if (!hasVideo && !entity.isImage()) {
                mCount++;
                hasVideo = true;
                continue;
            }
            if (!hasGif && FileUtils.isGifPath(entity.getData())) {
                mCount++;
                hasGif = true;
                continue;
            }
            // This is reached only by an entity that set no new flag. The loop therefore ends on
            // the first such entity after all three kinds have been seen.
            if (mCount >= 3) {
                break;
            }
        }
        if (mCount > 1 && hasImage) {
            keywords.add(
                    new SearchKeyword(4, AppContextHolder.getInstance().getContext().getResources().getString(R.string.search_photo)));
        }
        if (mCount > 1 && hasVideo) {
            keywords.add(new SearchKeyword(3,
                    AppContextHolder.getInstance().getContext().getResources().getString(R.string.search_video)));
        }
        if (mCount > 1 && hasGif) {
            keywords.add(new SearchKeyword(5,
                    AppContextHolder.getInstance().getContext().getResources().getString(R.string.search_gif)));
        }
    }

    private static void addLocationGroups(List<ImageEntity> items, List<SearchKeyword> keywords) {
        // This sorts the caller's list in place by address. The date pass has already seen the
        // original order, and the type pass afterwards sees this address order.
        Collections.sort(items, (o1, o2) -> o1.getAddress().compareTo(o2.getAddress()));
        // After the address sort, equal addresses sit next to each other, so each distinct address
        // forms exactly one group. getAddress must be non-null for both compareTo and equals.
        List<ImageGroupEntity> locationGroups = new ArrayList<>();
        ImageGroupEntity currentGroup = null;
        String previousAddress = null;

        for (ImageEntity item : items) {
            String currentAddress = item.getAddress();
            if (currentGroup == null || !currentAddress.equals(previousAddress)) {
                currentGroup = new ImageGroupEntity();
                locationGroups.add(currentGroup);
                previousAddress = currentAddress;
            }
            currentGroup.setName(currentAddress);
            currentGroup.getImages().add(item);
        }

        // Orders groups by image count, largest first. The sort is stable, so equal-sized groups
        // keep their address order. For example, sizes 2, 5, 5 become 5, 5, 2.
        Collections.sort(locationGroups, (g1, g2) -> {
            if (g1.getImages().size() > g2.getImages().size()) {
                return -1;
            }
            return g1.getImages().size() == g2.getImages().size() ? 0 : 1;
        });

        int count = 0;
        for (ImageGroupEntity group : locationGroups) {
            // The "unknow_address" group is skipped without taking one of the three slots.
            if (!group.getName().equals("unknow_address")) {
                if (count >= 3) {
                    break;
                }
                SearchKeyword keyword = new SearchKeyword(2, group.getName());
                keyword.setSearchValue(group.getName());
                keywords.add(keyword);
                ++count;
            }
        }

    }

    /**
     * Groups only consecutive runs of the same year-month, because the list is not sorted here. A
     * month whose images are split by another month therefore forms separate groups. Groups are
     * ordered by size, largest first, and keywords are added until the shared list holds three
     * entries. If the list arrives non-empty, fewer are added.
     */
    private static void addDateGroups(List<ImageEntity> items, List<SearchKeyword> keywords) {
        List<ImageGroupEntity> dateGroups = new ArrayList<>();
        ImageGroupEntity currentGroup = null;
        String previousDate = null;

        for (ImageEntity item : items) {
            // The formatted year-month serves as both the group name and the keyword's search
            // value.
            String currentDate = DateRanges.formatYearMonth(item.getDateTaken());
            if (currentGroup == null || !currentDate.equals(previousDate)) {
                currentGroup = new ImageGroupEntity();
                dateGroups.add(currentGroup);
                previousDate = currentDate;
            }
            currentGroup.setName(currentDate);
            currentGroup.getImages().add(item);
        }

        Collections.sort(dateGroups, (g1, g2) -> {
            if (g1.getImages().size() > g2.getImages().size()) {
                return -1;
            }
            return g1.getImages().size() == g2.getImages().size() ? 0 : 1;
        });

        for (ImageGroupEntity group : dateGroups) {
            if (keywords.size() >= 3) {
                break;
            }
            SearchKeyword keyword = new SearchKeyword(1, group.getName());
            keyword.setSearchValue(group.getName());
            keywords.add(keyword);
        }
    }

    /**
     * The location group is removed after sorting, so the remaining groups keep their sorted
     * order.
     */
    public static List<GroupEntity> getGroupsWithoutLocation(Context context, int query) {
        List<GroupEntity> groups = loadGroupsWithDefaults(context, query);
        CollectionUtil.removeIf(groups, (CollectionUtil.ItemFilter<GroupEntity>) item -> item.getId() == GroupEntity.LOCATION_ID);
        return groups;
    }

    /**
     * Returns true for an empty list, because no group fails the check.
     */
    public static boolean allPinned(List<GroupEntity> groups) {
        for (GroupEntity group : groups) {
            if (!group.isPin()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true only when no entity is an
     * image. For example, [video, video] gives true and [video, image] gives false.
     */
    public static boolean allNotHidden(List<ImageEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return false;
        } else {
            for (ImageEntity entity : entities) {
                if (entity.isImage()) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns true at the first entity that is not an image, or that is an image which is a GIF or
     * SVG. Plain still images are skipped. An empty list gives false. For example, [jpg, gif]
     * returns true at the GIF.
     */
    public static boolean hasVisibleImage(List<ImageEntity> entities) {
        for (ImageEntity entity : entities) {
            if (entity.isImage()) {
                if (!FileUtils.isGif(entity)) {
                    if (!FileUtils.isSvg(entity)) {
                        continue;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Loads with AppConfig.modeNone, then drops the video and location groups.
     */
    public static List<GroupEntity> getVideoGroups(Context context) {
        List<GroupEntity> groups = loadGroupsWithDefaults(context, AppConfig.modeNone);
        CollectionUtil.removeIf(groups, (CollectionUtil.ItemFilter<GroupEntity>) item -> item.getId() == GroupEntity.VIDEO_ID || item.getId() == GroupEntity.LOCATION_ID);
        return groups;
    }

    /**
     * Loads with AppConfig.modeUnused, then drops the video, location and favorite groups.
     */
    public static List<GroupEntity> getPhotoGroups(Context context) {
        List<GroupEntity> groups = loadGroupsWithDefaults(context, AppConfig.modeUnused);
        CollectionUtil.removeIf(groups, (CollectionUtil.ItemFilter<GroupEntity>) item -> item.getId() == GroupEntity.VIDEO_ID || item.getId() == GroupEntity.LOCATION_ID || item.getId() == GroupEntity.FAVORITE_ID);
        return groups;
    }

    /**
     * Returns exactly the list getVideoGroups builds.
     */
    public static List<GroupEntity> getVisibleGroups(Context context) {
        return getVideoGroups(context);
    }

    /**
     * Tests the group id against eight fixed ids. sortGroups' default branch uses this test to
     * move these groups to the front.
     */
    public static boolean isSystemGroup(GroupEntity group) {
        return group.getId() == GroupEntity.VIDEO_ID || group.getId() == GroupEntity.SCREENSHOT_ID ||
                group.getId() == GroupEntity.LOCATION_ID || group.getId() == GroupEntity.FAVORITE_ID ||
                group.getId() == GroupEntity.COLLAGE_ID || group.getId() == GroupEntity.CAMERA_ID ||
                group.getId() == GroupEntity.SEARCH_ID || group.getId() == GroupEntity.TIME_ID;
    }

    // True for groups whose bucket id is one of the fixed buckets known to DBManager
    public static boolean isSystemBucket(GroupEntity group) {
        // Tests the bucket id, not the group id, against DBManager's fixed bucket ids.
        int bucketId = group.getBucketId();
        return bucketId == DBManager.cameraBucketId || bucketId == DBManager.collageBucketId
                || bucketId == DBManager.screenshotBucketId || bucketId == DBManager.picturesScreenshotBucketId;
    }

    /**
     * Sorts the groups in place by the album sort settings, pinned groups first.
     */
    public static void sortAlbumGroups(List<GroupEntity> groups) {
        // Also overlays stored settings. Under the default sort type, it saves the resulting order
        // through DBManager.
        sortGroups(groups);
    }

    private static void sortGroups(List<GroupEntity> groups) {
        // The pin state, pin time and sort values read below are those in place after this merge.
        mergeAlbumSettings(groups);
        List<GroupEntity> pinnedGroups = new ArrayList<>();
        for (GroupEntity group : groups) {
            if (group.isPin()) {
                group.setAlbumType(2);
                pinnedGroups.add(group);
            }
        }
        if (!pinnedGroups.isEmpty()) {
            // Pinned groups are taken out so the sort types act only on unpinned ones. They are
            // ordered by most recent pin time first.
            groups.removeAll(pinnedGroups);
            Collections.sort(pinnedGroups, (lhs, rhs) -> lhs.getPinTime() == rhs.getPinTime() ? 0 : (lhs.getPinTime() > rhs.getPinTime() ? -1 : 1));
        }

        // Types 1, 2, 3 and 7 first sort by bucket id. Because the sort is stable, bucket id then
        // breaks ties in the second key. For example, under type 2, A (count 3, bucket 9), B
        // (count 3, bucket 4) and C (count 7) end as C, B, A.
        int sortType = AppSettings.getInstance().getAlbumSortType();
        if (sortType == 1) {
            Collections.sort(groups, (lhs, rhs) -> Integer.valueOf(lhs.getBucketId()).compareTo(rhs.getBucketId()));
            // Collections.sort is stable, so the earlier sort by bucket id decides the order among
            // groups this pass treats as equal. Groups with an empty name come before the others.
            Collections.sort(groups, (lhs, rhs) -> {
                if (!TextUtils.isEmpty(lhs.getBucketName()) && !TextUtils.isEmpty(rhs.getBucketName())) {
                    return lhs.getBucketName().compareToIgnoreCase(rhs.getBucketName());
                } else if (TextUtils.isEmpty(lhs.getBucketName()) == TextUtils.isEmpty(rhs.getBucketName())) {
                    return 0;
                } else {
                    return TextUtils.isEmpty(lhs.getBucketName()) ? -1 : 1;
                }
            });
        } else if (sortType == 2) {
            Collections.sort(groups, (lhs, rhs) -> Integer.valueOf(lhs.getBucketId()).compareTo(rhs.getBucketId()));
            // Subtracting lhs from rhs orders by count, largest first.
            Collections.sort(groups, (lhs, rhs) -> rhs.getCount() - lhs.getCount());
        } else if (sortType == 7) {
            Collections.sort(groups, (lhs, rhs) -> Integer.valueOf(lhs.getBucketId()).compareTo(rhs.getBucketId()));
            Collections.sort(groups, (lhs, rhs) -> lhs.getLastModify() == rhs.getLastModify() ? 0 : (lhs.getLastModify() > rhs.getLastModify() ? -1 : 1));
        } else if (sortType == 3) {
            Collections.sort(groups, (lhs, rhs) -> Integer.valueOf(lhs.getBucketId()).compareTo(rhs.getBucketId()));
            Collections.sort(groups, (lhs, rhs) -> lhs.getDateTaken() == rhs.getDateTaken() ? 0 : (lhs.getDateTaken() > rhs.getDateTaken() ? -1 : 1));
        } else if (sortType == 4) {
            // Orders by ascending sort value, as set by mergeAlbumSettings or createDefaultGroups.
            Collections.sort(groups, (lhs, rhs) -> lhs.getSort() == rhs.getSort() ? 0 : (lhs.getSort() < rhs.getSort() ? -1 : 1));
        } else {
            // System groups, and the pictures path while that setting is on, move to the front in
            // their current relative order. They get album type 2 and the rest get 1. This order
            // is saved before any reversal below.
            List<GroupEntity> defaultGroups = new ArrayList<>();
            for (GroupEntity group : groups) {
                if (isSystemGroup(group) || (group.getAlbumPath().equals(picturesPath) && AppSettings.getInstance().isReplaceCollagePathVersion())) {
                    group.setAlbumType(2);
                    defaultGroups.add(group);
                } else {
                    group.setAlbumType(1);
                }
            }
            groups.removeAll(defaultGroups);
            groups.addAll(0, defaultGroups);
            DBManager.getInstance().saveDefaultSort(groups);
        }

        // Reversal applies to every branch's result, but not to pinned groups, which are added
        // after it.
        if (AppSettings.getInstance().isMainAlbumSortReverse()) {
            Collections.reverse(groups);
        }

        if (!pinnedGroups.isEmpty()) {
            // Pinned groups go back in as one block at the head, so reversal never moves them
            // below unpinned groups.
            groups.addAll(0, pinnedGroups);
        }
    }

    /**
     * sortType is passed only to DBManager. The returned list is then re-sorted by the album image
     * setting. Setting 1 sorts by file name ignoring case, 2 by size ascending, 5 by full path
     * ignoring case, 7 by last modified newest first and 6 shuffles. Any other value sorts by date
     * taken, newest first.
     */
    public static List<ImageEntity> getSortedImages(GroupEntity group, int sortType) {
        List<ImageEntity> images = DBManager.getInstance().getGroupImages(group, sortType);

        int sort = AppSettings.getInstance().getAlbumImageSortType();
        boolean reverse = AppSettings.getInstance().isAlbumImageSortReverse();
        if (sort == 6) {
            // Reversal is skipped below for a shuffle, since the order is random anyway.
            Collections.shuffle(images);
        } else {
            Collections.sort(images, (lhs, rhs) -> {
                if (sort != 1) {
                    if (sort != 2) {
                        if (sort == 5) {
                            return lhs.getData().compareToIgnoreCase(rhs.getData());
                        } else if (sort == 7) {
                            if (lhs.getLastModify() > rhs.getLastModify()) {
                                return -1;
                            } else {
                                return lhs.getLastModify() == rhs.getLastModify() ? 0 : 1;
                            }
                        } else if (lhs.getDateTaken() > rhs.getDateTaken()) {
                            return -1;
                        } else {
                            return lhs.getDateTaken() == rhs.getDateTaken() ? 0 : 1;
                        }
                    } else {
                        // A smaller size sorts first, and equal sizes tie.
                        if (lhs.getSize() <= rhs.getSize()) {
                            return lhs.getSize() == rhs.getSize() ? 0 : -1;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    // Only the file-name part is compared, so equal names in different folders tie
                    // and keep their current relative order.
                    return FilePathUtils.getFileName(lhs.getData()).compareToIgnoreCase(FilePathUtils.getFileName(rhs.getData()));
                }
            });
        }

        if (reverse && sort != 6) {
            Collections.reverse(images);
        }

        return images;
    }

    /**
     * Concatenates each group's images in group order. A null list gives an empty list.
     */
    public static List<ImageEntity> flattenImageGroups(List<ImageGroupEntity> groups) {
        List<ImageEntity> entities = new ArrayList<>();
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                entities.addAll(groups.get(i).getImages());
            }
        }
        return entities;
    }

    /**
     * The resolved path serves only as a check and is discarded; MediaStoreQuery queries the uri
     * itself. The method returns null when no path can be resolved.
     */
    public static ImageEntity getImageFromUri(Context context, Uri uri) {
        if (getPathFromUri(context, uri) == null) {
            return null;
        }
        return MediaStoreQuery.queryImage(context, uri);
    }

    // Resolves a file or content uri to a path; falls back to a MediaStore lookup by name and size
    private static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            String columnName = OpenableColumns.DISPLAY_NAME;
            String sizeColumn = OpenableColumns.SIZE;
            String dataColumn = MediaStore.Images.Media.DATA;

            // A file uri already carries its path, so no provider query is needed.
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }

            // Only the first row of the result is read.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The DATA column is used directly when the provider exposes it.
                int columnIndex = cursor.getColumnIndex(dataColumn);
                if (columnIndex != -1) {
                    return cursor.getString(columnIndex);
                }

                // Otherwise the method falls back to a MediaStore lookup, which needs both the
                // display name and the size columns.
                int nameColumnIndex = cursor.getColumnIndex(columnName);
                int sizeColumnIndex = cursor.getColumnIndex(sizeColumn);
                if (nameColumnIndex != -1 && sizeColumnIndex != -1) {
                    return getPathFromMediaStore(context, cursor.getString(nameColumnIndex), cursor.getLong(sizeColumnIndex));
                }
            }
        } catch (Exception e) {
            // Any exception is printed, and the method falls through to return null.
            e.printStackTrace();
        } finally {
            // Because this runs in finally, the cursor is closed on every path, including the
            // early returns.
            IoUtil.close(cursor);
        }
        return null;
    }

    /**
     * Looks for external images with exactly this display name and byte size, and returns the DATA
     * of the first row. With no sort order given, the provider decides which row is first when
     * several match. It returns null when nothing matches or when the query throws.
     */
    private static String getPathFromMediaStore(Context context, String displayName, long size) {

            String result = null;
            Cursor cursor = null;

            try {
                String[] projection = {MediaStore.Images.Media.DATA};
                String selection = MediaStore.Images.Media.DISPLAY_NAME + "=? and " + MediaStore.Images.Media.SIZE + " = ?";
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{
                        displayName, String.valueOf(size)
                }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.close(cursor);
            }

            return result;

    }

    /**
     * Unlike loadGroupsWithDefaults, this adds no built-in groups: it sorts all DBManager buckets
     * as they are.
     */
    public static List<GroupEntity> loadGroups(Context context) {
        List<GroupEntity> dbGroups = DBManager.getInstance().getAllBuckets(true);
        sortGroups(dbGroups);
        return dbGroups;
    }

    /**
     * Sorts video buckets by the "other album" sort type. No pin handling is done here. Types 2, 3
     * and 7 use bucket id as a stable tie-break, as in sortGroups. Any other type, apart from 4,
     * keeps DBManager's order before the optional reversal.
     */
    public static List<GroupEntity> getSortedAlbumGroups() {
        List<GroupEntity> groups = DBManager.getInstance().getVideoBuckets();
        int sortType = AppSettings.getInstance().getOtherAlbumSortType();
        if (sortType == 2) {
            Collections.sort(groups, new Comparator<GroupEntity>() {
                @Override
                public int compare(GroupEntity lhs, GroupEntity rhs) {
                    return Integer.valueOf(lhs.getBucketId()).compareTo(rhs.getBucketId());
                }
            });
            Collections.sort(groups, new Comparator<GroupEntity>() {
                @Override
                public int compare(GroupEntity lhs, GroupEntity rhs) {
                    return rhs.getCount() - lhs.getCount();
                }
            });
        } else if (sortType == 7) {
            Collections.sort(groups, new Comparator<GroupEntity>() {
                @Override
                public int compare(GroupEntity lhs, GroupEntity rhs) {
                    return Integer.valueOf(lhs.getBucketId()).compareTo(rhs.getBucketId());
                }
            });
            Collections.sort(groups, new Comparator<GroupEntity>() {
                @Override
                public int compare(GroupEntity lhs, GroupEntity rhs) {
                    return lhs.getLastModify() == rhs.getLastModify() ? 0 : (lhs.getLastModify() > rhs.getLastModify() ? -1 : 1);
                }
            });
        } else if (sortType == 3) {
            Collections.sort(groups, new Comparator<GroupEntity>() {
                @Override
                public int compare(GroupEntity lhs, GroupEntity rhs) {
                    return Integer.valueOf(lhs.getBucketId()).compareTo(rhs.getBucketId());
                }
            });
            Collections.sort(groups, new Comparator<GroupEntity>() {
                @Override
                public int compare(GroupEntity lhs, GroupEntity rhs) {
                    return lhs.getDateTaken() == rhs.getDateTaken() ? 0 : (lhs.getDateTaken() > rhs.getDateTaken() ? -1 : 1);
                }
            });
        } else if (sortType == 4) {
            // Only this branch merges stored settings, because only it reads the stored sort
            // values.
            mergeAlbumSettings(groups);
            Collections.sort(groups, new Comparator<GroupEntity>() {
                @Override
                public int compare(GroupEntity lhs, GroupEntity rhs) {
                    return lhs.getSort() == rhs.getSort() ? 0 : (lhs.getSort() < rhs.getSort() ? -1 : 1);
                }
            });
        }
        if (AppSettings.getInstance().isOtherAlbumSortReverse()) {
            Collections.reverse(groups);
        }

        return groups;
    }

}
