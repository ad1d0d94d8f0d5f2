/*
 * Supplies the editor's menu data to PhotoListProvider callers by delegating almost everything to
 * one ItemFactory built from the given context. getPhotosByBucket maps a numeric bucket to one of
 * the list getters, and getBuckets, getBucketCount and getHelper pass straight through.
 * getAllPhotos alone builds its list locally, as a fixed set of FilterSet groups.
 */
package app.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.adjust.ItemFactory;
import app.filter.model.PhotoListProvider;
import app.resources.ResIdsTable;
import app.resources.ResourceIds2;

import filter.ImageFilter;
import app.filter.group.FilterSet;

public class EditorMenuProvider implements PhotoListProvider {

    /**
     * Kept only so getBuckets can hand it to createDefaultItems; the factory already received it
     * at construction.
     */
    private Context context;
    private ItemFactory dataStore;

    public EditorMenuProvider(Context context) {
        this.context = context;
        dataStore = new ItemFactory(context);
    }

    @Override
    public List getPhotosByBucket(int bucket) {
        if (bucket == 1) {
            return getCollageItems();
        }
        if (bucket == 2) {
            return getFilters();
        }
        if (bucket == 3) {
            return getTemplates();
        }
        if (bucket == 4) {
            return getMosaics();
        }
        if (bucket == 5) {
            return getDecorations();
        }
        if (bucket == 6) {
            return getTextStyles();
        }
        if (bucket == 7) {
            return getFrames();
        }
        if (bucket == 8) {
            return getFrameBorders();
        }
        if (bucket == 9) {
            return getStickers();
        }
        if (bucket == 10) {
            return getBackgrounds();
        }
        return getFonts();
    }

    @Override
    public List getBuckets() {
        // Passes the stored context again, although the factory was built with the same one.
        return dataStore.createDefaultItems(context);
    }

    @Override
    public int getBucketCount(int bucket) {
        return dataStore.getBucketCount(bucket);
    }

    @Override
    public ImageFilter getHelper() {
        return this.dataStore.getHelper();
    }

    @Override
    public List getAllPhotos() {
        // A new list of twelve groups is built on every call, so callers may change it freely.
        // Labels repeat (two each for N, P and D) with distinct resource IDs, so the label alone
        // does not identify a group.
        List result = new ArrayList();
        result.add(new FilterSet(ResIdsTable.filterGroupN, "N", ResourceIds2.filterGroupNIcon, -869390813));
        result.add(new FilterSet(ResIdsTable.filterGroupP, "P", ResourceIds2.filterGroupPIcon, -872378113));
        result.add(new FilterSet(ResIdsTable.filterGroupPAlt, "P", ResourceIds2.filterGroupPAltIcon, -868893241));
        result.add(new FilterSet(ResIdsTable.filterGroupC, "C", ResourceIds2.filterGroupCIcon, -855664309));
        result.add(new FilterSet(ResIdsTable.filterGroupNAlt, "N", ResourceIds2.filterGroupNAltIcon, -866535904));
        result.add(new FilterSet(ResIdsTable.filterGroupF, "F", ResourceIds2.filterGroupFIcon, -868893241));
        result.add(new FilterSet(ResIdsTable.filterGroupM, "M", ResourceIds2.filterGroupMIcon, -855929241));
        result.add(new FilterSet(ResIdsTable.filterGroupA, "A", ResourceIds2.filterGroupAIcon, -861687975));
        result.add(new FilterSet(ResIdsTable.filterGroupS, "S", ResourceIds2.filterGroupSIcon, -860447423));
        result.add(new FilterSet(ResIdsTable.filterGroupD, "D", ResourceIds2.filterGroupDIcon, -866662513));
        result.add(new FilterSet(ResIdsTable.filterGroupB, "B", ResourceIds2.filterGroupBIcon, -867546550));
        result.add(new FilterSet(ResIdsTable.filterGroupDAlt, "D", ResourceIds2.filterGroupDAltIcon, -858419257));
        return result;
    }

    public List getFrames() {
        return dataStore.getFrames();
    }

    public List getBackgrounds() {
        return dataStore.getBackgrounds();
    }

    public List getTemplates() {
        return dataStore.getTemplates();
    }

    public List getStickers() {
        return dataStore.getStickers();
    }

    public List getFonts() {
        return dataStore.getFonts();
    }

    public List getDecorations() {
        return dataStore.getDecorations();
    }

    public List getTextStyles() {
        return dataStore.getTextStyles();
    }

    public List getMosaics() {
        return dataStore.getMosaics();
    }

    public List getFilters() {
        return dataStore.getFilters();
    }

    /**
     * Returns the factory's popular filters, not a separate collage source; bucket 1 reaches the
     * factory through here.
     */
    public List getCollageItems() {
        return dataStore.getPopularFilters();
    }

    public List getFrameBorders() {
        return dataStore.getFrameBorders();
    }
}
