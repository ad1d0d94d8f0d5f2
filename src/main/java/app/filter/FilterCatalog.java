package app.filter;

import android.app.Activity;

import bw.Bw1Filter;
import bw.Bw2Filter;
import bw.Bw3Filter;
import bw.Bw4Filter;
import bw.Bw5Filter;
import bw.Bw6Filter;
import bw.Bw7Filter;
import bw.Bw8Filter;
import bw.Bw9Filter;

import filter.ImageFilter;
import filter.LutFilter;

import effects.Art10Filter;
import effects.Art11Filter;
import effects.Art12Filter;
import effects.Art13Filter;
import effects.Art14Filter;
import effects.Art15Filter;
import effects.Art16Filter;
import effects.Art17Filter;
import effects.Art18Filter;
import effects.Art1Filter;
import effects.Art2Filter;
import effects.Art3Filter;
import effects.Art4Filter;
import effects.Art5Filter;
import effects.Art6Filter;
import effects.Art7Filter;
import effects.Art8Filter;
import effects.Art9Filter;
import effects.BlendFilter;
import effects.Daily10Filter;
import effects.Daily11Filter;
import effects.Daily12Filter;
import effects.Daily13Filter;
import effects.Daily14Filter;
import effects.Daily3Filter;
import effects.Daily4Filter;
import effects.Daily5Filter;
import effects.Daily6Filter;
import effects.Daily7Filter;
import effects.Daily8Filter;
import effects.Daily9Filter;
import effects.Download10Filter;
import effects.Download1Filter;
import effects.Download2Filter;
import effects.Download3Filter;
import effects.Download4Filter;
import effects.Download5Filter;
import effects.Download6Filter;
import effects.Download7Filter;
import effects.Download8Filter;
import effects.Download9Filter;
import effects.Natural10Filter;
import effects.Natural11Filter;
import effects.Natural12Filter;
import effects.Natural13Filter;
import effects.Natural14Filter;
import effects.Natural15Filter;
import effects.Natural16Filter;
import effects.Natural17Filter;
import effects.Natural18Filter;
import effects.Natural1Filter;
import effects.Natural2Filter;
import effects.Natural3Filter;
import effects.Natural4Filter;
import effects.Natural5Filter;
import effects.Natural6Filter;
import effects.Natural7Filter;
import effects.Natural8Filter;
import effects.Natural9Filter;
import effects.Sky12Filter;
import effects.Sky13Filter;
import effects.Sky16Filter;
import effects.Sky17Filter;
import effects.Sky1Filter;
import effects.Sky2Filter;
import effects.Sky3Filter;
import effects.Sky4Filter;
import effects.Sky5Filter;
import effects.Sky6Filter;
import effects.Sky7Filter;
import effects.Sky8Filter;
import effects.Sky9Filter;
import effects.SkyStrengthFilter;
import effects.SkyToneFilter;

import people.People1Filter;
import people.PeopleLevelFilter;
import people.PeopleRegionFilter;

import photo.hd.video.beauty.camera.R;

import preset.LutPresetFilter;

import app.camera.ExecutorHelper;

import app.filter.warm.HighWarmFilter;
import app.filter.warm.NormalWarmFilter;

import java.util.ArrayList;
import java.util.Set;

/**
 * Holds one field per filter, grouped by category, plus a list per category. This class only
 * creates the filter instances and never adds them to the lists.
 */
public abstract class FilterCatalog {
    protected boolean loaded;
    protected Set filterKeys;

    /**
     * The constructor arguments are only initial capacities. Adding more elements grows a list, so
     * these numbers need not match the count of fields in each group.
     */
    protected final ArrayList bwFilters= new ArrayList<>(9);
    protected final ArrayList skyFilters = new ArrayList<>(17);
    protected final ArrayList artFilters= new ArrayList<>(18);
    protected final ArrayList foodFilters= new ArrayList<>(16);
    protected final ArrayList movieFilters= new ArrayList<>(14);
    protected final ArrayList naturalFilters= new ArrayList<>(18);
    protected final ArrayList blendFilters = new ArrayList<>(9);
    protected final ArrayList gradientFilters = new ArrayList<>(17);
    protected final ArrayList downloadFilters = new ArrayList<>(10);
    protected final ArrayList peopleFilters= new ArrayList<>(8);
    
