/*
 * Moves legacy gift-wall data from the music_preference SharedPreferences into the gift database
 * and the SettingsStore, then deletes the legacy keys. migrate first reads the scalar settings.
 * migrateGifts then parses the stored XML into GiftEntity objects, copies per-package counts and
 * clicked/update flags onto them and saves them. removeLegacyKeys clears the old entries, and
 * finally the settings are written with migration set to false. Nothing runs unless a context is
 * given, the store is available and legacy XML exists, so a second call after a successful run
 * finds no data and returns.
 */
package app.gift;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppWallLog;
import com.mirezo.library.CollectionUtil;
import com.mirezo.library.IOUtil;

import loader.SettingsStore;
import appwall.db.GiftDbManager;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * 将 music_preference 中旧版礼物墙数据迁移到新的存储，并删除旧键。
 */
public abstract class GiftMigration {

    public static void migrate(Context context, AppWallConfig config) {
        // Exits before touching preferences when there is no context or SettingsStore reports it
        // is unavailable.
        if (context == null || !SettingsStore.isAvailable()) {
            return;
        }
        // Errors as well as exceptions are caught below, so no failure reaches the caller; stack
        // traces print only in debug mode.
        try {
            SharedPreferences sp = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
            String rawData = sp.getString("preference_appwall_data", null);
            // Without the legacy XML there is nothing to migrate; since removeLegacyKeys deletes
            // that key, this check also stops a repeat migration.
            if (rawData == null) {
                return;
            }

            AppWallManager.getInstance().init(context, config);

            String version = sp.getString("preference_gift_version", "");
            // The defaults are six days (1000*60*60*24*6 = 518,400,000 ms) for the interval and
            // ten hours (36,000,000 ms) for the sub-interval.
            long updateInterval = sp.getLong("preference_update_interval", 1000L * 60 * 60 * 24 * 6);
            long updateSubInterval = sp.getLong("preference_update_subinterval", 1000L * 60 * 60 * 10);
            String lastSucceedUrl = sp.getString("preference_last_succeed_url", null);
            long lastUpdate = sp.getLong("preference_last_appwall_update", 0);

            // The legacy values are read above because removeLegacyKeys deletes their keys.
            // migrateGifts catches its own exceptions, so the key removal and the settings write
            // still run if gift parsing or saving fails.
            migrateGifts(config, sp, rawData, version);
            removeLegacyKeys(sp);

            Map<String, Object> values = new HashMap<>();
            values.put("interval", updateInterval);
            values.put("subInterval", updateSubInterval);
            values.put("lastUrl", lastSucceedUrl);
            values.put("lastTime", lastUpdate);
            values.put("version", version);
            values.put("migration", false);
            SettingsStore.getInstance().putValues(values);
        } catch (Exception e) {
            if (AppWallLog.isDebug()) {
                e.printStackTrace();
            }
        } catch (Error e) {
            if (AppWallLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除以旧版 appwall 键名开头的所有键。
     */
    private static void removeLegacyKeys(SharedPreferences sp) {
        // Matching keys are gathered into a list and removed through one editor; commit applies
        // the removal synchronously, and nothing is written when no key matches.
        Map<String, ?> all = sp.getAll();
        if (all == null || all.isEmpty()) {
            return;
        }
        List<String> keysToRemove = new ArrayList<>();
        Set<String> keys = all.keySet();
        collectKeysWithPrefix(keysToRemove, keys, "preference_gift_version");
        collectKeysWithPrefix(keysToRemove, keys, "preference_update_interval");
        collectKeysWithPrefix(keysToRemove, keys, "preference_update_subinterval");
        collectKeysWithPrefix(keysToRemove, keys, "preference_appwall_data");
        collectKeysWithPrefix(keysToRemove, keys, "preference_last_appwall_update");
        collectKeysWithPrefix(keysToRemove, keys, "preference_clicked_packagenames");
        collectKeysWithPrefix(keysToRemove, keys, "preference_update_packagenames");
        collectKeysWithPrefix(keysToRemove, keys, "preference_image_base_url");
        collectKeysWithPrefix(keysToRemove, keys, "preference_last_succeed_url");
        // The last three are prefixes of per-package keys, for example preference_rate_show_
        // followed by a package name.
        collectKeysWithPrefix(keysToRemove, keys, "preference_rate_show_");
        collectKeysWithPrefix(keysToRemove, keys, "preference_display_count_");
        collectKeysWithPrefix(keysToRemove, keys, "preference_list_show_");
        if (keysToRemove.isEmpty()) {
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        for (String key : keysToRemove) {
            edit.remove(key);
        }
        edit.commit();
    }

    private static List<String> readClickedPackages(SharedPreferences sp) {
        List<String> packages = new ArrayList<>();
        String clicked = sp.getString("preference_clicked_packagenames", null);
        if (clicked != null) {
            // The stored value is &-separated and empty pieces are skipped, so "a&&b" yields [a,
            // b].
            for (String p : clicked.split("&")) {
                if (!TextUtils.isEmpty(p)) {
                    packages.add(p);
                }
            }
        }
        return packages;
    }

    private static void collectKeysWithPrefix(List<String> out, Set<String> keys, String prefix) {
        for (String key : keys) {
            // Null keys are skipped. A key matching several prefixes is added once per prefix, and
            // removing it twice has no further effect.
            if (key != null && key.startsWith(prefix)) {
                out.add(key);
            }
        }
    }

    private static List<String> readUpdatePackages(SharedPreferences sp) {
        List<String> packages = new ArrayList<>();
        String update = sp.getString("preference_update_packagenames", null);
        if (update != null) {
            for (String p : update.split("&")) {
                if (!TextUtils.isEmpty(p)) {
                    packages.add(p);
                }
            }
        }
        return packages;
    }

    /**
     * 解析旧版礼物列表 XML：图片路径前拼接 baseUrl，市场链接后拼接 gpSufix。
     */
    public static List<GiftEntity> parseGifts(String xmlContent, String baseUrl, String gpSufix, String version) {
        List<GiftEntity> giftEntities = new ArrayList<>();
        ByteArrayInputStream inputStream = null;
        try {
            inputStream = new ByteArrayInputStream(xmlContent.getBytes());
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");

            int event = parser.getEventType();
            // This placeholder keeps tags that come before the first gift element from hitting a
            // null reference; it is never added to the result.
            GiftEntity currentGift = new GiftEntity();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if ("gift".equals(tag)) {
                            currentGift = new GiftEntity();
                            // Each gift tag starts a new entity and adds it right away, so later
                            // child tags fill it in place.
                            giftEntities.add(currentGift);
                        } else if ("title".equals(tag)) {
                            currentGift.setTitle(parser.nextText());
                        } else if ("detailed".equals(tag)) {
                            currentGift.setDetails(parser.nextText());
                        } else if ("icon_imagePath".equals(tag)) {
                            // Image paths are relative and get baseUrl prepended, while the market
                            // link instead gets gpSufix appended.
                            currentGift.setIcon(baseUrl + parser.nextText());
                        } else if ("posterPath".equals(tag)) {
                            currentGift.setPoster(baseUrl + parser.nextText());
                        } else if ("marketUrl".equals(tag)) {
                            currentGift.setUrl(parser.nextText() + gpSufix);
                        } else if ("packageName".equals(tag)) {
                            currentGift.setPackageName(parser.nextText());
                        } else if ("apptype".equals(tag)) {
                            currentGift.setType(parser.nextText());
                        } else if ("showTarget".equals(tag)) {
                            currentGift.setTarget(parser.nextText());
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A parse failure is logged, and the gifts read so far are still returned, partly
            // filled if the failure came mid-gift.
            AppWallLog.error("GiftMigration", e);
        } finally {
            IOUtil.closeQuietly(inputStream);
        }
        // The index is the position in document order, so the first gift gets 0 and the second
        // gets 1; every entity gets the same version.
        int size = giftEntities.size();
        for (int j = 0; j < size; j++) {
            GiftEntity entity = giftEntities.get(j);
            entity.setIndex(j);
            entity.setVersion(version);
        }
        return giftEntities;
    }

    /**
     * 将旧 sp 中每个 package 对应的计数与点击/更新状态写入礼物实体后保存。
     */
    private static void migrateGifts(AppWallConfig config, SharedPreferences sp, String rawData, String version) {
        try {
            // A base URL stored in the legacy preferences wins over the config's default.
            String baseUrl = sp.getString("preference_image_base_url", config.getImageBaseUrl());
            List<GiftEntity> entities = parseGifts(rawData, baseUrl, config.getMarketUrlSuffix(), version);
            if (entities != null) {
                List<String> clicked = readClickedPackages(sp);
                List<String> update = readUpdatePackages(sp);
                // Counts missing from the preferences default to 0.
                for (GiftEntity e : entities) {
                    e.setRateCount(sp.getInt("preference_rate_show_" + e.getPackageName(), 0));
                    e.setDialogCount(sp.getInt("preference_display_count_" + e.getPackageName(), 0));
                    e.setListCount(sp.getInt("preference_list_show_" + e.getPackageName(), 0));
                    // A matched package is removed from the list, so only one entity is marked per
                    // listed occurrence. What remains afterwards is the set of packages that no
                    // parsed gift matched.
                    int index = clicked.indexOf(e.getPackageName());
                    if (index >= 0) {
                        e.setClicked(1);
                        clicked.remove(index);
                    }
                    index = update.indexOf(e.getPackageName());
                    if (index >= 0) {
                        e.setNeedUpdate(true);
                        update.remove(index);
                    }
                }
                GiftDbManager.getInstance().saveGifts(entities);
                // The unmatched clicked and update packages are handed to the SettingsStore.
                SettingsStore.getInstance().savePackageStates(clicked, update);
            }
            if (AppWallLog.isDebug()) {
                Log.e("GiftMigration", "migrateGiftList giftEntities:" + CollectionUtil.listToString(entities));
            }
        } catch (Exception e) {
            if (AppWallLog.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
