/*
 * Takes the filter instances and the filter groups from WidgetRegistry and hands them out. The
 * popular set is built here once and then cached. The other sets come straight from the registry's
 * group getters, several of them under names that differ from the group they return. Glitch
 * effects are built fresh on each call. A thumbnail resource becomes a display name by finding the
 * first filter with that thumbnail across ten groups and looking its name up in a fixed table.
 * Three static helpers decide which filter object a photo keeps when the user picks again.
 */
package app.adjust;

import android.content.Context;

import effect.GBFilter;
import effect.Pixel1Filter;
import effect.Pixel2Filter;
import effect.Pixel3Filter;
import effect.Pixel4Filter;
import effect.RBFilter;
import effect.RGBFilter;
import effect.RGFilter;
import effect.ShakeFilter;
import effect.SoulFilter;
import effect.SwirlAltFilter;
import effect.SwirlFilter;
import filter.AdjustFilter;
import filter.ImageFilter;

import photo.hd.video.beauty.camera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The editor's filter sets over the registry's groups, in the order of the editor's set strip:
 * popular, people, colourful, natural, food, movie, art, sky, daily, black and white, download.
 * Also builds the glitch effects and names a filter by its thumbnail.
 */
public class ItemFactory extends WidgetRegistry {

    /**
     * Display name of each filter the sets list, by the filter's name: the name the camera's
     * filter of that name shows (FilterManager.filterFromName, getFilterNameRes).
     */
    private static final Map<String, Integer> NAME_RES = new HashMap<>();

