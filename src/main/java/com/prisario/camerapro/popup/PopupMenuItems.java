/*
 * Builds the option lists shown in the gallery's popup menus, each as a fresh list of MenuItem2
 * values. Where a menu reflects a stored setting, the methods read it from GallerySettings and
 * build the entry matching the current value with createHookItem and every other entry with
 * createItem. Labels come either from string resource ids or from strings formatted through the
 * application context from AppContextHolder. No state is kept between calls, so each list matches
 * the settings at the moment it is built.
 */
package com.prisario.camerapro.popup;

import java.util.ArrayList;
import java.util.List;

import com.prisario.camerapro.gallery.util.GallerySettings;
import com.prisario.camerapro.gallery.util.GalleryConfig;
import com.mirezo.library.AppContextHolder;

import photo.hd.video.beauty.camera.R;

public class PopupMenuItems {
    /**
     * Offers 2, 3 and 4 columns, hooking the entry equal to the stored album column count; each
     * item's id is the column count itself. If the stored value is outside that set, for example
     * 6, no entry is hooked.
     */
    public static List<MenuItem2> getColumnItemsUpTo4() {
        int columnValue = GallerySettings.getInstance().getAlbumColumnCount();
        List<MenuItem2> list = new ArrayList<>();
        String text1 = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(2));
        String text2 = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(3));
        String text3 = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(4));
        list.add(columnValue == 2 ? MenuItem2.createHookItem(2, text1) : MenuItem2.createItem(2, text1));
        list.add(columnValue == 3 ? MenuItem2.createHookItem(3, text2) : MenuItem2.createItem(3, text2));
        list.add(columnValue == 4 ? MenuItem2.createHookItem(4, text3) : MenuItem2.createItem(4, text3));
        return list;
    }

    /**
     * Same pattern for the photo column count, but the choices are 2, 3, 4 and 6, with no 5. A
     * stored value of 6 hooks the fourth item; a stored 5 would hook none.
     */
    public static List<MenuItem2> getColumnItemsUpTo6() {
        int columnValue = GallerySettings.getInstance().getPhotoColumnCount();
        List<MenuItem2> list = new ArrayList<>();
        String text1 = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(2));
        String text2 = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(3));
        String text3 = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(4));
        String text4 = AppContextHolder.getInstance().getContext().getString(R.string.columns_format, String.valueOf(6));
        list.add(columnValue == 2 ? MenuItem2.createHookItem(2, text1) : MenuItem2.createItem(2, text1));
        list.add(columnValue == 3 ? MenuItem2.createHookItem(3, text2) : MenuItem2.createItem(3, text2));
        list.add(columnValue == 4 ? MenuItem2.createHookItem(4, text3) : MenuItem2.createItem(4, text3));
        list.add(columnValue == 6 ? MenuItem2.createHookItem(6, text4) : MenuItem2.createItem(6, text4));
        return list;
    }

    /**
     * The flag picks which stored sort type drives the hook: the main one when true, the sub one
     * otherwise. Only the main list gets the default entry, so it has six items and the sub list
     * five. For example, with sortDefault false and the sub type SORT_BY_DATE, the list is name,
     * count, date (hooked), custom, reverse.
     */
    public static List<MenuItem2> getSortItems(boolean sortDefault) {
        GallerySettings config = GallerySettings.getInstance();
        int value = sortDefault ? config.getMainSortType() : config.getSubSortType();
        List<MenuItem2> list = new ArrayList<>();
        if (sortDefault) {
            list.add(value == GalleryConfig.SORT_DEFAULT ? MenuItem2.createHookItem(R.string.sort_default) : MenuItem2.createItem(R.string.sort_default));
        }
        list.add(value == GalleryConfig.SORT_BY_NAME ? MenuItem2.createHookItem(R.string.sort_by_name) : MenuItem2.createItem(R.string.sort_by_name));
        list.add(value == GalleryConfig.SORT_BY_COUNT ? MenuItem2.createHookItem(R.string.sort_by_count) : MenuItem2.createItem(R.string.sort_by_count));
        list.add(value == GalleryConfig.SORT_BY_DATE ? MenuItem2.createHookItem(R.string.sort_by_date) : MenuItem2.createItem(R.string.sort_by_date));
        list.add(value == GalleryConfig.SORT_CUSTOM ? MenuItem2.createHookItem(R.string.custom) : MenuItem2.createItem(R.string.custom));
        // The reverse entry is never hooked, whatever the stored sort type is.
        list.add(MenuItem2.createItem(R.string.sort_reverse));
        return list;
    }

    /**
     * Fixed list with no hooked entry, because rotation is an action rather than a setting.
     */
    public static List<MenuItem2> getRotateItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.createItem(R.string.rotate_left));
        list.add(MenuItem2.createItem(R.string.rotate_right));
        list.add(MenuItem2.createItem(R.string.rotate_180));
        return list;
    }

    /**
     * Ids 0 and 1 come first so a click handler can tell the two entries apart without comparing
     * labels.
     */
    public static List<MenuItem2> getSelectItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.createItem(0, AppContextHolder.getInstance().getContext().getString(R.string.select)));
        list.add(MenuItem2.createItem(1, AppContextHolder.getInstance().getContext().getString(R.string.sort_default)));
        return list;
    }

    /**
     * Exactly one of the two entries is hooked: folder when timeline mode is off, timeline when it
     * is on.
     */
    public static List<MenuItem2> getFolderTimelineItems() {
        boolean isTimeline = GallerySettings.getInstance().isTimelineMode();
        List<MenuItem2> list = new ArrayList<>();
        list.add(isTimeline ? MenuItem2.createItem(R.string.folder) : MenuItem2.createHookItem(R.string.folder));
        list.add(isTimeline ? MenuItem2.createHookItem(R.string.timeline) : MenuItem2.createItem(R.string.timeline));
        return list;
    }
}
