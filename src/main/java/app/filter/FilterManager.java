/*
 * Turns filter thumbnails into fresh filter objects, builds the render chain from the chosen
 * filter and the camera settings, and sorts the catalog's shared filter instances into the ordered
 * lists a picker shows. Favorites live in the filterKeys set as "<time>&<name>" strings.
 * getFilterSets loads them from CameraPrefs, updateFavorite edits and saves them, and
 * getRecentFilters sorts them newest first and resolves each one through filterFromName.
 * getFilterCategory returns the same numbers that getFiltersByCategory accepts. Most group lists
 * are filled lazily on first request, and one shared object comes from getInstance.
 */
package app.filter;

import app.beauty.Beauty1Filter;
import app.beauty.Beauty2Or3Filter;
import app.beauty.BeautyMultiFilter;
import app.filter2.AdoreFilter;
import app.filter2.AmaroFilter;
import app.filter2.BleachFilter;
import app.filter2.BlueCrushFilter;
import app.filter2.BlueOrangeFilter;
import app.filter2.BrannanFilter;
import app.filter2.BrooklynFilter;
import app.filter2.ContractFilter;
import app.filter2.CrayonFilter;
import app.filter2.DistanceFilter;
import app.filter2.EarlyBirdFilter;
import app.filter2.EdgeDetectionFilter;
import app.filter2.EveningGlowFilter;
import app.filter2.FairytaleFilter;
import app.filter2.FreudFilter;
import app.filter2.FrostedFilter;
import app.filter2.HefeFilter;
import app.filter2.HeightLightFilter;
import app.filter2.HudsonFilter;
import app.filter2.InkFilter;
import app.filter2.InstantFilter;
import app.filter2.InterferenceFilter;
import app.filter2.InvertFilter;
import app.filter2.KevinFilter;
import app.filter2.LogefiedFilter;
import app.filter2.LomoFilter;
import app.filter2.MultiplyBlendFilter;
import app.filter2.N1977Filter;
import app.filter2.NashvilleFilter;
import app.filter2.NoiseWarpFilter;
import app.filter2.PinkFilter;
import app.filter2.ProcessFilter;
import app.filter2.PunchFilter;
import app.filter2.ReliefFilter;
import app.filter2.RiseFilter;
import app.filter2.SingleLookupFilterA;
import app.filter2.SingleLookupFilterB;
import app.filter2.SketchFilter;
import app.filter2.SutroFilter;
import app.filter2.ThermalFilter;
import app.filter2.TileMosaicFilter;
import app.filter2.ToasterFilter;
import app.filter2.TrianglesFilter;
import app.filter2.TripleLookupFilterA;
import app.filter2.TripleLookupFilterB;
import app.filter2.TripleLookupFilterC;
import app.filter2.VintageFilter;
import app.filter2.WaldenFilter;
import app.filter2.WashoutColorFilter;
import app.filter2.WashoutFilter;
import app.filter2.WaveFilter;
import app.filter2.YellowFilter;
import effect.BlackCatFilter;
import effect.BlackFilter;
import effect.CalmFilter;
import effect.ClassicalFilter;
import effect.ComicFilter;
import effect.CoolFilter;
import effect.DayLightFilter;
import effect.DecadeFilter;
import effect.EmeraldFilter;
import effect.EvergreenFilter;
import effect.FogFilter;
import effect.GrayFilter;
import effect.HealthyFilter;
import effect.InkwellFilter;
import effect.NostalgiaFilter;
import effect.PaleFilter;
import effect.PixarFilter;
import effect.PixelizeFilter;
import effect.RomanceFilter;
import effect.SakuraFilter;
import effect.SilenceFilter;
import effect.SkinWhitenFilter;
import effect.SunriseFilter;
import effect.SunsetFilter;
import effect.SweetsFilter;
import effect.TenderFilter;
import effect.TintFilter;
import effect.VastFilter;
import effect.WarmthFilter;
import effect.WhiteCatFilter;
import effect.YellowingFilter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.camera.CameraPrefs;

import effect.ColorTempAdjust;
import effect.VignetteFilter;

import filter.ImageFilter;
import filter.LutFilter;


import com.prisario.camerapro.module.CameraModuleType;
import com.mirezo.library.AppContextHolder;


import app.filter.group.FilterSet;

import filter.AdjustFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;


import photo.hd.video.beauty.camera.R;

import effect.BlurFilter;
import effect.HdrFilter;
import effect.ReductionFilter;

import app.filter.warm.HighWarmFilter;
import app.filter.warm.NormalWarmFilter;

/**
 * Extends FilterCatalog, whose fields are read and filled here: the named filter instances, the
 * group lists, filterKeys, filterHelper and loaded. The private constructor makes getInstance the
 * only way to get an object, so every caller shares one set of lists and one favorites set.
 */
public class FilterManager extends FilterCatalog {

    /**
     * Stored by setPosition and returned by getPosition. Nothing else in this class reads or
     * changes it, so callers alone decide what it means and what range it has.
     */
    private int position;
    /**
     * Holds whatever reference setCurrentFilter last received, null included. No other method here
     * reads it, and it does not take part in buildFilterChain.
     */
    private ImageFilter currentFilter;
    /**
     * volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
     * sees a fully constructed object, not one that is still being built.
     */
    private static volatile FilterManager sInstance;

    /**
     * Empty on purpose: all setup happens later, in getFilterSets and in the lazy group getters.
     */
    private FilterManager() {
    }

