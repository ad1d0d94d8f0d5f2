/*
 * Supplies the filter lists that the editor's picker shows. A group number is turned into a filter
 * list, and a fixed set of twelve group entries is built for the group strip. The filter objects
 * and the artFilters list are inherited from ItemFactory; this subclass only decides their
 * membership and order. The art and popular lists are built on first request and then returned as
 * the same instance on every later call.
 */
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
     * Backs the popular list only. 54 is just the starting capacity; the list ends up with 68
     * entries and the ArrayList grows past it.
     */
    private final ArrayList toolList = new ArrayList(54);
    /**
     * Kept so getBuckets can pass it to createDefaultItems; the superclass constructor also
     * receives it.
     */
    private final Context context;

    public EditorToolProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public List getPhotosByBucket(int bucket) {
        if(bucket == 5){
            return getPopularFilters();
        }
        if(bucket == 3){
            return getPeopleFilters();
        }
        if(bucket == 2){
            return getColorfulFilters();
        }
        if(bucket == 9){
            return getNaturalFilters();
        }
        if(bucket == 6){
            return getFoodFilters();
        }
        if(bucket == 4){
            return getMovieFilters();
        }
        if(bucket == 1){
            return getDailyFilters();
        }
        if(bucket == 8){
            return getArtFilters();
        }
        if(bucket == 11){
            return getSkyFilters();
        }
        if(bucket == 7){
            return getBwFilters();
        }
        // Any number not matched above, such as 0, 10 or a negative value, falls through to the
        // download filters.
        return getDownloadFilters();
    }
@Override
   public List getBuckets() {
    // The group list itself is built by the inherited createDefaultItems from this provider's
    // context.
    return super.createDefaultItems(context);
}

    @Override
public List getAllPhotos() {
        ArrayList list = new ArrayList(12);
        // Each entry holds a name string, a short label, a thumbnail drawable and an int colour
        // value. The "none" entry comes first.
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
    public List getArtFilters() {
        // Filled only while empty, so the eighteen art filters are added once and that same
        // inherited list is returned afterwards.
        if (artFilters.isEmpty()) {
            artFilters.add(distanceFilter);
            artFilters.add(reliefFilter);
            artFilters.add(comicFilter);
            artFilters.add(logefiedFilter);
            artFilters.add(inkFilter);
            artFilters.add(trianglesFilter);
            artFilters.add(crayonFilter);
            artFilters.add(sketchFilter);
            artFilters.add(waveFilter);
            artFilters.add(frostedFilter);
            artFilters.add(noiseWarpFilter);
            artFilters.add(blueOrangeFilter);
            artFilters.add(pixelizeFilter);
            artFilters.add(interferenceFilter);
            artFilters.add(thermalFilter);
            artFilters.add(invertFilter);
            artFilters.add(tileMosaicFilter);
            artFilters.add(edgeDetectionFilter);
        }
        return artFilters;
    }
@Override
    public List getPopularFilters() {
        // Built lazily once, with the same empty check as artFilters. The list is shared, so
        // callers that change it change every later result. The blank lines only group entries;
        // the order within the list is the display order.
        if (this.toolList.isEmpty()) {
            this.toolList.add(nostalgiaFilter);
            this.toolList.add(skinWhitenFilter);
            this.toolList.add(sketchFilter);
            this.toolList.add(riseFilter);
            this.toolList.add(yellowFilter);
            this.toolList.add(evergreenFilter);
            this.toolList.add(blackCatFilter);

            this.toolList.add(sunriseFilter);
            this.toolList.add(sunsetFilter);
            this.toolList.add(eveningGlowFilter);
            this.toolList.add(sakuraFilter);
            this.toolList.add(inkwellFilter);
            this.toolList.add(romanceFilter);
            this.toolList.add(crayonFilter);
            this.toolList.add(vintageFilter);
            this.toolList.add(nashvilleFilter);
            this.toolList.add(tenderFilter);
            this.toolList.add(yellowingFilter);
            this.toolList.add(healthyFilter);
            this.toolList.add(washoutFilter);
            this.toolList.add(pixelizeFilter);
            this.toolList.add(emeraldFilter);
            this.toolList.add(pixarFilter);
            this.toolList.add(normalWarmFilter);
            this.toolList.add(brannanFilter);
            this.toolList.add(thermalFilter);
            this.toolList.add(processFilter);

            this.toolList.add(n1977Filter);
            this.toolList.add(frostedFilter);
            this.toolList.add(waldenFilter);
            this.toolList.add(lomoFilter);
            this.toolList.add(waveFilter);
            this.toolList.add(hefeFilter);
            this.toolList.add(amaroFilter);
            this.toolList.add(punchFilter);
            this.toolList.add(inkFilter);
            this.toolList.add(distanceFilter);
            this.toolList.add(calmFilter);
            this.toolList.add(freudFilter);
            this.toolList.add(hudsonFilter);
            this.toolList.add(earlyBirdFilter);
            this.toolList.add(kevinFilter);
            this.toolList.add(toasterFilter);
            this.toolList.add(reliefFilter);
            this.toolList.add(invertFilter);
            this.toolList.add(contractFilter);
            this.toolList.add(tintFilterA);

            this.toolList.add(interferenceFilter);
            this.toolList.add(heightLightFilter);
            this.toolList.add(sweetsFilter);
            this.toolList.add(whiteCatFilter);
            this.toolList.add(dayLightFilter);
            this.toolList.add(fogFilter);
            this.toolList.add(sutroFilter);
            this.toolList.add(coolFilter);
            this.toolList.add(brooklynFilter);
            this.toolList.add(adoreFilter);
            this.toolList.add(fairytaleFilter);
            this.toolList.add(washoutColorFilter);
            this.toolList.add(bleachFilter);
            this.toolList.add(blueCrushFilter);
            this.toolList.add(instantFilter);
            this.toolList.add(tileMosaicFilter);
            this.toolList.add(noiseWarpFilter);
            this.toolList.add(trianglesFilter);
            this.toolList.add(logefiedFilter);
            this.toolList.add(edgeDetectionFilter);

            // If this is the last add, the list holds 68 filters; the empty check above stops them
            // being added twice.
            this.toolList.add(blueOrangeFilter);
        }
        return this.toolList;
    }
}
