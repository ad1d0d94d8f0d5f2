/*
 * Builds a fixed catalogue of image filters from an Android Context and hands them out as ten
 * themed lists. The constructor creates every filter up front, each given a resource id from
 * ResIdsTable and, for some classes, extra float, int or ResourceIdsSecondary arguments. Each
 * public list getter fills its backing list on the first call by adding already-built fields in a
 * fixed order, then returns that same list object on every later call. getHelper stands apart,
 * lazily creating a single ImageFilter. Apart from constructing the registry first, the getters
 * need no particular call order, because each one touches only its own list.
 */
package app.adjust;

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
import effect.SakuraFilter;
import effect.SilenceFilter;
import effect.SkinWhitenFilter;
import effect.SunriseFilter;
import effect.SunsetFilter;
import effect.SweetsFilter;
import effect.TenderFilter;
import effect.TintFilter;
import effect.WarmthFilter;
import effect.WhiteCatFilter;
import effect.YellowingFilter;

import android.content.Context;

import app.filter.warm.HighWarmFilter;
import app.filter.warm.NormalWarmFilter;
import app.resources.ResIdsTable;
import app.resources.ResourceIdsSecondary;

import filter.ImageFilter;
import filter.LutFilter;

import effect.RomanceFilter;


import effect.VastFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every filter of the editor's filter sets in ten groups, one per set, that the getters
 * below hand out. Each object is built once in the constructor, lives for the life of the
 * registry, and sits in exactly one group list. No object is shared between two lists.
 */
public abstract class WidgetRegistry {