    /**
     * daily2 is a NormalWarmFilter and daily1, declared at the end of this block, is a
     * HighWarmFilter. The other daily filters each have their own class.
     */
    protected NormalWarmFilter daily2Filter;
    protected Daily3Filter daily3Filter;
    protected Daily4Filter daily4Filter;
    protected Daily5Filter daily5Filter;
    protected Daily6Filter daily6Filter;
    protected Daily7Filter daily7Filter;
    protected Daily8Filter daily8Filter;
    protected Daily9Filter daily9Filter;
    protected Daily10Filter daily10Filter;
    protected Daily11Filter daily11Filter;
    protected Daily12Filter daily12Filter;
    protected Daily13Filter daily13Filter;
    protected Daily14Filter daily14Filter;
    protected HighWarmFilter daily1Filter;

    protected People1Filter people1Filter;
    protected PeopleLevelFilter people2Filter;
    protected PeopleLevelFilter people3Filter;
    protected PeopleRegionFilter people4Filter;
    protected PeopleRegionFilter people5Filter;
    protected PeopleRegionFilter people6Filter;
    protected PeopleRegionFilter people7Filter;
    protected PeopleRegionFilter people8Filter;
    protected PeopleRegionFilter people9Filter;
    protected PeopleRegionFilter people10Filter;
    protected PeopleRegionFilter people11Filter;
    protected PeopleRegionFilter people12Filter;

    protected BlendFilter blend1Filter;
    protected BlendFilter blend2Filter;
    protected BlendFilter blend3Filter;
    protected BlendFilter blend4Filter;
    protected BlendFilter gradient0Filter;
    protected BlendFilter gradient1Filter;
    protected BlendFilter gradient2Filter;
    protected BlendFilter gradient3Filter;
    protected BlendFilter gradient4Filter;
    protected BlendFilter gradient5Filter;
    protected BlendFilter gradient6Filter;
    protected BlendFilter gradient7Filter;
    protected BlendFilter gradient8Filter;
    protected BlendFilter gradient9Filter;
    protected BlendFilter gradient10Filter;
    protected BlendFilter gradient11Filter;
    protected BlendFilter gradient12Filter;
    protected BlendFilter gradient13Filter;

    protected Download1Filter download1Filter;
    protected Download2Filter download2Filter;
    protected Download3Filter download3Filter;
    protected Download4Filter download4Filter;
    protected Download5Filter download5Filter;
    protected Download6Filter download6Filter;
    protected Download7Filter download7Filter;
    protected Download8Filter download8Filter;
    protected Download9Filter download9Filter;
    protected Download10Filter download10Filter;

    protected Sky1Filter sky1Filter;
    protected Sky2Filter sky2Filter;
    protected Sky3Filter sky3Filter;
    protected Sky4Filter sky4Filter;
    protected Sky5Filter sky5Filter;
    protected Sky6Filter sky6Filter;
    protected Sky7Filter sky7Filter;
    protected Sky8Filter sky8Filter;
    protected Sky9Filter sky9Filter;
    protected SkyToneFilter sky10Filter;
    protected SkyToneFilter sky11Filter;
    protected Sky12Filter sky12Filter;
    protected Sky13Filter sky13Filter;
    protected SkyStrengthFilter sky14Filter;
    protected SkyStrengthFilter sky15Filter;
    protected Sky16Filter sky16Filter;
    protected Sky17Filter sky17Filter;

    protected Bw1Filter bw1Filter;
    protected Bw2Filter bw2Filter;
    protected Bw3Filter bw3Filter;
    protected Bw4Filter bw4Filter;
    protected Bw5Filter bw5Filter;
    protected Bw6Filter bw6Filter;
    protected Bw7Filter bw7Filter;
    protected Bw8Filter bw8Filter;
    protected Bw9Filter bw9Filter;

    protected Art1Filter art1Filter;
    protected Art2Filter art2Filter;
    protected Art3Filter art3Filter;
    protected Art4Filter art4Filter;
    protected Art5Filter art5Filter;
    protected Art6Filter art6Filter;
    protected Art7Filter art7Filter;
    protected Art8Filter art8Filter;
    protected Art9Filter art9Filter;
    protected Art10Filter art10Filter;
    protected Art11Filter art11Filter;
    protected Art12Filter art12Filter;
    protected Art13Filter art13Filter;
    protected Art14Filter art14Filter;
    protected Art15Filter art15Filter;
    protected Art16Filter art16Filter;
    protected Art17Filter art17Filter;
    protected Art18Filter art18Filter;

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