    static {
        // Keys are matched exactly and case-sensitively against ImageFilter.getName, so
        // "NOSTALGIA" and "YELLOW" must stay in capitals. A filter whose name is absent here gets
        // 0 from getBucketCount. Display names need not echo the key: "Interference" shows
        // filter_name_valencia and "Washout" shows filter_name_latte, so the string resource
        // cannot be derived from the name.
        NAME_RES.put("Adore", R.string.filter_name_adore);
        NAME_RES.put("Amaro", R.string.filter_name_amaro);
        NAME_RES.put("Antique", R.string.filter_name_antique);
        NAME_RES.put("Antique1", R.string.filter_name_ice);
        NAME_RES.put("BW", R.string.filter_name_classical);
        NAME_RES.put("BW1", R.string.filter_name_vast);
        NAME_RES.put("BW2", R.string.filter_name_gray);
        NAME_RES.put("BW3", R.string.filter_name_decade);
        NAME_RES.put("BW4", R.string.filter_name_black);
        NAME_RES.put("Beauty1", R.string.filter_beauty);
        NAME_RES.put("Beauty12", R.string.filter_name_ruddy);
        NAME_RES.put("Beauty3", R.string.filter_name_pure);
        NAME_RES.put("BlackCat", R.string.filter_name_blackcat);
        NAME_RES.put("Bleach", R.string.filter_name_bleach);
        NAME_RES.put("BlueCrush", R.string.filter_name_blue);
        NAME_RES.put("BlueOrange", R.string.filter_name_blue_orange);
        NAME_RES.put("Brannan", R.string.filter_name_brannan);
        NAME_RES.put("Brooklyn", R.string.filter_name_brooklyn);
        NAME_RES.put("Calm", R.string.filter_name_calm);
        NAME_RES.put("Contract", R.string.filter_name_contract);
        NAME_RES.put("Cool", R.string.filter_name_cool);
        NAME_RES.put("Crayon", R.string.filter_name_crayon);
        NAME_RES.put("DayLight", R.string.filter_name_daylight);
        NAME_RES.put("Distance", R.string.filter_name_distance);
        NAME_RES.put("EarlyBird", R.string.filter_name_earlybird);
        NAME_RES.put("EdgeDetection", R.string.filter_name_edge_detection);
        NAME_RES.put("Emerald", R.string.filter_name_emerald);
        NAME_RES.put("EveningGlow", R.string.filter_name_glow);
        NAME_RES.put("Evergreen", R.string.filter_name_evergreen);
        NAME_RES.put("Fairytale", R.string.filter_name_fairytale);
        NAME_RES.put("Fog", R.string.filter_name_fog);
        NAME_RES.put("Freud", R.string.filter_name_freud);
        NAME_RES.put("Frosted", R.string.filter_name_frosted);
        NAME_RES.put("Healthy", R.string.filter_name_healthy);
        NAME_RES.put("Hefe", R.string.filter_name_hefe);
        NAME_RES.put("HeightLight", R.string.filter_name_height_light);
        NAME_RES.put("HighWarm", R.string.filter_name_story);
        NAME_RES.put("Hudson", R.string.filter_name_hudson);
        NAME_RES.put("Ink", R.string.filter_name_ink);
        NAME_RES.put("Inkwell", R.string.filter_name_inkwell);
        NAME_RES.put("Instant", R.string.filter_name_instant);
        NAME_RES.put("Interference", R.string.filter_name_valencia);
        NAME_RES.put("Invert", R.string.filter_name_invert);
        NAME_RES.put("Kevin", R.string.filter_name_kevin);
        NAME_RES.put("Latte", R.string.filter_name_cozy);
        NAME_RES.put("Latte1", R.string.filter_name_tropic);
        NAME_RES.put("Logefied", R.string.filter_name_legofied);
        NAME_RES.put("Lomo", R.string.filter_name_lomo);
        NAME_RES.put("Lookup", R.string.filter_name_dawn);
        NAME_RES.put("Lookup1", R.string.filter_name_old);
        NAME_RES.put("Lookup10", R.string.filter_name_scenes);
        NAME_RES.put("Lookup11", R.string.filter_name_mood);
        NAME_RES.put("Lookup12", R.string.filter_name_from);
        NAME_RES.put("Lookup13", R.string.filter_name_plot);
        NAME_RES.put("Lookup14", R.string.filter_name_delicious);
        NAME_RES.put("Lookup15", R.string.filter_name_peach);
        NAME_RES.put("Lookup16", R.string.filter_name_honey);
        NAME_RES.put("Lookup17", R.string.filter_name_lemon);
        NAME_RES.put("Lookup18", R.string.filter_name_sweet);
        NAME_RES.put("Lookup19", R.string.filter_name_fresh);
        NAME_RES.put("Lookup2", R.string.filter_name_midnight);
        NAME_RES.put("Lookup20", R.string.filter_name_mint);
        NAME_RES.put("Lookup21", R.string.filter_name_rum);
        NAME_RES.put("Lookup22", R.string.filter_name_lime);
        NAME_RES.put("Lookup23", R.string.filter_name_milk);
        NAME_RES.put("Lookup24", R.string.filter_name_cream);
        NAME_RES.put("Lookup25", R.string.filter_name_light);
        NAME_RES.put("Lookup26", R.string.filter_name_coffee);
        NAME_RES.put("Lookup27", R.string.filter_name_blueberry);
        NAME_RES.put("Lookup28", R.string.filter_name_whisky);
        NAME_RES.put("Lookup29", R.string.filter_name_caramel);
        NAME_RES.put("Lookup3", R.string.filter_name_retro);
        NAME_RES.put("Lookup4", R.string.filter_name_biography);
        NAME_RES.put("Lookup5", R.string.filter_name_gloomy);
        NAME_RES.put("Lookup6", R.string.filter_name_lyrical);
        NAME_RES.put("Lookup7", R.string.filter_name_dramatic);
        NAME_RES.put("Lookup8", R.string.filter_name_journey);
        NAME_RES.put("Lookup9", R.string.filter_name_spotlight);
        NAME_RES.put("MultiplyBlend", R.string.filter_name_violet);
        NAME_RES.put("MultiplyBlend1", R.string.filter_name_orange);
        NAME_RES.put("MultiplyBlend10", R.string.filter_name_trendy_pink);
        NAME_RES.put("MultiplyBlend11", R.string.filter_name_olive_drab);
        NAME_RES.put("MultiplyBlend12", R.string.filter_name_light_sea);
        NAME_RES.put("MultiplyBlend13", R.string.filter_name_teal);
        NAME_RES.put("MultiplyBlend14", R.string.filter_name_sea_green);
        NAME_RES.put("MultiplyBlend15", R.string.filter_name_sea_salt);
        NAME_RES.put("MultiplyBlend16", R.string.filter_name_dark_cyan);
        NAME_RES.put("MultiplyBlend17", R.string.filter_name_steel_blue);
        NAME_RES.put("MultiplyBlend2", R.string.filter_name_light_brown);
        NAME_RES.put("MultiplyBlend3", R.string.filter_name_light_wood);
        NAME_RES.put("MultiplyBlend4", R.string.filter_name_light_red);
        NAME_RES.put("MultiplyBlend5", R.string.filter_name_lime1);
        NAME_RES.put("MultiplyBlend6", R.string.filter_name_cranberry);
        NAME_RES.put("MultiplyBlend7", R.string.filter_name_gold_orange);
        NAME_RES.put("MultiplyBlend8", R.string.filter_name_wood_color);
        NAME_RES.put("MultiplyBlend9", R.string.filter_name_fire_brick);
        NAME_RES.put("N1977", R.string.filter_name_n1997);
        NAME_RES.put("NOSTALGIA", R.string.filter_name_nostalgia);
        NAME_RES.put("Nashville", R.string.filter_name_nashville);
        NAME_RES.put("NoName", R.string.filter_name_coral);
        NAME_RES.put("NoName1", R.string.filter_name_grass);
        NAME_RES.put("NoName2", R.string.filter_name_soft);
        NAME_RES.put("NoName3", R.string.filter_name_rain);
        NAME_RES.put("NoName4", R.string.filter_name_dry);
        NAME_RES.put("NoiseWarp", R.string.filter_name_wrap);
        NAME_RES.put("NormalWarm", R.string.filter_name_warm);
        NAME_RES.put("Pink", R.string.filter_name_spring);
        NAME_RES.put("Pixar", R.string.filter_name_pixar);
        NAME_RES.put("Pixelize", R.string.filter_name_pixelize);
        NAME_RES.put("Process", R.string.filter_name_process);
        NAME_RES.put("Punch", R.string.filter_name_punch);
        NAME_RES.put("Relief", R.string.filter_name_relief);
        NAME_RES.put("Rise", R.string.filter_name_rise);
        NAME_RES.put("Romance", R.string.filter_name_romance);
        NAME_RES.put("Sakura", R.string.filter_name_sakura);
        NAME_RES.put("SelectiveColor", R.string.filter_name_silence);
        NAME_RES.put("Sketch", R.string.filter_name_sketch);
        NAME_RES.put("SkinWhiten", R.string.filter_name_skinwhiten);
        NAME_RES.put("Steel", R.string.filter_name_pale);
        NAME_RES.put("Sunrise", R.string.filter_name_sunrise);
        NAME_RES.put("Sunset", R.string.filter_name_sunset);
        NAME_RES.put("Sutro", R.string.filter_name_sutro);
        NAME_RES.put("Sweets", R.string.filter_name_sweets);
        NAME_RES.put("Tender", R.string.filter_name_tender);
        NAME_RES.put("Thermal", R.string.filter_name_thermal);
        NAME_RES.put("TileMosaic", R.string.filter_name_tile_mosaic);
        NAME_RES.put("Toaster", R.string.filter_name_toaster2);
        NAME_RES.put("Toon", R.string.filter_name_comic);
        NAME_RES.put("Triangles", R.string.filter_name_triangles_mosaic);
        NAME_RES.put("Vintage", R.string.filter_name_vintage);
        NAME_RES.put("Walden", R.string.filter_name_walden);
        NAME_RES.put("Washout", R.string.filter_name_latte);
        NAME_RES.put("WashoutColor", R.string.filter_name_litho);
        NAME_RES.put("Wave", R.string.filter_name_wave);
        NAME_RES.put("WhiteCat", R.string.filter_name_whitecat);
        NAME_RES.put("YELLOW", R.string.filter_name_yellow);
        NAME_RES.put("Yellowing", R.string.filter_name_yellowing);
    }

