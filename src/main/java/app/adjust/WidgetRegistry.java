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
 * Holds every filter and widget this screen offers, sorted into ten groups that the getters below
 * hand out. Each object is built once in the constructor, lives for the life of the registry, and
 * sits in exactly one group list. No object is shared between two lists.
 */
public abstract class WidgetRegistry {

    /**
     * The numbers passed here are only starting capacities and do not limit the lists.
     * primaryItems starts at 9 but receives 14 entries. buttonItems starts at 17 but receives 18,
     * and radioItems starts at 8 but receives 12. ArrayList grows past its capacity on its own, so
     * these numbers never cap a list.
     */
    protected final ArrayList primaryItems = new ArrayList<>(9);
    protected final ArrayList buttonItems = new ArrayList<>(17);
    protected final ArrayList labelItems = new ArrayList<>(18);
    protected final ArrayList sliderItems = new ArrayList<>(16);
    protected final ArrayList pickerItems = new ArrayList<>(14);
    protected final ArrayList secondaryItems = new ArrayList<>(18);
    protected final ArrayList overlayItems = new ArrayList<>(9);
    protected final ArrayList toggleItems = new ArrayList<>(17);
    protected final ArrayList switchItems = new ArrayList<>(10);
    protected final ArrayList radioItems = new ArrayList<>(8);
    /**
     * This is the only member that is not final and not built in the constructor. It stays null
     * until getHelper() is first called.
     */
    protected ImageFilter helper;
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
    protected final Beauty1Filter curveFilter;
    protected final Beauty2Or3Filter levelsFilterA;
    protected final Beauty2Or3Filter levelsFilterB;
    protected final BeautyMultiFilter colorCurveA;
    protected final BeautyMultiFilter colorCurveB;
    protected final BeautyMultiFilter colorCurveC;
    protected final BeautyMultiFilter colorCurveD;
    protected final BeautyMultiFilter colorCurveE;
    protected final BeautyMultiFilter colorCurveF;
    protected final BeautyMultiFilter colorCurveG;
    protected final BeautyMultiFilter colorCurveH;
    protected final BeautyMultiFilter colorCurveI;
    protected final MultiplyBlendFilter buttonWidgetA;
    protected final MultiplyBlendFilter buttonWidgetB;
    protected final MultiplyBlendFilter buttonWidgetC;
    protected final MultiplyBlendFilter buttonWidgetD;
    protected final MultiplyBlendFilter buttonWidgetE;
    protected final MultiplyBlendFilter buttonWidgetF;
    protected final MultiplyBlendFilter buttonWidgetG;
    protected final MultiplyBlendFilter buttonWidgetH;
    protected final MultiplyBlendFilter buttonWidgetI;
    protected final MultiplyBlendFilter buttonWidgetJ;
    protected final MultiplyBlendFilter buttonWidgetK;
    protected final MultiplyBlendFilter buttonWidgetL;
    protected final MultiplyBlendFilter buttonWidgetM;
    protected final MultiplyBlendFilter buttonWidgetN;
    protected final MultiplyBlendFilter buttonWidgetO;
    protected final MultiplyBlendFilter buttonWidgetP;
    protected final MultiplyBlendFilter buttonWidgetQ;
    protected final MultiplyBlendFilter buttonWidgetR;
    protected final AdoreFilter switchWidget;
    protected final FairytaleFilter choiceWidget;
    protected final VintageFilter textWidget;
    protected final WashoutFilter imageWidget;
    protected final WashoutColorFilter listWidget;
    protected final BleachFilter bleachFilter;
    protected final BlueCrushFilter blueCrushFilter;
    protected final InstantFilter editWidget;
    protected final ProcessFilter rangeWidget;
    protected final PunchFilter timeWidget;
    protected final HeightLightFilter heightLightFilter;
    protected final WhiteCatFilter mirrorWidget;
    protected final BlackCatFilter blackCatFilter;
    protected final DayLightFilter cropWidget;
    protected final FogFilter fogFilter;
    protected final SutroFilter gridWidget;
    protected final SweetsFilter rotateWidget;
    protected final FreudFilter themeWidget;
    protected final ContractFilter contractFilter;
    protected final TintFilter valueWidgetA;
    protected final TintFilter valueWidgetB;
    protected final CoolFilter coolFilter;
    protected final BrooklynFilter flipWidget;
    protected final WarmthFilter opacityWidgetA;
    protected final WarmthFilter opacityWidgetB;
    protected final SingleLookupFilterA alphaWidget;
    protected final SingleLookupFilterB outlineWidget;
    protected final ClassicalFilter classicalFilter;
    protected final VastFilter vastFilter;
    protected final GrayFilter grayFilter;
    protected final DecadeFilter decadeFilter;
    protected final BlackFilter blackFilter;
    protected final PaleFilter paleFilter;
    protected final InkwellFilter inkwellFilter;
    protected final YellowingFilter yellowingFilter;
    protected final SilenceFilter silenceFilter;
    protected final ThermalFilter shapeWidget;
    protected final InkFilter tintWidget;
    protected final ReliefFilter saturationWidget;
    protected final CrayonFilter borderWidget;
    protected final FrostedFilter hueWidget;
    protected final PixelizeFilter paintWidget;
    protected final TileMosaicFilter clipWidget;
    protected final NoiseWarpFilter layerWidget;
    protected final TrianglesFilter maskWidget;
    protected final LogefiedFilter resetWidget;
    protected final WaveFilter strokeWidget;
    protected final EdgeDetectionFilter edgeDetectionFilter;
    protected final DistanceFilter paddingWidget;
    protected final BlueOrangeFilter blueOrangeFilter;
    protected final InvertFilter frameWidget;
    protected final InterferenceFilter columnWidget;
    protected final SketchFilter scaleWidget;
    protected final ComicFilter separatorWidget;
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
    protected final SakuraFilter titleLabel;
    protected final PixarFilter subtitleLabel;
    protected final HealthyFilter hintLabel;
    protected final AmaroFilter captionLabel;
    protected final CalmFilter calmFilter;
    protected final BrannanFilter brannanFilter;
    protected final RiseFilter riseFilter;
    protected final WaldenFilter statusLabel;
    protected final HefeFilter hefeFilter;
    protected final EarlyBirdFilter badgeLabel;
    protected final KevinFilter counterLabel;
    protected final ToasterFilter tooltipLabel;
    protected final TenderFilter errorLabel;
    protected final EmeraldFilter noteLabel;
    protected final EvergreenFilter footerLabel;
    protected final TripleLookupFilterA headerLabel;
    protected final TripleLookupFilterB prefixLabel;
    protected final TripleLookupFilterC tripleLookupFilterC;