    protected Natural1Filter natural1Filter;
    protected Natural2Filter natural2Filter;
    protected Natural3Filter natural3Filter;
    protected Natural4Filter natural4Filter;
    protected Natural5Filter natural5Filter;
    protected Natural6Filter natural6Filter;
    protected Natural7Filter natural7Filter;
    protected Natural8Filter natural8Filter;
    protected Natural9Filter natural9Filter;
    protected Natural10Filter natural10Filter;
    protected Natural11Filter natural11Filter;
    protected Natural12Filter natural12Filter;
    protected Natural13Filter natural13Filter;
    protected Natural14Filter natural14Filter;
    protected Natural15Filter natural15Filter;
    protected Natural16Filter natural16Filter;
    protected Natural17Filter natural17Filter;
    protected Natural18Filter natural18Filter;

    protected LutPresetFilter fruitLutFilter;
    protected LutPresetFilter yummyLutFilter;
    protected LutPresetFilter pastaLutFilter;
    protected LutPresetFilter fishLutFilter;
    protected LutPresetFilter crispyLutFilter;
    protected LutPresetFilter meatLutFilter;
    protected LutPresetFilter saladsLutFilter;

    protected ImageFilter filterHelper;

    /**
     * The helper is created on the first call and the same instance is returned afterwards. It
     * does not depend on loadFilters having run.
     */
    public ImageFilter getFilterHelper(){
        if(filterHelper==null){
            filterHelper=new ImageFilter();
        }
        return filterHelper;
    }
    
