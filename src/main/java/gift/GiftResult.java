/*
 * Holds a list of gift entities plus a GiftConfig per placement key, with helpers to hash, count,
 * preload images for and update those entities. copyFrom replaces both collections from another
 * result.
 */
package gift;

import com.prisario.appwall.GiftEntity;
import com.mirezo.library.PatternHelper;

import com.prisario.appwall.image.GiftImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftResult {
    private final List<GiftEntity> mGiftEntities = new ArrayList<>();
    private final Map<String, GiftConfig> mGiftConfigs = new HashMap<>();

    /**
     * Starts with defaults for eight keys, so getConfig returns non-null for these until clear or
     * copyFrom changes the map.
     */
    public GiftResult() {
        mGiftConfigs.put("wall", GiftConfig.create("wall"));
        mGiftConfigs.put("rate", GiftConfig.create("rate"));
        mGiftConfigs.put("list", GiftConfig.create("list"));
        mGiftConfigs.put("interstitial", GiftConfig.create("interstitial"));
        mGiftConfigs.put("popdialog", GiftConfig.create("popdialog"));
        mGiftConfigs.put("carousel", GiftConfig.create("carousel"));
        mGiftConfigs.put("sidebar", GiftConfig.create("sidebar"));
        mGiftConfigs.put("banner", GiftConfig.create("banner"));
    }

    /**
     * Configs are emptied too, so getConfig returns null for every key afterwards.
     */
    public void clear() {
        mGiftConfigs.clear();
        mGiftEntities.clear();
    }

    public GiftConfig getConfig(String pkg) {
        return mGiftConfigs.get(pkg);
    }

    /**
     * Both getters return the live collections.
     */
    public Map<String, GiftConfig> getConfigs() {
        return mGiftConfigs;
    }

    public List<GiftEntity> getEntities() {
        return mGiftEntities;
    }

    /**
     * Order-sensitive hash over each entity's title joined with its package name. An empty list
     * gives 1, and a null title joins as the text null.
     */
    public int entityHash() {
        int result = 1;
        for (GiftEntity giftEntity : mGiftEntities) {
            result = result * 31 + (giftEntity.getTitle() + giftEntity.getPackageName()).hashCode();
        }
        return result;
    }

    /**
     * An empty list reports 6 rather than 0; isEmpty tells the two cases apart.
     */
    public int countAvailable() {
        if (mGiftEntities.isEmpty()) {
            return 6;
        }
        int count = 0;
        for (GiftEntity entity : mGiftEntities) {
            if (entity.isAvailable()) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return mGiftEntities.isEmpty();
    }

    /**
     * Preloads icons for at most the first three entities that lack a cached icon. A poster is
     * preloaded only for the first entity, and only when it is present, not cached and not hidden.
     */
    public void preloadTopImages() {
        for (int i = 0; i < mGiftEntities.size() && i < 3; i++) {
            GiftEntity giftEntity = mGiftEntities.get(i);
            if (!giftEntity.isIconCached()) {
                GiftImageLoader.preload(giftEntity.getIconUrl());
            }
            if (i == 0 && giftEntity.getPoster() != null && !giftEntity.isPosterCached()
                    && !giftEntity.isPosterHidden()) {
                GiftImageLoader.preload(giftEntity.getPoster());
            }
        }
    }

    /**
     * The same config and entity objects end up in both results, so setters called on them
     * afterwards affect both.
     */
    public void copyFrom(GiftResult other) {
        mGiftConfigs.clear();
        mGiftEntities.clear();
        mGiftConfigs.putAll(other.mGiftConfigs);
        mGiftEntities.addAll(other.mGiftEntities);
    }

    /**
     * Updates only the first entity that matches and reports whether any matched.
     */
    public boolean markInstalled(String pkg, boolean installed) {
        for (GiftEntity entity : mGiftEntities) {
            if (PatternHelper.matches(pkg, entity.getPackageName())) {
                entity.setInstalled(installed);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GiftResult{" + "mGiftConfigs=" + mGiftConfigs + ", mGiftEntities=" + mGiftEntities + '}';
    }
}
