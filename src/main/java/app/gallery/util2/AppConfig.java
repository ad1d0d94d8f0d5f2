/*
 * Holds app-wide display settings as mutable statics, filled from AppSettings once when the class
 * is first loaded. The values written here are the defaults that remain when loading fails.
 */
package app.gallery.util2;

public abstract class AppConfig {
    public static boolean showSdLogo = true;
    public static boolean hidePic;
    public static boolean defaultEnabled = true;
    public static boolean hideVideo;
    public static boolean hideTrash;
    public static boolean hasSyncData;
    public static boolean featureEnabled;
    /**
     * Set when the gallery's privacy tab is the last navigation tab, so that every page from its
     * index on selects that tab; off by default.
     */
    public static boolean privacyTabAtEnd;
    /**
     * Shows an album's photos from its far end and scrolls there on opening; off by default, so
     * the album's sort order, reversed or not by its sort setting, shows as it is.
     */
    public static boolean reverseImageOrder;
    public static int maxCount = 4;
    public static int modeUnused = 0;
    public static int modeNone = 1;
    public static int modeFlag = 2;
    public static int dateMode;
    /**
     * modeDay equals 0 and dateMode defaults to 0, so day grouping applies until the settings
     * supply another mode.
     */
    public static int modeDay = modeUnused;
    public static int modeMonth = 1;
    public static int modeYear = 2;
    public static int pageLimit = 3;
    public static int columnCount = 30;
    public static int spanCount = 3;
    public static int cacheSize = 8;

    static{
        // Fields are assigned in order and any exception is swallowed. A failure part-way, such as
        // a non-numeric slide time, keeps the values already read and the defaults for the rest.
        try {

            dateMode= AppSettings.getInstance().getDateViewType();
            columnCount =AppSettings.getInstance().getTrashTime();
            spanCount = Integer.parseInt(AppSettings.getInstance().getSlideTime());
            cacheSize =Integer.parseInt(AppSettings.getInstance().getAutoSlideTime());
            hidePic =AppSettings.getInstance().isHidePic();
            hideVideo =AppSettings.getInstance().isHideVideo();
            showSdLogo =AppSettings.getInstance().isShowSdLogo();
            hideTrash =AppSettings.getInstance().isHideTrash();
            // A nonzero auto column value wins; otherwise the columns size is used, capped at 5.
            if(AppSettings.getInstance().getImageAutoColumn()!=0){
                maxCount =AppSettings.getInstance().getImageAutoColumn();
            }else {
                maxCount= Math.min(AppSettings.getInstance().getColumnsSize(), 5);
            }
            pageLimit = AppSettings.getInstance().getAlbumViewSize();
            hasSyncData =  AppSettings.getInstance().hasSyncData();
        }catch (Exception e){}
    }
}