    /**
     * Cache of the popular set, filled on the first getPopularFilters call. Its capacity of 68
     * equals the number of filters that call adds, so filling it needs no resize.
     */
    private final ArrayList popularItems = new ArrayList(68);

    /**
     * The context goes only to WidgetRegistry, whose filter fields and group getters everything in
     * this class reads.
     */
    public ItemFactory(Context context) {
        super(context);
    }

    /**
     * The popular set: the same picks, in the same order, as the camera's popular set.
     */
    public List getPopularFilters() {
        // Empty means not yet built, so the set is filled once per instance. Every later call
        // returns the same list object, so a caller that changes the list changes it for all later
        // callers.
        if (popularItems.isEmpty()) {
            popularItems.add(nostalgiaFilter);
            popularItems.add(skinWhitenFilter);
            popularItems.add(sketchFilter);
            popularItems.add(riseFilter);
            popularItems.add(yellowFilter);
            popularItems.add(evergreenFilter);
            popularItems.add(blackCatFilter);
            popularItems.add(sunriseFilter);
            popularItems.add(sunsetFilter);
            popularItems.add(eveningGlowFilter);
            popularItems.add(sakuraFilter);
            popularItems.add(inkwellFilter);
            popularItems.add(romanceFilter);
            popularItems.add(crayonFilter);
            popularItems.add(vintageFilter);
            popularItems.add(nashvilleFilter);
            popularItems.add(tenderFilter);
            popularItems.add(yellowingFilter);
            popularItems.add(healthyFilter);
            popularItems.add(washoutFilter);
            popularItems.add(pixelizeFilter);
            popularItems.add(emeraldFilter);
            popularItems.add(pixarFilter);
            popularItems.add(normalWarmFilter);
            popularItems.add(brannanFilter);
            popularItems.add(thermalFilter);
            popularItems.add(processFilter);
            popularItems.add(n1977Filter);
            popularItems.add(frostedFilter);
            popularItems.add(waldenFilter);
            popularItems.add(lomoFilter);
            popularItems.add(waveFilter);
            popularItems.add(hefeFilter);
            popularItems.add(amaroFilter);
            popularItems.add(punchFilter);
            popularItems.add(inkFilter);
            popularItems.add(distanceFilter);
            popularItems.add(calmFilter);
            popularItems.add(freudFilter);
            popularItems.add(hudsonFilter);
            popularItems.add(earlyBirdFilter);
            popularItems.add(kevinFilter);
            popularItems.add(toasterFilter);
            popularItems.add(reliefFilter);
            popularItems.add(invertFilter);
            popularItems.add(contractFilter);
            popularItems.add(tintFilterA);
            popularItems.add(interferenceFilter);
            popularItems.add(heightLightFilter);
            popularItems.add(sweetsFilter);
            popularItems.add(whiteCatFilter);
            popularItems.add(dayLightFilter);
            popularItems.add(fogFilter);
            popularItems.add(sutroFilter);
            popularItems.add(coolFilter);
            popularItems.add(brooklynFilter);
            popularItems.add(adoreFilter);
            popularItems.add(fairytaleFilter);
            popularItems.add(washoutColorFilter);
            popularItems.add(bleachFilter);
            popularItems.add(blueCrushFilter);
            popularItems.add(instantFilter);
            popularItems.add(tileMosaicFilter);
            popularItems.add(noiseWarpFilter);
            popularItems.add(trianglesFilter);
            popularItems.add(logefiedFilter);
            popularItems.add(edgeDetectionFilter);
            popularItems.add(blueOrangeFilter);
        }
        return popularItems;
    }

