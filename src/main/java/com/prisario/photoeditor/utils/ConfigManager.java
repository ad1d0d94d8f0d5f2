/*
 * The editor's stored settings: the resource and template lists fetched from the server with their
 * versions, the url each version came from and the time of the last check, the recently used
 * stickers, the picker's last album, and the largest bitmap side the device handles. A value never
 * stored reads as "0", the last album as empty.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirezo.library.AppContextHolder;

public class ConfigManager {
    private static final String PREFS_NAME = "photo_editor_config";
    private static final String NONE = "0";
    private static volatile ConfigManager instance;
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(AppContextHolder.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    private String getString(String key) {
        return prefs.getString(key, NONE);
    }

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The resource list (stickers, backgrounds, frames, fonts) as JSON, "0" before the first fetch.
     */
    public String getResourceListJson() {
        return getString("resource_list_json");
    }

    public void setResourceListJson(String json) {
        putString("resource_list_json", json);
    }

    public String getResourceVersion() {
        return getString("resource_version");
    }

    public void setResourceVersion(String version) {
        putString("resource_version", version);
    }

    public String getResourceVersionUrl() {
        return getString("resource_version_url");
    }

    public void setResourceVersionUrl(String url) {
        putString("resource_version_url", url);
    }

    public long getResourceCheckTime() {
        return prefs.getLong("resource_check_time", 0);
    }

    public void updateResourceCheckTime() {
        prefs.edit().putLong("resource_check_time", System.currentTimeMillis()).apply();
    }

    /**
     * The template list as JSON, "0" before the first fetch.
     */
    public String getTemplateListJson() {
        return getString("template_list_json");
    }

    public void setTemplateListJson(String json) {
        putString("template_list_json", json);
    }

    public String getTemplateVersion() {
        return getString("template_version");
    }

    public void setTemplateVersion(String version) {
        putString("template_version", version);
    }

    public String getTemplateVersionUrl() {
        return getString("template_version_url");
    }

    public void setTemplateVersionUrl(String url) {
        putString("template_version_url", url);
    }

    public long getTemplateCheckTime() {
        return prefs.getLong("template_check_time", 0);
    }

    public void updateTemplateCheckTime() {
        prefs.edit().putLong("template_check_time", System.currentTimeMillis()).apply();
    }

    /**
     * The recently used stickers as JSON, "0" while there are none.
     */
    public String getRecentStickers() {
        return getString("recent_stickers");
    }

    public void setRecentStickers(String json) {
        putString("recent_stickers", json);
    }

    /**
     * The album the photo picker showed last, as JSON; empty when none is stored.
     */
    public String getLastAlbumJson() {
        return prefs.getString("last_album_json", "");
    }

    public void setLastAlbumJson(String json) {
        putString("last_album_json", json);
    }

    /**
     * The longest side a photo is decoded or exported at, by how much memory the app may use.
     */
    public int getMaxBitmapSize() {
        long maxMemory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
        if (maxMemory >= 512) {
            return 3072;
        } else if (maxMemory >= 256) {
            return 2560;
        } else if (maxMemory >= 128) {
            return 2048;
        }
        return 1280;
    }
}
