package app.adjust;

import android.content.Context;

import app.filter.warm.HighWarmFilter;
import app.filter.warm.NormalWarmFilter;
import app.resources.ResIdsTable;
import app.resources.ResourceIdsSecondary;

import filter.ImageFilter;
import filter.LutFilter;

import app.tools.AlphaWidget;
import app.tools.ButtonWidget;
import app.tools.CaptionLabel;
import app.tools.ClipWidget;
import app.tools.ColumnWidget;
import app.tools.ContrastFilter;
import app.tools.CounterLabel;
import app.tools.CropWidget;
import app.tools.DateParser;
import app.tools.DehazeFilter;
import app.tools.DownloadRequest;
import app.tools.DownloadTask;
import app.tools.Downloader;
import app.tools.DownloaderFactory;
import app.tools.EditWidget;
import app.tools.ErrorLabel;
import app.tools.ExposureFilter;
import app.tools.FadeFilter;
import app.tools.FooterLabel;
import app.tools.FrameWidget;
import app.tools.GrainFilter;
import app.tools.GridWidget;
import app.tools.HeaderLabel;
import app.tools.HintLabel;
import app.tools.HueWidget;
import app.tools.HighlightFilter;
import app.tools.ImageManager;
import app.tools.ImageWidget;
import app.tools.FlipWidget;
import app.tools.BadgeLabel;
import app.tools.BorderWidget;
import app.tools.ChoiceWidget;
import app.tools.ClarityFilter;
import app.tools.LayerWidget;
import app.tools.ListWidget;
import app.tools.LocalMediaList;
import app.tools.MaskWidget;
import app.tools.MediaStoreReader;
import app.tools.MirrorWidget;
import app.tools.NoteLabel;
import app.tools.OpacityWidget;
import app.tools.OutlineWidget;
import app.tools.PaddingWidget;
import app.tools.PaintWidget;
import app.tools.PrefixLabel;
import app.tools.RangeWidget;
import app.tools.ResetWidget;
import app.tools.RotateWidget;
import app.tools.SaturationFilter;
import app.tools.SaturationWidget;
import app.tools.ScaleWidget;
import app.tools.SeparatorWidget;
import app.tools.SettingManager;
import app.tools.SettingsManager;
import app.tools.ShadowFilter;
import app.tools.ShapeWidget;
import app.tools.SharpenFilter;
import app.tools.StatusLabel;
import app.tools.StrokeWidget;
import app.tools.SubtitleLabel;
import app.tools.SwitchWidget;
import app.tools.TextWidget;
import app.tools.ThemeWidget;
import app.tools.ThreadPool;
import app.tools.TimeUtils;
import app.tools.TimeWidget;
import app.tools.TintWidget;
import app.tools.TitleLabel;
import com.mirezo.library.ToastUtil;
import app.tools.TooltipLabel;
import app.tools.ValueWidget;
import app.tools.VignetteFilter;
import app.tools.WhiteBalanceFilter;
import app.tools.WindowUtil;

import app.curve.ColorCurveFilter;
import app.curve.CurveFilter;
import app.curve.LevelsFilter;

