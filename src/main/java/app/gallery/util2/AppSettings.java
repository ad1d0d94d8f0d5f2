/*
 * Gives one process-wide access point to the gallery's persisted user preferences. Almost every
 * getter and setter fetches the "app_sp" SharedPreferences file in private mode, through the
 * application held by AppContextHolder, on each call. The tab index and album list divide use a
 * separate "image_preference" file, and the sync flag goes through the BasePrefs helpers. Writes
 * use apply(), so later reads in the same process see the new value immediately while the disk
 * write finishes in the background. setColumnsSize and setAlbumViewSize also copy their value into
 * static AppConfig fields, so those fields only match storage after a setter has run in this
 * process.
 */
package app.gallery.util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirezo.library.AppContextHolder;

import app.prefs.BasePrefs;

public class AppSettings extends BasePrefs {
    /**
     * volatile makes a thread that skips the lock in getInstance see a fully built instance, not a
     * partly constructed one.
     */
    private static volatile AppSettings appSettings;

    private AppSettings() {
        super("app_sp");
    }

    /**
     * Double-checked locking: the first null check avoids taking the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AppSettings getInstance() {
        if (appSettings == null) {
            synchronized (AppSettings.class) {
                if (appSettings == null)
                    appSettings = new AppSettings();
            }
        }
        return appSettings;
    }


    /**
     * Defaults to 0, and setColumnsSize resets the value to 0.
     */
    public int getImageAutoColumn(){
        // Mode 0 is Context.MODE_PRIVATE. AppContextHolder must already hold the application
        // before any getter or setter is called.
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("key_image_auto_column", 0);
    }

    public void setAlbumImageTimeline(boolean isAlbumImageTimeline){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putBoolean("key_is_album_image_timeline", isAlbumImageTimeline).apply();
    }

    /**
     * The time is stored as a String, so callers must parse it. Without a saved value it returns
     * "8". setAutoSlideTime writes this key.
     */
    public String getAutoSlideTime(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getString("auto_slide_time", "8");
    }

    public void setImageAutoColumn(int size){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putInt("key_image_auto_column", size).apply();
    }

    /**
     * Without a saved value it returns AppConfig.modeDay, read at the moment of the call.
     */
    public int getDateViewType(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        int type = AppConfig.modeDay;
        return preferences.getInt("key_date_view_type", type);
    }
    public void setDateViewType(int type){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putInt("key_date_view_type", type).apply();
    }

    /**
     * Defaults to 4. setColumnsSize writes this key and also updates AppConfig.maxCount.
     */
    public int getColumnsSize(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("columns_size",4);
    }

    /**
     * Unlike the other setters, this one uses the BasePrefs helpers configured with the name
     * "app_sp" in the constructor, not a SharedPreferences fetched here.
     */
    public void setHasSyncData(boolean hasSyncData){
        putBoolean("key_has_sync_data", hasSyncData);
    }

    public boolean hasSyncData(){
        return getBoolean("key_has_sync_data", false);
    }

    /**
     * AppConfig.maxCount is set before anything is persisted, so in-memory readers see the new
     * column count at once. The auto column is then reset to 0, so a new column size replaces any
     * auto value stored earlier.
     */
    public void setColumnsSize(int columns){
        AppConfig.maxCount = columns;
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putInt("columns_size", columns).apply();
        setImageAutoColumn(0);
    }

    /**
     * Defaults to false. toggleAlbumImageSortReverse reads this flag and writes its negation.
     */
    public boolean isAlbumImageSortReverse(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_album_image_sort_reverse", false);
    }

    /**
     * Defaults to true. setAlbumImageTimeline writes the same key.
     */
    public boolean isAlbumImageTimeline(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_is_album_image_timeline", true);
    }

    public boolean isAutoPlaySlide(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_auto_play_slide", false);
    }

    public boolean isHidePic(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_hide_pic", false);
    }

    /**
     * Reads from "image_preference", not "app_sp", so this key and the album list divide sit in a
     * different file from every other setting here.
     */
    public int getLastTabIndex(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("image_preference", 0);
        return preferences.getInt("key_last_tab_index", 0);
    }

    public void setLastTabIndex(int pos){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("image_preference", 0);
        preferences.edit().putInt("key_last_tab_index", pos).apply();
    }

    public boolean isMiuiShortcutPermission(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_miui_shortcut_permission", false);
    }
    public void setMiuiShortcutPermission(boolean b){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putBoolean("key_miui_shortcut_permission", b).apply();
    }
    
    /**
     * Defaults to true, while the picture and video hide flags default to false.
     */
    public boolean isHideTrash(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_hide_trash", true);
    }

