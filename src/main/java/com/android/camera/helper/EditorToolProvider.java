package com.android.camera.helper;

import android.content.Context;

import app.adjust.ItemFactory;
import app.filter.model.PhotoListProvider;

import app.filter.group.FilterSet;

import java.util.ArrayList;
import java.util.List;

import photo.hd.video.beauty.camera.R;

/**
 * Supplies the editor's tool, item and filter-set lists. The filter fields come from ItemFactory,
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
            secondaryItems.add(paddingWidget);
            secondaryItems.add(saturationWidget);
            secondaryItems.add(separatorWidget);
            secondaryItems.add(resetWidget);
            secondaryItems.add(tintWidget);
            secondaryItems.add(maskWidget);
            secondaryItems.add(borderWidget);
            secondaryItems.add(scaleWidget);
            secondaryItems.add(strokeWidget);
            secondaryItems.add(hueWidget);
            secondaryItems.add(layerWidget);
            secondaryItems.add(blueOrangeFilter);
            secondaryItems.add(paintWidget);
            secondaryItems.add(columnWidget);
            secondaryItems.add(shapeWidget);
            secondaryItems.add(frameWidget);
            secondaryItems.add(clipWidget);
            secondaryItems.add(edgeDetectionFilter);
        }
        return secondaryItems;
    }
@Override
    public List getTypes() {
        // Built lazily once, with the same empty check as secondaryItems. The list is shared, so
        // callers that change it change every later result. The blank lines only group entries;
        // the order within the list is the display order.
        if (this.toolList.isEmpty()) {
            this.toolList.add(nostalgiaFilter);
            this.toolList.add(skinWhitenFilter);
            this.toolList.add(scaleWidget);
            this.toolList.add(riseFilter);
            this.toolList.add(yellowFilter);
            this.toolList.add(footerLabel);
            this.toolList.add(blackCatFilter);

            this.toolList.add(sunriseFilter);
            this.toolList.add(sunsetFilter);
            this.toolList.add(eveningGlowFilter);
            this.toolList.add(titleLabel);
            this.toolList.add(inkwellFilter);
            this.toolList.add(romanceFilter);
            this.toolList.add(borderWidget);
            this.toolList.add(textWidget);
            this.toolList.add(nashvilleFilter);
            this.toolList.add(errorLabel);
            this.toolList.add(yellowingFilter);
            this.toolList.add(hintLabel);
            this.toolList.add(imageWidget);
            this.toolList.add(paintWidget);
            this.toolList.add(noteLabel);
            this.toolList.add(subtitleLabel);
            this.toolList.add(normalWarmFilter);
            this.toolList.add(brannanFilter);
            this.toolList.add(shapeWidget);
            this.toolList.add(rangeWidget);

            this.toolList.add(n1977Filter);
            this.toolList.add(hueWidget);
            this.toolList.add(statusLabel);
            this.toolList.add(lomoFilter);
            this.toolList.add(strokeWidget);
            this.toolList.add(hefeFilter);
            this.toolList.add(captionLabel);
            this.toolList.add(timeWidget);
            this.toolList.add(tintWidget);
            this.toolList.add(paddingWidget);
            this.toolList.add(calmFilter);
            this.toolList.add(themeWidget);
            this.toolList.add(hudsonFilter);
            this.toolList.add(badgeLabel);
            this.toolList.add(counterLabel);
            this.toolList.add(tooltipLabel);
            this.toolList.add(saturationWidget);
            this.toolList.add(frameWidget);
            this.toolList.add(contractFilter);
            this.toolList.add(valueWidgetA);

            this.toolList.add(columnWidget);
            this.toolList.add(heightLightFilter);
            this.toolList.add(rotateWidget);
            this.toolList.add(mirrorWidget);
            this.toolList.add(cropWidget);
            this.toolList.add(fogFilter);
            this.toolList.add(gridWidget);
            this.toolList.add(coolFilter);
            this.toolList.add(flipWidget);
            this.toolList.add(switchWidget);
            this.toolList.add(choiceWidget);
            this.toolList.add(listWidget);
            this.toolList.add(bleachFilter);
            this.toolList.add(blueCrushFilter);
            this.toolList.add(editWidget);
            this.toolList.add(clipWidget);
            this.toolList.add(layerWidget);
            this.toolList.add(maskWidget);
            this.toolList.add(resetWidget);
            this.toolList.add(edgeDetectionFilter);

            this.toolList.add(blueOrangeFilter);
        }
        return this.toolList;
    }
}
