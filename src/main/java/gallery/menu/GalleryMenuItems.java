/*
 * Builds the gallery's popup menu item lists as a new list on each call. Most entries compare a
 * stored setting from AppConfig or AppSettings with the value the entry stands for. The entry that
 * matches is built with a WithHook factory, which marks it checked, and the others with the plain
 * factory. If the setting matches no entry, nothing is checked, and the reverse, rotate and select
 * entries never use a hook.
 */
package gallery.menu;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;

import com.mirezo.library.AppContextHolder;

public abstract class GalleryMenuItems {
    /**
     * Each entry's id is its column count, and the entry equal to AppConfig.pageLimit is checked;
     * for example, pageLimit 3 checks the second entry.
     */
    public static List getColumnCountItems() {
        List popupMenuItems = new ArrayList();
        String twoColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(2));
        String threeColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(3));
        String fourColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(4));
        popupMenuItems.add(AppConfig.pageLimit == 2 ? PopupMenuItem.createWithHook(2, twoColumns) : PopupMenuItem.create(2, twoColumns));
        popupMenuItems.add(AppConfig.pageLimit == 3 ? PopupMenuItem.createWithHook(3, threeColumns) : PopupMenuItem.create(3, threeColumns));
        popupMenuItems.add(AppConfig.pageLimit == 4 ? PopupMenuItem.createWithHook(4, fourColumns) : PopupMenuItem.create(4, fourColumns));
        return popupMenuItems;
    }

    public static List getSortItems() {
        // Stored sort type values map to entries as 1 name, 5 path, 2 size, 7 last modified, 3
        // date and 6 random; the trailing reverse entry is never checked.
        int imageSortMode = AppSettings.getInstance().getAlbumImageSortType();
        List popupMenuItems = new ArrayList();
        popupMenuItems.add(imageSortMode == 1 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_image_name) : PopupMenuItem.ofTitleRes(R.string.sort_by_image_name));
        popupMenuItems.add(imageSortMode == 5 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_path) : PopupMenuItem.ofTitleRes(R.string.sort_by_path));
        popupMenuItems.add(imageSortMode == 2 ? PopupMenuItem.ofTitleResWithHook(R.string.size) : PopupMenuItem.ofTitleRes(R.string.size));
        popupMenuItems.add(imageSortMode == 7 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_last_modify) : PopupMenuItem.ofTitleRes(R.string.sort_by_last_modify));
        popupMenuItems.add(imageSortMode == 3 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_date) : PopupMenuItem.ofTitleRes(R.string.sort_by_date));
        popupMenuItems.add(imageSortMode == 6 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_random) : PopupMenuItem.ofTitleRes(R.string.sort_by_random));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.sort_reverse));
        return popupMenuItems;
    }

    public static List getViewModeItems() {
        List popupMenuItems = new ArrayList();
        // Exactly one of the two entries is checked: grid when the timeline flag is false, and
        // timeline when it is true.
        boolean isTimelineMode = AppSettings.getInstance().isAlbumImageTimeline();
        popupMenuItems.add(!isTimelineMode ? PopupMenuItem.ofTitleResWithHook(R.string.view_as_grid) : PopupMenuItem.ofTitleRes(R.string.view_as_grid));
        popupMenuItems.add(isTimelineMode ? PopupMenuItem.ofTitleResWithHook(R.string.timeline) : PopupMenuItem.ofTitleRes(R.string.timeline));
        return popupMenuItems;
    }

    public static List getSortItemsForMode(boolean isDefaultMode) {
        AppSettings instance = AppSettings.getInstance();
        // Default mode reads the album sort type and adds a sort_default entry, checked at value
        // 0, giving seven entries. Other mode reads the other-album sort type and omits that
        // entry, giving six, so every later index is one lower.
        int sortMode = isDefaultMode ? instance.getAlbumSortType() : instance.getOtherAlbumSortType();
        List popupMenuItems = new ArrayList();
        if (isDefaultMode) {
            popupMenuItems.add(sortMode == 0 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_default) : PopupMenuItem.ofTitleRes(R.string.sort_default));
        }
        popupMenuItems.add(sortMode == 1 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_name) : PopupMenuItem.ofTitleRes(R.string.sort_by_name));
        popupMenuItems.add(sortMode == 2 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_count) : PopupMenuItem.ofTitleRes(R.string.sort_by_count));
        popupMenuItems.add(sortMode == 7 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_last_modify) : PopupMenuItem.ofTitleRes(R.string.sort_by_last_modify));
        popupMenuItems.add(sortMode == 3 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_date) : PopupMenuItem.ofTitleRes(R.string.sort_by_date));
        popupMenuItems.add(sortMode == 4 ? PopupMenuItem.ofTitleResWithHook(R.string.custom) : PopupMenuItem.ofTitleRes(R.string.custom));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.sort_reverse));
        return popupMenuItems;
    }

    public static List getDateViewItems() {
        List popupMenuItems = new ArrayList();
        // Checks day or month according to AppConfig.dateMode; any other value leaves both
        // unchecked.
        popupMenuItems.add(AppConfig.dateMode == AppConfig.modeDay ? PopupMenuItem.ofTitleResWithHook(R.string.date_view_day) : PopupMenuItem.ofTitleRes(R.string.date_view_day));
        popupMenuItems.add(AppConfig.dateMode == AppConfig.modeMonth ? PopupMenuItem.ofTitleResWithHook(R.string.date_view_month) : PopupMenuItem.ofTitleRes(R.string.date_view_month));
        return popupMenuItems;
    }

    /**
     * Works like getColumnCountItems but goes up to five columns and compares against
     * AppConfig.maxCount rather than pageLimit.
     */
    public static List getColumnCountItemsWithFive() {
        List popupMenuItems = new ArrayList();
        String twoColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(2));
        String threeColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(3));
        String fourColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(4));
        String fiveColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(5));
        popupMenuItems.add(AppConfig.maxCount == 2 ? PopupMenuItem.createWithHook(2, twoColumns) : PopupMenuItem.create(2, twoColumns));
        popupMenuItems.add(AppConfig.maxCount == 3 ? PopupMenuItem.createWithHook(3, threeColumns) : PopupMenuItem.create(3, threeColumns));
        popupMenuItems.add(AppConfig.maxCount == 4 ? PopupMenuItem.createWithHook(4, fourColumns) : PopupMenuItem.create(4, fourColumns));
        popupMenuItems.add(AppConfig.maxCount == 5 ? PopupMenuItem.createWithHook(5, fiveColumns) : PopupMenuItem.create(5, fiveColumns));
        return popupMenuItems;
    }

    /**
     * Three fixed actions with no checked state.
     */
    public static List getRotateItems() {
        List popupMenuItems = new ArrayList();
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.rotate_left));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.rotate_right));
        popupMenuItems.add(PopupMenuItem.ofTitleRes(R.string.rotate_180));
        return popupMenuItems;
    }

    public static List getSelectSortItems() {
        List popupMenuItems = new ArrayList();
        // Unlike the title-resource entries, these two carry explicit ids 0 and 1 along with
        // strings resolved from the application context.
        popupMenuItems.add(PopupMenuItem.create(0, AppContextHolder.getInstance().getContext().getString(R.string.select)));
        popupMenuItems.add(PopupMenuItem.create(1, AppContextHolder.getInstance().getContext().getString(R.string.sort_default)));
        return popupMenuItems;
    }

    /**
     * Folder is checked when the stored video album view is the folder view and timeline when it
     * is the timeline.
     */
    public static List getFolderTimelineItems() {
        boolean isTimeline = AppSettings.getInstance().isVideoAlbumShowType();
        List popupMenuItems = new ArrayList();
        // The folder entry is checked when the stored flag is false.
        popupMenuItems.add(isTimeline ? PopupMenuItem.ofTitleRes(R.string.folder) : PopupMenuItem.ofTitleResWithHook(R.string.folder));
        popupMenuItems.add(isTimeline ? PopupMenuItem.ofTitleResWithHook(R.string.timeline) : PopupMenuItem.ofTitleRes(R.string.timeline));
        return popupMenuItems;
    }
}