    //creates all filters once on the executor, then posts onLoaded to the UI thread
    public void loadFilters(final Activity activity, final Runnable onLoaded){
        // The loaded check and the later assignment are not atomic. Avoiding a second set of
        // filters from overlapping calls depends on this executor running one task at a time.
        ExecutorHelper.getSingleExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A second call finds loaded already true and creates nothing. It still reaches
                // the runOnUiThread line, so onLoaded runs on every call, not only the first.
                if(!loaded) {
                    daily1Filter = new HighWarmFilter(activity, R.drawable.filter_thumb_daily1);
                    daily2Filter = new NormalWarmFilter(activity, R.drawable.filter_thumb_daily2);
                    daily3Filter = new Daily3Filter(activity, R.drawable.filter_thumb_daily3);
                    daily4Filter = new Daily4Filter(activity, R.drawable.filter_thumb_daily4);
                    daily5Filter = new Daily5Filter(activity, R.drawable.filter_thumb_daily5);
                    daily6Filter = new Daily6Filter(activity, R.drawable.filter_thumb_daily6);
                    daily7Filter = new Daily7Filter(activity, R.drawable.filter_thumb_daily7);
                    daily8Filter = new Daily8Filter(activity, R.drawable.filter_thumb_daily8);
                    daily9Filter = new Daily9Filter(activity, R.drawable.filter_thumb_daily9);
                    daily10Filter = new Daily10Filter(activity, R.drawable.filter_thumb_daily10);
                    daily11Filter = new Daily11Filter(activity, R.drawable.filter_thumb_daily11);
                    daily12Filter = new Daily12Filter(activity, R.drawable.filter_thumb_daily12);
                    daily13Filter = new Daily13Filter(activity, R.drawable.filter_thumb_daily13);
                    daily14Filter = new Daily14Filter(activity, R.drawable.filter_thumb_daily14);

                    people1Filter = new People1Filter(activity, R.drawable.filter_thumb_people1);
                    // The two level filters share one class and differ only in the integer passed:
                    // 5 here, 3 for people3.
                    people2Filter = new PeopleLevelFilter(activity, 5, R.drawable.filter_thumb_people2);
                    people3Filter = new PeopleLevelFilter(activity, 3, R.drawable.filter_thumb_people3);
                    // All the region filters share one class and differ only in the four float
                    // arguments. Most keep the first two at 0.33 and 0.63 and vary the last two.
                    // people8 and people9 also change the first pair, with people9 using 0.0 and
                    // 0.99.
                    people4Filter = new PeopleRegionFilter(activity, 0.33f, 0.63f, 0.4f, 0.35f, R.drawable.filter_thumb_people4);
                    people5Filter = new PeopleRegionFilter(activity, 0.33f, 0.63f, 0.4f, 0.6f, R.drawable.filter_thumb_people5);
                    people6Filter = new PeopleRegionFilter(activity, 0.33f, 0.63f, 0.7f, 0.35f, R.drawable.filter_thumb_people6);
                    people7Filter = new PeopleRegionFilter(activity, 0.33f, 0.63f, 0.7f, 0.6f, R.drawable.filter_thumb_people7);
                    people8Filter = new PeopleRegionFilter(activity, 0.33f, 0.3f, 0.7f, 0.6f, R.drawable.filter_thumb_people8);
                    people9Filter = new PeopleRegionFilter(activity, 0.0f, 0.99f, 0.7f, 0.6f, R.drawable.filter_thumb_people9);
                    people10Filter = new PeopleRegionFilter(activity, 0.33f, 0.63f, 0.4f, 0.0f, R.drawable.filter_thumb_people10);
                    people11Filter = new PeopleRegionFilter(activity, 0.33f, 0.63f, 1.0f, 0.0f, R.drawable.filter_thumb_people11);
                    people12Filter = new PeopleRegionFilter(activity, 0.33f, 0.63f, 0.4f, 1.0f, R.drawable.filter_thumb_people12);

                    // The blend filters take a raw resource and 200 as their second and third
                    // arguments. The gradient filters below use the same class with a drawable and
                    // 100. Keep each resource kind paired with its own value when adding entries.
                    blend1Filter = new BlendFilter(activity, R.raw.blend1, 200, R.drawable.filter_thumb_colorful1);
                    blend2Filter = new BlendFilter(activity, R.raw.blend2, 200, R.drawable.filter_thumb_colorful2);
                    blend3Filter = new BlendFilter(activity, R.raw.blend3, 200, R.drawable.filter_thumb_colorful3);
                    blend4Filter = new BlendFilter(activity, R.raw.blend4, 200, R.drawable.filter_thumb_colorful4);

                    // Gradient thumbnails continue the colorful numbering after the four blend
                    // filters, so gradientN uses filter_thumb_colorful(N+5). For example,
                    // gradient0 uses colorful5 and gradient13 uses colorful18.
                    gradient0Filter = new BlendFilter(activity, R.drawable.graduient_background0, 100, R.drawable.filter_thumb_colorful5);
                    gradient1Filter = new BlendFilter(activity, R.drawable.graduient_background1, 100, R.drawable.filter_thumb_colorful6);
                    gradient2Filter = new BlendFilter(activity, R.drawable.graduient_background2, 100, R.drawable.filter_thumb_colorful7);
                    gradient3Filter = new BlendFilter(activity, R.drawable.graduient_background3, 100, R.drawable.filter_thumb_colorful8);
                    gradient4Filter = new BlendFilter(activity, R.drawable.graduient_background4, 100, R.drawable.filter_thumb_colorful9);
                    gradient5Filter = new BlendFilter(activity, R.drawable.graduient_background5, 100, R.drawable.filter_thumb_colorful10);
                    gradient6Filter = new BlendFilter(activity, R.drawable.graduient_background6, 100, R.drawable.filter_thumb_colorful11);
                    gradient7Filter = new BlendFilter(activity, R.drawable.graduient_background7, 100, R.drawable.filter_thumb_colorful12);
                    gradient8Filter = new BlendFilter(activity, R.drawable.graduient_background8, 100, R.drawable.filter_thumb_colorful13);
                    gradient9Filter = new BlendFilter(activity, R.drawable.graduient_background9, 100, R.drawable.filter_thumb_colorful14);
                    gradient10Filter = new BlendFilter(activity, R.drawable.graduient_background10, 100, R.drawable.filter_thumb_colorful15);
                    gradient11Filter = new BlendFilter(activity, R.drawable.graduient_background11, 100, R.drawable.filter_thumb_colorful16);
                    gradient12Filter = new BlendFilter(activity, R.drawable.graduient_background12, 100, R.drawable.filter_thumb_colorful17);
                    gradient13Filter = new BlendFilter(activity, R.drawable.graduient_background13, 100, R.drawable.filter_thumb_colorful18);

                    download1Filter = new Download1Filter(activity, R.drawable.filter_thumb_download1);
                    download2Filter = new Download2Filter(activity, R.drawable.filter_thumb_download2);
                    download3Filter = new Download3Filter(activity, R.drawable.filter_thumb_download3);
                    download4Filter = new Download4Filter(activity, R.drawable.filter_thumb_download4);
                    download5Filter = new Download5Filter(activity, R.drawable.filter_thumb_download5);
                    download6Filter = new Download6Filter(activity, R.drawable.filter_thumb_download6);
                    download7Filter = new Download7Filter(activity, R.drawable.filter_thumb_download7);
                    download8Filter = new Download8Filter(activity, R.drawable.filter_thumb_download8);
                    download9Filter = new Download9Filter(activity, R.drawable.filter_thumb_download9);
                    download10Filter = new Download10Filter(activity, R.drawable.filter_thumb_download10);

                    sky1Filter = new Sky1Filter(activity, R.drawable.filter_thumb_sky1);
                    sky2Filter = new Sky2Filter(activity, R.drawable.filter_thumb_sky2);
                    sky3Filter = new Sky3Filter(activity, R.drawable.filter_thumb_sky3);
                    sky4Filter = new Sky4Filter(activity, R.drawable.filter_thumb_sky4);
                    sky5Filter = new Sky5Filter(activity, R.drawable.filter_thumb_sky5);
                    sky6Filter = new Sky6Filter(activity, R.drawable.filter_thumb_sky6);
                    sky7Filter = new Sky7Filter(activity, R.drawable.filter_thumb_sky7);
                    sky8Filter = new Sky8Filter(activity, R.drawable.filter_thumb_sky8);
                    sky9Filter = new Sky9Filter(activity, R.drawable.filter_thumb_sky9);
                    // sky10 and sky11 are the same class and differ only in the float argument,
                    // 0.85098 versus 0.1. sky14 and sky15 below follow the same pattern with 0.15
                    // and 0.8.
                    sky10Filter = new SkyToneFilter(activity,0.85098f, R.drawable.filter_thumb_sky10);
                    sky11Filter = new SkyToneFilter(activity,0.1f, R.drawable.filter_thumb_sky11);
                    sky12Filter = new Sky12Filter(activity, R.drawable.filter_thumb_sky12);
                    sky13Filter = new Sky13Filter(activity, R.drawable.filter_thumb_sky13);
                    sky14Filter = new SkyStrengthFilter(activity,0.15f, R.drawable.filter_thumb_sky14);
                    sky15Filter = new SkyStrengthFilter(activity,0.8f, R.drawable.filter_thumb_sky15);
                    sky16Filter = new Sky16Filter(activity, R.drawable.filter_thumb_sky16);
                    sky17Filter = new Sky17Filter(activity, R.drawable.filter_thumb_sky17);

                    bw1Filter = new Bw1Filter(activity, R.drawable.filter_thumb_bw1);
                    bw2Filter = new Bw2Filter(activity, R.drawable.filter_thumb_bw2);
                    bw3Filter = new Bw3Filter(activity, R.drawable.filter_thumb_bw3);
                    bw4Filter = new Bw4Filter(activity, R.drawable.filter_thumb_bw4);
                    bw5Filter = new Bw5Filter(activity, R.drawable.filter_thumb_bw5);
                    bw6Filter = new Bw6Filter(activity, R.drawable.filter_thumb_bw6);
                    bw7Filter = new Bw7Filter(activity, R.drawable.filter_thumb_bw7);
                    bw8Filter = new Bw8Filter(activity, R.drawable.filter_thumb_bw8);
                    bw9Filter = new Bw9Filter(activity, R.drawable.filter_thumb_bw9);

                    art1Filter = new Art1Filter(activity, R.drawable.filter_thumb_art1);
                    art2Filter = new Art2Filter(activity, R.drawable.filter_thumb_art2);
                    art3Filter = new Art3Filter(activity, R.drawable.filter_thumb_art3);
                    art4Filter = new Art4Filter(activity, R.drawable.filter_thumb_art4);
                    art5Filter = new Art5Filter(activity, R.drawable.filter_thumb_art5);
                    art6Filter = new Art6Filter(activity, R.drawable.filter_thumb_art6);
                    art7Filter = new Art7Filter(activity, R.drawable.filter_thumb_art7);
                    art8Filter = new Art8Filter(activity, R.drawable.filter_thumb_art8);
                    art9Filter = new Art9Filter(activity, R.drawable.filter_thumb_art9);
                    art10Filter = new Art10Filter(activity, R.drawable.filter_thumb_art10);
                    art11Filter = new Art11Filter(activity, R.drawable.filter_thumb_art11);
                    art12Filter = new Art12Filter(activity, R.drawable.filter_thumb_art12);
                    art13Filter = new Art13Filter(activity, R.drawable.filter_thumb_art13);
                    art14Filter = new Art14Filter(activity, R.drawable.filter_thumb_art14);
                    art15Filter = new Art15Filter(activity, R.drawable.filter_thumb_art15);
                    art16Filter = new Art16Filter(activity, R.drawable.filter_thumb_art16);
                    art17Filter = new Art17Filter(activity, R.drawable.filter_thumb_art17);
                    // art18 is the only filter here built without the activity; its constructor
                    // takes just the thumbnail resource.
                    art18Filter = new Art18Filter(R.drawable.filter_thumb_art18);

                    // LutFilter takes the raw LUT resource first and the activity second, which is
                    // the reverse of the other constructors in this method.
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

                    natural1Filter = new Natural1Filter(activity, R.drawable.filter_thumb_natural1);
                    natural2Filter = new Natural2Filter(activity, R.drawable.filter_thumb_natural2);
                    natural3Filter = new Natural3Filter(activity, R.drawable.filter_thumb_natural3);
                    natural4Filter = new Natural4Filter(activity, R.drawable.filter_thumb_natural4);
                    natural5Filter = new Natural5Filter(activity, R.drawable.filter_thumb_natural5);
                    natural6Filter = new Natural6Filter(activity, R.drawable.filter_thumb_natural6);
                    natural7Filter = new Natural7Filter(activity, R.drawable.filter_thumb_natural7);
                    natural8Filter = new Natural8Filter(activity, R.drawable.filter_thumb_natural8);
                    natural9Filter = new Natural9Filter(activity, R.drawable.filter_thumb_natural9);
                    natural10Filter = new Natural10Filter(activity, R.drawable.filter_thumb_natural10);
                    natural11Filter = new Natural11Filter(activity, R.drawable.filter_thumb_natural11);
                    natural12Filter = new Natural12Filter(activity, R.drawable.filter_thumb_natural12);
                    natural13Filter = new Natural13Filter(activity, R.drawable.filter_thumb_natural13);
                    natural14Filter = new Natural14Filter(activity, R.drawable.filter_thumb_natural14);
                    natural15Filter = new Natural15Filter(activity, R.drawable.filter_thumb_natural15);
                    natural16Filter = new Natural16Filter(activity, R.drawable.filter_thumb_natural16);
                    natural17Filter = new Natural17Filter(activity, R.drawable.filter_thumb_natural17);
                    natural18Filter = new Natural18Filter(activity, R.drawable.filter_thumb_natural18);

                    // These preset filters continue the food thumbnail numbering after food16,
                    // running from food17 to food23. Each one pairs a named raw LUT with its
                    // thumbnail.
                    fruitLutFilter = new LutPresetFilter(R.raw.lut_fruit, activity, R.drawable.filter_thumb_food17);
                    yummyLutFilter = new LutPresetFilter(R.raw.lut_yummy, activity, R.drawable.filter_thumb_food18);
                    pastaLutFilter = new LutPresetFilter(R.raw.lut_pasta, activity, R.drawable.filter_thumb_food19);
                    fishLutFilter = new LutPresetFilter(R.raw.lut_fish, activity, R.drawable.filter_thumb_food20);
                    crispyLutFilter = new LutPresetFilter(R.raw.lut_crispy, activity, R.drawable.filter_thumb_food21);
                    meatLutFilter = new LutPresetFilter(R.raw.lut_meat, activity, R.drawable.filter_thumb_food22);
                    saladsLutFilter = new LutPresetFilter(R.raw.lut_salads, activity, R.drawable.filter_thumb_food23);

                    // This flag is set only after every constructor above has returned. If any of
                    // them throws, loaded stays false and the exception leaves run() before
                    // onLoaded is posted, so the caller is never notified. A later call then
                    // rebuilds every filter from the first one, replacing the instances that were
                    // already created.
                    loaded = true;
                }
                // onLoaded always runs on the UI thread, after this task finishes, so it can touch
                // views. It is posted whether the filters were built just now or on an earlier
                // call.
                activity.runOnUiThread(onLoaded);
            }
        });
    }

    /**
     * This is true only after a background load has completed. It stays false while the load is
     * still queued or running, and after a load that threw.
     */
    public boolean isLoaded(){
        return loaded;
    }
}