    /**
     * Builds a new, independent filter object for the given filter's thumbnail id, so a render
     * chain can own its own copy instead of the catalog's shared instance. Only getThumbRes is
     * read from the argument; intensity is not carried over here, and buildFilterChain copies it.
     * A null argument throws NullPointerException at once. Every constructor below takes 0 as its
     * last argument.
     */
    public static ImageFilter createFilter(ImageFilter imageFilter, Context context) {
        int id = imageFilter.getThumbRes();
        // The chain tests R.drawable ids block by block: daily, people, colorful, natural, food,
        // movie, art, bw, sky and download. getFilterNameRes tests the same ids in the same order,
        // so adding a thumbnail to one table without the other leaves it with no name or no
        // filter.
        if (id == R.drawable.filter_thumb_daily1) {
            return new HighWarmFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily2) {
            return new NormalWarmFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily3) {
            return new NostalgiaFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily4) {
            return new YellowFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily5) {
            return new N1977Filter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily6) {
            return new EveningGlowFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily7) {
            return new SkinWhitenFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily8) {
            return new SunriseFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily9) {
            return new SunsetFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily10) {
            return new RomanceFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily11) {
            return new NashvilleFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily12) {
            return new LomoFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily13) {
            return new PinkFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_daily14) {
            return new HudsonFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_people1) {
            // people1 is the only people entry with its own class; the eleven entries after it
            // reuse two parameterised classes.
            return new Beauty1Filter(context, 0);
        } else if (id == R.drawable.filter_thumb_people2) {
            // The people2 and people3 entries share Beauty2Or3Filter and differ only in the second
            // argument, 5 and 3.
            return new Beauty2Or3Filter(context, 5, 0);
        } else if (id == R.drawable.filter_thumb_people3) {
            // Same class as the people2 branch above; only the second argument differs.
            return new Beauty2Or3Filter(context, 3, 0);
        } else if (id == R.drawable.filter_thumb_people4) {
            // The twelve BeautyMultiFilter entries share one class and differ only in their four
            // float arguments. Changing one number changes a single preset, so each branch must
            // keep its own values.
            return new BeautyMultiFilter(context, 0.33f, 0.63f, 0.4f, 0.35f, 0);
        } else if (id == R.drawable.filter_thumb_people5) {
            return new BeautyMultiFilter(context, 0.33f, 0.63f, 0.4f, 0.6f, 0);
        } else if (id == R.drawable.filter_thumb_people6) {
            return new BeautyMultiFilter(context, 0.33f, 0.63f, 0.7f, 0.35f, 0);
        } else if (id == R.drawable.filter_thumb_people7) {
            return new BeautyMultiFilter(context, 0.33f, 0.63f, 0.7f, 0.6f, 0);
        } else if (id == R.drawable.filter_thumb_people8) {
            return new BeautyMultiFilter(context, 0.33f, 0.3f, 0.7f, 0.6f, 0);
        } else if (id == R.drawable.filter_thumb_people9) {
            return new BeautyMultiFilter(context, 0.0f, 0.99f, 0.7f, 0.6f, 0);
        } else if (id == R.drawable.filter_thumb_people10) {
            return new BeautyMultiFilter(context, 0.33f, 0.63f, 0.4f, 0.0f, 0);
        } else if (id == R.drawable.filter_thumb_people11) {
            return new BeautyMultiFilter(context, 0.33f, 0.63f, 1.0f, 0.0f, 0);
        } else if (id == R.drawable.filter_thumb_people12) {
            return new BeautyMultiFilter(context, 0.33f, 0.63f, 0.4f, 1.0f, 0);
        } else if (id == R.drawable.filter_thumb_colorful1) {
            // colorful1 to colorful4 blend with the raw resources blend1 to blend4 and pass 200 as
            // the third argument. colorful5 to colorful18 blend with the drawables
            // graduient_background0 to graduient_background13 and pass 100. So the two halves
            // differ in both resource type and number, and moving an entry between halves means
            // changing both.
            return new MultiplyBlendFilter(context, R.raw.blend1, 200, 0);
        } else if (id == R.drawable.filter_thumb_colorful2) {
            return new MultiplyBlendFilter(context, R.raw.blend2, 200, 0);
        } else if (id == R.drawable.filter_thumb_colorful3) {
            return new MultiplyBlendFilter(context, R.raw.blend3, 200, 0);
        } else if (id == R.drawable.filter_thumb_colorful4) {
            return new MultiplyBlendFilter(context, R.raw.blend4, 200, 0);
        } else if (id == R.drawable.filter_thumb_colorful5) {
            // From this branch on, the resource passed is an R.drawable id rather than an R.raw
            // id, while the surrounding constructor call stays the same.
            return new MultiplyBlendFilter(context, R.drawable.graduient_background0, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful6) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background1, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful7) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background2, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful8) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background3, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful9) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background4, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful10) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background5, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful11) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background6, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful12) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background7, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful13) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background8, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful14) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background9, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful15) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background10, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful16) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background11, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful17) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background12, 100, 0);
        } else if (id == R.drawable.filter_thumb_colorful18) {
            return new MultiplyBlendFilter(context, R.drawable.graduient_background13, 100, 0);
        } else if (id == R.drawable.filter_thumb_natural1) {
            // natural1 to natural18 each map to a class of their own, taking only context and the
            // trailing 0.
            return new SakuraFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural2) {
            return new PixarFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural3) {
            return new HealthyFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural4) {
            return new AmaroFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural5) {
            return new CalmFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural6) {
            return new BrannanFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural7) {
            return new RiseFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural8) {
            return new WaldenFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural9) {
            return new HefeFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural10) {
            return new EarlyBirdFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural11) {
            return new KevinFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural12) {
            return new ToasterFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural13) {
            return new TenderFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural14) {
            return new EmeraldFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural15) {
            return new EvergreenFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_natural16) {
            // natural16 to natural18 use the three TripleLookupFilter variants, A, B and C in that
            // order.
            return new TripleLookupFilterA(context, 0);
        } else if (id == R.drawable.filter_thumb_natural17) {
            return new TripleLookupFilterB(context, 0);
        } else if (id == R.drawable.filter_thumb_natural18) {
            return new TripleLookupFilterC(context, 0);
        } else if (id == R.drawable.filter_thumb_food1) {
            // All food and movie entries share the generic LutFilter and differ only in the raw
            // LUT id. Unlike every other constructor here, LutFilter takes that id before context.
            return new LutFilter(R.raw.lut_food1, context, 0);
        } else if (id == R.drawable.filter_thumb_food2) {
            return new LutFilter(R.raw.lut_food2, context, 0);
        } else if (id == R.drawable.filter_thumb_food3) {
            return new LutFilter(R.raw.lut_food3, context, 0);
        } else if (id == R.drawable.filter_thumb_food4) {
            return new LutFilter(R.raw.lut_food4, context, 0);
        } else if (id == R.drawable.filter_thumb_food5) {
            return new LutFilter(R.raw.lut_food5, context, 0);
        } else if (id == R.drawable.filter_thumb_food6) {
            return new LutFilter(R.raw.lut_food6, context, 0);
        } else if (id == R.drawable.filter_thumb_food7) {
            return new LutFilter(R.raw.lut_food7, context, 0);
        } else if (id == R.drawable.filter_thumb_food8) {
            return new LutFilter(R.raw.lut_food8, context, 0);
        } else if (id == R.drawable.filter_thumb_food9) {
            return new LutFilter(R.raw.lut_food9, context, 0);
        } else if (id == R.drawable.filter_thumb_food10) {
            return new LutFilter(R.raw.lut_food10, context, 0);
        } else if (id == R.drawable.filter_thumb_food11) {
            return new LutFilter(R.raw.lut_food11, context, 0);
        } else if (id == R.drawable.filter_thumb_food12) {
            return new LutFilter(R.raw.lut_food12, context, 0);
        } else if (id == R.drawable.filter_thumb_food13) {
            return new LutFilter(R.raw.lut_food13, context, 0);
        } else if (id == R.drawable.filter_thumb_food14) {
            return new LutFilter(R.raw.lut_food14, context, 0);
        } else if (id == R.drawable.filter_thumb_food15) {
            return new LutFilter(R.raw.lut_food15, context, 0);
        } else if (id == R.drawable.filter_thumb_food16) {
            return new LutFilter(R.raw.lut_food16, context, 0);
        } else if (id == R.drawable.filter_thumb_food17) {
            // food17 to food23 use named LUTs, while food1 to food16 use numbered ones; the
            // filter's name follows its LUT, so keep each thumbnail paired with its resource when
            // moving an entry.
            return new LutFilter(R.raw.lut_fruit, context, 0);
        } else if (id == R.drawable.filter_thumb_food18) {
            return new LutFilter(R.raw.lut_yummy, context, 0);
        } else if (id == R.drawable.filter_thumb_food19) {
            return new LutFilter(R.raw.lut_pasta, context, 0);
        } else if (id == R.drawable.filter_thumb_food20) {
            return new LutFilter(R.raw.lut_fish, context, 0);
        } else if (id == R.drawable.filter_thumb_food21) {
            return new LutFilter(R.raw.lut_crispy, context, 0);
        } else if (id == R.drawable.filter_thumb_food22) {
            return new LutFilter(R.raw.lut_meat, context, 0);
        } else if (id == R.drawable.filter_thumb_food23) {
            return new LutFilter(R.raw.lut_salads, context, 0);
        } else if (id == R.drawable.filter_thumb_movie1) {
            // movie1 to movie14 map one to one onto lut_movie1 to lut_movie14 in the same numeric
            // order.
            return new LutFilter(R.raw.lut_movie1, context, 0);
        } else if (id == R.drawable.filter_thumb_movie2) {
            return new LutFilter(R.raw.lut_movie2, context, 0);
        } else if (id == R.drawable.filter_thumb_movie3) {
            return new LutFilter(R.raw.lut_movie3, context, 0);
        } else if (id == R.drawable.filter_thumb_movie4) {
            return new LutFilter(R.raw.lut_movie4, context, 0);
        } else if (id == R.drawable.filter_thumb_movie5) {
            return new LutFilter(R.raw.lut_movie5, context, 0);
        } else if (id == R.drawable.filter_thumb_movie6) {
            return new LutFilter(R.raw.lut_movie6, context, 0);
        } else if (id == R.drawable.filter_thumb_movie7) {
            return new LutFilter(R.raw.lut_movie7, context, 0);
        } else if (id == R.drawable.filter_thumb_movie8) {
            return new LutFilter(R.raw.lut_movie8, context, 0);
        } else if (id == R.drawable.filter_thumb_movie9) {
            return new LutFilter(R.raw.lut_movie9, context, 0);
        } else if (id == R.drawable.filter_thumb_movie10) {
            return new LutFilter(R.raw.lut_movie10, context, 0);
        } else if (id == R.drawable.filter_thumb_movie11) {
            return new LutFilter(R.raw.lut_movie11, context, 0);
        } else if (id == R.drawable.filter_thumb_movie12) {
            return new LutFilter(R.raw.lut_movie12, context, 0);
        } else if (id == R.drawable.filter_thumb_movie13) {
            return new LutFilter(R.raw.lut_movie13, context, 0);
        } else if (id == R.drawable.filter_thumb_movie14) {
            return new LutFilter(R.raw.lut_movie14, context, 0);
        } else if (id == R.drawable.filter_thumb_art1) {
            // The art block mixes classes from app.filter2 and effect. Each takes context and 0,
            // except the ComicFilter branch for art18.
            return new ThermalFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art2) {
            return new InkFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art3) {
            return new ReliefFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art4) {
            return new CrayonFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art5) {
            return new FrostedFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art6) {
            return new PixelizeFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art7) {
            return new TileMosaicFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art8) {
            return new NoiseWarpFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art9) {
            return new TrianglesFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art10) {
            return new LogefiedFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art11) {
            return new WaveFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art12) {
            return new EdgeDetectionFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art13) {
            return new DistanceFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art14) {
            return new BlueOrangeFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art15) {
            return new InvertFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art16) {
            return new InterferenceFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art17) {
            return new SketchFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_art18) {
            // ComicFilter is the only constructor in this table that is built without a context,
            // from the trailing 0 alone.
            return new ComicFilter(0);
        } else if (id == R.drawable.filter_thumb_bw1) {
            // bw1 to bw9 each map to a class of their own from the effect package.
            return new ClassicalFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw2) {
            return new VastFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw3) {
            return new GrayFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw4) {
            return new DecadeFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw5) {
            return new BlackFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw6) {
            return new PaleFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw7) {
            return new InkwellFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw8) {
            return new YellowingFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_bw9) {
            return new SilenceFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky1) {
            // Most sky entries take context and 0, but two pairs share a parameterised class,
            // shown in the branches below.
            return new HeightLightFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky2) {
            return new WhiteCatFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky3) {
            return new BlackCatFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky4) {
            return new DayLightFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky5) {
            return new FogFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky6) {
            return new SutroFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky7) {
            return new SweetsFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky8) {
            return new FreudFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky9) {
            return new ContractFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky10) {
            // sky10 and sky11 both use TintFilter and differ only in the float, 0.85098f here and
            // 0.1f in the next branch.
            return new TintFilter(context, 0.85098f, 0);
        } else if (id == R.drawable.filter_thumb_sky11) {
            return new TintFilter(context, 0.1f, 0);
        } else if (id == R.drawable.filter_thumb_sky12) {
            return new CoolFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky13) {
            return new BrooklynFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_sky14) {
            // sky14 and sky15 both use WarmthFilter, with 0.15f and 0.80f as the float.
            return new WarmthFilter(context, 0.15f, 0);
        } else if (id == R.drawable.filter_thumb_sky15) {
            return new WarmthFilter(context, 0.80f, 0);
        } else if (id == R.drawable.filter_thumb_sky16) {
            return new SingleLookupFilterA(context, 0);
        } else if (id == R.drawable.filter_thumb_sky17) {
            return new SingleLookupFilterB(context, 0);
        } else if (id == R.drawable.filter_thumb_download1) {
            // download1 to download10 each map to a class of their own from app.filter2.
            return new AdoreFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download2) {
            return new FairytaleFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download3) {
            return new VintageFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download4) {
            return new WashoutFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download5) {
            return new WashoutColorFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download6) {
            return new BleachFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download7) {
            return new BlueCrushFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download8) {
            return new InstantFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download9) {
            return new ProcessFilter(context, 0);
        } else if (id == R.drawable.filter_thumb_download10) {
            return new PunchFilter(context, 0);
        }
        // Reached for any id that matches no branch, including 0. buildFilterChain then leaves the
        // filter out of the chain instead of failing.
        return null;
    }

    /**
     * Double-checked locking. The first null test skips the lock once the object exists. The
     * second test, inside the lock on the class object, stops two threads that both saw null from
     * each creating an instance.
     */
    public static FilterManager getInstance() {
        if (sInstance == null) {
            synchronized (FilterManager.class) {
                if (sInstance == null) {
                    sInstance = new FilterManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Assembles the render chain from the chosen filter plus the camera settings in a fixed order:
     * selected filter, reduction, color temperature, HDR, blur, vignette. Returns null when no
     * step applies, the single filter when exactly one applies, and an AdjustFilter otherwise, so
     * callers must accept all three shapes.
     */
    public static ImageFilter buildFilterChain(
        ImageFilter filter, boolean isVideo, boolean recreate, float x, float y, float radius,
        int vignetteValue, int colortempValue) {
        // The mode name and the feature switches are read from CameraPrefs at call time, so the
        // chain reflects only the settings in force when it is built; a later change in prefs
        // needs a new call.
        CameraPrefs cameraPrefs = CameraPrefs.getInstance();
        String moduleName = cameraPrefs.getModuleName();
        // The application context is what every filter created below receives, including those
        // built through createFilter.
        Application context = AppContextHolder.getInstance().getApplication();
        // Insertion order into this list becomes the step order of the returned AdjustFilter:
        // selected filter, reduction, color temperature, HDR, blur, vignette.
        ArrayList<ImageFilter> filters = new ArrayList<>();

        // filter
        if (filter != null) {
            // With recreate set, a new object is built from the thumbnail id and gets the source
            // filter's intensity, and the passed-in instance is not put into the chain. A filter
            // that createFilter does not know yields null and is dropped without error.
            if (recreate) {
                ImageFilter imageFilter = createFilter(filter, context);
                if (imageFilter != null) {
                    // The intensity is copied after construction, so the new object starts at the
                    // source's current strength rather than at whatever its constructor sets.
                    imageFilter.setIntensity(filter.getIntensity());
                    filters.add(imageFilter);
                }

            } else if (filter.getThumbRes() != 0) {
                // Reached only without recreate. The passed object itself joins the chain, and
                // only when its thumbnail id is nonzero, so a filter whose id is 0 adds no step.
                filters.add(filter);
            }
        }

        // reduction (photo, short video, beauty)
        if ((CameraModuleType.PHOTO.name().equals(moduleName)
            || CameraModuleType.SHORT_VIDEO.name().equals(moduleName)
            || CameraModuleType.BEAUTY.name().equals(moduleName)) && cameraPrefs.isCameraReductionEnabled()) {
            // Added only in PHOTO, SHORT_VIDEO or BEAUTY mode with reduction switched on in
            // CameraPrefs. It is added whether or not a selected filter came first.
            filters.add(new ReductionFilter(context));
        }

        // Color temperature (Pro)
        if (moduleName.equals(CameraModuleType.PRO.name()) && colortempValue >= 0 && (isVideo || colortempValue != 50)) {
            // Only in PRO mode and only for values of 0 or more. For a photo the value 50 adds no
            // step, while video adds one at any such value. Examples: photo at 50 adds nothing;
            // video at 50 or photo at 70 adds a ColorTempAdjust set to that value; -1 adds nothing
            // in either case.
            ColorTempAdjust colorTempAdjust = new ColorTempAdjust();
            colorTempAdjust.setValue(colortempValue);
            filters.add(colorTempAdjust);
        }

        // HDR, blur and vignette (not in time lapse or video modes)
        boolean disableOther = moduleName.equals(CameraModuleType.TIME_LAPSE.name()) || moduleName.equals(CameraModuleType.VIDEO.name())
            || moduleName.equals(CameraModuleType.PRO_VIDEO.name());
        // disableOther is true in TIME_LAPSE, VIDEO and PRO_VIDEO, where HDR, blur and vignette
        // are all left out whatever their switches say. In other modes each of the three is added
        // on its own switch, and always in the order HDR, blur, vignette.
        if (!disableOther) {
            if (cameraPrefs.isHdrEnabled()) {
                filters.add(new HdrFilter(context));
            }

            if (cameraPrefs.isBlurEnabled()) {
                // isVideo goes to the blur constructor. The x, y and radius arguments of this
                // method are used only here, so they have no effect unless blur is on in a mode
                // outside disableOther.
                BlurFilter blurFilter = new BlurFilter(context, isVideo);
                blurFilter.setRadius(radius);
                blurFilter.setCenter(x, y);
                filters.add(blurFilter);
            }

            if (cameraPrefs.isVignetteEnabled()) {
                // vignetteValue is used only in this step and is passed on without a range check.
                VignetteFilter vignetteFilter = new VignetteFilter();
                vignetteFilter.setValue(vignetteValue);
                filters.add(vignetteFilter);
            }
        }
        // Three shapes come back. Example: PHOTO mode with reduction and HDR on and a recognised
        // filter gives three entries wrapped in one AdjustFilter. The same call with both switches
        // off gives the filter object alone, and with no filter as well it gives null.
        if (filters.size() < 2) {
            return filters.isEmpty() ? null : filters.get(0);
        }
        // The AdjustFilter gets the list built above; the list is not kept in any field of this
        // class.
        return new AdjustFilter(filters);

    }

    /**
     * Tests the stored favorite keys, not display names, and is true when any key ends with
     * suffix. With the keys {"100&Lookup12"}, the suffixes "Lookup12" and "12" match but "Lookup2"
     * does not. A null or empty set answers false before any iteration.
     */
    public boolean hasNameSuffix(String suffix) {
        if (filterKeys == null || filterKeys.isEmpty()) {
            return false;
        }
        Iterator it = filterKeys.iterator();
        while (it.hasNext()) {
            // The raw Iterator yields Object, so each key is cast to String; the set is expected
            // to hold only the "<time>&<name>" strings written by updateFavorite or loaded from
            // prefs.
            if (((String) it.next()).endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the reference as given, without copying; getCurrentFilter returns the same object.
     */
    public void setCurrentFilter(ImageFilter currentFilter) {
        this.currentFilter = currentFilter;
    }

    /**
     * No bounds check; any int is kept as is.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Adds or removes one favorite key and then writes the whole set back to CameraPrefs. The
     * write happens in both branches, even when the removal found nothing. filterKeys must already
     * exist when this runs; getFilterSets is where it is loaded from prefs if null.
     */
    public void updateFavorite(String name, boolean favorite) {
        // Each addition is stamped with the current time, so marking the same name twice leaves
        // two keys, and each unmark call removes only one of them.
        if (favorite) {
            // favorites are stored as "<time>&<name>"
            filterKeys.add(System.currentTimeMillis() + "&" + name);
        } else {
            // The removal scan walks the set in its iteration order and takes the first key ending
            // with name. If several keys match, the HashSet order decides which one goes.
            Iterator it = filterKeys.iterator();
            String matchedKey = null;
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String next = (String) it.next();
                // The match is by suffix, the same test filterFromName uses, so name must be the
                // bare suffix and not a full "<time>&<name>" key from another timestamp.
                if (next.endsWith(name)) {
                    matchedKey = next;
                    break;
                }
            }
            // Nothing is removed when no key matched, since matchedKey stays null.
            if (!TextUtils.isEmpty(matchedKey)) {
                filterKeys.remove(matchedKey);
            }
        }
        // The live filterKeys object is what CameraPrefs receives.
        CameraPrefs.getInstance().setFavoriteFilters(filterKeys);
    }

    /**
     * Resolves a bare name, or a whole "<time>&<name>" key, to one of the catalog's shared filter
     * instances by testing suffixes; no new object is made. A name that matches nothing returns
     * filterHelper, which getFilterCategory treats as no filter. A null name throws
     * NullPointerException at the first test.
     */
    public ImageFilter filterFromName(String name) {
        // These suffixes are stored inside favorite keys, so renaming one here leaves older stored
        // keys unmatched, and getRecentFilters then lists them as filterHelper.
        if (name.endsWith("HighWarm")) {
            return daily1Filter;
        } else if (name.endsWith("NormalWarm")) {
            return daily2Filter;
        } else if (name.endsWith("NOSTALGIA")) {
            return daily3Filter;
        } else if (name.endsWith("YELLOW")) {
            return daily4Filter;
        } else if (name.endsWith("N1977")) {
            return daily5Filter;
        } else if (name.endsWith("EveningGlow")) {
            return daily6Filter;
        } else if (name.endsWith("SkinWhiten")) {
            return daily7Filter;
        } else if (name.endsWith("Sunrise")) {
            return daily8Filter;
        } else if (name.endsWith("Sunset")) {
            return daily9Filter;
        } else if (name.endsWith("Romance")) {
            return daily10Filter;
        } else if (name.endsWith("Nashville")) {
            return daily11Filter;
        } else if (name.endsWith("Lomo")) {
            return daily12Filter;
        } else if (name.endsWith("Pink")) {
            return daily13Filter;
        } else if (name.endsWith("Hudson")) {
            return daily14Filter;
        } else if (name.endsWith("Beauty1")) {
            // Beauty1 to Beauty12 map to people1 to people12. "Beauty10" does not end with
            // "Beauty1", so testing Beauty1 first does not capture the two-digit names.
            return people1Filter;
        } else if (name.endsWith("Beauty2")) {
            return people2Filter;
        } else if (name.endsWith("Beauty3")) {
            return people3Filter;
        } else if (name.endsWith("Beauty4")) {
            return people4Filter;
        } else if (name.endsWith("Beauty5")) {
            return people5Filter;
        } else if (name.endsWith("Beauty6")) {
            return people6Filter;
        } else if (name.endsWith("Beauty7")) {
            return people7Filter;
        } else if (name.endsWith("Beauty8")) {
            return people8Filter;
        } else if (name.endsWith("Beauty9")) {
            return people9Filter;
        } else if (name.endsWith("Beauty10")) {
            return people10Filter;
        } else if (name.endsWith("Beauty11")) {
            return people11Filter;
        } else if (name.endsWith("Beauty12")) {
            return people12Filter;
        } else if (name.endsWith("MultiplyBlend")) {
            // The blend suffixes are shifted by one. Bare "MultiplyBlend" is blend1Filter,
            // "MultiplyBlend1" to "MultiplyBlend3" are blend2 to blend4, and "MultiplyBlend4" to
            // "MultiplyBlend17" are gradient0 to gradient13.
            return blend1Filter;
        } else if (name.endsWith("MultiplyBlend1")) {
            return blend2Filter;
        } else if (name.endsWith("MultiplyBlend2")) {
            return blend3Filter;
        } else if (name.endsWith("MultiplyBlend3")) {
            return blend4Filter;
        } else if (name.endsWith("MultiplyBlend4")) {
            return gradient0Filter;
        } else if (name.endsWith("MultiplyBlend5")) {
            return gradient1Filter;
        } else if (name.endsWith("MultiplyBlend6")) {
            return gradient2Filter;
        } else if (name.endsWith("MultiplyBlend7")) {
            return gradient3Filter;
        } else if (name.endsWith("MultiplyBlend8")) {
            return gradient4Filter;
        } else if (name.endsWith("MultiplyBlend9")) {
            return gradient5Filter;
        } else if (name.endsWith("MultiplyBlend10")) {
            return gradient6Filter;
        } else if (name.endsWith("MultiplyBlend11")) {
            return gradient7Filter;
        } else if (name.endsWith("MultiplyBlend12")) {
            return gradient8Filter;
        } else if (name.endsWith("MultiplyBlend13")) {
            return gradient9Filter;
        } else if (name.endsWith("MultiplyBlend14")) {
            return gradient10Filter;
        } else if (name.endsWith("MultiplyBlend15")) {
            return gradient11Filter;
        } else if (name.endsWith("MultiplyBlend16")) {
            return gradient12Filter;
        } else if (name.endsWith("MultiplyBlend17")) {
            return gradient13Filter;
        } else if (name.endsWith("Adore")) {
            return download1Filter;
        } else if (name.endsWith("Fairytale")) {
            return download2Filter;
        } else if (name.endsWith("Vintage")) {
            return download3Filter;
        } else if (name.endsWith("Washout")) {
            // A key ending in "WashoutColor" does not end in "Washout", so download5 is still
            // reached even though the shorter suffix is tested first.
            return download4Filter;
        } else if (name.endsWith("WashoutColor")) {
            return download5Filter;
        } else if (name.endsWith("Bleach")) {
            return download6Filter;
        } else if (name.endsWith("BlueCrush")) {
            return download7Filter;
        } else if (name.endsWith("Instant")) {
            return download8Filter;
        } else if (name.endsWith("Process")) {
            return download9Filter;
        } else if (name.endsWith("Punch")) {
            return download10Filter;
        } else if (name.endsWith("HeightLight")) {
            return sky1Filter;
        } else if (name.endsWith("WhiteCat")) {
            return sky2Filter;
        } else if (name.endsWith("BlackCat")) {
            return sky3Filter;
        } else if (name.endsWith("DayLight")) {
            return sky4Filter;
        } else if (name.endsWith("Fog")) {
            return sky5Filter;
        } else if (name.endsWith("Sutro")) {
            return sky6Filter;
        } else if (name.endsWith("Sweets")) {
            return sky7Filter;
        } else if (name.endsWith("Freud")) {
            return sky8Filter;
        } else if (name.endsWith("Contract")) {
            return sky9Filter;
        } else if (name.endsWith("Antique")) {
            // Antique and Antique1 select sky10 and sky11, Latte and Latte1 select sky14 and
            // sky15, and NoName3 and NoName4 below select sky16 and sky17.
            return sky10Filter;
        } else if (name.endsWith("Antique1")) {
            return sky11Filter;
        } else if (name.endsWith("Cool")) {
            return sky12Filter;
        } else if (name.endsWith("Brooklyn")) {
            return sky13Filter;
        } else if (name.endsWith("Latte")) {
            return sky14Filter;
        } else if (name.endsWith("Latte1")) {
            return sky15Filter;
        } else if (name.endsWith("NoName3")) {
            return sky16Filter;
        } else if (name.endsWith("NoName4")) {
            return sky17Filter;
        } else if (name.endsWith("BW")) {
            // BW and BW1 to BW4 are bw1 to bw5. bw6 to bw9 use the word suffixes Steel, Inkwell,
            // Yellowing and SelectiveColor instead.
            return bw1Filter;
        } else if (name.endsWith("BW1")) {
            return bw2Filter;
        } else if (name.endsWith("BW2")) {
            return bw3Filter;
        } else if (name.endsWith("BW3")) {
            return bw4Filter;
        } else if (name.endsWith("BW4")) {
            return bw5Filter;
        } else if (name.endsWith("Steel")) {
            return bw6Filter;
        } else if (name.endsWith("Inkwell")) {
            return bw7Filter;
        } else if (name.endsWith("Yellowing")) {
            return bw8Filter;
        } else if (name.endsWith("SelectiveColor")) {
            return bw9Filter;
        } else if (name.endsWith("Thermal")) {
            return art1Filter;
        } else if (name.endsWith("Ink")) {
            return art2Filter;
        } else if (name.endsWith("Relief")) {
            return art3Filter;
        } else if (name.endsWith("Crayon")) {
            return art4Filter;
        } else if (name.endsWith("Frosted")) {
            return art5Filter;
        } else if (name.endsWith("Pixelize")) {
            return art6Filter;
        } else if (name.endsWith("TileMosaic")) {
            return art7Filter;
        } else if (name.endsWith("NoiseWarp")) {
            return art8Filter;
        } else if (name.endsWith("Triangles")) {
            return art9Filter;
        } else if (name.endsWith("Logefied")) {
            return art10Filter;
        } else if (name.endsWith("Wave")) {
            return art11Filter;
        } else if (name.endsWith("EdgeDetection")) {
            return art12Filter;
        } else if (name.endsWith("Distance")) {
            return art13Filter;
        } else if (name.endsWith("BlueOrange")) {
            return art14Filter;
        } else if (name.endsWith("Invert")) {
            return art15Filter;
        } else if (name.endsWith("Interference")) {
            return art16Filter;
        } else if (name.endsWith("Sketch")) {
            return art17Filter;
        } else if (name.endsWith("Toon")) {
            return art18Filter;
        } else if (name.endsWith("Lookup")) {
            // Lookup and Lookup1 to Lookup13 are movie1 to movie14. Lookup14 to Lookup29 continue
            // into food1 to food16, so a Lookup suffix alone does not mean a movie filter; for
            // example "100&Lookup20" resolves to food7Filter.
            return movie1Filter;
        } else if (name.endsWith("Lookup1")) {
            return movie2Filter;
        } else if (name.endsWith("Lookup2")) {
            return movie3Filter;
        } else if (name.endsWith("Lookup3")) {
            return movie4Filter;
        } else if (name.endsWith("Lookup4")) {
            return movie5Filter;
        } else if (name.endsWith("Lookup5")) {
            return movie6Filter;
        } else if (name.endsWith("Lookup6")) {
            return movie7Filter;
        } else if (name.endsWith("Lookup7")) {
            return movie8Filter;
        } else if (name.endsWith("Lookup8")) {
            return movie9Filter;
        } else if (name.endsWith("Lookup9")) {
            return movie10Filter;
        } else if (name.endsWith("Lookup10")) {
            return movie11Filter;
        } else if (name.endsWith("Lookup11")) {
            return movie12Filter;
        } else if (name.endsWith("Lookup12")) {
            return movie13Filter;
        } else if (name.endsWith("Lookup13")) {
            return movie14Filter;
        } else if (name.endsWith("Lookup14")) {
            // The food numbering here starts at Lookup14, so the number in the suffix is thirteen
            // more than the food number.
            return food1Filter;
        } else if (name.endsWith("Lookup15")) {
            return food2Filter;
        } else if (name.endsWith("Lookup16")) {
            return food3Filter;
        } else if (name.endsWith("Lookup17")) {
            return food4Filter;
        } else if (name.endsWith("Lookup18")) {
            return food5Filter;
        } else if (name.endsWith("Lookup19")) {
            return food6Filter;
        } else if (name.endsWith("Lookup20")) {
            return food7Filter;
        } else if (name.endsWith("Lookup21")) {
            return food8Filter;
        } else if (name.endsWith("Lookup22")) {
            return food9Filter;
        } else if (name.endsWith("Lookup23")) {
            return food10Filter;
        } else if (name.endsWith("Lookup24")) {
            return food11Filter;
        } else if (name.endsWith("Lookup25")) {
            return food12Filter;
        } else if (name.endsWith("Lookup26")) {
            return food13Filter;
        } else if (name.endsWith("Lookup27")) {
            return food14Filter;
        } else if (name.endsWith("Lookup28")) {
            return food15Filter;
        } else if (name.endsWith("Lookup29")) {
            return food16Filter;
        } else if (name.endsWith("Sakura")) {
            // Sakura to Evergreen, then NoName, NoName1 and NoName2, cover natural1 to natural18
            // in order.
            return natural1Filter;
        } else if (name.endsWith("Pixar")) {
            return natural2Filter;
        } else if (name.endsWith("Healthy")) {
            return natural3Filter;
        } else if (name.endsWith("Amaro")) {
            return natural4Filter;
        } else if (name.endsWith("Calm")) {
            return natural5Filter;
        } else if (name.endsWith("Brannan")) {
            return natural6Filter;
        } else if (name.endsWith("Rise")) {
            return natural7Filter;
        } else if (name.endsWith("Walden")) {
            return natural8Filter;
        } else if (name.endsWith("Hefe")) {
            return natural9Filter;
        } else if (name.endsWith("EarlyBird")) {
            return natural10Filter;
        } else if (name.endsWith("Kevin")) {
            return natural11Filter;
        } else if (name.endsWith("Toaster")) {
            return natural12Filter;
        } else if (name.endsWith("Tender")) {
            return natural13Filter;
        } else if (name.endsWith("Emerald")) {
            return natural14Filter;
        } else if (name.endsWith("Evergreen")) {
            return natural15Filter;
        } else if (name.endsWith("NoName")) {
            // "100&NoName3" does not end in "NoName", so the earlier sky tests for NoName3 and
            // NoName4 and these three tests for the natural filters do not overlap.
            return natural16Filter;
        } else if (name.endsWith("NoName1")) {
            return natural17Filter;
        } else if (name.endsWith("NoName2")) {
            return natural18Filter;
        } else if (name.endsWith("Lookup_Fruit")) {
            // The seven Lookup_ suffixes cover the named food LUTs. They end in a word, so none of
            // the numbered Lookup tests above catches them.
            return fruitLutFilter;
        } else if (name.endsWith("Lookup_Yummy")) {
            return yummyLutFilter;
        } else if (name.endsWith("Lookup_Pasta")) {
            return pastaLutFilter;
        } else if (name.endsWith("Lookup_Fish")) {
            return fishLutFilter;
        } else if (name.endsWith("Lookup_Crispy")) {
            return crispyLutFilter;
        } else if (name.endsWith("Lookup_Meat")) {
            return meatLutFilter;
        } else if (name.endsWith("Lookup_Salads")) {
            return saladsLutFilter;
        }
        // Fallback for any unmatched name.
        return filterHelper;
    }

    /**
     * Fills the list held in naturalFilters with the eighteen art filters, in a fixed display
     * order, and returns that same list object on every call, so callers share it. It is refilled
     * whenever it is found empty, so clearing it rebuilds it on the next call. Of these, only
     * art18Filter is absent from group J, so it alone makes getFilterCategory return 9.
     */
    public List getGroupAFilters() {
        if (naturalFilters.isEmpty()) {
            naturalFilters.add(art13Filter);
            naturalFilters.add(art3Filter);
            naturalFilters.add(art18Filter);
            naturalFilters.add(art10Filter);
            naturalFilters.add(art2Filter);
            naturalFilters.add(art9Filter);
            naturalFilters.add(art4Filter);
            naturalFilters.add(art17Filter);
            naturalFilters.add(art11Filter);
            naturalFilters.add(art5Filter);
            naturalFilters.add(art8Filter);
            naturalFilters.add(art14Filter);
            naturalFilters.add(art6Filter);
            naturalFilters.add(art16Filter);
            naturalFilters.add(art1Filter);
            naturalFilters.add(art15Filter);
            naturalFilters.add(art7Filter);
            naturalFilters.add(art12Filter);
        }
        // The list object is returned as is, so a caller that adds to it stops the refill and
        // changes what every other caller sees.
        return naturalFilters;
    }

    /**
     * Fills the list held in blendFilters with the nine bw filters for category 8. bw7Filter and
     * bw8Filter also sit in group J and so report 6; the other seven report 8.
     */
    public List getGroupBFilters() {
        if (blendFilters.isEmpty()) {
            blendFilters.add(bw4Filter);
            blendFilters.add(bw6Filter);
            blendFilters.add(bw8Filter);
            blendFilters.add(bw1Filter);
            blendFilters.add(bw9Filter);
            blendFilters.add(bw2Filter);
            blendFilters.add(bw7Filter);
            blendFilters.add(bw5Filter);
            blendFilters.add(bw3Filter);
        }
        return blendFilters;
    }

    /**
     * Fills the list held in skyFilters with the four blend and fourteen gradient filters,
     * eighteen in all, for category 3. None of them is in group J, so each reports 3.
     */
    public List getGroupCFilters() {
        if (skyFilters.isEmpty()) {
            skyFilters.add(gradient6Filter);
            skyFilters.add(gradient11Filter);
            skyFilters.add(gradient12Filter);
            skyFilters.add(gradient2Filter);
            skyFilters.add(blend1Filter);
            skyFilters.add(gradient3Filter);
            skyFilters.add(gradient4Filter);
            skyFilters.add(gradient1Filter);
            skyFilters.add(blend2Filter);
            skyFilters.add(blend3Filter);
            skyFilters.add(gradient13Filter);
            skyFilters.add(gradient9Filter);
            skyFilters.add(gradient8Filter);
            skyFilters.add(blend4Filter);
            skyFilters.add(gradient10Filter);
            skyFilters.add(gradient7Filter);
            skyFilters.add(gradient0Filter);
            skyFilters.add(gradient5Filter);
        }
        return skyFilters;
    }

    /**
     * Returns what setCurrentFilter last stored.
     */
    public ImageFilter getCurrentFilter() {
        return currentFilter;
    }

    /**
     * Fills the list held in bwFilters with the fourteen daily filters for category 2. Twelve of
     * them also sit in group J, so only daily1Filter and daily13Filter make getFilterCategory
     * return 2.
     */
    public List getGroupDFilters() {
        if (bwFilters.isEmpty()) {
            bwFilters.add(daily10Filter);
            bwFilters.add(daily9Filter);
            bwFilters.add(daily1Filter);
            bwFilters.add(daily11Filter);
            bwFilters.add(daily5Filter);
            bwFilters.add(daily14Filter);
            bwFilters.add(daily8Filter);
            bwFilters.add(daily3Filter);
            bwFilters.add(daily2Filter);
            bwFilters.add(daily7Filter);
            bwFilters.add(daily13Filter);
            bwFilters.add(daily6Filter);
            bwFilters.add(daily12Filter);
            bwFilters.add(daily4Filter);
        }
        return bwFilters;
    }

    /**
     * Fills downloadFilters with the ten download filters. This is what getFiltersByCategory
     * returns for 11 and for any unlisted number. All ten are also in group J, so
     * getFilterCategory reports them as 6.
     */
    public List getGroupEFilters() {
        if (downloadFilters.isEmpty()) {
            downloadFilters.add(download5Filter);
            downloadFilters.add(download9Filter);
            downloadFilters.add(download8Filter);
            downloadFilters.add(download6Filter);
            downloadFilters.add(download4Filter);
            downloadFilters.add(download1Filter);
            downloadFilters.add(download2Filter);
            downloadFilters.add(download10Filter);
            downloadFilters.add(download3Filter);
            downloadFilters.add(download7Filter);
        }
        return downloadFilters;
    }

    /**
     * Created on the first getRecentFilters call and then cleared and refilled in place, so a list
     * returned earlier changes when that method runs again.
     */
    private ArrayList recentFilters;

    // newest favorite first, by the time prefix before '&'
    class TimeDescendingComparator implements Comparator {
        /**
         * Inner, non-static class, so each instance holds a reference to the FilterManager that
         * made it. getRecentFilters makes a new one for every sort.
         */
        TimeDescendingComparator() {
        }

        /**
         * Parses the digits before the first '&' of each key as a long. A key with no '&' makes
         * substring(0, -1) throw StringIndexOutOfBoundsException, and a non-numeric prefix throws
         * NumberFormatException; either one aborts the sort. Example: first "100&Lomo" and second
         * "200&Pink" give Long.compare(200, 100) = 1, so "200&Pink" sorts ahead.
         */
        private int compare(String first, String second) {
            // The arguments are swapped, second before first, which gives the descending order.
            return Long.compare(Long.parseLong(second.substring(0, second.indexOf('&'))), Long.parseLong(first.substring(0, first.indexOf('&'))));
        }

        /**
         * Raw Comparator bridge. It casts both arguments to String, so a non-String element throws
         * ClassCastException.
         */
        @Override
        public int compare(Object first, Object second) {
            return compare((String) first, (String) second);
        }
    }

    /**
     * Copies filterKeys into a list, sorts the copy newest first, and maps each key through
     * filterFromName. The result has one entry per stored key, including repeats of the same
     * filter and filterHelper for keys no suffix matches. filterKeys must be non-null here,
     * because the ArrayList copy constructor throws NullPointerException on null.
     */
    public ArrayList getRecentFilters() {
        if (this.recentFilters == null) {
            this.recentFilters = new ArrayList();
        } else {
            this.recentFilters.clear();
        }
        // Sorting a copy gives a stable newest-first order without touching the HashSet, whose own
        // order is unspecified.
        List arrayList = new ArrayList(filterKeys);
        Collections.sort(arrayList, new TimeDescendingComparator());
        for (String filterFromName : (ArrayList<String>)arrayList) {
            // Each key goes through filterFromName whole, time prefix included, which works
            // because that method only tests suffixes.
            this.recentFilters.add(filterFromName(filterFromName));
        }
        return this.recentFilters;
    }

    /**
     * Returns the live set, not a copy; changes made through it reach the same object that
     * updateFavorite saves to prefs.
     */
    public Set getFavoriteNames() {
        return filterKeys;
    }

    /**
     * Maps a thumbnail drawable id to its display-name string resource, over the same ids
     * createFilter uses. Any other id, including 0, returns 0, which Android treats as no
     * resource.
     */
    public int getFilterNameRes(int i) {
        // Display names are separate from the suffixes in filterFromName. For example sky11, found
        // there as "Antique1", shows filter_name_ice here, and download4, found as "Washout",
        // shows filter_name_latte.
        if (i == R.drawable.filter_thumb_daily1) {
            return R.string.filter_name_story;
        } else if (i == R.drawable.filter_thumb_daily2) {
            return R.string.filter_name_warm;
        } else if (i == R.drawable.filter_thumb_daily3) {
            return R.string.filter_name_nostalgia;
        } else if (i == R.drawable.filter_thumb_daily4) {
            return R.string.filter_name_yellow;
        } else if (i == R.drawable.filter_thumb_daily5) {
            return R.string.filter_name_n1997;
        } else if (i == R.drawable.filter_thumb_daily6) {
            return R.string.filter_name_glow;
        } else if (i == R.drawable.filter_thumb_daily7) {
            return R.string.filter_name_skinwhiten;
        } else if (i == R.drawable.filter_thumb_daily8) {
            return R.string.filter_name_sunrise;
        } else if (i == R.drawable.filter_thumb_daily9) {
            return R.string.filter_name_sunset;
        } else if (i == R.drawable.filter_thumb_daily10) {
            return R.string.filter_name_romance;
        } else if (i == R.drawable.filter_thumb_daily11) {
            return R.string.filter_name_nashville;
        } else if (i == R.drawable.filter_thumb_daily12) {
            return R.string.filter_name_lomo;
        } else if (i == R.drawable.filter_thumb_daily13) {
            return R.string.filter_name_spring;
        } else if (i == R.drawable.filter_thumb_daily14) {
            return R.string.filter_name_hudson;
        } else if (i == R.drawable.filter_thumb_people1) {
            return R.string.filter_beauty;
        } else if (i == R.drawable.filter_thumb_people2) {
            return R.string.filter_name_depth;
        } else if (i == R.drawable.filter_thumb_people3) {
            return R.string.filter_name_pure;
        } else if (i == R.drawable.filter_thumb_people4) {
            return R.string.filter_name_whiten;
        } else if (i == R.drawable.filter_thumb_people5) {
            return R.string.filter_name_pink;
        } else if (i == R.drawable.filter_thumb_people6) {
            return R.string.filter_name_cherry;
        } else if (i == R.drawable.filter_thumb_people7) {
            return R.string.filter_name_sugar;
        } else if (i == R.drawable.filter_thumb_people8) {
            return R.string.filter_name_refreshing;
        } else if (i == R.drawable.filter_thumb_people9) {
            return R.string.filter_name_rosy;
        } else if (i == R.drawable.filter_thumb_people10) {
            return R.string.filter_name_gleam;
        } else if (i == R.drawable.filter_thumb_people11) {
            return R.string.filter_name_clean;
        } else if (i == R.drawable.filter_thumb_people12) {
            return R.string.filter_name_ruddy;
        } else if (i == R.drawable.filter_thumb_colorful1) {
            return R.string.filter_name_violet;
        } else if (i == R.drawable.filter_thumb_colorful2) {
            return R.string.filter_name_orange;
        } else if (i == R.drawable.filter_thumb_colorful3) {
            return R.string.filter_name_light_brown;
        } else if (i == R.drawable.filter_thumb_colorful4) {
            return R.string.filter_name_light_wood;
        } else if (i == R.drawable.filter_thumb_colorful5) {
            return R.string.filter_name_light_red;
        } else if (i == R.drawable.filter_thumb_colorful6) {
            return R.string.filter_name_lime1;
        } else if (i == R.drawable.filter_thumb_colorful7) {
            return R.string.filter_name_cranberry;
        } else if (i == R.drawable.filter_thumb_colorful8) {
            return R.string.filter_name_gold_orange;
        } else if (i == R.drawable.filter_thumb_colorful9) {
            return R.string.filter_name_wood_color;
        } else if (i == R.drawable.filter_thumb_colorful10) {
            return R.string.filter_name_fire_brick;
        } else if (i == R.drawable.filter_thumb_colorful11) {
            return R.string.filter_name_trendy_pink;
        } else if (i == R.drawable.filter_thumb_colorful12) {
            return R.string.filter_name_olive_drab;
        } else if (i == R.drawable.filter_thumb_colorful13) {
            return R.string.filter_name_light_sea;
        } else if (i == R.drawable.filter_thumb_colorful14) {
            return R.string.filter_name_teal;
        } else if (i == R.drawable.filter_thumb_colorful15) {
            return R.string.filter_name_sea_green;
        } else if (i == R.drawable.filter_thumb_colorful16) {
            return R.string.filter_name_sea_salt;
        } else if (i == R.drawable.filter_thumb_colorful17) {
            return R.string.filter_name_dark_cyan;
        } else if (i == R.drawable.filter_thumb_colorful18) {
            return R.string.filter_name_steel_blue;
        } else if (i == R.drawable.filter_thumb_natural1) {
            return R.string.filter_name_sakura;
        } else if (i == R.drawable.filter_thumb_natural2) {
            return R.string.filter_name_pixar;
        } else if (i == R.drawable.filter_thumb_natural3) {
            return R.string.filter_name_healthy;
        } else if (i == R.drawable.filter_thumb_natural4) {
            return R.string.filter_name_amaro;
        } else if (i == R.drawable.filter_thumb_natural5) {
            return R.string.filter_name_calm;
        } else if (i == R.drawable.filter_thumb_natural6) {
            return R.string.filter_name_brannan;
        } else if (i == R.drawable.filter_thumb_natural7) {
            return R.string.filter_name_rise;
        } else if (i == R.drawable.filter_thumb_natural8) {
            return R.string.filter_name_walden;
        } else if (i == R.drawable.filter_thumb_natural9) {
            return R.string.filter_name_hefe;
        } else if (i == R.drawable.filter_thumb_natural10) {
            return R.string.filter_name_earlybird;
        } else if (i == R.drawable.filter_thumb_natural11) {
            return R.string.filter_name_kevin;
        } else if (i == R.drawable.filter_thumb_natural12) {
            return R.string.filter_name_toaster2;
        } else if (i == R.drawable.filter_thumb_natural13) {
            return R.string.filter_name_tender;
        } else if (i == R.drawable.filter_thumb_natural14) {
            return R.string.filter_name_emerald;
        } else if (i == R.drawable.filter_thumb_natural15) {
            return R.string.filter_name_evergreen;
        } else if (i == R.drawable.filter_thumb_natural16) {
            return R.string.filter_name_coral;
        } else if (i == R.drawable.filter_thumb_natural17) {
            return R.string.filter_name_grass;
        } else if (i == R.drawable.filter_thumb_natural18) {
            return R.string.filter_name_soft;
        } else if (i == R.drawable.filter_thumb_food1) {
            return R.string.filter_name_delicious;
        } else if (i == R.drawable.filter_thumb_food2) {
            return R.string.filter_name_peach;
        } else if (i == R.drawable.filter_thumb_food3) {
            return R.string.filter_name_honey;
        } else if (i == R.drawable.filter_thumb_food4) {
            return R.string.filter_name_lemon;
        } else if (i == R.drawable.filter_thumb_food5) {
            return R.string.filter_name_sweet;
        } else if (i == R.drawable.filter_thumb_food6) {
            return R.string.filter_name_fresh;
        } else if (i == R.drawable.filter_thumb_food7) {
            return R.string.filter_name_mint;
        } else if (i == R.drawable.filter_thumb_food8) {
            return R.string.filter_name_rum;
        } else if (i == R.drawable.filter_thumb_food9) {
            return R.string.filter_name_lime;
        } else if (i == R.drawable.filter_thumb_food10) {
            return R.string.filter_name_milk;
        } else if (i == R.drawable.filter_thumb_food11) {
            return R.string.filter_name_cream;
        } else if (i == R.drawable.filter_thumb_food12) {
            return R.string.filter_name_light;
        } else if (i == R.drawable.filter_thumb_food13) {
            return R.string.filter_name_coffee;
        } else if (i == R.drawable.filter_thumb_food14) {
            return R.string.filter_name_blueberry;
        } else if (i == R.drawable.filter_thumb_food15) {
            return R.string.filter_name_whisky;
        } else if (i == R.drawable.filter_thumb_food16) {
            return R.string.filter_name_caramel;
        } else if (i == R.drawable.filter_thumb_food17) {
            return R.string.filter_name_fruit;
        } else if (i == R.drawable.filter_thumb_food18) {
            return R.string.filter_name_yummy;
        } else if (i == R.drawable.filter_thumb_food19) {
            return R.string.filter_name_pasta;
        } else if (i == R.drawable.filter_thumb_food20) {
            return R.string.filter_name_fish;
        } else if (i == R.drawable.filter_thumb_food21) {
            return R.string.filter_name_crispy;
        } else if (i == R.drawable.filter_thumb_food22) {
            return R.string.filter_name_meat;
        } else if (i == R.drawable.filter_thumb_food23) {
            return R.string.filter_name_salads;
        } else if (i == R.drawable.filter_thumb_movie1) {
            return R.string.filter_name_dawn;
        } else if (i == R.drawable.filter_thumb_movie2) {
            return R.string.filter_name_old;
        } else if (i == R.drawable.filter_thumb_movie3) {
            return R.string.filter_name_midnight;
        } else if (i == R.drawable.filter_thumb_movie4) {
            return R.string.filter_name_retro;
        } else if (i == R.drawable.filter_thumb_movie5) {
            return R.string.filter_name_biography;
        } else if (i == R.drawable.filter_thumb_movie6) {
            return R.string.filter_name_gloomy;
        } else if (i == R.drawable.filter_thumb_movie7) {
            return R.string.filter_name_lyrical;
        } else if (i == R.drawable.filter_thumb_movie8) {
            return R.string.filter_name_dramatic;
        } else if (i == R.drawable.filter_thumb_movie9) {
            return R.string.filter_name_journey;
        } else if (i == R.drawable.filter_thumb_movie10) {
            return R.string.filter_name_spotlight;
        } else if (i == R.drawable.filter_thumb_movie11) {
            return R.string.filter_name_scenes;
        } else if (i == R.drawable.filter_thumb_movie12) {
            return R.string.filter_name_mood;
        } else if (i == R.drawable.filter_thumb_movie13) {
            return R.string.filter_name_from;
        } else if (i == R.drawable.filter_thumb_movie14) {
            return R.string.filter_name_plot;
        } else if (i == R.drawable.filter_thumb_art1) {
            return R.string.filter_name_thermal;
        } else if (i == R.drawable.filter_thumb_art2) {
            return R.string.filter_name_ink;
        } else if (i == R.drawable.filter_thumb_art3) {
            return R.string.filter_name_relief;
        } else if (i == R.drawable.filter_thumb_art4) {
            return R.string.filter_name_crayon;
        } else if (i == R.drawable.filter_thumb_art5) {
            return R.string.filter_name_frosted;
        } else if (i == R.drawable.filter_thumb_art6) {
            return R.string.filter_name_pixelize;
        } else if (i == R.drawable.filter_thumb_art7) {
            return R.string.filter_name_tile_mosaic;
        } else if (i == R.drawable.filter_thumb_art8) {
            return R.string.filter_name_wrap;
        } else if (i == R.drawable.filter_thumb_art9) {
            return R.string.filter_name_triangles_mosaic;
        } else if (i == R.drawable.filter_thumb_art10) {
            return R.string.filter_name_legofied;
        } else if (i == R.drawable.filter_thumb_art11) {
            return R.string.filter_name_wave;
        } else if (i == R.drawable.filter_thumb_art12) {
            return R.string.filter_name_edge_detection;
        } else if (i == R.drawable.filter_thumb_art13) {
            return R.string.filter_name_distance;
        } else if (i == R.drawable.filter_thumb_art14) {
            return R.string.filter_name_blue_orange;
        } else if (i == R.drawable.filter_thumb_art15) {
            return R.string.filter_name_invert;
        } else if (i == R.drawable.filter_thumb_art16) {
            return R.string.filter_name_valencia;
        } else if (i == R.drawable.filter_thumb_art17) {
            return R.string.filter_name_sketch;
        } else if (i == R.drawable.filter_thumb_art18) {
            return R.string.filter_name_comic;
        } else if (i == R.drawable.filter_thumb_bw1) {
            return R.string.filter_name_classical;
        } else if (i == R.drawable.filter_thumb_bw2) {
            return R.string.filter_name_vast;
        } else if (i == R.drawable.filter_thumb_bw3) {
            return R.string.filter_name_gray;
        } else if (i == R.drawable.filter_thumb_bw4) {
            return R.string.filter_name_decade;
        } else if (i == R.drawable.filter_thumb_bw5) {
            return R.string.filter_name_black;
        } else if (i == R.drawable.filter_thumb_bw6) {
            return R.string.filter_name_pale;
        } else if (i == R.drawable.filter_thumb_bw7) {
            return R.string.filter_name_inkwell;
        } else if (i == R.drawable.filter_thumb_bw8) {
            return R.string.filter_name_yellowing;
        } else if (i == R.drawable.filter_thumb_bw9) {
            return R.string.filter_name_silence;
        } else if (i == R.drawable.filter_thumb_sky1) {
            return R.string.filter_name_height_light;
        } else if (i == R.drawable.filter_thumb_sky2) {
            return R.string.filter_name_whitecat;
        } else if (i == R.drawable.filter_thumb_sky3) {
            return R.string.filter_name_blackcat;
        } else if (i == R.drawable.filter_thumb_sky4) {
            return R.string.filter_name_daylight;
        } else if (i == R.drawable.filter_thumb_sky5) {
            return R.string.filter_name_fog;
        } else if (i == R.drawable.filter_thumb_sky6) {
            return R.string.filter_name_sutro;
        } else if (i == R.drawable.filter_thumb_sky7) {
            return R.string.filter_name_sweets;
        } else if (i == R.drawable.filter_thumb_sky8) {
            return R.string.filter_name_freud;
        } else if (i == R.drawable.filter_thumb_sky9) {
            return R.string.filter_name_contract;
        } else if (i == R.drawable.filter_thumb_sky10) {
            return R.string.filter_name_antique;
        } else if (i == R.drawable.filter_thumb_sky11) {
            return R.string.filter_name_ice;
        } else if (i == R.drawable.filter_thumb_sky12) {
            return R.string.filter_name_cool;
        } else if (i == R.drawable.filter_thumb_sky13) {
            return R.string.filter_name_brooklyn;
        } else if (i == R.drawable.filter_thumb_sky14) {
            return R.string.filter_name_cozy;
        } else if (i == R.drawable.filter_thumb_sky15) {
            return R.string.filter_name_tropic;
        } else if (i == R.drawable.filter_thumb_sky16) {
            return R.string.filter_name_rain;
        } else if (i == R.drawable.filter_thumb_sky17) {
            return R.string.filter_name_dry;
        } else if (i == R.drawable.filter_thumb_download1) {
            return R.string.filter_name_adore;
        } else if (i == R.drawable.filter_thumb_download2) {
            return R.string.filter_name_fairytale;
        } else if (i == R.drawable.filter_thumb_download3) {
            return R.string.filter_name_vintage;
        } else if (i == R.drawable.filter_thumb_download4) {
            return R.string.filter_name_latte;
        } else if (i == R.drawable.filter_thumb_download5) {
            return R.string.filter_name_litho;
        } else if (i == R.drawable.filter_thumb_download6) {
            return R.string.filter_name_bleach;
        } else if (i == R.drawable.filter_thumb_download7) {
            return R.string.filter_name_blue;
        } else if (i == R.drawable.filter_thumb_download8) {
            return R.string.filter_name_instant;
        } else if (i == R.drawable.filter_thumb_download9) {
            return R.string.filter_name_process;
        } else if (i == R.drawable.filter_thumb_download10) {
            return R.string.filter_name_punch;
        }
        // Callers must treat 0 as no name before passing it to a string lookup.
        return 0;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Finds the category number of a catalog instance by asking the group lists in turn, so a call
     * may trigger their lazy filling. The lookup uses List.contains, which goes by ImageFilter's
     * equals. Several instances sit in more than one list, so the test order decides the answer:
     * daily3Filter is in both J and D and gets 6, not 2. sky11Filter is absent from J and gets 12
     * from group K. An instance in none of the lists checked gets 11.
     */
    public int getFilterCategory(ImageFilter filter) {
        // null and the filterHelper fallback of filterFromName both mean no filter and give 0,
        // before any list is touched.
        if (filter == null || filter == filterHelper) {
            return 0;
        }

        // Group J is checked first, so each of its 68 members reports 6 whatever other group it
        // also belongs to. Group E is never consulted here.
        if (getGroupJFilters().contains(filter)) {
            return 6;
        } else if (getGroupIFilters().contains(filter)) {
            return 4;
        } else if (getGroupCFilters().contains(filter)) {
            return 3;
        } else if (getGroupHFilters().contains(filter)) {
            return 10;
        } else if (getGroupFFilters().contains(filter)) {
            return 7;
        } else if (getGroupGFilters().contains(filter)) {
            return 5;
        } else if (getGroupAFilters().contains(filter)) {
            return 9;
        } else if (getGroupKFilters().contains(filter)) {
            return 12;
        } else if (getGroupDFilters().contains(filter)) {
            return 2;
        } else if (getGroupBFilters().contains(filter)) {
            return 8;
        } else {
            // 11 is also the number getFiltersByCategory maps to group E, but nothing that reaches
            // this line is in E, since all of E is in group J.
            return 11;
        }
    }

    /**
     * Loads the favorite keys from CameraPrefs into a new HashSet when filterKeys is still null,
     * then builds thirteen new FilterSet descriptors on every call. Each one carries a title
     * string, a one-letter tag, a thumbnail and an int that is passed on as given. The favorites
     * load here is what updateFavorite and getRecentFilters rely on.
     */
    public List getFilterSets() {
        if (filterKeys == null) {
            // The prefs collection is copied into a HashSet, so later edits change only this
            // in-memory set until updateFavorite writes it back.
            filterKeys = new HashSet(CameraPrefs.getInstance().getFavoriteFilters());
        }

        // Positions line up with the category numbers: 1 favorite is the recent list, 2 daily is
        // group D, 3 colorful is C, 4 people is I, 5 movie is G, 6 popular is J, 7 food is F, 8 bw
        // is B, 9 art is A, 10 natural is H, 11 download is E and 12 sky is K. Tags repeat, so the
        // position identifies a set, not the tag.
        List filterSets = new ArrayList(13);

        // none
        filterSets.add(new FilterSet(R.string.filter_none, "N", R.drawable.vector_filter_thumb_none, -12171706));
        // favorite
        filterSets.add(new FilterSet(R.string.my_favorite, "P", R.drawable.filter_thumb_favorite, -855689034));
        // daily
        filterSets.add(new FilterSet(R.string.filter_set_daily, "D", R.drawable.filter_thumb_daily, -859081984));
        // colorful
        filterSets.add(new FilterSet(R.string.filter_set_colorful, "C", R.drawable.filter_thumb_colorful, -855653376));
        // people
        filterSets.add(new FilterSet(R.string.filter_set_people, "P", R.drawable.filter_thumb_people, -855676233));
        // movie
        filterSets.add(new FilterSet(R.string.filter_set_movie, "M", R.drawable.filter_thumb_movie, -855670784));
        // popular
        filterSets.add(new FilterSet(R.string.filter_set_popular, "P", R.drawable.filter_thumb_popular, -872378113));
        // food
        filterSets.add(new FilterSet(R.string.filter_set_food, "F", R.drawable.filter_thumb_food, -855652854));
        // bw
        filterSets.add(new FilterSet(R.string.filter_set_bw, "B", R.drawable.filter_thumb_bw, -863533177));
        // art
        filterSets.add(new FilterSet(R.string.filter_set_art, "A", R.drawable.filter_thumb_art, -855687875));
        // natural
        filterSets.add(new FilterSet(R.string.filter_set_natural, "N", R.drawable.filter_thumb_natural, -869565441));
        // download
        filterSets.add(new FilterSet(R.string.filter_set_download, "D", R.drawable.filter_thumb_download, -855643592));
        // sky
        filterSets.add(new FilterSet(R.string.filter_set_sky, "S", R.drawable.filter_thumb_sky, -869167873));
        // A new list and new descriptors on every call; nothing here caches them.
        return filterSets;
    }

    /**
     * Returns the list for a category number from the shared numbering. 1 gives the newest-first
     * favorites, and 11 and every unlisted number, such as 0 or 13, give group E. The lists
     * returned are the shared cached ones, and getRecentFilters' list is rebuilt in place on each
     * call.
     */
    public List getFiltersByCategory(int category) {
        // null while the catalog's loaded flag is false, so callers must handle null before
        // iterating.
        if (!this.loaded) {
            return null;
        }
        if (category == 1) {
            return getRecentFilters();
        } else if (category == 6) {
            return getGroupJFilters();
        } else if (category == 4) {
            return getGroupIFilters();
        } else if (category == 3) {
            return getGroupCFilters();
        } else if (category == 10) {
            return getGroupHFilters();
        } else if (category == 7) {
            return getGroupFFilters();
        } else if (category == 5) {
            return getGroupGFilters();
        } else if (category == 9) {
            return getGroupAFilters();
        } else if (category == 12) {
            return getGroupKFilters();
        } else if (category == 2) {
            return getGroupDFilters();
        } else if (category == 8) {
            return getGroupBFilters();
        } else {
            // The else branch catches 11 and also any number not listed above.
            return getGroupEFilters();
        }
    }

    /**
     * Fills the list held in foodFilters with twenty-three food filters, the sixteen numbered LUTs
     * and the seven named ones mixed in display order, for category 7. None of them is in group J,
     * so each reports 7.
     */
    public List getGroupFFilters() {
        if (foodFilters.isEmpty()) {
            foodFilters.add(food4Filter);
            foodFilters.add(food8Filter);
            foodFilters.add(food16Filter);
            foodFilters.add(fishLutFilter);
            foodFilters.add(crispyLutFilter);
            foodFilters.add(fruitLutFilter);
            foodFilters.add(food6Filter);
            foodFilters.add(food5Filter);
            foodFilters.add(yummyLutFilter);
            foodFilters.add(pastaLutFilter);
            foodFilters.add(food13Filter);
            foodFilters.add(saladsLutFilter);
            foodFilters.add(food1Filter);
            foodFilters.add(food11Filter);
            foodFilters.add(food2Filter);
            foodFilters.add(food9Filter);
            foodFilters.add(food15Filter);
            foodFilters.add(food10Filter);
            foodFilters.add(meatLutFilter);
            foodFilters.add(food7Filter);
            foodFilters.add(food14Filter);
            foodFilters.add(food12Filter);
            foodFilters.add(food3Filter);
        }
        return foodFilters;
    }

    /**
     * Fills the list held in movieFilters with the fourteen movie LUT filters for category 5. None
     * of them is in group J, so each reports 5.
     */
    public List getGroupGFilters() {
        if (movieFilters.isEmpty()) {
            movieFilters.add(movie4Filter);
            movieFilters.add(movie10Filter);
            movieFilters.add(movie7Filter);
            movieFilters.add(movie11Filter);
            movieFilters.add(movie14Filter);
            movieFilters.add(movie1Filter);
            movieFilters.add(movie8Filter);
            movieFilters.add(movie3Filter);
            movieFilters.add(movie9Filter);
            movieFilters.add(movie2Filter);
            movieFilters.add(movie13Filter);
            movieFilters.add(movie5Filter);
            movieFilters.add(movie6Filter);
            movieFilters.add(movie12Filter);
        }
        return movieFilters;
    }

    /**
     * Fills the list held in artFilters with the eighteen natural filters for category 10. Fifteen
     * of them are also in group J, so only natural16, natural17 and natural18 make
     * getFilterCategory return 10.
     */
    public List getGroupHFilters() {
        if (artFilters.isEmpty()) {
            artFilters.add(natural14Filter);
            artFilters.add(natural16Filter);
            artFilters.add(natural6Filter);
            artFilters.add(natural1Filter);
            artFilters.add(natural4Filter);
            artFilters.add(natural17Filter);
            artFilters.add(natural2Filter);
            artFilters.add(natural10Filter);
            artFilters.add(natural3Filter);
            artFilters.add(natural15Filter);
            artFilters.add(natural8Filter);
            artFilters.add(natural13Filter);
            artFilters.add(natural7Filter);
            artFilters.add(natural18Filter);
            artFilters.add(natural5Filter);
            artFilters.add(natural9Filter);
            artFilters.add(natural12Filter);
            artFilters.add(natural11Filter);
        }
        return artFilters;
    }

    /**
     * Fills the list held in peopleFilters with the twelve people filters for category 4. None of
     * them is in group J, so each reports 4.
     */
    public List getGroupIFilters() {
        if (peopleFilters.isEmpty()) {
            peopleFilters.add(people5Filter);
            peopleFilters.add(people4Filter);
            peopleFilters.add(people9Filter);
            peopleFilters.add(people12Filter);
            peopleFilters.add(people8Filter);
            peopleFilters.add(people1Filter);
            peopleFilters.add(people7Filter);
            peopleFilters.add(people11Filter);
            peopleFilters.add(people10Filter);
            peopleFilters.add(people2Filter);
            peopleFilters.add(people3Filter);
            peopleFilters.add(people6Filter);
        }
        return peopleFilters;
    }

    /**
     * Unlike the group lists from FilterCatalog, which are refilled when found empty, this list is
     * created here on first use and never refilled.
     */
    private ArrayList groupFilterCache;

    /**
     * Builds a 68-entry mix of daily, art, natural, sky, bw and download instances for category 6.
     * The order of adds is the display order, and because getFilterCategory checks this list
     * first, membership here overrides every other group.
     */
    public List getGroupJFilters() {
        if (groupFilterCache == null) {
            // The capacity of 68 equals the number of adds below, so the backing array is not
            // grown while filling.
            groupFilterCache = new ArrayList(68);
            groupFilterCache.add(daily3Filter);
            groupFilterCache.add(daily7Filter);
            groupFilterCache.add(art17Filter);
            groupFilterCache.add(natural7Filter);
            groupFilterCache.add(daily4Filter);
            groupFilterCache.add(natural15Filter);
            groupFilterCache.add(sky3Filter);
            groupFilterCache.add(daily8Filter);
            groupFilterCache.add(daily9Filter);
            groupFilterCache.add(daily6Filter);
            groupFilterCache.add(natural1Filter);
            groupFilterCache.add(bw7Filter);
            groupFilterCache.add(daily10Filter);
            groupFilterCache.add(art4Filter);
            groupFilterCache.add(download3Filter);
            groupFilterCache.add(daily11Filter);
            groupFilterCache.add(natural13Filter);
            groupFilterCache.add(bw8Filter);
            groupFilterCache.add(natural3Filter);
            groupFilterCache.add(download4Filter);
            groupFilterCache.add(art6Filter);
            groupFilterCache.add(natural14Filter);
            groupFilterCache.add(natural2Filter);
            groupFilterCache.add(daily2Filter);
            groupFilterCache.add(natural6Filter);
            groupFilterCache.add(art1Filter);
            groupFilterCache.add(download9Filter);
            groupFilterCache.add(daily5Filter);
            groupFilterCache.add(art5Filter);
            groupFilterCache.add(natural8Filter);
            groupFilterCache.add(daily12Filter);
            groupFilterCache.add(art11Filter);
            groupFilterCache.add(natural9Filter);
            groupFilterCache.add(natural4Filter);
            groupFilterCache.add(download10Filter);
            groupFilterCache.add(art2Filter);
            groupFilterCache.add(art13Filter);
            groupFilterCache.add(natural5Filter);
            groupFilterCache.add(sky8Filter);
            groupFilterCache.add(daily14Filter);
            groupFilterCache.add(natural10Filter);
            groupFilterCache.add(natural11Filter);
            groupFilterCache.add(natural12Filter);
            groupFilterCache.add(art3Filter);
            groupFilterCache.add(art15Filter);
            groupFilterCache.add(sky9Filter);
            groupFilterCache.add(sky10Filter);
            groupFilterCache.add(art16Filter);
            groupFilterCache.add(sky1Filter);
            groupFilterCache.add(sky7Filter);
            groupFilterCache.add(sky2Filter);
            groupFilterCache.add(sky4Filter);
            groupFilterCache.add(sky5Filter);
            groupFilterCache.add(sky6Filter);
            groupFilterCache.add(sky12Filter);
            groupFilterCache.add(sky13Filter);
            groupFilterCache.add(download1Filter);
            groupFilterCache.add(download2Filter);
            groupFilterCache.add(download5Filter);
            groupFilterCache.add(download6Filter);
            groupFilterCache.add(download7Filter);
            groupFilterCache.add(download8Filter);
            groupFilterCache.add(art7Filter);
            groupFilterCache.add(art8Filter);
            groupFilterCache.add(art9Filter);
            groupFilterCache.add(art10Filter);
            groupFilterCache.add(art12Filter);
            groupFilterCache.add(art14Filter);
        }
        return groupFilterCache;
    }

    /**
     * Fills the list held in gradientFilters with all seventeen sky filters for category 12.
     * Twelve of them are also in group J, so only sky11, sky14, sky15, sky16 and sky17 make
     * getFilterCategory return 12.
     */
    public List getGroupKFilters() {
        if (gradientFilters.isEmpty()) {
            gradientFilters.add(sky10Filter);
            gradientFilters.add(sky11Filter);
            gradientFilters.add(sky17Filter);
            gradientFilters.add(sky13Filter);
            gradientFilters.add(sky12Filter);
            gradientFilters.add(sky4Filter);
            gradientFilters.add(sky14Filter);
            gradientFilters.add(sky9Filter);
            gradientFilters.add(sky3Filter);
            gradientFilters.add(sky15Filter);
            gradientFilters.add(sky1Filter);
            gradientFilters.add(sky16Filter);
            gradientFilters.add(sky5Filter);
            gradientFilters.add(sky2Filter);
            gradientFilters.add(sky8Filter);
            gradientFilters.add(sky6Filter);
            gradientFilters.add(sky7Filter);
        }
        // The same list object is returned each time, and it is refilled only when found empty.
        return gradientFilters;
    }
}