    /**
     * The numbers passed here are only starting capacities and do not limit the lists.
     * dailyFilters starts at 9 but receives 14 entries. colorfulFilters starts at 17 but receives
     * 18, and peopleFilters starts at 8 but receives 12. ArrayList grows past its capacity on its
     * own, so these numbers never cap a list.
     */
    protected final ArrayList dailyFilters = new ArrayList<>(9);
    /**
     * Backs getColorfulFilters(), which fills it with the eighteen MultiplyBlendFilter instances,
     * multiplyBlendFilterA at index 0 through multiplyBlendFilterR at index 17.
     */
    protected final ArrayList colorfulFilters = new ArrayList<>(17);
    /**
     * Backs getNaturalFilters(). Its starting capacity of 18 equals the number of entries that
     * getter adds, so the first fill does not need to grow the backing array.
     */
    protected final ArrayList naturalFilters = new ArrayList<>(18);
    /**
     * Backs getFoodFilters(). The sixteen LUT filters added there match the capacity of 16
     * exactly.
     */
    protected final ArrayList foodFilters = new ArrayList<>(16);
    /**
     * Backs getMovieFilters(). The capacity of 14 equals the fourteen LUT filters, numbered 1 to
     * 14, that the getter adds.
     */
    protected final ArrayList movieFilters = new ArrayList<>(14);
    /**
     * Backs getArtFilters(). The eighteen effects from thermalFilter to comicFilter fill the
     * capacity of 18 exactly.
     */
    protected final ArrayList artFilters = new ArrayList<>(18);
    protected final ArrayList bwFilters = new ArrayList<>(9);
    /**
     * Backs getSkyFilters(). The capacity of 17 equals its seventeen entries, so this list is
     * filled without growing.
     */
    protected final ArrayList skyFilters = new ArrayList<>(17);
    protected final ArrayList downloadFilters = new ArrayList<>(10);
    /**
     * Backs getPeopleFilters(). It holds only the Beauty1, Beauty2Or3 and BeautyMulti instances.
     */
    protected final ArrayList peopleFilters = new ArrayList<>(8);
    /**
     * Not final and not set by the constructor. It stays null until the first getHelper() call
     * creates it, unless a subclass assigns it first, since the field is protected.
     */
    protected ImageFilter helper;
    /**
     * Every filter field from here to the end of the list is final and assigned exactly once in
     * the constructor. Subclasses can therefore read any of them as soon as the super constructor
     * has returned.
     */
    protected final HighWarmFilter highWarmFilter;
    protected final NormalWarmFilter normalWarmFilter;
    protected final NostalgiaFilter nostalgiaFilter;
    protected final YellowFilter yellowFilter;
    protected final N1977Filter n1977Filter;
    protected final EveningGlowFilter eveningGlowFilter;
    protected final SkinWhitenFilter skinWhitenFilter;
    protected final SunriseFilter sunriseFilter;
    protected final SunsetFilter sunsetFilter;
    protected final RomanceFilter romanceFilter;
    protected final NashvilleFilter nashvilleFilter;
    protected final LomoFilter lomoFilter;
    protected final PinkFilter pinkFilter;
    protected final HudsonFilter hudsonFilter;
    /**
     * beauty1Filter is the only beauty filter built from just the Context and an id, with no
     * tuning numbers.
     */
    protected final Beauty1Filter beauty1Filter;
    /**
     * Both Beauty2Or3Filter fields share one class, so a lookup by type or instanceof matches
     * both. Only the field, or its position in the people list (index 1 for A, index 2 for B),
     * tells them apart.
     */
    protected final Beauty2Or3Filter beauty2Or3FilterA;
    protected final Beauty2Or3Filter beauty2Or3FilterB;
    /**
     * Nine fields share the BeautyMultiFilter class and differ only in the float values passed at
     * construction. getPeopleFilters() places them in letter order at indices 3 through 11.
     */
    protected final BeautyMultiFilter beautyMultiFilterA;
    protected final BeautyMultiFilter beautyMultiFilterB;
    protected final BeautyMultiFilter beautyMultiFilterC;
    protected final BeautyMultiFilter beautyMultiFilterD;
    protected final BeautyMultiFilter beautyMultiFilterE;
    protected final BeautyMultiFilter beautyMultiFilterF;
    protected final BeautyMultiFilter beautyMultiFilterG;
    protected final BeautyMultiFilter beautyMultiFilterH;
    protected final BeautyMultiFilter beautyMultiFilterI;
    /**
     * Eighteen instances of one class, lettered A to R. The letter matches the position in the
     * colorful list, so multiplyBlendFilterA is index 0 and multiplyBlendFilterR is index 17.
     */
    protected final MultiplyBlendFilter multiplyBlendFilterA;
    protected final MultiplyBlendFilter multiplyBlendFilterB;
    protected final MultiplyBlendFilter multiplyBlendFilterC;
    protected final MultiplyBlendFilter multiplyBlendFilterD;
    protected final MultiplyBlendFilter multiplyBlendFilterE;
    protected final MultiplyBlendFilter multiplyBlendFilterF;
    protected final MultiplyBlendFilter multiplyBlendFilterG;
    protected final MultiplyBlendFilter multiplyBlendFilterH;
    protected final MultiplyBlendFilter multiplyBlendFilterI;
    protected final MultiplyBlendFilter multiplyBlendFilterJ;
    protected final MultiplyBlendFilter multiplyBlendFilterK;
    protected final MultiplyBlendFilter multiplyBlendFilterL;
    protected final MultiplyBlendFilter multiplyBlendFilterM;
    protected final MultiplyBlendFilter multiplyBlendFilterN;
    protected final MultiplyBlendFilter multiplyBlendFilterO;
    protected final MultiplyBlendFilter multiplyBlendFilterP;
    protected final MultiplyBlendFilter multiplyBlendFilterQ;
    protected final MultiplyBlendFilter multiplyBlendFilterR;
    /**
     * adoreFilter through punchFilter, in field order, are exactly the entries of the download
     * list.
     */
    protected final AdoreFilter adoreFilter;
    protected final FairytaleFilter fairytaleFilter;
    protected final VintageFilter vintageFilter;
    protected final WashoutFilter washoutFilter;
    protected final WashoutColorFilter washoutColorFilter;
    protected final BleachFilter bleachFilter;
    protected final BlueCrushFilter blueCrushFilter;
    protected final InstantFilter instantFilter;
    protected final ProcessFilter processFilter;
    protected final PunchFilter punchFilter;
    /**
     * heightLightFilter opens the run of fields that makes up the sky list, ending with
     * singleLookupFilterB.
     */
    protected final HeightLightFilter heightLightFilter;
    protected final WhiteCatFilter whiteCatFilter;
    protected final BlackCatFilter blackCatFilter;
    protected final DayLightFilter dayLightFilter;
    protected final FogFilter fogFilter;
    protected final SutroFilter sutroFilter;
    protected final SweetsFilter sweetsFilter;
    protected final FreudFilter freudFilter;
    protected final ContractFilter contractFilter;
    /**
     * Two TintFilter instances built with different floats. In the sky list tintFilterA sits at
     * index 9 and tintFilterB at index 10.
     */
    protected final TintFilter tintFilterA;
    protected final TintFilter tintFilterB;
    protected final CoolFilter coolFilter;
    protected final BrooklynFilter brooklynFilter;
    /**
     * Two WarmthFilter instances that differ only in their float. They sit at sky indices 13 (A)
     * and 14 (B).
     */
    protected final WarmthFilter warmthFilterA;
    protected final WarmthFilter warmthFilterB;
    /**
     * Two distinct classes despite the shared stem of their names. They close the sky list at
     * indices 15 and 16.
     */
    protected final SingleLookupFilterA singleLookupFilterA;
    protected final SingleLookupFilterB singleLookupFilterB;
    /**
     * classicalFilter through silenceFilter form the black-and-white list, in this field order.
     */
    protected final ClassicalFilter classicalFilter;
    protected final VastFilter vastFilter;
    protected final GrayFilter grayFilter;
    protected final DecadeFilter decadeFilter;
    protected final BlackFilter blackFilter;
    protected final PaleFilter paleFilter;
    protected final InkwellFilter inkwellFilter;
    protected final YellowingFilter yellowingFilter;
    protected final SilenceFilter silenceFilter;
    /**
     * thermalFilter through comicFilter form the art list, in this field order.
     */
    protected final ThermalFilter thermalFilter;
    protected final InkFilter inkFilter;
    protected final ReliefFilter reliefFilter;
    protected final CrayonFilter crayonFilter;
    protected final FrostedFilter frostedFilter;
    protected final PixelizeFilter pixelizeFilter;
    protected final TileMosaicFilter tileMosaicFilter;
    protected final NoiseWarpFilter noiseWarpFilter;
    protected final TrianglesFilter trianglesFilter;
    protected final LogefiedFilter logefiedFilter;
    protected final WaveFilter waveFilter;
    protected final EdgeDetectionFilter edgeDetectionFilter;
    protected final DistanceFilter distanceFilter;
    protected final BlueOrangeFilter blueOrangeFilter;
    protected final InvertFilter invertFilter;
    protected final InterferenceFilter interferenceFilter;
    protected final SketchFilter sketchFilter;
    protected final ComicFilter comicFilter;
    /**
     * Thirty fields share the LutFilter class and are told apart only by their number and the
     * source id passed in. The number decides which list a filter joins: movie for 1 to 14, food
     * for 15 to 30.
     */
    protected final LutFilter lutFilter1;
    protected final LutFilter lutFilter2;
    protected final LutFilter lutFilter3;
    protected final LutFilter lutFilter4;
    protected final LutFilter lutFilter5;
    protected final LutFilter lutFilter6;
    protected final LutFilter lutFilter7;
    protected final LutFilter lutFilter8;
    protected final LutFilter lutFilter9;
    protected final LutFilter lutFilter10;
    protected final LutFilter lutFilter11;
    protected final LutFilter lutFilter12;
    protected final LutFilter lutFilter13;
    protected final LutFilter lutFilter14;
    protected final LutFilter lutFilter15;
    protected final LutFilter lutFilter16;
    protected final LutFilter lutFilter17;
    protected final LutFilter lutFilter18;
    protected final LutFilter lutFilter19;
    protected final LutFilter lutFilter20;
    protected final LutFilter lutFilter21;
    protected final LutFilter lutFilter22;
    protected final LutFilter lutFilter23;
    protected final LutFilter lutFilter24;
    protected final LutFilter lutFilter25;
    protected final LutFilter lutFilter26;
    protected final LutFilter lutFilter27;
    protected final LutFilter lutFilter28;
    protected final LutFilter lutFilter29;
    protected final LutFilter lutFilter30;
    /**
     * sakuraFilter through tripleLookupFilterC form the natural list, in this field order.
     */
    protected final SakuraFilter sakuraFilter;
    protected final PixarFilter pixarFilter;
    protected final HealthyFilter healthyFilter;
    protected final AmaroFilter amaroFilter;
    protected final CalmFilter calmFilter;
    protected final BrannanFilter brannanFilter;
    protected final RiseFilter riseFilter;
    protected final WaldenFilter waldenFilter;
    protected final HefeFilter hefeFilter;
    protected final EarlyBirdFilter earlyBirdFilter;
    protected final KevinFilter kevinFilter;
    protected final ToasterFilter toasterFilter;
    protected final TenderFilter tenderFilter;
    protected final EmeraldFilter emeraldFilter;
    protected final EvergreenFilter evergreenFilter;
    /**
     * Three separate classes rather than one class with arguments. They are the last three natural
     * entries, at indices 15, 16 and 17.
     */
    protected final TripleLookupFilterA tripleLookupFilterA;
    protected final TripleLookupFilterB tripleLookupFilterB;
    protected final TripleLookupFilterC tripleLookupFilterC;