    /**
     * This getter and the nine after it return registry groups under other names. getFilters gives
     * people, getTemplates colourful, getMosaics natural, getDecorations food, getTextStyles
     * movie, getFrames art, getFrameBorders sky, getStickers daily, getBackgrounds black and
     * white, and getFonts download. After the popular set, that is the same order as the editor's
     * set strip.
     */
    public List getFilters() {
        return getPeopleFilters();
    }

    public List getTemplates() {
        return getColorfulFilters();
    }

    public List getMosaics() {
        return getNaturalFilters();
    }

    public List getDecorations() {
        return getFoodFilters();
    }

    public List getTextStyles() {
        return getMovieFilters();
    }

    public List getFrames() {
        return getArtFilters();
    }

    public List getFrameBorders() {
        return getSkyFilters();
    }

    public List getStickers() {
        return getDailyFilters();
    }

    public List getBackgrounds() {
        return getBwFilters();
    }

    public List getFonts() {
        return getDownloadFilters();
    }

    /**
     * The glitch effects, a new list each call, led by the plain helper filter that stands for
     * "no effect".
     */
    public List createDefaultItems(Context context) {
        // The capacity of 13 covers the helper plus the twelve effects below. Each of the twelve
        // is a new object on every call, so effect settings made on one returned list do not show
        // in another.
        List items = new ArrayList(13);
        // The helper takes index 0, so the first real effect, RGBFilter, sits at index 1.
        items.add(getHelper());
        items.add(new RGBFilter(context, 0));
        items.add(new RGFilter(context, 0));
        items.add(new RBFilter(context, 0));
        items.add(new GBFilter(context, 0));
        items.add(new ShakeFilter(context, 0));
        items.add(new SoulFilter(context, 0));
        items.add(new Pixel1Filter(context, 0));
        items.add(new Pixel2Filter(context, 0));
        items.add(new Pixel3Filter(context, 0));
        items.add(new Pixel4Filter(context, 0));
        items.add(new SwirlFilter(context, 0));
        items.add(new SwirlAltFilter(context, 0));
        return items;
    }

