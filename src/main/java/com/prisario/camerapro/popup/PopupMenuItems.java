/*
 * Builds the option lists shown in the gallery's popup menus, each as a fresh list of
 * PopupMenuItem values. Where a menu reflects a stored setting, the methods read it from
 * AppSettings or AppConfig and build the entry matching the current value with a hook and every
 * other entry without. Labels come either from string resource ids or from strings formatted
 * through the application context from AppContextHolder. No state is kept between calls, so each
 * list matches the settings at the moment it is built.
 */
package com.prisario.camerapro.popup;

import java.util.ArrayList;
import java.util.List;

import app.gallery.util2.AppConfig;
import app.gallery.util2.AppSettings;
import gallery.menu.PopupMenuItem;
import com.mirezo.library.AppContextHolder;

import photo.hd.video.beauty.camera.R;

public class PopupMenuItems {
    /**
     * Offers 2, 3 and 4 columns, hooking the entry equal to the stored album column count; each
     * item's id is the column count itself. If the stored value is outside that set, for example
     * 6, no entry is hooked.
     */
    public static List<PopupMenuItem> getColumnItemsUpTo4() {
        int columnValue = AppConfig.pageLimit;
        List<PopupMenuItem> list = new ArrayList<>();
        String twoColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(2));
        String threeColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(3));
        String fourColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(4));
        list.add(columnValue == 2 ? PopupMenuItem.createWithHook(2, twoColumns) : PopupMenuItem.create(2, twoColumns));
        list.add(columnValue == 3 ? PopupMenuItem.createWithHook(3, threeColumns) : PopupMenuItem.create(3, threeColumns));
        list.add(columnValue == 4 ? PopupMenuItem.createWithHook(4, fourColumns) : PopupMenuItem.create(4, fourColumns));
        return list;
    }

    /**
     * Same pattern for the photo column count, but the choices are 2, 3, 4 and 6, with no 5. A
     * stored value of 6 hooks the fourth item; a stored 5 would hook none.
     */
    public static List<PopupMenuItem> getColumnItemsUpTo6() {
        int columnValue = AppConfig.maxCount;
        List<PopupMenuItem> list = new ArrayList<>();
        String twoColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(2));
        String threeColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(3));
        String fourColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(4));
        String sixColumns = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(6));
        list.add(columnValue == 2 ? PopupMenuItem.createWithHook(2, twoColumns) : PopupMenuItem.create(2, twoColumns));
        list.add(columnValue == 3 ? PopupMenuItem.createWithHook(3, threeColumns) : PopupMenuItem.create(3, threeColumns));
        list.add(columnValue == 4 ? PopupMenuItem.createWithHook(4, fourColumns) : PopupMenuItem.create(4, fourColumns));
        list.add(columnValue == 6 ? PopupMenuItem.createWithHook(6, sixColumns) : PopupMenuItem.create(6, sixColumns));
        return list;
    }

    /**
     * The flag picks which stored sort type drives the hook: the main one when true, the sub one
     * otherwise. Only the main list gets the default entry, so it has six items and the sub list
     * five. For example, with sortDefault false and the sub type SORT_BY_DATE, the list is name,
     * count, date (hooked), custom, reverse.
     */
    public static List<PopupMenuItem> getSortItems(boolean sortDefault) {
        AppSettings config = AppSettings.getInstance();
        int value = sortDefault ? config.getAlbumSortType() : config.getOtherAlbumSortType();
        // Sort types: 0 default, 1 name, 2 count, 3 date, 4 custom.
        List<PopupMenuItem> list = new ArrayList<>();
        if (sortDefault) {
            list.add(value == 0 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_default) : PopupMenuItem.ofTitleRes(R.string.sort_default));
        }
        list.add(value == 1 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_name) : PopupMenuItem.ofTitleRes(R.string.sort_by_name));
        list.add(value == 2 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_count) : PopupMenuItem.ofTitleRes(R.string.sort_by_count));
        list.add(value == 3 ? PopupMenuItem.ofTitleResWithHook(R.string.sort_by_date) : PopupMenuItem.ofTitleRes(R.string.sort_by_date));
        list.add(value == 4 ? PopupMenuItem.ofTitleResWithHook(R.string.custom) : PopupMenuItem.ofTitleRes(R.string.custom));
        // The reverse entry is never hooked, whatever the stored sort type is.
        list.add(PopupMenuItem.ofTitleRes(R.string.sort_reverse));
        return list;
    }

    /**
     * Fixed list with no hooked entry, because rotation is an action rather than a setting.
     */
    public static List<PopupMenuItem> getRotateItems() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.ofTitleRes(R.string.rotate_left));
        list.add(PopupMenuItem.ofTitleRes(R.string.rotate_right));
        list.add(PopupMenuItem.ofTitleRes(R.string.rotate_180));
        return list;
    }

    /**
     * Ids 0 and 1 come first so a click handler can tell the two entries apart without comparing
     * labels.
     */
    public static List<PopupMenuItem> getSelectItems() {
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(PopupMenuItem.create(0, AppContextHolder.getInstance().getContext().getString(R.string.select)));
        list.add(PopupMenuItem.create(1, AppContextHolder.getInstance().getContext().getString(R.string.sort_default)));
        return list;
    }

    /**
     * Exactly one of the two entries is hooked: folder when timeline mode is off, timeline when it
     * is on.
     */
    public static List<PopupMenuItem> getFolderTimelineItems() {
        boolean isTimeline = AppSettings.getInstance().isViewAsList();
        List<PopupMenuItem> list = new ArrayList<>();
        list.add(isTimeline ? PopupMenuItem.ofTitleRes(R.string.folder) : PopupMenuItem.ofTitleResWithHook(R.string.folder));
        list.add(isTimeline ? PopupMenuItem.ofTitleResWithHook(R.string.timeline) : PopupMenuItem.ofTitleRes(R.string.timeline));
        return list;
    }
}
