/*
 * Builds one instance of every image filter the app offers and keeps each in its own protected
 * field, grouped by category: daily, people, blend, gradient, download, sky, bw, art, movie, food,
 * natural and the extra food LUTs. loadFilters queues a single task on a shared executor. That
 * task constructs all filters once, sets the loaded flag, and then posts the caller's callback to
 * the UI thread. Until that task has run, every filter field is null, so callers should read them
 * only after onLoaded fires or isLoaded returns true. getFilterHelper separately hands out one
 * lazily created ImageFilter.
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

import android.app.Activity;


import filter.ImageFilter;
import filter.LutFilter;



import photo.hd.video.beauty.camera.R;


import app.camera.ExecutorHelper;

import app.filter.warm.HighWarmFilter;
import app.filter.warm.NormalWarmFilter;

import java.util.ArrayList;
import java.util.Set;

/**
 * Declared abstract, so only a concrete subclass can be instantiated. Every field is protected, so
 * it can be read from subclasses and from other classes in the app.filter package.
 */
public abstract class FilterCatalog {
    /**
     * Becomes true only at the end of the background task, after the last filter constructor has
     * returned, so a true value means every filter field below has been assigned. It starts false,
     * and it stays false if any constructor throws.
     */
    protected boolean loaded;
    /**
     * Raw Set with no element type, so anything read from it comes back as Object and needs a
     * cast. No code in this class assigns it, so it is null unless it is set elsewhere.
     */
    protected Set filterKeys;

    /**
     * The number passed to each ArrayList constructor is only a starting capacity, not a limit.
     * Each list starts out empty whatever the number, and it grows past that capacity as elements
     * are added.
     */
    protected final ArrayList bwFilters= new ArrayList<>(9);
    protected final ArrayList skyFilters = new ArrayList<>(17);
    protected final ArrayList artFilters= new ArrayList<>(18);
    protected final ArrayList foodFilters= new ArrayList<>(16);
    protected final ArrayList movieFilters= new ArrayList<>(14);
    protected final ArrayList naturalFilters= new ArrayList<>(18);
    /**
     * Blend and gradient filters share one filter class, MultiplyBlendFilter, yet get separate
     * lists, matching the separate blend and gradient field groups below.
     */
    protected final ArrayList blendFilters = new ArrayList<>(9);
    protected final ArrayList gradientFilters = new ArrayList<>(17);
    protected final ArrayList downloadFilters = new ArrayList<>(10);
    /**
     * Capacity 8 is only a sizing hint; there are twelve people filter fields below, and the list
     * can still hold all of them.
     */
    protected final ArrayList peopleFilters= new ArrayList<>(8);
    
    /**
     * The daily filters exist only as individual fields; there is no daily list among the category
     * lists above.
     */
    protected NormalWarmFilter daily2Filter;
    protected NostalgiaFilter daily3Filter;
    protected YellowFilter daily4Filter;
    protected N1977Filter daily5Filter;
    protected EveningGlowFilter daily6Filter;
    protected SkinWhitenFilter daily7Filter;
    protected SunriseFilter daily8Filter;
    protected SunsetFilter daily9Filter;
    protected RomanceFilter daily10Filter;
    protected NashvilleFilter daily11Filter;
    protected LomoFilter daily12Filter;
    protected PinkFilter daily13Filter;
    protected HudsonFilter daily14Filter;
    /**
     * Declared last in this group but constructed first in loadFilters; the order in which fields
     * are declared has no effect on the order in which they are built.
     */
    protected HighWarmFilter daily1Filter;

    /**
     * Three filter classes back the people group. people1 has its own class, and people2 and
     * people3 share Beauty2Or3Filter with different integer settings. people4 through people12 are
     * all BeautyMultiFilter instances that differ only in their four float arguments.
     */
    protected Beauty1Filter people1Filter;
    protected Beauty2Or3Filter people2Filter;
    protected Beauty2Or3Filter people3Filter;
    protected BeautyMultiFilter people4Filter;
    protected BeautyMultiFilter people5Filter;
    protected BeautyMultiFilter people6Filter;
    protected BeautyMultiFilter people7Filter;
    protected BeautyMultiFilter people8Filter;
    protected BeautyMultiFilter people9Filter;
    protected BeautyMultiFilter people10Filter;
    protected BeautyMultiFilter people11Filter;
    protected BeautyMultiFilter people12Filter;