    /**
     * The display name of the filter whose thumbnail this is; 0 when no filter has that
     * thumbnail.
     */
    public int getBucketCount(int thumbRes) {
        // The groups are searched in this order, which is not the strip order, and the popular set
        // is left out. The first filter with a matching thumbnail wins, so when two groups hold
        // filters with the same thumbnail, the group earlier in this array decides the name.
        List[] groups = {getDailyFilters(), getPeopleFilters(), getColorfulFilters(), getDownloadFilters(), getSkyFilters(),
                getBwFilters(), getArtFilters(), getMovieFilters(), getFoodFilters(), getNaturalFilters()};
        for (List group : groups) {
            for (Object item : group) {
                // Every item in these groups must be an ImageFilter, or this cast throws
                // ClassCastException.
                ImageFilter filter = (ImageFilter) item;
                if (filter.getThumbRes() == thumbRes) {
                    Integer res = NAME_RES.get(filter.getName());
                    // The search stops at the first thumbnail match even when that filter's name
                    // is missing from NAME_RES, which then yields 0, the same as no match at all.
                    // For example, a match on a filter named "Fog" returns
                    // R.string.filter_name_fog.
                    return res == null ? 0 : res;
                }
            }
        }
        // Reached only when no filter in the ten groups has this thumbnail.
        return 0;
    }

    /**
     * The adjustment group a photo gets when new adjustments are chosen: a group of its own over
     * the chosen filters, so later changes to the panel's list do not reach it; the current group
     * stays when nothing new was chosen.
     */
    public static ImageFilter mergeLists(AdjustFilter current, AdjustFilter chosen, Context context) {
        // With no new pick, the photo keeps its current group object unchanged, even when that
        // object is null.
        if (chosen == null) {
            return current;
        }
        // The new ArrayList copies only the list itself. Adding or removing filters in the list
        // chosen returned does not reach the new group, but the filter objects inside are shared,
        // so changing one filter's settings shows in both.
        return new AdjustFilter(new ArrayList<ImageFilter>(chosen.getFilters()));
    }

    /**
     * The preset a photo gets: the chosen one, or the current one when the same preset is chosen
     * again, so its intensity is kept.
     */
    public static ImageFilter reuseOrCreate(ImageFilter current, ImageFilter chosen, Context context) {
        // Sameness is decided by ImageFilter.equals. When chosen equals current, the current
        // object, with its intensity, comes back instead of chosen. For example, if the photo has
        // a Lomo preset at some intensity and Lomo is picked again, equals holds and current is
        // returned.
        if (chosen == null || chosen.equals(current)) {
            return current;
        }
        // A different preset is returned as the very object that was picked, not a copy, so it
        // stays shared with whatever list it came from.
        return chosen;
    }

    /**
     * The glitch effect a photo gets, kept as it is when the same effect is chosen again so its
     * strength is kept.
     */
    public static ImageFilter reuseOrCreateMaterial(ImageFilter current, ImageFilter chosen, Context context) {
        // Same outcome as reuseOrCreate: a null or equal effect keeps current, and anything else
        // returns chosen.
        return reuseOrCreate(current, chosen, context);
    }
}