    /**
     * Defaults to false. getDialogStyle uses this flag to choose its style.
     */
    public boolean isDayNight(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_day_night", false);
    }

    /** The style of the rate and exit dialogs: dark while the dark theme is on. */
    public int getDialogStyle(){
        return isDayNight() ? app.adconfig.DialogConfig.STYLE_DARK : app.adconfig.DialogConfig.STYLE_LIGHT;
    }

    public void setDayNight(boolean dayNight){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putBoolean("key_day_night", dayNight).apply();
    }

    public boolean isHideVideo(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_hide_video", false);
    }

    

    /**
     * Defaults to false. toggleOtherAlbumSortReverse flips it.
     */
    public boolean isOtherAlbumSortReverse(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_other_album_sort_reverse", false);
    }
   public boolean isReplaceCollagePathVersion(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_replace_collage_path_version", false);
    }

    public boolean isShowLocationAlbum(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_is_show_location_album", true);
    }

    
    public boolean isSuffleSlide(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_suffle_slide", false);
    }
    public boolean isShowPicAddr(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_show_pic_addr", false);
    }
     /**
      * Defaults to true. setVideoAlbumShowType writes the same key.
      */
     public boolean isVideoAlbumShowType(){
             SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
             return preferences.getBoolean( "key_video_album_show_type",true);
      }
    public boolean isShowPicTime(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_show_pic_time", false);
    }

    /**
     * Defaults to true. setShowSdLogo writes the same key.
     */
    public boolean isShowSdLogo(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_is_show_sd_logo", true);
    }


    /**
     * Defaults to true, so a fresh install reads list view as on.
     */
    public boolean isViewAsList() {
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_view_as_list", true);
    }

    public boolean isExitAfterPlayComplete(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_exit_after_play_complete", false);
    }

