package com.android.camera.helper;

import android.content.Context;

import app.adjust.ItemFactory;
import app.filter.model.PhotoListProvider;

import app.filter.group.FilterSet;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Supplies the editor's tool, item and filter-set lists. The filterN fields come from ItemFactory,
 * and the lists here only choose which of them to show and in what order.
 */
public class EditorToolProvider extends ItemFactory implements PhotoListProvider {

    /**
     * The 54 is only an initial capacity; getTypes adds more entries than that, and the list grows
     * as needed.
     */
    private final ArrayList toolList = new ArrayList(54);
    private final Context context;

    public EditorToolProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List getPhotosByBucket(int bucket) {
        if(bucket == 5){
            return getTypes();
        }
        if(bucket == 3){
            return getRadioItems();
        }
        if(bucket == 2){
            return getButtonItems();
        }
        if(bucket == 9){
            return getLabelItems();
        }
        if(bucket == 6){
            return getSliderItems();
        }
        if(bucket == 4){
            return getPickerItems();
        }
        if(bucket == 1){
            return getPrimaryItems();
        }
        if(bucket == 8){
            return getSecondaryItems();
        }
        if(bucket == 11){
            return getToggleItems();
        }
        if(bucket == 7){
            return getOverlayItems();
        }
        return getSwitchItems();
    }
@Override
   public List getBuckets() {
    return super.createDefaultItems(context);
}

    @Override
public List getAllPhotos() {
        ArrayList list = new ArrayList(12);
        // "N" and "P" each appear twice, so these short labels are not unique keys.
        list.add(new FilterSet(R.string.filter_none,"N", R.drawable.vector_filter_thumb_none, -12171706));
        list.add(new FilterSet(R.string.filter_set_daily,"D", R.drawable.filter_thumb_daily, -859081984));
        list.add(new FilterSet(R.string.filter_set_colorful,"C", R.drawable.filter_thumb_colorful, -855653376));
        list.add(new FilterSet(R.string.filter_set_people,"P", R.drawable.filter_thumb_people, -855676233));
        list.add(new FilterSet(R.string.filter_set_movie,"M", R.drawable.filter_thumb_movie, -855670784));
        list.add(new FilterSet(R.string.filter_set_popular,"P", R.drawable.filter_thumb_popular, -872378113));
        list.add(new FilterSet(R.string.filter_set_food,"F", R.drawable.filter_thumb_food, -855652854));
        list.add(new FilterSet(R.string.filter_set_bw,"B", R.drawable.filter_thumb_bw, -863533177));
        list.add(new FilterSet(R.string.filter_set_art,"A", R.drawable.filter_thumb_art, -855687875));
        list.add(new FilterSet(R.string.filter_set_natural,"N", R.drawable.filter_thumb_natural, -869565441));
        list.add(new FilterSet(R.string.filter_set_download,"D", R.drawable.filter_thumb_download, -855643592));
        list.add(new FilterSet(R.string.filter_set_sky,"S", R.drawable.filter_thumb_sky, -869167873));

        return list;
    }


    @Override
    public List getSecondaryItems() {
        // Filled only while the list is empty, so repeated calls return the same list without
        // duplicates. The order added is the order shown.
        if (secondaryItems.isEmpty()) {
            secondaryItems.add(filter92);
            secondaryItems.add(filter82);
            secondaryItems.add(filter97);
            secondaryItems.add(filter89);
            secondaryItems.add(filter81);
            secondaryItems.add(filter88);
            secondaryItems.add(filter83);
            secondaryItems.add(filter96);
            secondaryItems.add(filter90);
            secondaryItems.add(filter84);
            secondaryItems.add(filter87);
            secondaryItems.add(filter93);
            secondaryItems.add(filter85);
            secondaryItems.add(filter95);
            secondaryItems.add(filter80);
            secondaryItems.add(filter94);
            secondaryItems.add(filter86);
            secondaryItems.add(filter91);
        }
        return secondaryItems;
    }
@Override
    public List getTypes() {
        // Built lazily once, with the same empty check as secondaryItems. The list is shared, so
        // callers that change it change every later result. The blank lines only group entries;
        // the order within the list is the display order.
        if (this.toolList.isEmpty()) {
            this.toolList.add(filter2);
            this.toolList.add(filter6);
            this.toolList.add(filter96);
            this.toolList.add(filter134);
            this.toolList.add(filter3);
            this.toolList.add(filter142);
            this.toolList.add(filter56);

            this.toolList.add(filter7);
            this.toolList.add(filter8);
            this.toolList.add(filter5);
            this.toolList.add(filter128);
            this.toolList.add(filter77);
            this.toolList.add(filter9);
            this.toolList.add(filter83);
            this.toolList.add(filter46);
            this.toolList.add(filter10);
            this.toolList.add(filter140);
            this.toolList.add(filter78);
            this.toolList.add(filter130);
            this.toolList.add(filter47);
            this.toolList.add(filter85);
            this.toolList.add(filter141);
            this.toolList.add(filter129);
            this.toolList.add(filter1);
            this.toolList.add(filter133);
            this.toolList.add(filter80);
            this.toolList.add(filter52);

            this.toolList.add(filter4);
            this.toolList.add(filter84);
            this.toolList.add(filter135);
            this.toolList.add(filter11);
            this.toolList.add(filter90);
            this.toolList.add(filter136);
            this.toolList.add(filter131);
            this.toolList.add(filter53);
            this.toolList.add(filter81);
            this.toolList.add(filter92);
            this.toolList.add(filter132);
            this.toolList.add(filter61);
            this.toolList.add(filter13);
            this.toolList.add(filter137);
            this.toolList.add(filter138);
            this.toolList.add(filter139);
            this.toolList.add(filter82);
            this.toolList.add(filter94);
            this.toolList.add(filter62);
            this.toolList.add(filter63);

            this.toolList.add(filter95);
            this.toolList.add(filter54);
            this.toolList.add(filter60);
            this.toolList.add(filter55);
            this.toolList.add(filter57);
            this.toolList.add(filter58);
            this.toolList.add(filter59);
            this.toolList.add(filter65);
            this.toolList.add(filter66);
            this.toolList.add(filter44);
            this.toolList.add(filter45);
            this.toolList.add(filter48);
            this.toolList.add(filter49);
            this.toolList.add(filter50);
            this.toolList.add(filter51);
            this.toolList.add(filter86);
            this.toolList.add(filter87);
            this.toolList.add(filter88);
            this.toolList.add(filter89);
            this.toolList.add(filter91);

            this.toolList.add(filter93);
        }
        return this.toolList;
    }
}