    /**
     * All eighteen fields from blend1 through gradient13 are MultiplyBlendFilter. The blend and
     * gradient groups differ only in the resource and the integer each is given at construction in
     * loadFilters.
     */
    protected MultiplyBlendFilter blend1Filter;
    protected MultiplyBlendFilter blend2Filter;
    protected MultiplyBlendFilter blend3Filter;
    protected MultiplyBlendFilter blend4Filter;
    protected MultiplyBlendFilter gradient0Filter;
    protected MultiplyBlendFilter gradient1Filter;
    protected MultiplyBlendFilter gradient2Filter;
    protected MultiplyBlendFilter gradient3Filter;
    protected MultiplyBlendFilter gradient4Filter;
    protected MultiplyBlendFilter gradient5Filter;
    protected MultiplyBlendFilter gradient6Filter;
    protected MultiplyBlendFilter gradient7Filter;
    protected MultiplyBlendFilter gradient8Filter;
    protected MultiplyBlendFilter gradient9Filter;
    protected MultiplyBlendFilter gradient10Filter;
    protected MultiplyBlendFilter gradient11Filter;
    protected MultiplyBlendFilter gradient12Filter;
    protected MultiplyBlendFilter gradient13Filter;

    /**
     * Each download filter has its own class and is built from just the activity and a thumbnail
     * drawable.
     */
    protected AdoreFilter download1Filter;
    protected FairytaleFilter download2Filter;
    protected VintageFilter download3Filter;
    protected WashoutFilter download4Filter;
    protected WashoutColorFilter download5Filter;
    protected BleachFilter download6Filter;
    protected BlueCrushFilter download7Filter;
    protected InstantFilter download8Filter;
    protected ProcessFilter download9Filter;
    protected PunchFilter download10Filter;

    /**
     * Seventeen sky filters. sky10 and sky11 are both TintFilter, and sky14 and sky15 are both
     * WarmthFilter; each pair is told apart solely by the float argument given in loadFilters.
     */
    protected HeightLightFilter sky1Filter;
    protected WhiteCatFilter sky2Filter;
    protected BlackCatFilter sky3Filter;
    protected DayLightFilter sky4Filter;
    protected FogFilter sky5Filter;
    protected SutroFilter sky6Filter;
    protected SweetsFilter sky7Filter;
    protected FreudFilter sky8Filter;
    protected ContractFilter sky9Filter;
    protected TintFilter sky10Filter;
    protected TintFilter sky11Filter;
    protected CoolFilter sky12Filter;
    protected BrooklynFilter sky13Filter;
    protected WarmthFilter sky14Filter;
    protected WarmthFilter sky15Filter;
    protected SingleLookupFilterA sky16Filter;
    protected SingleLookupFilterB sky17Filter;

    /**
     * Nine bw filters, each of its own class, matching the bwFilters starting capacity of 9.
     */
    protected ClassicalFilter bw1Filter;
    protected VastFilter bw2Filter;
    protected GrayFilter bw3Filter;
    protected DecadeFilter bw4Filter;
    protected BlackFilter bw5Filter;
    protected PaleFilter bw6Filter;
    protected InkwellFilter bw7Filter;
    protected YellowingFilter bw8Filter;
    protected SilenceFilter bw9Filter;