    /**
     * Context.MODE_PRIVATE has the same value as the 0 used by the other methods, so this reads
     * the same "app_sp" file.
     */
    public boolean isAutoPlayVideo(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp",
                Context.MODE_PRIVATE);
        return preferences.getBoolean("key_auto_play_video", false);
    }

    public boolean isMainAlbumSortReverse(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("key_main_album_sort_reverse", false);
    }
    public void setViewAsList(boolean viewAsList) {
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_view_as_list", viewAsList);
        editor.apply();
    }

    /**
     * The int is stored as text, so saving 5 makes getAutoSlideTime return "5". The key must stay
     * a String: SharedPreferences.getString throws ClassCastException if the same key holds an
     * int.
     */
    public void setAutoSlideTime(int time){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("auto_slide_time", String.valueOf(time));
        editor.apply();
    }

    public void setAutoPlaySlide(boolean isAutoPlay){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_auto_play_slide", isAutoPlay);
        editor.apply();
    }

    /**
     * Writes the flag read by isHidePic.
     */
    public void setHidePic(boolean isHidePic){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_hide_pic", isHidePic);
        editor.apply();
    }

    /**
     * Writes the flag read by isHideTrash. That flag defaults to true until something is written
     * here.
     */
    public void setHideTrash(boolean isHideTrash){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_hide_trash", isHideTrash);
        editor.apply();
    }

    public void setHideVideo(boolean isHideVideo){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_hide_video", isHideVideo);
        editor.apply();
    }

    
    /**
     * Writes the flag read by isShowLocationAlbum, which defaults to true.
     */
    public void setShowLocationAlbum(boolean isShowLocationAlbum){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("key_is_show_location_album", isShowLocationAlbum);
        editor.apply();
    }
    
     public void setShowPicAddr(boolean isShowPicAddr){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_show_pic_addr", isShowPicAddr);
        editor.apply();
    }
     public void setShowPicTime(boolean isShowPicTime){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_show_pic_time", isShowPicTime);
        editor.apply();
    }
    public void setShowSdLogo(boolean isShowSdLogo){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putBoolean("key_is_show_sd_logo", isShowSdLogo).apply();
    }
    
     
    /**
     * Stores a single String, so each call replaces the whole stored value.
     */
    public void setSearchHistory(String time){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putString("search_history", time).apply();
    }
    /**
     * Returns null until setSearchHistory has been called once.
     */
    public String getSearchHistory(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getString("search_history", null);
    }

    public boolean isBottomToTopSlide(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getBoolean("is_bottom_to_top_slide", false);
    }

    /**
     * Writes the flag read by isBottomToTopSlide.
     */
    public void setBottomToTopSlide(boolean isBottomToTop){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_bottom_to_top_slide", isBottomToTop);
        editor.apply();
    }

    /**
     * Writes the flag read by isSuffleSlide.
     */
    public void setSuffleSlide(boolean isSuffleSlide){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_suffle_slide", isSuffleSlide);
        editor.apply();
    }

    /**
     * This key is separate from auto_slide_time and defaults to "3". Like that key, it is stored
     * as a String.
     */
    public String getSlideTime(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getString("slide_time", "3");
    }

    /**
     * Stores the int as text, so getSlideTime returns it as a String.
     */
    public void setSlideTime(int time){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("slide_time", String.valueOf(time));
        editor.apply();
    }

    /**
     * Defaults to 0.
     */
    public int getTrashTime(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("trash_time", 0);
    }

    public void setTrashTime(int time){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("trash_time", time);
        editor.apply();
    }

    /**
     * Writes the negation of the current flag. For example, an unset flag reads as false, so the
     * first call stores true and a second call stores false.
     */
    public void toggleAlbumImageSortReverse() {
        boolean isReverse = !isAlbumImageSortReverse();
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putBoolean("key_album_image_sort_reverse", isReverse).apply();
    }

    /**
     * Uses the same private "app_sp" file and key as isAutoPlayVideo.
     */
    public void setAutoPlayVideo(boolean b) {
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp",
                Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_auto_play_video", b).apply();
    }

    public void setAlbumImageSortType(int albumImageSortType){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putInt("key_album_image_sort_type", albumImageSortType).apply();
    }

    /**
     * Defaults to 3. The album-image, album and other-album sort types are stored under separate
     * keys, and only the album-image and other-album types have their own reverse flags.
     */
    public int getAlbumImageSortType(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("key_album_image_sort_type", 3);
    }
    public void setAlbumSortType(int albumSortType){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putInt("key_album_sort_type", albumSortType).apply();
    }

    /**
     * Defaults to 1.
     */
    public int getOtherAlbumSortType(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("key_other_album_sort_type", 1);
    }

     /**
      * Defaults to 0. setAlbumSortType writes the same key.
      */
     public int getAlbumSortType(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("key_album_sort_type", 0);
    }
    /**
     * Flips the main album reverse flag in the same read-then-write way as
     * toggleAlbumImageSortReverse.
     */
    public void toggleMainAlbumSortReverse() {
        boolean isReverse = !isMainAlbumSortReverse();
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putBoolean("key_main_album_sort_reverse", isReverse).apply();
    }
    public void toggleOtherAlbumSortReverse() {
        boolean isReverse = !isOtherAlbumSortReverse();
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putBoolean("key_other_album_sort_reverse", isReverse).apply();
    }
    public void setOtherAlbumSortType(int otherAlbumSortType){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putInt("key_other_album_sort_type", otherAlbumSortType).apply();
    }
    /**
     * Defaults to 3. setAlbumViewSize writes this key and also updates AppConfig.pageLimit.
     */
    public int getAlbumViewSize(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("key_album_view_size", 3);
    }
    public void setSlideAnimType(int type){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        preferences.edit().putInt("key_slide_anim_type", type).apply();
    }
    /**
     * Defaults to 0. setSlideAnimType writes the same key.
     */
    public int getSlideAnimType(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        return preferences.getInt("key_slide_anim_type", 0);
    }
    /**
     * Writes to "image_preference", the same file getAlbumListDivide reads.
     */
    public void setAlbumListDivide(int albumListDivide){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("image_preference", 0);
        preferences.edit().putInt("key_album_list_divide", albumListDivide).apply();
    }
    /**
     * Defaults to 5 when the "image_preference" file has no value.
     */
    public int getAlbumListDivide(){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("image_preference", 0);
        return preferences.getInt("key_album_list_divide", 5);
    }
    
    /**
     * Writes the flag read by isReplaceCollagePathVersion, which defaults to false.
     */
    public void setReplaceCollagePathVersion(boolean isHideTrash){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( "key_replace_collage_path_version", isHideTrash);
        editor.apply();
    }
     /**
      * Writes the flag read by isVideoAlbumShowType, which defaults to true.
      */
     public void setVideoAlbumShowType(boolean isTypeMedia){
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean( "key_video_album_show_type", isTypeMedia);
        editor.apply();
    }

    /**
     * AppConfig.pageLimit is updated before the value is persisted, as in setColumnsSize. Unlike
     * that setter, this one resets no other key.
     */
    public void setAlbumViewSize(int size){
        AppConfig.pageLimit = size;
        SharedPreferences preferences = AppContextHolder.getInstance().getApplication().getSharedPreferences("app_sp", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("key_album_view_size", size);
        editor.apply();
    }

}
