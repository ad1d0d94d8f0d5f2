/*
 * A singleton that stores editor settings as key/value entries through BasePrefs, with each getter
 * supplying its own default when nothing is stored. Export sizes are worked out at read time from
 * the stored size level and the device memory class, so the same level gives larger sizes on
 * high-memory devices.
 */
package app.editor;

import android.text.TextUtils;

import app.animation.DeviceMemory;
import app.prefs.BasePrefs;
import app.prefs.PrefsEngine;

public class SettingsPrefs extends BasePrefs {
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static final SettingsPrefs instance = new SettingsPrefs();
    /**
     * These strings are the stored key names; renaming one makes the values already saved under it
     * unreachable.
     */
    private final String keyStoragePath = "storage_path";
    private final String keyExportSize = "export_size";
    private final String keyOutputFormat = "output_format";
    private final String keyStickerLastRequestTime = "sticker_last_request_time";
    private final String keyBackgroundLastRequestTime = "background_last_request_time";
    private final String keyDecorateLastRequestTime = "decorate_last_request_time";
    private final String keyTemplateLastRequestTime = "template_last_request_time";
    private final String keyFrameLastRequestTime = "frame_last_request_time";
    private final String keyFontLastRequestTime = "font_last_request_time";
    private final String keyRecentlyStickerJson = "recently_sticker_json";
    private final String keyLastOpenPager = "last_open_pager";
    private final String keyLastOpenAlbum = "last_open_album";
    private final String keyUseEnglishLanguage = "is_use_english_language";
    private final String keyShowSaveStickerTips = "is_show_save_sticker_tips";
    private final String keyShowLongPressPhotoTips = "is_show_long_press_photo_tips";
    private final String keyExternalStorageLegacy = "is_external_storage_legacy";
    private final String keyCollagePadding = "collage_padding";
    private final String keyCollageSpace = "collage_space";
    private final String keyCollageRadius = "collage_radius";
    private final String keyShowGridGuideLines = "is_show_grid_guide_lines";

    private SettingsPrefs() {
        super(new PrefsEngine());
    }

    public static SettingsPrefs getInstance() {
        return instance;
    }

    public String getRecentlyStickerJson() {
        // Defaults to the string "0" when nothing has been stored.
        return getString(keyRecentlyStickerJson, "0");
    }

    public void setRecentlyStickerJson(String json) {
        putString(keyRecentlyStickerJson, json);
    }

    public String getStoragePath() {
        String mainStoragePath = StoragePaths.externalStorageDir;
        // A stored empty string also falls back to externalStorageDir + "/Pictures".
        String storagePath = getString(keyStoragePath, mainStoragePath + "/Pictures");
        return TextUtils.isEmpty(storagePath) ? mainStoragePath + "/Pictures" : storagePath;
    }

    public boolean isExternalStorageLegacy() {
        return getBoolean(keyExternalStorageLegacy, true);
    }

    public void setExternalStorageLegacy(boolean externalStorageLegacy) {
        putBoolean(keyExternalStorageLegacy, externalStorageLegacy);
    }

    public boolean isShowLongPressPhotoTips() {
        return getBoolean(keyShowLongPressPhotoTips, true);
    }

    public void setShowLongPressPhotoTips(boolean showLongPressPhotoTips) {
        putBoolean(keyShowLongPressPhotoTips, showLongPressPhotoTips);
    }

    public boolean isShowSaveStickerTips() {
        return getBoolean(keyShowSaveStickerTips, true);
    }

    public void setShowSaveStickerTips(boolean showSaveStickerTips) {
        putBoolean(keyShowSaveStickerTips, showSaveStickerTips);
    }

    /**
     * All three collage settings default to 30.
     */
    public int getCollagePadding() {
        return getInt(keyCollagePadding, 30);
    }

    public int getCollageRadius() {
        return getInt(keyCollageRadius, 30);
    }

    public int getCollageSpace() {
        return getInt(keyCollageSpace, 30);
    }

    public void setCollagePadding(int padding) {
        putInt(keyCollagePadding, padding);
    }

    public void setCollageRadius(int radius) {
        putInt(keyCollageRadius, radius);
    }

    public void setCollageSpace(int space) {
        putInt(keyCollageSpace, space);
    }

    public boolean isShowGridGuideLines() {
        return getBoolean(keyShowGridGuideLines, true);
    }

    /**
     * A stored level of 0, 1 or anything else maps to 960/1920, 1080/2160 or 1920/4096 pixels for
     * low/high memory. With nothing stored, the level is 2 on high-memory devices, giving 4096,
     * and 1 otherwise, giving 1080.
     */
    public int getMaxExportSize() {
        boolean highMem = DeviceMemory.getInstance().isHighMemory();
        int exportSize = getInt(keyExportSize, highMem ? 2 : 1);
        if (exportSize != 0) {
            if (exportSize != 1) {
                return highMem ? 4096 : 1920;
            }
            return highMem ? 2160 : 1080;
        }
        return highMem ? 1920 : 960;
    }

    public String getLastOpenAlbum() {
        return getString(keyLastOpenAlbum, "");
    }

    public void setLastOpenAlbum(String album) {
        putString(keyLastOpenAlbum, album);
    }

    public int getOutputFormat() {
        return getInt(keyOutputFormat, 0);
    }

    /**
     * Reads the same level as getMaxExportSize but returns smaller sizes: level 0 gives 480/960,
     * level 1 gives 640/1080, and other values give 1080/1920. The default low-memory level of 1
     * gives 640.
     */
    public int getExportPreviewSize() {
        boolean highMem = DeviceMemory.getInstance().isHighMemory();
        int exportSize = getInt(keyExportSize, highMem ? 2 : 1);
        if (exportSize != 0) {
            if (exportSize != 1) {
                return highMem ? 1920 : 1080;
            }
            return highMem ? 1080 : 640;
        }
        return highMem ? 960 : 480;
    }
}