    /**
     * Builds every object eagerly, even those in groups whose getter is never called. Each one
     * gets the same Context and its own id from ResIdsTable. A failure in any single constructor
     * aborts the whole registry, because nothing here catches it.
     */
    public WidgetRegistry(Context context) {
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
        curveFilter = new Beauty1Filter(context, ResIdsTable.curveFilterId);
        // The two levels filters share one class and differ only in the second argument, 5 or 3.
        levelsFilterA = new Beauty2Or3Filter(context, 5, ResIdsTable.levelsFilterAId);
        levelsFilterB = new Beauty2Or3Filter(context, 3, ResIdsTable.levelsFilterBId);
        // Nine curve variants share one class and differ only in the four float arguments. The
        // first two arguments are 0.33F and 0.63F everywhere except E (0.3F second) and F (0.0F
        // and 0.99F). The last two arguments vary between 0.4F, 0.7F and 1.0F, and between 0.0F,
        // 0.35F, 0.6F and 1.0F. Changing the order here does not change list order, which is fixed
        // in getRadioItems().
        colorCurveA = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 0.35F, ResIdsTable.colorCurveAId);
        colorCurveB = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 0.6F, ResIdsTable.colorCurveBId);
        colorCurveC = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.7F, 0.35F, ResIdsTable.colorCurveCId);
        colorCurveD = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.7F, 0.6F, ResIdsTable.colorCurveDId);
        colorCurveE = new BeautyMultiFilter(context, 0.33F, 0.3F, 0.7F, 0.6F, ResIdsTable.colorCurveEId);
        colorCurveF = new BeautyMultiFilter(context, 0.0F, 0.99F, 0.7F, 0.6F, ResIdsTable.colorCurveFId);
        colorCurveG = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 0.0F, ResIdsTable.colorCurveGId);
        colorCurveH = new BeautyMultiFilter(context, 0.33F, 0.63F, 1.0F, 0.0F, ResIdsTable.colorCurveHId);
        colorCurveI = new BeautyMultiFilter(context, 0.33F, 0.63F, 0.4F, 1.0F, ResIdsTable.colorCurveIId);
        // Buttons A to D take their source from ResourceIdsSecondary and pass 200. Buttons E to R
        // take their source from ResIdsTable and pass 100. Keep that split when adding a button,
        // because the two groups differ in both arguments.
        buttonWidgetA = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetASource, 200, ResIdsTable.buttonWidgetAId);
        buttonWidgetB = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetBSource, 200, ResIdsTable.buttonWidgetBId);
        buttonWidgetC = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetCSource, 200, ResIdsTable.buttonWidgetCId);
        buttonWidgetD = new MultiplyBlendFilter(context, ResourceIdsSecondary.buttonWidgetDSource, 200, ResIdsTable.buttonWidgetDId);
        buttonWidgetE = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetESource, 100, ResIdsTable.buttonWidgetEId);
        buttonWidgetF = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetFSource, 100, ResIdsTable.buttonWidgetFId);
        buttonWidgetG = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetGSource, 100, ResIdsTable.buttonWidgetGId);
        buttonWidgetH = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetHSource, 100, ResIdsTable.buttonWidgetHId);
        buttonWidgetI = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetISource, 100, ResIdsTable.buttonWidgetIId);
        buttonWidgetJ = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetJSource, 100, ResIdsTable.buttonWidgetJId);
        buttonWidgetK = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetKSource, 100, ResIdsTable.buttonWidgetKId);
        buttonWidgetL = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetLSource, 100, ResIdsTable.buttonWidgetLId);
        buttonWidgetM = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetMSource, 100, ResIdsTable.buttonWidgetMId);
        buttonWidgetN = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetNSource, 100, ResIdsTable.buttonWidgetNId);
        buttonWidgetO = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetOSource, 100, ResIdsTable.buttonWidgetOId);
        buttonWidgetP = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetPSource, 100, ResIdsTable.buttonWidgetPId);
        buttonWidgetQ = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetQSource, 100, ResIdsTable.buttonWidgetQId);
        buttonWidgetR = new MultiplyBlendFilter(context, ResIdsTable.buttonWidgetRSource, 100, ResIdsTable.buttonWidgetRId);
        switchWidget = new AdoreFilter(context, ResIdsTable.switchWidgetId);
        choiceWidget = new FairytaleFilter(context, ResIdsTable.choiceWidgetId);
        textWidget = new VintageFilter(context, ResIdsTable.textWidgetId);
        imageWidget = new WashoutFilter(context, ResIdsTable.imageWidgetId);
        listWidget = new WashoutColorFilter(context, ResIdsTable.listWidgetId);
        bleachFilter = new BleachFilter(context, ResIdsTable.downloadRequestId);
        blueCrushFilter = new BlueCrushFilter(context, ResIdsTable.localMediaListId);
        editWidget = new InstantFilter(context, ResIdsTable.editWidgetId);
        rangeWidget = new ProcessFilter(context, ResIdsTable.rangeWidgetId);
        timeWidget = new PunchFilter(context, ResIdsTable.timeWidgetId);
        heightLightFilter = new HeightLightFilter(context, ResIdsTable.timeUtilsId);
        mirrorWidget = new WhiteCatFilter(context, ResIdsTable.mirrorWidgetId);
        blackCatFilter = new BlackCatFilter(context, ResIdsTable.imageManagerId);
        cropWidget = new DayLightFilter(context, ResIdsTable.cropWidgetId);
        fogFilter = new FogFilter(context, ResIdsTable.settingManagerId);
        gridWidget = new SutroFilter(context, ResIdsTable.gridWidgetId);
        rotateWidget = new SweetsFilter(context, ResIdsTable.rotateWidgetId);
        themeWidget = new FreudFilter(context, ResIdsTable.themeWidgetId);
        contractFilter = new ContractFilter(context, ResIdsTable.downloaderId);
        // The two value widgets and the two opacity widgets differ only by the float passed at
        // construction.
        valueWidgetA = new TintFilter(context, 0.85098F, ResIdsTable.valueWidgetAId);
        valueWidgetB = new TintFilter(context, 0.1F, ResIdsTable.valueWidgetBId);
        coolFilter = new CoolFilter(context, ResIdsTable.downloaderFactoryId);
        flipWidget = new BrooklynFilter(context, ResIdsTable.flipWidgetId);
        opacityWidgetA = new WarmthFilter(context, 0.15F, ResIdsTable.opacityWidgetAId);
        opacityWidgetB = new WarmthFilter(context, 0.8F, ResIdsTable.opacityWidgetBId);
        alphaWidget = new SingleLookupFilterA(context, ResIdsTable.alphaWidgetId);
        outlineWidget = new SingleLookupFilterB(context, ResIdsTable.outlineWidgetId);
        classicalFilter = new ClassicalFilter(context, ResIdsTable.textureFilterId);
        vastFilter = new VastFilter(context, ResIdsTable.blurFilterId);
        grayFilter = new GrayFilter(context, ResIdsTable.sharpenEffectId);
        decadeFilter = new DecadeFilter(context, ResIdsTable.glowEffectId);
        blackFilter = new BlackFilter(context, ResIdsTable.edgeEffectId);
        paleFilter = new PaleFilter(context, ResIdsTable.reliefEffectId);
        inkwellFilter = new InkwellFilter(context, ResIdsTable.noiseEffectId);
        yellowingFilter = new YellowingFilter(context, ResIdsTable.hazeEffectId);
        silenceFilter = new SilenceFilter(context, ResIdsTable.sepiaEffectId);
        shapeWidget = new ThermalFilter(context, ResIdsTable.shapeWidgetId);
        tintWidget = new InkFilter(context, ResIdsTable.tintWidgetId);
        saturationWidget = new ReliefFilter(context, ResIdsTable.saturationWidgetId);
        borderWidget = new CrayonFilter(context, ResIdsTable.borderWidgetId);
        hueWidget = new FrostedFilter(context, ResIdsTable.hueWidgetId);
        paintWidget = new PixelizeFilter(context, ResIdsTable.paintWidgetId);
        clipWidget = new TileMosaicFilter(context, ResIdsTable.clipWidgetId);
        layerWidget = new NoiseWarpFilter(context, ResIdsTable.layerWidgetId);
        maskWidget = new TrianglesFilter(context, ResIdsTable.maskWidgetId);
        resetWidget = new LogefiedFilter(context, ResIdsTable.resetWidgetId);
        strokeWidget = new WaveFilter(context, ResIdsTable.strokeWidgetId);
        edgeDetectionFilter = new EdgeDetectionFilter(context, ResIdsTable.settingsManagerId);
        paddingWidget = new DistanceFilter(context, ResIdsTable.paddingWidgetId);
        blueOrangeFilter = new BlueOrangeFilter(context, ResIdsTable.mediaStoreReaderId);
        frameWidget = new InvertFilter(context, ResIdsTable.frameWidgetId);
        columnWidget = new InterferenceFilter(context, ResIdsTable.columnWidgetId);
        scaleWidget = new SketchFilter(context, ResIdsTable.scaleWidgetId);
        // This is the only constructor here that takes no Context.
        separatorWidget = new ComicFilter(ResIdsTable.separatorWidgetId);
        // LutFilter takes its source first and the Context second, which is the reverse of the
        // other classes. Swapping these arguments would not match the shown signature. Filters 1
        // to 14 end up in getPickerItems() and filters 15 to 30 in getSliderItems(), so a new LUT
        // must also be added to one of those getters.
        lutFilter1 = new LutFilter(ResourceIdsSecondary.lutFilter1Source, context, ResIdsTable.lutFilter1Id);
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
        titleLabel = new SakuraFilter(context, ResIdsTable.titleLabelId);
        subtitleLabel = new PixarFilter(context, ResIdsTable.subtitleLabelId);
        hintLabel = new HealthyFilter(context, ResIdsTable.hintLabelId);
        captionLabel = new AmaroFilter(context, ResIdsTable.captionLabelId);
        calmFilter = new CalmFilter(context, ResIdsTable.downloadTaskId);
        brannanFilter = new BrannanFilter(context, ResIdsTable.threadPoolId);
        riseFilter = new RiseFilter(context, ResIdsTable.windowUtilId);
        statusLabel = new WaldenFilter(context, ResIdsTable.statusLabelId);
        hefeFilter = new HefeFilter(context, ResIdsTable.dateParserId);
        badgeLabel = new EarlyBirdFilter(context, ResIdsTable.badgeLabelId);
        counterLabel = new KevinFilter(context, ResIdsTable.counterLabelId);
        tooltipLabel = new ToasterFilter(context, ResIdsTable.tooltipLabelId);
        errorLabel = new TenderFilter(context, ResIdsTable.errorLabelId);
        noteLabel = new EmeraldFilter(context, ResIdsTable.noteLabelId);
        footerLabel = new EvergreenFilter(context, ResIdsTable.footerLabelId);
        headerLabel = new TripleLookupFilterA(context, ResIdsTable.headerLabelId);
        prefixLabel = new TripleLookupFilterB(context, ResIdsTable.prefixLabelId);
        tripleLookupFilterC = new TripleLookupFilterC(context, ResIdsTable.toastUtilId);
    }

    /**
     * All group getters follow the same pattern. The list is filled on the first call and returned
     * as is on later calls, so every caller receives the same mutable list instance, not a copy.
     * Anything a caller adds or removes stays visible to every other caller. Emptiness is the only
     * sign of "not yet filled". If a caller clears the list, the next call fills it again with the
     * same objects. If a caller removes only some entries, the list is not refilled.
     */
    public List getSecondaryItems() {
        if (secondaryItems.isEmpty()) {
            // The order of these add calls is the order callers see, so index 0 is shapeWidget and
            // index 17 is separatorWidget. Reordering shifts every position that callers may rely
            // on.
            secondaryItems.add(shapeWidget);
            secondaryItems.add(tintWidget);
            secondaryItems.add(saturationWidget);
            secondaryItems.add(borderWidget);
            secondaryItems.add(hueWidget);
            secondaryItems.add(paintWidget);
            secondaryItems.add(clipWidget);
            secondaryItems.add(layerWidget);
            secondaryItems.add(maskWidget);
            secondaryItems.add(resetWidget);
            secondaryItems.add(strokeWidget);
            secondaryItems.add(edgeDetectionFilter);
            secondaryItems.add(paddingWidget);
            secondaryItems.add(blueOrangeFilter);
            secondaryItems.add(frameWidget);
            secondaryItems.add(columnWidget);
            secondaryItems.add(scaleWidget);
            secondaryItems.add(separatorWidget);
        }
        return secondaryItems;
    }

    /**
     * Creates the ImageFilter on first use and returns that same instance on every later call.
     */
    public ImageFilter getHelper() {
        if (helper == null) {
            helper = new ImageFilter();
        }
        return helper;
    }

    /**
     * Nine effects, in the order classicalFilter through silenceFilter. That matches the starting
     * capacity of 9.
     */
    public List getOverlayItems() {
        if (overlayItems.isEmpty()) {
            overlayItems.add(classicalFilter);
            overlayItems.add(vastFilter);
            overlayItems.add(grayFilter);
            overlayItems.add(decadeFilter);
            overlayItems.add(blackFilter);
            overlayItems.add(paleFilter);
            overlayItems.add(inkwellFilter);
            overlayItems.add(yellowingFilter);
            overlayItems.add(silenceFilter);
        }
        return overlayItems;
    }

    /**
     * All eighteen buttons, A through R, in letter order. The A to D entries built with 200 come
     * first, followed by the E to R entries built with 100.
     */
    public List getButtonItems() {
        if (buttonItems.isEmpty()) {
            buttonItems.add(buttonWidgetA);
            buttonItems.add(buttonWidgetB);
            buttonItems.add(buttonWidgetC);
            buttonItems.add(buttonWidgetD);
            buttonItems.add(buttonWidgetE);
            buttonItems.add(buttonWidgetF);
            buttonItems.add(buttonWidgetG);
            buttonItems.add(buttonWidgetH);
            buttonItems.add(buttonWidgetI);
            buttonItems.add(buttonWidgetJ);
            buttonItems.add(buttonWidgetK);
            buttonItems.add(buttonWidgetL);
            buttonItems.add(buttonWidgetM);
            buttonItems.add(buttonWidgetN);
            buttonItems.add(buttonWidgetO);
            buttonItems.add(buttonWidgetP);
            buttonItems.add(buttonWidgetQ);
            buttonItems.add(buttonWidgetR);
        }
        return buttonItems;
    }

    /**
     * Fourteen adjustment filters, starting with the two warm filters. highWarmFilter is at index
     * 0 and normalWarmFilter at index 1.
     */
    public List getPrimaryItems() {
        if (primaryItems.isEmpty()) {
            primaryItems.add(highWarmFilter);
            primaryItems.add(normalWarmFilter);
            primaryItems.add(nostalgiaFilter);
            primaryItems.add(yellowFilter);
            primaryItems.add(n1977Filter);
            primaryItems.add(eveningGlowFilter);
            primaryItems.add(skinWhitenFilter);
            primaryItems.add(sunriseFilter);
            primaryItems.add(sunsetFilter);
            primaryItems.add(romanceFilter);
            primaryItems.add(nashvilleFilter);
            primaryItems.add(lomoFilter);
            primaryItems.add(pinkFilter);
            primaryItems.add(hudsonFilter);
        }
        return primaryItems;
    }

    /**
     * Ten entries from switchWidget through timeWidget, filling the starting capacity of 10
     * exactly.
     */
    public List getSwitchItems() {
        if (switchItems.isEmpty()) {
            switchItems.add(switchWidget);
            switchItems.add(choiceWidget);
            switchItems.add(textWidget);
            switchItems.add(imageWidget);
            switchItems.add(listWidget);
            switchItems.add(bleachFilter);
            switchItems.add(blueCrushFilter);
            switchItems.add(editWidget);
            switchItems.add(rangeWidget);
            switchItems.add(timeWidget);
        }
        return switchItems;
    }

    /**
     * Holds LUT filters 15 to 30, sixteen entries. Index 0 here is lutFilter15, so a slider index
     * plus 15 gives the filter number. For example, index 3 is lutFilter18.
     */
    public List getSliderItems() {
        if (sliderItems.isEmpty()) {
            sliderItems.add(lutFilter15);
            sliderItems.add(lutFilter16);
            sliderItems.add(lutFilter17);
            sliderItems.add(lutFilter18);
            sliderItems.add(lutFilter19);
            sliderItems.add(lutFilter20);
            sliderItems.add(lutFilter21);
            sliderItems.add(lutFilter22);
            sliderItems.add(lutFilter23);
            sliderItems.add(lutFilter24);
            sliderItems.add(lutFilter25);
            sliderItems.add(lutFilter26);
            sliderItems.add(lutFilter27);
            sliderItems.add(lutFilter28);
            sliderItems.add(lutFilter29);
            sliderItems.add(lutFilter30);
        }
        return sliderItems;
    }

    /**
     * Holds LUT filters 1 to 14, fourteen entries. Index 0 is lutFilter1, so a picker index plus 1
     * gives the filter number. For example, index 13 is lutFilter14.
     */
    public List getPickerItems() {
        if (pickerItems.isEmpty()) {
            pickerItems.add(lutFilter1);
            pickerItems.add(lutFilter2);
            pickerItems.add(lutFilter3);
            pickerItems.add(lutFilter4);
            pickerItems.add(lutFilter5);
            pickerItems.add(lutFilter6);
            pickerItems.add(lutFilter7);
            pickerItems.add(lutFilter8);
            pickerItems.add(lutFilter9);
            pickerItems.add(lutFilter10);
            pickerItems.add(lutFilter11);
            pickerItems.add(lutFilter12);
            pickerItems.add(lutFilter13);
            pickerItems.add(lutFilter14);
        }
        return pickerItems;
    }

    /**
     * Eighteen entries, from titleLabel through tripleLookupFilterC.
     */
    public List getLabelItems() {
        if (labelItems.isEmpty()) {
            labelItems.add(titleLabel);
            labelItems.add(subtitleLabel);
            labelItems.add(hintLabel);
            labelItems.add(captionLabel);
            labelItems.add(calmFilter);
            labelItems.add(brannanFilter);
            labelItems.add(riseFilter);
            labelItems.add(statusLabel);
            labelItems.add(hefeFilter);
            labelItems.add(badgeLabel);
            labelItems.add(counterLabel);
            labelItems.add(tooltipLabel);
            labelItems.add(errorLabel);
            labelItems.add(noteLabel);
            labelItems.add(footerLabel);
            labelItems.add(headerLabel);
            labelItems.add(prefixLabel);
            labelItems.add(tripleLookupFilterC);
        }
        return labelItems;
    }

    /**
     * curveFilter comes first, then levelsFilterA (built with 5) and levelsFilterB (built with 3),
     * then colorCurveA to colorCurveI in letter order, for twelve entries in total.
     */
    public List getRadioItems() {
        if (radioItems.isEmpty()) {
            radioItems.add(curveFilter);
            radioItems.add(levelsFilterA);
            radioItems.add(levelsFilterB);
            radioItems.add(colorCurveA);
            radioItems.add(colorCurveB);
            radioItems.add(colorCurveC);
            radioItems.add(colorCurveD);
            radioItems.add(colorCurveE);
            radioItems.add(colorCurveF);
            radioItems.add(colorCurveG);
            radioItems.add(colorCurveH);
            radioItems.add(colorCurveI);
        }
        return radioItems;
    }

    /**
     * Seventeen entries from heightLightFilter through outlineWidget. Each pair of A and B widgets
     * sits next to each other, with A first.
     */
    public List getToggleItems() {
        if (toggleItems.isEmpty()) {
            toggleItems.add(heightLightFilter);
            toggleItems.add(mirrorWidget);
            toggleItems.add(blackCatFilter);
            toggleItems.add(cropWidget);
            toggleItems.add(fogFilter);
            toggleItems.add(gridWidget);
            toggleItems.add(rotateWidget);
            toggleItems.add(themeWidget);
            toggleItems.add(contractFilter);
            toggleItems.add(valueWidgetA);
            toggleItems.add(valueWidgetB);
            toggleItems.add(coolFilter);
            toggleItems.add(flipWidget);
            toggleItems.add(opacityWidgetA);
            toggleItems.add(opacityWidgetB);
            toggleItems.add(alphaWidget);
            toggleItems.add(outlineWidget);
        }
        return toggleItems;
    }
}