import app.effect.BlurFilter;
import app.effect.EdgeEffect;
import app.effect.GlowEffect;
import app.effect.HazeEffect;
import app.effect.NoiseEffect;
import app.effect.ReliefEffect;
import app.effect.SepiaEffect;
import app.effect.SharpenEffect;
import app.effect.TextureFilter;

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
    protected final ExposureFilter exposureFilter;
    protected final ContrastFilter contrastFilter;
    protected final SaturationFilter saturationFilter;
    protected final ClarityFilter clarityFilter;
    protected final HighlightFilter highlightFilter;
    protected final ShadowFilter shadowFilter;
    protected final WhiteBalanceFilter whiteBalanceFilter;
    protected final VignetteFilter vignetteFilter;
    protected final GrainFilter grainFilter;
    protected final SharpenFilter sharpenFilter;
    protected final DehazeFilter dehazeFilter;
    protected final FadeFilter fadeFilter;
    protected final CurveFilter curveFilter;
    protected final LevelsFilter levelsFilterA;
    protected final LevelsFilter levelsFilterB;
    protected final ColorCurveFilter colorCurveA;
    protected final ColorCurveFilter colorCurveB;
    protected final ColorCurveFilter colorCurveC;
    protected final ColorCurveFilter colorCurveD;
    protected final ColorCurveFilter colorCurveE;
    protected final ColorCurveFilter colorCurveF;
    protected final ColorCurveFilter colorCurveG;
    protected final ColorCurveFilter colorCurveH;
    protected final ColorCurveFilter colorCurveI;
    protected final ButtonWidget buttonWidgetA;
    protected final ButtonWidget buttonWidgetB;
    protected final ButtonWidget buttonWidgetC;
    protected final ButtonWidget buttonWidgetD;
    protected final ButtonWidget buttonWidgetE;
    protected final ButtonWidget buttonWidgetF;
    protected final ButtonWidget buttonWidgetG;
    protected final ButtonWidget buttonWidgetH;
    protected final ButtonWidget buttonWidgetI;
    protected final ButtonWidget buttonWidgetJ;
    protected final ButtonWidget buttonWidgetK;
    protected final ButtonWidget buttonWidgetL;
    protected final ButtonWidget buttonWidgetM;
    protected final ButtonWidget buttonWidgetN;
    protected final ButtonWidget buttonWidgetO;
    protected final ButtonWidget buttonWidgetP;
    protected final ButtonWidget buttonWidgetQ;
    protected final ButtonWidget buttonWidgetR;
    protected final SwitchWidget switchWidget;
    protected final ChoiceWidget choiceWidget;
    protected final TextWidget textWidget;
    protected final ImageWidget imageWidget;
    protected final ListWidget listWidget;
    protected final DownloadRequest downloadRequest;
    protected final LocalMediaList localMediaList;
    protected final EditWidget editWidget;
    protected final RangeWidget rangeWidget;
    protected final TimeWidget timeWidget;
    protected final TimeUtils timeUtils;
    protected final MirrorWidget mirrorWidget;
    protected final ImageManager imageManager;
    protected final CropWidget cropWidget;
    protected final SettingManager settingManager;
    protected final GridWidget gridWidget;
    protected final RotateWidget rotateWidget;
    protected final ThemeWidget themeWidget;
    protected final Downloader downloader;
    protected final ValueWidget valueWidgetA;
    protected final ValueWidget valueWidgetB;
    protected final DownloaderFactory downloaderFactory;
    protected final FlipWidget flipWidget;
    protected final OpacityWidget opacityWidgetA;
    protected final OpacityWidget opacityWidgetB;
    protected final AlphaWidget alphaWidget;
    protected final OutlineWidget outlineWidget;
    protected final TextureFilter textureFilter;
    protected final BlurFilter blurFilter;
    protected final SharpenEffect sharpenEffect;
    protected final GlowEffect glowEffect;
    protected final EdgeEffect edgeEffect;
    protected final ReliefEffect reliefEffect;
    protected final NoiseEffect noiseEffect;
    protected final HazeEffect hazeEffect;
    protected final SepiaEffect sepiaEffect;
    protected final ShapeWidget shapeWidget;
    protected final TintWidget tintWidget;
    protected final SaturationWidget saturationWidget;
    protected final BorderWidget borderWidget;
    protected final HueWidget hueWidget;
    protected final PaintWidget paintWidget;
    protected final ClipWidget clipWidget;
    protected final LayerWidget layerWidget;
    protected final MaskWidget maskWidget;
    protected final ResetWidget resetWidget;
    protected final StrokeWidget strokeWidget;
    protected final SettingsManager settingsManager;
    protected final PaddingWidget paddingWidget;
    protected final MediaStoreReader mediaStoreReader;
    protected final FrameWidget frameWidget;
    protected final ColumnWidget columnWidget;
    protected final ScaleWidget scaleWidget;
    protected final SeparatorWidget separatorWidget;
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
    protected final TitleLabel titleLabel;
    protected final SubtitleLabel subtitleLabel;
    protected final HintLabel hintLabel;
    protected final CaptionLabel captionLabel;
    protected final DownloadTask downloadTask;
    protected final ThreadPool threadPool;
    protected final WindowUtil windowUtil;
    protected final StatusLabel statusLabel;
    protected final DateParser dateParser;
    protected final BadgeLabel badgeLabel;
    protected final CounterLabel counterLabel;
    protected final TooltipLabel tooltipLabel;
    protected final ErrorLabel errorLabel;
    protected final NoteLabel noteLabel;
    protected final FooterLabel footerLabel;
    protected final HeaderLabel headerLabel;
    protected final PrefixLabel prefixLabel;
    protected final ToastUtil toastUtil;

    /**
     * Builds every object eagerly, even those in groups whose getter is never called. Each one
     * gets the same Context and its own id from ResIdsTable. A failure in any single constructor
     * aborts the whole registry, because nothing here catches it.
     */
    public WidgetRegistry(Context context) {
        highWarmFilter = new HighWarmFilter(context, ResIdsTable.highWarmFilterId);
        normalWarmFilter = new NormalWarmFilter(context, ResIdsTable.normalWarmFilterId);
        exposureFilter = new ExposureFilter(context, ResIdsTable.exposureFilterId);
        contrastFilter = new ContrastFilter(context, ResIdsTable.contrastFilterId);
        saturationFilter = new SaturationFilter(context, ResIdsTable.saturationFilterId);
        clarityFilter = new ClarityFilter(context, ResIdsTable.clarityFilterId);
        highlightFilter = new HighlightFilter(context, ResIdsTable.highlightFilterId);
        shadowFilter = new ShadowFilter(context, ResIdsTable.shadowFilterId);
        whiteBalanceFilter = new WhiteBalanceFilter(context, ResIdsTable.whiteBalanceFilterId);
        vignetteFilter = new VignetteFilter(context, ResIdsTable.vignetteFilterId);
        grainFilter = new GrainFilter(context, ResIdsTable.grainFilterId);
        sharpenFilter = new SharpenFilter(context, ResIdsTable.sharpenFilterId);
        dehazeFilter = new DehazeFilter(context, ResIdsTable.dehazeFilterId);
        fadeFilter = new FadeFilter(context, ResIdsTable.fadeFilterId);
        curveFilter = new CurveFilter(context, ResIdsTable.curveFilterId);
        // The two levels filters share one class and differ only in the second argument, 5 or 3.
        levelsFilterA = new LevelsFilter(context, 5, ResIdsTable.levelsFilterAId);
        levelsFilterB = new LevelsFilter(context, 3, ResIdsTable.levelsFilterBId);
        // Nine curve variants share one class and differ only in the four float arguments. The
        // first two arguments are 0.33F and 0.63F everywhere except E (0.3F second) and F (0.0F
        // and 0.99F). The last two arguments vary between 0.4F, 0.7F and 1.0F, and between 0.0F,
        // 0.35F, 0.6F and 1.0F. Changing the order here does not change list order, which is fixed
        // in getRadioItems().
        colorCurveA = new ColorCurveFilter(context, 0.33F, 0.63F, 0.4F, 0.35F, ResIdsTable.colorCurveAId);
        colorCurveB = new ColorCurveFilter(context, 0.33F, 0.63F, 0.4F, 0.6F, ResIdsTable.colorCurveBId);
        colorCurveC = new ColorCurveFilter(context, 0.33F, 0.63F, 0.7F, 0.35F, ResIdsTable.colorCurveCId);
        colorCurveD = new ColorCurveFilter(context, 0.33F, 0.63F, 0.7F, 0.6F, ResIdsTable.colorCurveDId);
        colorCurveE = new ColorCurveFilter(context, 0.33F, 0.3F, 0.7F, 0.6F, ResIdsTable.colorCurveEId);
        colorCurveF = new ColorCurveFilter(context, 0.0F, 0.99F, 0.7F, 0.6F, ResIdsTable.colorCurveFId);
        colorCurveG = new ColorCurveFilter(context, 0.33F, 0.63F, 0.4F, 0.0F, ResIdsTable.colorCurveGId);
        colorCurveH = new ColorCurveFilter(context, 0.33F, 0.63F, 1.0F, 0.0F, ResIdsTable.colorCurveHId);
        colorCurveI = new ColorCurveFilter(context, 0.33F, 0.63F, 0.4F, 1.0F, ResIdsTable.colorCurveIId);
        // Buttons A to D take their source from ResourceIdsSecondary and pass 200. Buttons E to R
        // take their source from ResIdsTable and pass 100. Keep that split when adding a button,
        // because the two groups differ in both arguments.
        buttonWidgetA = new ButtonWidget(context, ResourceIdsSecondary.buttonWidgetASource, 200, ResIdsTable.buttonWidgetAId);
        buttonWidgetB = new ButtonWidget(context, ResourceIdsSecondary.buttonWidgetBSource, 200, ResIdsTable.buttonWidgetBId);
        buttonWidgetC = new ButtonWidget(context, ResourceIdsSecondary.buttonWidgetCSource, 200, ResIdsTable.buttonWidgetCId);
        buttonWidgetD = new ButtonWidget(context, ResourceIdsSecondary.buttonWidgetDSource, 200, ResIdsTable.buttonWidgetDId);
        buttonWidgetE = new ButtonWidget(context, ResIdsTable.buttonWidgetESource, 100, ResIdsTable.buttonWidgetEId);
        buttonWidgetF = new ButtonWidget(context, ResIdsTable.buttonWidgetFSource, 100, ResIdsTable.buttonWidgetFId);
        buttonWidgetG = new ButtonWidget(context, ResIdsTable.buttonWidgetGSource, 100, ResIdsTable.buttonWidgetGId);
        buttonWidgetH = new ButtonWidget(context, ResIdsTable.buttonWidgetHSource, 100, ResIdsTable.buttonWidgetHId);
        buttonWidgetI = new ButtonWidget(context, ResIdsTable.buttonWidgetISource, 100, ResIdsTable.buttonWidgetIId);
        buttonWidgetJ = new ButtonWidget(context, ResIdsTable.buttonWidgetJSource, 100, ResIdsTable.buttonWidgetJId);
        buttonWidgetK = new ButtonWidget(context, ResIdsTable.buttonWidgetKSource, 100, ResIdsTable.buttonWidgetKId);
        buttonWidgetL = new ButtonWidget(context, ResIdsTable.buttonWidgetLSource, 100, ResIdsTable.buttonWidgetLId);
        buttonWidgetM = new ButtonWidget(context, ResIdsTable.buttonWidgetMSource, 100, ResIdsTable.buttonWidgetMId);
        buttonWidgetN = new ButtonWidget(context, ResIdsTable.buttonWidgetNSource, 100, ResIdsTable.buttonWidgetNId);
        buttonWidgetO = new ButtonWidget(context, ResIdsTable.buttonWidgetOSource, 100, ResIdsTable.buttonWidgetOId);
        buttonWidgetP = new ButtonWidget(context, ResIdsTable.buttonWidgetPSource, 100, ResIdsTable.buttonWidgetPId);
        buttonWidgetQ = new ButtonWidget(context, ResIdsTable.buttonWidgetQSource, 100, ResIdsTable.buttonWidgetQId);
        buttonWidgetR = new ButtonWidget(context, ResIdsTable.buttonWidgetRSource, 100, ResIdsTable.buttonWidgetRId);
        switchWidget = new SwitchWidget(context, ResIdsTable.switchWidgetId);
        choiceWidget = new ChoiceWidget(context, ResIdsTable.choiceWidgetId);
        textWidget = new TextWidget(context, ResIdsTable.textWidgetId);
        imageWidget = new ImageWidget(context, ResIdsTable.imageWidgetId);
        listWidget = new ListWidget(context, ResIdsTable.listWidgetId);
        downloadRequest = new DownloadRequest(context, ResIdsTable.downloadRequestId);
        localMediaList = new LocalMediaList(context, ResIdsTable.localMediaListId);
        editWidget = new EditWidget(context, ResIdsTable.editWidgetId);
        rangeWidget = new RangeWidget(context, ResIdsTable.rangeWidgetId);
        timeWidget = new TimeWidget(context, ResIdsTable.timeWidgetId);
        timeUtils = new TimeUtils(context, ResIdsTable.timeUtilsId);
        mirrorWidget = new MirrorWidget(context, ResIdsTable.mirrorWidgetId);
        imageManager = new ImageManager(context, ResIdsTable.imageManagerId);
        cropWidget = new CropWidget(context, ResIdsTable.cropWidgetId);
        settingManager = new SettingManager(context, ResIdsTable.settingManagerId);
        gridWidget = new GridWidget(context, ResIdsTable.gridWidgetId);
        rotateWidget = new RotateWidget(context, ResIdsTable.rotateWidgetId);
        themeWidget = new ThemeWidget(context, ResIdsTable.themeWidgetId);
        downloader = new Downloader(context, ResIdsTable.downloaderId);
        // The two value widgets and the two opacity widgets differ only by the float passed at
        // construction.
        valueWidgetA = new ValueWidget(context, 0.85098F, ResIdsTable.valueWidgetAId);
        valueWidgetB = new ValueWidget(context, 0.1F, ResIdsTable.valueWidgetBId);
        downloaderFactory = new DownloaderFactory(context, ResIdsTable.downloaderFactoryId);
        flipWidget = new FlipWidget(context, ResIdsTable.flipWidgetId);
        opacityWidgetA = new OpacityWidget(context, 0.15F, ResIdsTable.opacityWidgetAId);
        opacityWidgetB = new OpacityWidget(context, 0.8F, ResIdsTable.opacityWidgetBId);
        alphaWidget = new AlphaWidget(context, ResIdsTable.alphaWidgetId);
        outlineWidget = new OutlineWidget(context, ResIdsTable.outlineWidgetId);
        textureFilter = new TextureFilter(context, ResIdsTable.textureFilterId);
        blurFilter = new BlurFilter(context, ResIdsTable.blurFilterId);
        sharpenEffect = new SharpenEffect(context, ResIdsTable.sharpenEffectId);
        glowEffect = new GlowEffect(context, ResIdsTable.glowEffectId);
        edgeEffect = new EdgeEffect(context, ResIdsTable.edgeEffectId);
        reliefEffect = new ReliefEffect(context, ResIdsTable.reliefEffectId);
        noiseEffect = new NoiseEffect(context, ResIdsTable.noiseEffectId);
        hazeEffect = new HazeEffect(context, ResIdsTable.hazeEffectId);
        sepiaEffect = new SepiaEffect(context, ResIdsTable.sepiaEffectId);
        shapeWidget = new ShapeWidget(context, ResIdsTable.shapeWidgetId);
        tintWidget = new TintWidget(context, ResIdsTable.tintWidgetId);
        saturationWidget = new SaturationWidget(context, ResIdsTable.saturationWidgetId);
        borderWidget = new BorderWidget(context, ResIdsTable.borderWidgetId);
        hueWidget = new HueWidget(context, ResIdsTable.hueWidgetId);
        paintWidget = new PaintWidget(context, ResIdsTable.paintWidgetId);
        clipWidget = new ClipWidget(context, ResIdsTable.clipWidgetId);
        layerWidget = new LayerWidget(context, ResIdsTable.layerWidgetId);
        maskWidget = new MaskWidget(context, ResIdsTable.maskWidgetId);
        resetWidget = new ResetWidget(context, ResIdsTable.resetWidgetId);
        strokeWidget = new StrokeWidget(context, ResIdsTable.strokeWidgetId);
        settingsManager = new SettingsManager(context, ResIdsTable.settingsManagerId);
        paddingWidget = new PaddingWidget(context, ResIdsTable.paddingWidgetId);
        mediaStoreReader = new MediaStoreReader(context, ResIdsTable.mediaStoreReaderId);
        frameWidget = new FrameWidget(context, ResIdsTable.frameWidgetId);
        columnWidget = new ColumnWidget(context, ResIdsTable.columnWidgetId);
        scaleWidget = new ScaleWidget(context, ResIdsTable.scaleWidgetId);
        // This is the only constructor here that takes no Context.
        separatorWidget = new SeparatorWidget(ResIdsTable.separatorWidgetId);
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
        titleLabel = new TitleLabel(context, ResIdsTable.titleLabelId);
        subtitleLabel = new SubtitleLabel(context, ResIdsTable.subtitleLabelId);
        hintLabel = new HintLabel(context, ResIdsTable.hintLabelId);
        captionLabel = new CaptionLabel(context, ResIdsTable.captionLabelId);
        downloadTask = new DownloadTask(context, ResIdsTable.downloadTaskId);
        threadPool = new ThreadPool(context, ResIdsTable.threadPoolId);
        windowUtil = new WindowUtil(context, ResIdsTable.windowUtilId);
        statusLabel = new StatusLabel(context, ResIdsTable.statusLabelId);
        dateParser = new DateParser(context, ResIdsTable.dateParserId);
        badgeLabel = new BadgeLabel(context, ResIdsTable.badgeLabelId);
        counterLabel = new CounterLabel(context, ResIdsTable.counterLabelId);
        tooltipLabel = new TooltipLabel(context, ResIdsTable.tooltipLabelId);
        errorLabel = new ErrorLabel(context, ResIdsTable.errorLabelId);
        noteLabel = new NoteLabel(context, ResIdsTable.noteLabelId);
        footerLabel = new FooterLabel(context, ResIdsTable.footerLabelId);
        headerLabel = new HeaderLabel(context, ResIdsTable.headerLabelId);
        prefixLabel = new PrefixLabel(context, ResIdsTable.prefixLabelId);
        toastUtil = new ToastUtil(context, ResIdsTable.toastUtilId);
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
            secondaryItems.add(settingsManager);
            secondaryItems.add(paddingWidget);
            secondaryItems.add(mediaStoreReader);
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
     * Nine effects, in the order textureFilter through sepiaEffect. That matches the starting
     * capacity of 9.
     */
    public List getOverlayItems() {
        if (overlayItems.isEmpty()) {
            overlayItems.add(textureFilter);
            overlayItems.add(blurFilter);
            overlayItems.add(sharpenEffect);
            overlayItems.add(glowEffect);
            overlayItems.add(edgeEffect);
            overlayItems.add(reliefEffect);
            overlayItems.add(noiseEffect);
            overlayItems.add(hazeEffect);
            overlayItems.add(sepiaEffect);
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
            primaryItems.add(exposureFilter);
            primaryItems.add(contrastFilter);
            primaryItems.add(saturationFilter);
            primaryItems.add(clarityFilter);
            primaryItems.add(highlightFilter);
            primaryItems.add(shadowFilter);
            primaryItems.add(whiteBalanceFilter);
            primaryItems.add(vignetteFilter);
            primaryItems.add(grainFilter);
            primaryItems.add(sharpenFilter);
            primaryItems.add(dehazeFilter);
            primaryItems.add(fadeFilter);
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
            switchItems.add(downloadRequest);
            switchItems.add(localMediaList);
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
     * Eighteen entries, including downloadTask, threadPool, windowUtil, dateParser and toastUtil
     * alongside the label classes. Their position in this list is all that groups them here.
     */
    public List getLabelItems() {
        if (labelItems.isEmpty()) {
            labelItems.add(titleLabel);
            labelItems.add(subtitleLabel);
            labelItems.add(hintLabel);
            labelItems.add(captionLabel);
            labelItems.add(downloadTask);
            labelItems.add(threadPool);
            labelItems.add(windowUtil);
            labelItems.add(statusLabel);
            labelItems.add(dateParser);
            labelItems.add(badgeLabel);
            labelItems.add(counterLabel);
            labelItems.add(tooltipLabel);
            labelItems.add(errorLabel);
            labelItems.add(noteLabel);
            labelItems.add(footerLabel);
            labelItems.add(headerLabel);
            labelItems.add(prefixLabel);
            labelItems.add(toastUtil);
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
     * Seventeen entries from timeUtils through outlineWidget. Each pair of A and B widgets sits
     * next to each other, with A first.
     */
    public List getToggleItems() {
        if (toggleItems.isEmpty()) {
            toggleItems.add(timeUtils);
            toggleItems.add(mirrorWidget);
            toggleItems.add(imageManager);
            toggleItems.add(cropWidget);
            toggleItems.add(settingManager);
            toggleItems.add(gridWidget);
            toggleItems.add(rotateWidget);
            toggleItems.add(themeWidget);
            toggleItems.add(downloader);
            toggleItems.add(valueWidgetA);
            toggleItems.add(valueWidgetB);
            toggleItems.add(downloaderFactory);
            toggleItems.add(flipWidget);
            toggleItems.add(opacityWidgetA);
            toggleItems.add(opacityWidgetB);
            toggleItems.add(alphaWidget);
            toggleItems.add(outlineWidget);
        }
        return toggleItems;
    }
}