    /**
     * Eighteen art filters, each of its own class. art18 is the only filter in the whole catalog
     * whose constructor is not given the activity.
     */
    protected ThermalFilter art1Filter;
    protected InkFilter art2Filter;
    protected ReliefFilter art3Filter;
    protected CrayonFilter art4Filter;
    protected FrostedFilter art5Filter;
    protected PixelizeFilter art6Filter;
    protected TileMosaicFilter art7Filter;
    protected NoiseWarpFilter art8Filter;
    protected TrianglesFilter art9Filter;
    protected LogefiedFilter art10Filter;
    protected WaveFilter art11Filter;
    protected EdgeDetectionFilter art12Filter;
    protected DistanceFilter art13Filter;
    protected BlueOrangeFilter art14Filter;
    protected InvertFilter art15Filter;
    protected InterferenceFilter art16Filter;
    protected SketchFilter art17Filter;
    protected ComicFilter art18Filter;

    /**
     * Every movie filter is a LutFilter; they differ only in which raw LUT resource they load,
     * lut_movie1 through lut_movie14.
     */
    protected LutFilter movie1Filter;
    protected LutFilter movie2Filter;
    protected LutFilter movie3Filter;
    protected LutFilter movie4Filter;
    protected LutFilter movie5Filter;
    protected LutFilter movie6Filter;
    protected LutFilter movie7Filter;
    protected LutFilter movie8Filter;
    protected LutFilter movie9Filter;
    protected LutFilter movie10Filter;
    protected LutFilter movie11Filter;
    protected LutFilter movie12Filter;
    protected LutFilter movie13Filter;
    protected LutFilter movie14Filter;

    /**
     * Food filters are LutFilter instances like the movie ones, each reading its own raw resource,
     * lut_food1 through lut_food16.
     */
    protected LutFilter food1Filter;
    protected LutFilter food2Filter;
    protected LutFilter food3Filter;
    protected LutFilter food4Filter;
    protected LutFilter food5Filter;
    protected LutFilter food6Filter;
    protected LutFilter food7Filter;
    protected LutFilter food8Filter;
    protected LutFilter food9Filter;
    protected LutFilter food10Filter;
    protected LutFilter food11Filter;
    protected LutFilter food12Filter;
    protected LutFilter food13Filter;
    protected LutFilter food14Filter;
    protected LutFilter food15Filter;
    protected LutFilter food16Filter;

    /**
     * Eighteen natural filters, each backed by a distinct class; the last three use the lettered
     * classes TripleLookupFilterA, B and C.
     */
    protected SakuraFilter natural1Filter;
    protected PixarFilter natural2Filter;
    protected HealthyFilter natural3Filter;
    protected AmaroFilter natural4Filter;
    protected CalmFilter natural5Filter;
    protected BrannanFilter natural6Filter;
    protected RiseFilter natural7Filter;
    protected WaldenFilter natural8Filter;
    protected HefeFilter natural9Filter;
    protected EarlyBirdFilter natural10Filter;
    protected KevinFilter natural11Filter;
    protected ToasterFilter natural12Filter;
    protected TenderFilter natural13Filter;
    protected EmeraldFilter natural14Filter;
    protected EvergreenFilter natural15Filter;
    protected TripleLookupFilterA natural16Filter;
    protected TripleLookupFilterB natural17Filter;
    protected TripleLookupFilterC natural18Filter;

    /**
     * Seven further LutFilter instances, named by subject rather than by number. Their thumbnails
     * are food17 to food23, continuing the numbering of the sixteen food filters above.
     */
    protected LutFilter fruitLutFilter;
    protected LutFilter yummyLutFilter;
    protected LutFilter pastaLutFilter;
    protected LutFilter fishLutFilter;
    protected LutFilter crispyLutFilter;
    protected LutFilter meatLutFilter;
    protected LutFilter saladsLutFilter;

    /**
     * Created on first use by getFilterHelper, not by loadFilters, so it can be obtained before or
     * without loading the catalog.
     */
    protected ImageFilter filterHelper;

    /**
     * Creates the ImageFilter on the first call and returns that same object on every later call.
     * The check-then-create has no lock, so one shared instance results only when first calls are
     * not made concurrently.
     */
    public ImageFilter getFilterHelper(){
        if(filterHelper==null){
            filterHelper=new ImageFilter();
        }
        return filterHelper;
    }
    