    /**
     * Builds every filter eagerly, so all construction cost is paid when the registry is created,
     * and the getters later only add existing objects to lists. Each call here receives nothing
     * but the context and constants, never another filter, so no filter depends on one built
     * earlier. The last argument of every call is a field of ResIdsTable.
     */
    public WidgetRegistry(Context context) {
        // The first fourteen filters built here are the daily list, in the same order as
        // getDailyFilters() adds them. highWarmFilter is index 0 and hudsonFilter is index 13.
        highWarmFilter = new HighWarmFilter(context, ResIdsTable.highWarmFilterId);
        normalWarmFilter = new NormalWarmFilter(context, ResIdsTable.normalWarmFilterId);
        nostalgiaFilter = new NostalgiaFilter(context, ResIdsTable.exposureFilterId);
        yellowFilter = new YellowFilter(context, ResIdsTable.contrastFilterId);
        n1977Filter = new N1977Filter(context, ResIdsTable.saturationFilterId);
        eveningGlowFilter = new EveningGlowFilter(context, ResIdsTable.clarityFilterId);
        skinWhitenFilter = new SkinWhitenFilter(context, ResIdsTable.highlightFilterId);
        sunriseFilter = new SunriseFilter(context, ResIdsTable.shadowFilterId);
        sunsetFilter = new SunsetFilter(context, ResIdsTable.whiteBalanceFilterId);
        romanceFilter = new RomanceFilter(context, ResIdsTable.vignetteFilterId);
        nashvilleFilter = new NashvilleFilter(context, ResIdsTable.grainFilterId);
        lomoFilter = new LomoFilter(context, ResIdsTable.sharpenFilterId);
        pinkFilter = new PinkFilter(context, ResIdsTable.dehazeFilterId);
        hudsonFilter = new HudsonFilter(context, ResIdsTable.fadeFilterId);
        // beauty1Filter and the Beauty2Or3 and BeautyMulti calls after it produce all twelve
        // entries of the people list.
        beauty1Filter = new Beauty1Filter(context, ResIdsTable.curveFilterId);
        // The two Beauty2Or3 filters share one class and differ only in the second argument, 5 or 3.
        beauty2Or3FilterA = new Beauty2Or3Filter(context, 5, ResIdsTable.levelsFilterAId);
        beauty2Or3FilterB = new Beauty2Or3Filter(context, 3, ResIdsTable.levelsFilterBId);
        // Nine BeautyMulti variants share one class and differ only in the four float arguments. The
        // first two arguments are 0.33F and 0.63F everywhere except E (0.3F second) and F (0.0F
        // and 0.99F). The last two arguments vary between 0.4F, 0.7F and 1.0F, and between 0.0F,
        // 0.35F, 0.6F and 1.0F. Changing the order here does not change list order, which is fixed
        // in getPeopleFilters().
        beautyMultiFilterA = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 0.35F, ResIdsTable.colorCurveAId);
        beautyMultiFilterB = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 0.6F, ResIdsTable.colorCurveBId);
        beautyMultiFilterC = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.7F, 0.35F, ResIdsTable.colorCurveCId);
        beautyMultiFilterD = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.7F, 0.6F, ResIdsTable.colorCurveDId);
        beautyMultiFilterE = new BeautyMultiFilter(context, 0.33F, 0.3F, 0.7F, 0.6F, ResIdsTable.colorCurveEId);
        beautyMultiFilterF = new BeautyMultiFilter(context, 0.0F, 0.99F, 0.7F, 0.6F, ResIdsTable.colorCurveFId);
        beautyMultiFilterG = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 0.0F, ResIdsTable.colorCurveGId);
        beautyMultiFilterH = new BeautyMultiFilter(context, 0.33F, 0.63F, 1.0F, 0.0F, ResIdsTable.colorCurveHId);
        beautyMultiFilterI = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 1.0F, ResIdsTable.colorCurveIId);
        // Filters A to D take their source from ResourceIdsSecondary and pass 200. Filters E to R
        // take their source from ResIdsTable and pass 100. Keep that split when adding a filter,
        // because the two groups differ in both arguments.
        multiplyBlendFilterA = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetASource, 200, ResIdsTable.buttonWidgetAId);
        multiplyBlendFilterB = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetBSource, 200, ResIdsTable.buttonWidgetBId);
        multiplyBlendFilterC = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetCSource, 200, ResIdsTable.buttonWidgetCId);
        multiplyBlendFilterD = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetDSource, 200, ResIdsTable.buttonWidgetDId);
        multiplyBlendFilterE = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetESource, 100, ResIdsTable.buttonWidgetEId);
        multiplyBlendFilterF = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetFSource, 100, ResIdsTable.buttonWidgetFId);
        multiplyBlendFilterG = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetGSource, 100, ResIdsTable.buttonWidgetGId);
        multiplyBlendFilterH = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetHSource, 100, ResIdsTable.buttonWidgetHId);
        multiplyBlendFilterI = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetISource, 100, ResIdsTable.buttonWidgetIId);
        multiplyBlendFilterJ = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetJSource, 100, ResIdsTable.buttonWidgetJId);
        multiplyBlendFilterK = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetKSource, 100, ResIdsTable.buttonWidgetKId);
        multiplyBlendFilterL = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetLSource, 100, ResIdsTable.buttonWidgetLId);
        multiplyBlendFilterM = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetMSource, 100, ResIdsTable.buttonWidgetMId);
        multiplyBlendFilterN = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetNSource, 100, ResIdsTable.buttonWidgetNId);
        multiplyBlendFilterO = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetOSource, 100, ResIdsTable.buttonWidgetOId);
        multiplyBlendFilterP = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetPSource, 100, ResIdsTable.buttonWidgetPId);
        multiplyBlendFilterQ = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetQSource, 100, ResIdsTable.buttonWidgetQId);
        multiplyBlendFilterR = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetRSource, 100, ResIdsTable.buttonWidgetRId);
        // adoreFilter through punchFilter, built in this order, are the ten download entries.
        // adoreFilter lands at index 0 and punchFilter at index 9.
        adoreFilter = new AdoreFilter(context, ResIdsTable.switchWidgetId);
        fairytaleFilter = new FairytaleFilter(context, ResIdsTable.choiceWidgetId);
        vintageFilter = new VintageFilter(context, ResIdsTable.textWidgetId);
        washoutFilter = new WashoutFilter(context, ResIdsTable.imageWidgetId);
        washoutColorFilter = new WashoutColorFilter(context, ResIdsTable.listWidgetId);
        bleachFilter = new BleachFilter(context, ResIdsTable.downloadRequestId);
        blueCrushFilter = new BlueCrushFilter(context, ResIdsTable.localMediaListId);
        instantFilter = new InstantFilter(context, ResIdsTable.editWidgetId);
        processFilter = new ProcessFilter(context, ResIdsTable.rangeWidgetId);
        punchFilter = new PunchFilter(context, ResIdsTable.timeWidgetId);
        // The sky group is built from here through singleLookupFilterB, in the same order
        // getSkyFilters() adds them.
        heightLightFilter = new HeightLightFilter(context, ResIdsTable.timeUtilsId);
        whiteCatFilter = new WhiteCatFilter(context, ResIdsTable.mirrorWidgetId);
        blackCatFilter = new BlackCatFilter(context, ResIdsTable.imageManagerId);
        dayLightFilter = new DayLightFilter(context, ResIdsTable.cropWidgetId);
        fogFilter = new FogFilter(context, ResIdsTable.settingManagerId);
        sutroFilter = new SutroFilter(context, ResIdsTable.gridWidgetId);
        sweetsFilter = new SweetsFilter(context, ResIdsTable.rotateWidgetId);
        freudFilter = new FreudFilter(context, ResIdsTable.themeWidgetId);
        contractFilter = new ContractFilter(context, ResIdsTable.downloaderId);
        // The two tint filters and the two warmth filters differ only by the float passed at
        // construction.
        tintFilterA = new TintFilter(context, 0.85098F, ResIdsTable.valueWidgetAId);
        tintFilterB = new TintFilter(context, 0.1F, ResIdsTable.valueWidgetBId);
        coolFilter = new CoolFilter(context, ResIdsTable.downloaderFactoryId);
        brooklynFilter = new BrooklynFilter(context, ResIdsTable.flipWidgetId);
        // warmthFilterA gets 0.15F and warmthFilterB gets 0.8F. A is added first in the sky list,
        // so its index (13) is one lower than B's (14).
        warmthFilterA = new WarmthFilter(context, 0.15F, ResIdsTable.opacityWidgetAId);
        warmthFilterB = new WarmthFilter(context, 0.8F, ResIdsTable.opacityWidgetBId);
        singleLookupFilterA = new SingleLookupFilterA(context, ResIdsTable.alphaWidgetId);
        singleLookupFilterB = new SingleLookupFilterB(context, ResIdsTable.outlineWidgetId);
        // The nine black-and-white filters are built here in their list order, from
        // classicalFilter at index 0 to silenceFilter at index 8.
        classicalFilter = new ClassicalFilter(context, ResIdsTable.textureFilterId);
        vastFilter = new VastFilter(context, ResIdsTable.blurFilterId);
        grayFilter = new GrayFilter(context, ResIdsTable.sharpenEffectId);
        decadeFilter = new DecadeFilter(context, ResIdsTable.glowEffectId);
        blackFilter = new BlackFilter(context, ResIdsTable.edgeEffectId);
        paleFilter = new PaleFilter(context, ResIdsTable.reliefEffectId);
        inkwellFilter = new InkwellFilter(context, ResIdsTable.noiseEffectId);
        yellowingFilter = new YellowingFilter(context, ResIdsTable.hazeEffectId);
        silenceFilter = new SilenceFilter(context, ResIdsTable.sepiaEffectId);
        // The art group is built from here through comicFilter, in the same order getArtFilters()
        // uses.
        thermalFilter = new ThermalFilter(context, ResIdsTable.shapeWidgetId);
        inkFilter = new InkFilter(context, ResIdsTable.tintWidgetId);
        reliefFilter = new ReliefFilter(context, ResIdsTable.saturationWidgetId);
        crayonFilter = new CrayonFilter(context, ResIdsTable.borderWidgetId);
        frostedFilter = new FrostedFilter(context, ResIdsTable.hueWidgetId);
        pixelizeFilter = new PixelizeFilter(context, ResIdsTable.paintWidgetId);
        tileMosaicFilter = new TileMosaicFilter(context, ResIdsTable.clipWidgetId);
        noiseWarpFilter = new NoiseWarpFilter(context, ResIdsTable.layerWidgetId);
        trianglesFilter = new TrianglesFilter(context, ResIdsTable.maskWidgetId);
        logefiedFilter = new LogefiedFilter(context, ResIdsTable.resetWidgetId);
        waveFilter = new WaveFilter(context, ResIdsTable.strokeWidgetId);
        edgeDetectionFilter = new EdgeDetectionFilter(context, ResIdsTable.settingsManagerId);
        distanceFilter = new DistanceFilter(context, ResIdsTable.paddingWidgetId);
        blueOrangeFilter = new BlueOrangeFilter(context, ResIdsTable.mediaStoreReaderId);
        invertFilter = new InvertFilter(context, ResIdsTable.frameWidgetId);
        interferenceFilter = new InterferenceFilter(context, ResIdsTable.columnWidgetId);
        sketchFilter = new SketchFilter(context, ResIdsTable.scaleWidgetId);
        // ComicFilter is the only class here built with the id alone, with no Context argument.
        comicFilter = new ComicFilter(ResIdsTable.separatorWidgetId);
        // LutFilter takes its source first and the Context second, which is the reverse of the
        // other classes. Swapping these arguments would not match the shown signature. Filters 1
        // to 14 end up in getMovieFilters() and filters 15 to 30 in getFoodFilters(), so a new LUT
        // must also be added to one of those getters.
        lutFilter1 = new LutFilter(ResourceIdsSecondary.lutFilter1Source, context, ResIdsTable.lutFilter1Id);
        // Within the movie list a LUT's index is its number minus one. For example, lutFilter10
        // sits at index 9.
        lutFilter2 = new LutFilter(ResourceIdsSecondary.lutFilter2Source, context, ResIdsTable.lutFilter2Id);
        lutFilter3 = new LutFilter(ResourceIdsSecondary.lutFilter3Source, context, ResIdsTable.lutFilter3Id);
        lutFilter4 = new LutFilter(ResourceIdsSecondary.lutFilter4Source, context, ResIdsTable.lutFilter4Id);
        lutFilter5 = new LutFilter(ResourceIdsSecondary.lutFilter5Source, context, ResIdsTable.lutFilter5Id);
        lutFilter6 = new LutFilter(ResourceIdsSecondary.lutFilter6Source, context, ResIdsTable.lutFilter6Id);
        lutFilter7 = new LutFilter(ResourceIdsSecondary.lutFilter7Source, context, ResIdsTable.lutFilter7Id);
        lutFilter8 = new LutFilter(ResourceIdsSecondary.lutFilter8Source, context, ResIdsTable.lutFilter8Id);
        lutFilter9 = new LutFilter(ResourceIdsSecondary.lutFilter9Source, context, ResIdsTable.lutFilter9Id);
        lutFilter10 = new LutFilter(ResourceIdsSecondary.lutFilter10Source, context, ResIdsTable.lutFilter10Id);
        lutFilter11 = new LutFilter(ResourceIdsSecondary.lutFilter11Source, context, ResIdsTable.lutFilter11Id);
        lutFilter12 = new LutFilter(ResourceIdsSecondary.lutFilter12Source, context, ResIdsTable.lutFilter12Id);
        lutFilter13 = new LutFilter(ResourceIdsSecondary.lutFilter13Source, context, ResIdsTable.lutFilter13Id);
        lutFilter14 = new LutFilter(ResourceIdsSecondary.lutFilter14Source, context, ResIdsTable.lutFilter14Id);
        // lutFilter15 is index 0 of the food list, so a food LUT's index is its number minus 15.
        // For example, lutFilter22 sits at index 7 and lutFilter30 at index 15.
        lutFilter15 = new LutFilter(ResourceIdsSecondary.lutFilter15Source, context, ResIdsTable.lutFilter15Id);
        lutFilter16 = new LutFilter(ResourceIdsSecondary.lutFilter16Source, context, ResIdsTable.lutFilter16Id);
        lutFilter17 = new LutFilter(ResourceIdsSecondary.lutFilter17Source, context, ResIdsTable.lutFilter17Id);
        lutFilter18 = new LutFilter(ResourceIdsSecondary.lutFilter18Source, context, ResIdsTable.lutFilter18Id);
        lutFilter19 = new LutFilter(ResourceIdsSecondary.lutFilter19Source, context, ResIdsTable.lutFilter19Id);
        lutFilter20 = new LutFilter(ResourceIdsSecondary.lutFilter20Source, context, ResIdsTable.lutFilter20Id);
        lutFilter21 = new LutFilter(ResourceIdsSecondary.lutFilter21Source, context, ResIdsTable.lutFilter21Id);
        lutFilter22 = new LutFilter(ResourceIdsSecondary.lutFilter22Source, context, ResIdsTable.lutFilter22Id);
        lutFilter23 = new LutFilter(ResourceIdsSecondary.lutFilter23Source, context, ResIdsTable.lutFilter23Id);
        lutFilter24 = new LutFilter(ResourceIdsSecondary.lutFilter24Source, context, ResIdsTable.lutFilter24Id);
        lutFilter25 = new LutFilter(ResourceIdsSecondary.lutFilter25Source, context, ResIdsTable.lutFilter25Id);
        lutFilter26 = new LutFilter(ResourceIdsSecondary.lutFilter26Source, context, ResIdsTable.lutFilter26Id);
        lutFilter27 = new LutFilter(ResourceIdsSecondary.lutFilter27Source, context, ResIdsTable.lutFilter27Id);
        lutFilter28 = new LutFilter(ResourceIdsSecondary.lutFilter28Source, context, ResIdsTable.lutFilter28Id);
        lutFilter29 = new LutFilter(ResourceIdsSecondary.lutFilter29Source, context, ResIdsTable.lutFilter29Id);
        lutFilter30 = new LutFilter(ResourceIdsSecondary.lutFilter30Source, context, ResIdsTable.lutFilter30Id);
        // The natural group starts here. The eighteen filters through tripleLookupFilterC are
        // built in the same order that getNaturalFilters() adds them.
        sakuraFilter = new SakuraFilter(context, ResIdsTable.titleLabelId);
        pixarFilter = new PixarFilter(context, ResIdsTable.subtitleLabelId);
        healthyFilter = new HealthyFilter(context, ResIdsTable.hintLabelId);
        amaroFilter = new AmaroFilter(context, ResIdsTable.captionLabelId);
        calmFilter = new CalmFilter(context, ResIdsTable.downloadTaskId);
        brannanFilter = new BrannanFilter(context, ResIdsTable.threadPoolId);
        riseFilter = new RiseFilter(context, ResIdsTable.windowUtilId);
        waldenFilter = new WaldenFilter(context, ResIdsTable.statusLabelId);
        hefeFilter = new HefeFilter(context, ResIdsTable.dateParserId);
        earlyBirdFilter = new EarlyBirdFilter(context, ResIdsTable.badgeLabelId);
        kevinFilter = new KevinFilter(context, ResIdsTable.counterLabelId);
        toasterFilter = new ToasterFilter(context, ResIdsTable.tooltipLabelId);
        tenderFilter = new TenderFilter(context, ResIdsTable.errorLabelId);
        emeraldFilter = new EmeraldFilter(context, ResIdsTable.noteLabelId);
        evergreenFilter = new EvergreenFilter(context, ResIdsTable.footerLabelId);
        // The three triple-lookup filters are built last and are also last in the natural list, at
        // indices 15, 16 and 17.
        tripleLookupFilterA = new TripleLookupFilterA(context, ResIdsTable.headerLabelId);
        tripleLookupFilterB = new TripleLookupFilterB(context, ResIdsTable.prefixLabelId);
        tripleLookupFilterC = new TripleLookupFilterC(context, ResIdsTable.toastUtilId);
    }

    /**
     * Returns the artFilters field itself, not a copy, as a raw List, so callers receive Object
     * elements and must cast them. A change a caller makes to this list is seen by every later
     * caller of this getter.
     */
    public List getArtFilters() {
        // The list is filled only while it is empty. The first call populates it, and later calls
        // return the same object without adding duplicates. A caller that empties the list gets it
        // refilled on the next call. A list with only some entries removed is returned as it is.
        if (artFilters.isEmpty()) {
            // The order of these add calls is the order callers see, so index 0 is thermalFilter and
            // index 17 is comicFilter. Reordering shifts every position that callers may rely
            // on.
            artFilters.add(thermalFilter);
            artFilters.add(inkFilter);
            artFilters.add(reliefFilter);
            artFilters.add(crayonFilter);
            artFilters.add(frostedFilter);
            artFilters.add(pixelizeFilter);
            artFilters.add(tileMosaicFilter);
            artFilters.add(noiseWarpFilter);
            artFilters.add(trianglesFilter);
            artFilters.add(logefiedFilter);
            artFilters.add(waveFilter);
            artFilters.add(edgeDetectionFilter);
            artFilters.add(distanceFilter);
            artFilters.add(blueOrangeFilter);
            artFilters.add(invertFilter);
            artFilters.add(interferenceFilter);
            artFilters.add(sketchFilter);
            artFilters.add(comicFilter);
        }
        // The same list object is returned on every call, whether or not this call filled it.
        return artFilters;
    }

    /**
     * Creates one ImageFilter on the first call and hands back that same instance on every later
     * call. A value a subclass has already stored in helper is returned instead, and no new one is
     * built.
     */
    public ImageFilter getHelper() {
        // The null check is what makes creation lazy. Once helper is set, it is never replaced
        // here.
        if (helper == null) {
            helper = new ImageFilter();
        }
        return helper;
    }

    /**
     * Nine effects, in the order classicalFilter through silenceFilter. That matches the starting
     * capacity of 9.
     */
    public List getBwFilters() {
        // The same fill-once rule as the other getters: adds the nine filters only when the list
        // is empty, then returns the shared list.
        if (bwFilters.isEmpty()) {
            bwFilters.add(classicalFilter);
            bwFilters.add(vastFilter);
            bwFilters.add(grayFilter);
            bwFilters.add(decadeFilter);
            bwFilters.add(blackFilter);
            bwFilters.add(paleFilter);
            bwFilters.add(inkwellFilter);
            bwFilters.add(yellowingFilter);
            bwFilters.add(silenceFilter);
        }
        return bwFilters;
    }

    /**
     * Returns the shared colorfulFilters list, filled on the first call. The entries differ in how
     * they were built: indices 0 to 3 take a ResourceIdsSecondary source with 200, and indices 4
     * to 17 take a ResIdsTable source with 100.
     */
    public List getColorfulFilters() {
        if (colorfulFilters.isEmpty()) {
            // Letter order equals index order here. For example, multiplyBlendFilterE, the first
            // of the 100 group, lands at index 4.
            colorfulFilters.add(multiplyBlendFilterA);
            colorfulFilters.add(multiplyBlendFilterB);
            colorfulFilters.add(multiplyBlendFilterC);
            colorfulFilters.add(multiplyBlendFilterD);
            colorfulFilters.add(multiplyBlendFilterE);
            colorfulFilters.add(multiplyBlendFilterF);
            colorfulFilters.add(multiplyBlendFilterG);
            colorfulFilters.add(multiplyBlendFilterH);
            colorfulFilters.add(multiplyBlendFilterI);
            colorfulFilters.add(multiplyBlendFilterJ);
            colorfulFilters.add(multiplyBlendFilterK);
            colorfulFilters.add(multiplyBlendFilterL);
            colorfulFilters.add(multiplyBlendFilterM);
            colorfulFilters.add(multiplyBlendFilterN);
            colorfulFilters.add(multiplyBlendFilterO);
            colorfulFilters.add(multiplyBlendFilterP);
            colorfulFilters.add(multiplyBlendFilterQ);
            colorfulFilters.add(multiplyBlendFilterR);
        }
        return colorfulFilters;
    }

    /**
     * Returns the shared dailyFilters list, filled on the first call with fourteen filters in
     * construction order. Because the list starts at capacity 9, it grows once during that fill,
     * and the result has fourteen entries.
     */
    public List getDailyFilters() {
        if (dailyFilters.isEmpty()) {
            // highWarmFilter is index 0 and normalWarmFilter is index 1. Callers that pick by
            // position depend on this order.
            dailyFilters.add(highWarmFilter);
            dailyFilters.add(normalWarmFilter);
            dailyFilters.add(nostalgiaFilter);
            dailyFilters.add(yellowFilter);
            dailyFilters.add(n1977Filter);
            dailyFilters.add(eveningGlowFilter);
            dailyFilters.add(skinWhitenFilter);
            dailyFilters.add(sunriseFilter);
            dailyFilters.add(sunsetFilter);
            dailyFilters.add(romanceFilter);
            dailyFilters.add(nashvilleFilter);
            dailyFilters.add(lomoFilter);
            dailyFilters.add(pinkFilter);
            dailyFilters.add(hudsonFilter);
        }
        return dailyFilters;
    }

    /**
     * Ten entries from adoreFilter through punchFilter, filling the starting capacity of 10
     * exactly.
     */
    public List getDownloadFilters() {
        // Adds the ten download filters only while the list is empty. Later calls return the same
        // list untouched.
        if (downloadFilters.isEmpty()) {
            downloadFilters.add(adoreFilter);
            downloadFilters.add(fairytaleFilter);
            downloadFilters.add(vintageFilter);
            downloadFilters.add(washoutFilter);
            downloadFilters.add(washoutColorFilter);
            downloadFilters.add(bleachFilter);
            downloadFilters.add(blueCrushFilter);
            downloadFilters.add(instantFilter);
            downloadFilters.add(processFilter);
            downloadFilters.add(punchFilter);
        }
        return downloadFilters;
    }

    /**
     * Returns the shared foodFilters list, filled on the first call with lutFilter15 to
     * lutFilter30 in ascending order. None of the movie LUTs appear here.
     */
    public List getFoodFilters() {
        if (foodFilters.isEmpty()) {
            foodFilters.add(lutFilter15);
            foodFilters.add(lutFilter16);
            foodFilters.add(lutFilter17);
            foodFilters.add(lutFilter18);
            foodFilters.add(lutFilter19);
            foodFilters.add(lutFilter20);
            foodFilters.add(lutFilter21);
            foodFilters.add(lutFilter22);
            foodFilters.add(lutFilter23);
            foodFilters.add(lutFilter24);
            foodFilters.add(lutFilter25);
            foodFilters.add(lutFilter26);
            foodFilters.add(lutFilter27);
            foodFilters.add(lutFilter28);
            foodFilters.add(lutFilter29);
            foodFilters.add(lutFilter30);
        }
        return foodFilters;
    }

    /**
     * Returns the shared movieFilters list, filled on the first call with lutFilter1 to
     * lutFilter14 in ascending order. None of the food LUTs appear here.
     */
    public List getMovieFilters() {
        if (movieFilters.isEmpty()) {
            movieFilters.add(lutFilter1);
            movieFilters.add(lutFilter2);
            movieFilters.add(lutFilter3);
            movieFilters.add(lutFilter4);
            movieFilters.add(lutFilter5);
            movieFilters.add(lutFilter6);
            movieFilters.add(lutFilter7);
            movieFilters.add(lutFilter8);
            movieFilters.add(lutFilter9);
            movieFilters.add(lutFilter10);
            movieFilters.add(lutFilter11);
            movieFilters.add(lutFilter12);
            movieFilters.add(lutFilter13);
            movieFilters.add(lutFilter14);
        }
        return movieFilters;
    }

    /**
     * Eighteen entries, from sakuraFilter through tripleLookupFilterC.
     */
    public List getNaturalFilters() {
        // Fills the natural list on the first call, in construction order, and afterwards returns
        // it unchanged. For example, earlyBirdFilter lands at index 9 and evergreenFilter at index
        // 14.
        if (naturalFilters.isEmpty()) {
            naturalFilters.add(sakuraFilter);
            naturalFilters.add(pixarFilter);
            naturalFilters.add(healthyFilter);
            naturalFilters.add(amaroFilter);
            naturalFilters.add(calmFilter);
            naturalFilters.add(brannanFilter);
            naturalFilters.add(riseFilter);
            naturalFilters.add(waldenFilter);
            naturalFilters.add(hefeFilter);
            naturalFilters.add(earlyBirdFilter);
            naturalFilters.add(kevinFilter);
            naturalFilters.add(toasterFilter);
            naturalFilters.add(tenderFilter);
            naturalFilters.add(emeraldFilter);
            naturalFilters.add(evergreenFilter);
            naturalFilters.add(tripleLookupFilterA);
            naturalFilters.add(tripleLookupFilterB);
            naturalFilters.add(tripleLookupFilterC);
        }
        return naturalFilters;
    }

    /**
     * beauty1Filter comes first, then beauty2Or3FilterA (built with 5) and beauty2Or3FilterB
     * (built with 3), then beautyMultiFilterA to beautyMultiFilterI in letter order, for twelve
     * entries in total.
     */
    public List getPeopleFilters() {
        // Each BeautyMulti variant's index is its letter position plus 3. For example,
        // beautyMultiFilterA is at index 3 and beautyMultiFilterI at index 11. Because the
        // capacity is 8, the list grows once during this fill.
        if (peopleFilters.isEmpty()) {
            peopleFilters.add(beauty1Filter);
            peopleFilters.add(beauty2Or3FilterA);
            peopleFilters.add(beauty2Or3FilterB);
            peopleFilters.add(beautyMultiFilterA);
            peopleFilters.add(beautyMultiFilterB);
            peopleFilters.add(beautyMultiFilterC);
            peopleFilters.add(beautyMultiFilterD);
            peopleFilters.add(beautyMultiFilterE);
            peopleFilters.add(beautyMultiFilterF);
            peopleFilters.add(beautyMultiFilterG);
            peopleFilters.add(beautyMultiFilterH);
            peopleFilters.add(beautyMultiFilterI);
        }
        return peopleFilters;
    }

    /**
     * Seventeen entries from heightLightFilter through singleLookupFilterB. Each pair of A and B
     * filters sits next to each other, with A first.
     */
    public List getSkyFilters() {
        // Fills the sky list on the first call and returns the same object on later calls. For
        // example, contractFilter sits at index 8 and coolFilter at index 11, between the tint and
        // warmth pairs.
        if (skyFilters.isEmpty()) {
            skyFilters.add(heightLightFilter);
            skyFilters.add(whiteCatFilter);
            skyFilters.add(blackCatFilter);
            skyFilters.add(dayLightFilter);
            skyFilters.add(fogFilter);
            skyFilters.add(sutroFilter);
            skyFilters.add(sweetsFilter);
            skyFilters.add(freudFilter);
            skyFilters.add(contractFilter);
            skyFilters.add(tintFilterA);
            skyFilters.add(tintFilterB);
            skyFilters.add(coolFilter);
            skyFilters.add(brooklynFilter);
            skyFilters.add(warmthFilterA);
            skyFilters.add(warmthFilterB);
            skyFilters.add(singleLookupFilterA);
            skyFilters.add(singleLookupFilterB);
        }
        // This is the same list object that later calls return, so any change a caller makes to it
        // persists.
        return skyFilters;
    }
}