    //creates all filters once on the executor, then posts onLoaded to the UI thread
    public void loadFilters(final Activity activity, final Runnable onLoaded){
        // Construction is handed to the executor returned by ExecutorHelper.getSingleExecutor(),
        // so callers cannot count on the fields being set when loadFilters returns. The onLoaded
        // callback is the point at which they can be used.
        ExecutorHelper.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A call made after a load has finished finds loaded already true and skips all
                // construction, keeping the existing instances. It still reaches the runOnUiThread
                // below, so that caller gets its callback too.
                if(!loaded) {
                    // Each filter receives the activity and the drawable id of its thumbnail.
                    // Fields are assigned one at a time, so code reading them while this task runs
                    // can find earlier ones set and later ones still null.
                    daily1Filter = new HighWarmFilter(activity, R.drawable.filter_thumb_daily1);
                    daily2Filter = new NormalWarmFilter(activity, R.drawable.filter_thumb_daily2);
                    daily3Filter = new NostalgiaFilter(activity, R.drawable.filter_thumb_daily3);
                    daily4Filter = new YellowFilter(activity, R.drawable.filter_thumb_daily4);
                    daily5Filter = new N1977Filter(activity, R.drawable.filter_thumb_daily5);
                    daily6Filter = new EveningGlowFilter(activity, R.drawable.filter_thumb_daily6);
                    daily7Filter = new SkinWhitenFilter(activity, R.drawable.filter_thumb_daily7);
                    daily8Filter = new SunriseFilter(activity, R.drawable.filter_thumb_daily8);
                    daily9Filter = new SunsetFilter(activity, R.drawable.filter_thumb_daily9);
                    daily10Filter = new RomanceFilter(activity, R.drawable.filter_thumb_daily10);
                    daily11Filter = new NashvilleFilter(activity, R.drawable.filter_thumb_daily11);
                    daily12Filter = new LomoFilter(activity, R.drawable.filter_thumb_daily12);
                    daily13Filter = new PinkFilter(activity, R.drawable.filter_thumb_daily13);
                    daily14Filter = new HudsonFilter(activity, R.drawable.filter_thumb_daily14);

                    people1Filter = new Beauty1Filter(activity, R.drawable.filter_thumb_people1);
                    // Beauty2Or3Filter takes one integer before the thumbnail: 5 for people2 and 3
                    // for people3. That integer is the only difference between the two.
                    people2Filter = new Beauty2Or3Filter(activity, 5, R.drawable.filter_thumb_people2);
                    people3Filter = new Beauty2Or3Filter(activity, 3, R.drawable.filter_thumb_people3);
                    // people4 to people7 keep the first two floats at 0.33 and 0.63 and step the
                    // last two through every pairing of 0.4 or 0.7 with 0.35 or 0.6. people4 is
                    // 0.4/0.35, people5 0.4/0.6, people6 0.7/0.35 and people7 0.7/0.6.
                    people4Filter = new BeautyMultiFilter(activity, 0.33f, 0.63f, 0.4f, 0.35f, R.drawable.filter_thumb_people4);
                    people5Filter = new BeautyMultiFilter(activity, 0.33f, 0.63f, 0.4f, 0.6f, R.drawable.filter_thumb_people5);
                    people6Filter = new BeautyMultiFilter(activity, 0.33f, 0.63f, 0.7f, 0.35f, R.drawable.filter_thumb_people6);
                    people7Filter = new BeautyMultiFilter(activity, 0.33f, 0.63f, 0.7f, 0.6f, R.drawable.filter_thumb_people7);
                    // people8 repeats people7's last two values, 0.7 and 0.6, but lowers the
                    // second float from 0.63 to 0.3.
                    people8Filter = new BeautyMultiFilter(activity, 0.33f, 0.3f, 0.7f, 0.6f, R.drawable.filter_thumb_people8);
                    // people9 also ends with 0.7 and 0.6, but its first two floats are 0.0 and
                    // 0.99 instead of 0.33 and 0.63.
                    people9Filter = new BeautyMultiFilter(activity, 0.0f, 0.99f, 0.7f, 0.6f, R.drawable.filter_thumb_people9);
                    // people10 to people12 set one of the last two floats to 0.0 or 1.0: people10
                    // has 0.4 and 0.0, people11 has 1.0 and 0.0, and people12 has 0.4 and 1.0.
                    people10Filter = new BeautyMultiFilter(activity, 0.33f, 0.63f, 0.4f, 0.0f, R.drawable.filter_thumb_people10);
                    people11Filter = new BeautyMultiFilter(activity, 0.33f, 0.63f, 1.0f, 0.0f, R.drawable.filter_thumb_people11);
                    people12Filter = new BeautyMultiFilter(activity, 0.33f, 0.63f, 0.4f, 1.0f, R.drawable.filter_thumb_people12);

                    // Blend filters take their second argument from the R.raw resources blend1 to
                    // blend4, pass 200 as the integer, and use thumbnails colorful1 to colorful4.
                    blend1Filter = new MultiplyBlendFilter(activity, R.raw.blend1, 200, R.drawable.filter_thumb_colorful1);
                    blend2Filter = new MultiplyBlendFilter(activity, R.raw.blend2, 200, R.drawable.filter_thumb_colorful2);
                    blend3Filter = new MultiplyBlendFilter(activity, R.raw.blend3, 200, R.drawable.filter_thumb_colorful3);
                    blend4Filter = new MultiplyBlendFilter(activity, R.raw.blend4, 200, R.drawable.filter_thumb_colorful4);

                    // Gradient filters instead take drawables graduient_background0 to
                    // graduient_background13 and pass 100. Their thumbnails continue the colorful
                    // numbering at index plus five, so gradient0 uses colorful5 and gradient13
                    // uses colorful18.
                    gradient0Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background0, 100, R.drawable.filter_thumb_colorful5);
                    gradient1Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background1, 100, R.drawable.filter_thumb_colorful6);
                    gradient2Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background2, 100, R.drawable.filter_thumb_colorful7);
                    gradient3Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background3, 100, R.drawable.filter_thumb_colorful8);
                    gradient4Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background4, 100, R.drawable.filter_thumb_colorful9);
                    gradient5Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background5, 100, R.drawable.filter_thumb_colorful10);
                    gradient6Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background6, 100, R.drawable.filter_thumb_colorful11);
                    gradient7Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background7, 100, R.drawable.filter_thumb_colorful12);
                    gradient8Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background8, 100, R.drawable.filter_thumb_colorful13);
                    gradient9Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background9, 100, R.drawable.filter_thumb_colorful14);
                    gradient10Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background10, 100, R.drawable.filter_thumb_colorful15);
                    gradient11Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background11, 100, R.drawable.filter_thumb_colorful16);
                    gradient12Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background12, 100, R.drawable.filter_thumb_colorful17);
                    gradient13Filter = new MultiplyBlendFilter(activity, R.drawable.graduient_background13, 100, R.drawable.filter_thumb_colorful18);

                    // The download number in each field name matches its thumbnail,
                    // filter_thumb_download1 through filter_thumb_download10.
                    download1Filter = new AdoreFilter(activity, R.drawable.filter_thumb_download1);
                    download2Filter = new FairytaleFilter(activity, R.drawable.filter_thumb_download2);
                    download3Filter = new VintageFilter(activity, R.drawable.filter_thumb_download3);
                    download4Filter = new WashoutFilter(activity, R.drawable.filter_thumb_download4);
                    download5Filter = new WashoutColorFilter(activity, R.drawable.filter_thumb_download5);
                    download6Filter = new BleachFilter(activity, R.drawable.filter_thumb_download6);
                    download7Filter = new BlueCrushFilter(activity, R.drawable.filter_thumb_download7);
                    download8Filter = new InstantFilter(activity, R.drawable.filter_thumb_download8);
                    download9Filter = new ProcessFilter(activity, R.drawable.filter_thumb_download9);
                    download10Filter = new PunchFilter(activity, R.drawable.filter_thumb_download10);

                    sky1Filter = new HeightLightFilter(activity, R.drawable.filter_thumb_sky1);
                    sky2Filter = new WhiteCatFilter(activity, R.drawable.filter_thumb_sky2);
                    sky3Filter = new BlackCatFilter(activity, R.drawable.filter_thumb_sky3);
                    sky4Filter = new DayLightFilter(activity, R.drawable.filter_thumb_sky4);
                    sky5Filter = new FogFilter(activity, R.drawable.filter_thumb_sky5);
                    sky6Filter = new SutroFilter(activity, R.drawable.filter_thumb_sky6);
                    sky7Filter = new SweetsFilter(activity, R.drawable.filter_thumb_sky7);
                    sky8Filter = new FreudFilter(activity, R.drawable.filter_thumb_sky8);
                    sky9Filter = new ContractFilter(activity, R.drawable.filter_thumb_sky9);
                    // The two TintFilter instances differ only in the float: 0.85098 for sky10 and
                    // 0.1 for sky11.
                    sky10Filter = new TintFilter(activity,0.85098f, R.drawable.filter_thumb_sky10);
                    sky11Filter = new TintFilter(activity,0.1f, R.drawable.filter_thumb_sky11);
                    sky12Filter = new CoolFilter(activity, R.drawable.filter_thumb_sky12);
                    sky13Filter = new BrooklynFilter(activity, R.drawable.filter_thumb_sky13);
                    // The WarmthFilter pair follows the same pattern, with 0.15 for sky14 and 0.8
                    // for sky15.
                    sky14Filter = new WarmthFilter(activity,0.15f, R.drawable.filter_thumb_sky14);
                    sky15Filter = new WarmthFilter(activity,0.8f, R.drawable.filter_thumb_sky15);
                    sky16Filter = new SingleLookupFilterA(activity, R.drawable.filter_thumb_sky16);
                    sky17Filter = new SingleLookupFilterB(activity, R.drawable.filter_thumb_sky17);

                    bw1Filter = new ClassicalFilter(activity, R.drawable.filter_thumb_bw1);
                    bw2Filter = new VastFilter(activity, R.drawable.filter_thumb_bw2);
                    bw3Filter = new GrayFilter(activity, R.drawable.filter_thumb_bw3);
                    bw4Filter = new DecadeFilter(activity, R.drawable.filter_thumb_bw4);
                    bw5Filter = new BlackFilter(activity, R.drawable.filter_thumb_bw5);
                    bw6Filter = new PaleFilter(activity, R.drawable.filter_thumb_bw6);
                    bw7Filter = new InkwellFilter(activity, R.drawable.filter_thumb_bw7);
                    bw8Filter = new YellowingFilter(activity, R.drawable.filter_thumb_bw8);
                    bw9Filter = new SilenceFilter(activity, R.drawable.filter_thumb_bw9);

                    art1Filter = new ThermalFilter(activity, R.drawable.filter_thumb_art1);
                    art2Filter = new InkFilter(activity, R.drawable.filter_thumb_art2);
                    art3Filter = new ReliefFilter(activity, R.drawable.filter_thumb_art3);
                    art4Filter = new CrayonFilter(activity, R.drawable.filter_thumb_art4);
                    art5Filter = new FrostedFilter(activity, R.drawable.filter_thumb_art5);
                    art6Filter = new PixelizeFilter(activity, R.drawable.filter_thumb_art6);
                    art7Filter = new TileMosaicFilter(activity, R.drawable.filter_thumb_art7);
                    art8Filter = new NoiseWarpFilter(activity, R.drawable.filter_thumb_art8);
                    art9Filter = new TrianglesFilter(activity, R.drawable.filter_thumb_art9);
                    art10Filter = new LogefiedFilter(activity, R.drawable.filter_thumb_art10);
                    art11Filter = new WaveFilter(activity, R.drawable.filter_thumb_art11);
                    art12Filter = new EdgeDetectionFilter(activity, R.drawable.filter_thumb_art12);
                    art13Filter = new DistanceFilter(activity, R.drawable.filter_thumb_art13);
                    art14Filter = new BlueOrangeFilter(activity, R.drawable.filter_thumb_art14);
                    art15Filter = new InvertFilter(activity, R.drawable.filter_thumb_art15);
                    art16Filter = new InterferenceFilter(activity, R.drawable.filter_thumb_art16);
                    art17Filter = new SketchFilter(activity, R.drawable.filter_thumb_art17);
                    // ComicFilter receives only its thumbnail id; unlike every other constructor
                    // in this task, it is not passed the activity.
                    art18Filter = new ComicFilter(R.drawable.filter_thumb_art18);

                    // LutFilter takes its arguments in a different order from the other filters:
                    // the raw LUT resource first, then the activity, then the thumbnail. Replacing
                    // an entry with another class therefore means reordering the arguments, not
                    // just renaming the class.
                    movie1Filter = new LutFilter(R.raw.lut_movie1, activity, R.drawable.filter_thumb_movie1);
                    movie2Filter = new LutFilter(R.raw.lut_movie2, activity, R.drawable.filter_thumb_movie2);
                    movie3Filter = new LutFilter(R.raw.lut_movie3, activity, R.drawable.filter_thumb_movie3);
                    movie4Filter = new LutFilter(R.raw.lut_movie4, activity, R.drawable.filter_thumb_movie4);
                    movie5Filter = new LutFilter(R.raw.lut_movie5, activity, R.drawable.filter_thumb_movie5);
                    movie6Filter = new LutFilter(R.raw.lut_movie6, activity, R.drawable.filter_thumb_movie6);
                    movie7Filter = new LutFilter(R.raw.lut_movie7, activity, R.drawable.filter_thumb_movie7);
                    movie8Filter = new LutFilter(R.raw.lut_movie8, activity, R.drawable.filter_thumb_movie8);
                    movie9Filter = new LutFilter(R.raw.lut_movie9, activity, R.drawable.filter_thumb_movie9);
                    movie10Filter = new LutFilter(R.raw.lut_movie10, activity, R.drawable.filter_thumb_movie10);
                    movie11Filter = new LutFilter(R.raw.lut_movie11, activity, R.drawable.filter_thumb_movie11);
                    movie12Filter = new LutFilter(R.raw.lut_movie12, activity, R.drawable.filter_thumb_movie12);
                    movie13Filter = new LutFilter(R.raw.lut_movie13, activity, R.drawable.filter_thumb_movie13);
                    movie14Filter = new LutFilter(R.raw.lut_movie14, activity, R.drawable.filter_thumb_movie14);

                    // The food entries pair lut_foodN with filter_thumb_foodN for N from 1 to 16,
                    // in field order.
                    food1Filter = new LutFilter(R.raw.lut_food1, activity, R.drawable.filter_thumb_food1);
                    food2Filter = new LutFilter(R.raw.lut_food2, activity, R.drawable.filter_thumb_food2);
                    food3Filter = new LutFilter(R.raw.lut_food3, activity, R.drawable.filter_thumb_food3);
                    food4Filter = new LutFilter(R.raw.lut_food4, activity, R.drawable.filter_thumb_food4);
                    food5Filter = new LutFilter(R.raw.lut_food5, activity, R.drawable.filter_thumb_food5);
                    food6Filter = new LutFilter(R.raw.lut_food6, activity, R.drawable.filter_thumb_food6);
                    food7Filter = new LutFilter(R.raw.lut_food7, activity, R.drawable.filter_thumb_food7);
                    food8Filter = new LutFilter(R.raw.lut_food8, activity, R.drawable.filter_thumb_food8);
                    food9Filter = new LutFilter(R.raw.lut_food9, activity, R.drawable.filter_thumb_food9);
                    food10Filter = new LutFilter(R.raw.lut_food10, activity, R.drawable.filter_thumb_food10);
                    food11Filter = new LutFilter(R.raw.lut_food11, activity, R.drawable.filter_thumb_food11);
                    food12Filter = new LutFilter(R.raw.lut_food12, activity, R.drawable.filter_thumb_food12);
                    food13Filter = new LutFilter(R.raw.lut_food13, activity, R.drawable.filter_thumb_food13);
                    food14Filter = new LutFilter(R.raw.lut_food14, activity, R.drawable.filter_thumb_food14);
                    food15Filter = new LutFilter(R.raw.lut_food15, activity, R.drawable.filter_thumb_food15);
                    food16Filter = new LutFilter(R.raw.lut_food16, activity, R.drawable.filter_thumb_food16);

                    // Each natural filter uses filter_thumb_naturalN for its field number N, from
                    // 1 to 18.
                    natural1Filter = new SakuraFilter(activity, R.drawable.filter_thumb_natural1);
                    natural2Filter = new PixarFilter(activity, R.drawable.filter_thumb_natural2);
                    natural3Filter = new HealthyFilter(activity, R.drawable.filter_thumb_natural3);
                    natural4Filter = new AmaroFilter(activity, R.drawable.filter_thumb_natural4);
                    natural5Filter = new CalmFilter(activity, R.drawable.filter_thumb_natural5);
                    natural6Filter = new BrannanFilter(activity, R.drawable.filter_thumb_natural6);
                    natural7Filter = new RiseFilter(activity, R.drawable.filter_thumb_natural7);
                    natural8Filter = new WaldenFilter(activity, R.drawable.filter_thumb_natural8);
                    natural9Filter = new HefeFilter(activity, R.drawable.filter_thumb_natural9);
                    natural10Filter = new EarlyBirdFilter(activity, R.drawable.filter_thumb_natural10);
                    natural11Filter = new KevinFilter(activity, R.drawable.filter_thumb_natural11);
                    natural12Filter = new ToasterFilter(activity, R.drawable.filter_thumb_natural12);
                    natural13Filter = new TenderFilter(activity, R.drawable.filter_thumb_natural13);
                    natural14Filter = new EmeraldFilter(activity, R.drawable.filter_thumb_natural14);
                    natural15Filter = new EvergreenFilter(activity, R.drawable.filter_thumb_natural15);
                    natural16Filter = new TripleLookupFilterA(activity, R.drawable.filter_thumb_natural16);
                    natural17Filter = new TripleLookupFilterB(activity, R.drawable.filter_thumb_natural17);
                    natural18Filter = new TripleLookupFilterC(activity, R.drawable.filter_thumb_natural18);

                    // These LUTs are named by subject, but their thumbnails run on from the food
                    // series: lut_fruit uses food17, and each following line adds one, ending with
                    // lut_salads on food23.
                    fruitLutFilter = new LutFilter(R.raw.lut_fruit, activity, R.drawable.filter_thumb_food17);
                    yummyLutFilter = new LutFilter(R.raw.lut_yummy, activity, R.drawable.filter_thumb_food18);
                    pastaLutFilter = new LutFilter(R.raw.lut_pasta, activity, R.drawable.filter_thumb_food19);
                    fishLutFilter = new LutFilter(R.raw.lut_fish, activity, R.drawable.filter_thumb_food20);
                    crispyLutFilter = new LutFilter(R.raw.lut_crispy, activity, R.drawable.filter_thumb_food21);
                    meatLutFilter = new LutFilter(R.raw.lut_meat, activity, R.drawable.filter_thumb_food22);
                    saladsLutFilter = new LutFilter(R.raw.lut_salads, activity, R.drawable.filter_thumb_food23);

                    // Set only after every assignment above has completed, so isLoaded turning
                    // true implies all filter fields hold instances. If a constructor throws
                    // first, this line is skipped and a later loadFilters call attempts the whole
                    // build again.
                    loaded = true;
                }
                // Runs whether or not this call did the building. Activity.runOnUiThread posts
                // onLoaded to the activity's UI thread when called from another thread, and runs
                // it at once when already on that thread. An exception in any constructor above
                // leaves this line unreached, so onLoaded is not called for that attempt.
                activity.runOnUiThread(onLoaded);
            }
        });
    }

    /**
     * Reports the flag set at the end of the loading task. It is false before loadFilters is
     * called, while its task is still running, and after a build that threw.
     */
    public boolean isLoaded(){
        return loaded;
    }
}
