/*
 * Keeps the gift list current from two sources and reports each load to one listener.
 * loadFromLocal reads the stored rows on the IO executor, and startNetUpdate runs fetch on the
 * network executor. Begin is reported on the calling thread and end on the worker thread, so the
 * listener is called from both. The netTaskRunning flag lets only one network load run at a time.
 * fetch tries the configured mirrors in order and stops at the first whose list downloads and
 * parses to at least one gift; it carries old counts over, saves the gifts and the ad config,
 * records the update and returns the list reread from storage.
 */
package loader;

import android.content.Context;
import android.util.Xml;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.AppUtils;
import com.mirezo.library.PatternHelper;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.PopConfig;
import com.prisario.appwall.util.AppWallLog;

import ads.config.ClassifyInterval;
import app.ads.AdPrefs;
import app.gift.GiftMigration;
import appwall.db.GiftDbManager;
import gift.GiftResult;
import gift.GiftVersion;
import task.ThreadPools;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the gift list from the local table (type 0) and from the server (type 1): the list file
 * of pop.properties, tried on each mirror in turn. A fetched list is stored with its show counts
 * kept, its ad config is saved, then it is handed to the listener.
 */
public class GiftLoader {

    /**
     * Type codes passed to the listener; a TYPE_NET load reports a null result when no mirror
     * yields a list.
     */
    public static final int TYPE_LOCAL = 0;
    public static final int TYPE_NET = 1;

    private final GiftLoadListener listener;
    /**
     * Volatile because the worker thread clears it outside the lock and isNetTaskRunning may read
     * it from any thread.
     */
    private volatile boolean netTaskRunning;

    public GiftLoader(GiftLoadListener listener) {
        this.listener = listener;
    }

    public boolean isNetTaskRunning() {
        return netTaskRunning;
    }

    public void loadFromLocal() {
        listener.onGiftLoadBegin(TYPE_LOCAL);
        // Unlike the network load there is no running flag here, so calls made in quick succession
        // each read the table and each call the listener.
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftResult result = new GiftResult();
                result.getEntities().addAll(GiftDbManager.getInstance().loadGifts(getContext()));
                listener.onGiftLoadEnd(TYPE_LOCAL, result);
            }
        });
    }

    /** Fetches the list now, whatever the intervals say. */
    public void refresh() {
        startNetUpdate();
    }

    /**
     * Synchronized so the check and the set of the flag cannot interleave; a call made while a
     * load runs returns without any listener call at all.
     */
    public synchronized void startNetUpdate() {
        if (netTaskRunning) {
            return;
        }
        netTaskRunning = true;
        listener.onGiftLoadBegin(TYPE_NET);
        ThreadPools.getNetExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftResult result = null;
                // The finally block clears the flag and reports the end even if fetch throws; in
                // that case the listener sees null and the exception still leaves run.
                try {
                    result = fetch();
                } finally {
                    netTaskRunning = false;
                    listener.onGiftLoadEnd(TYPE_NET, result);
                }
            }
        });
    }

    private GiftResult fetch() {
        PopConfig pop = AppWallManager.getInstance().getPopConfig();
        if (pop == null) {
            return null;
        }
        // The two arrays are paired by index: mirror i is tried with file name i, and a mirror
        // with no base URL is skipped.
        String[] bases = {pop.getBaseUrl(), pop.getSecondBaseUrl(), pop.getThirdBaseUrl()};
        String[] names = {pop.getListFileName(), pop.getSecondFileName(), pop.getThirdFileName()};
        for (int i = 0; i < bases.length; i++) {
            String base = bases[i];
            if (base == null || base.isEmpty()) {
                continue;
            }
            String url = base + names[i];
            String xml = download(url);
            if (xml == null) {
                continue;
            }
            // One timestamp string serves as the version both for the parsed gifts and for the
            // stored update record, so the two match.
            String version = String.valueOf(System.currentTimeMillis());
            List<GiftEntity> entities = GiftMigration.parseGifts(xml, base, pop.getMarketUrlSuffix(), version);
            // A list that parses to nothing falls through to the next mirror, so an empty answer
            // never replaces the stored list.
            if (entities.isEmpty()) {
                continue;
            }
            // Counts are copied before saving so the save does not reset them; the listener then
            // gets the rows read back from storage, not the parsed objects.
            keepCounts(entities);
            GiftDbManager.getInstance().saveGifts(entities);
            AdPrefs.saveAdConfig(parseAdConfig(xml));
            SettingsStore.setUpdated(url, version);
            GiftResult result = new GiftResult();
            result.getEntities().addAll(GiftDbManager.getInstance().loadGifts(getContext()));
            return result;
        }
        return null;
    }

    /** A fetched gift keeps the clicks and show counts its package had in the stored list. */
    private void keepCounts(List<GiftEntity> entities) {
        // Stored rows are keyed by package name; if two rows share a name, the later one wins.
        Map<String, GiftEntity> stored = new HashMap<>();
        for (GiftEntity entity : GiftDbManager.getInstance().loadGifts(getContext())) {
            stored.put(entity.getPackageName(), entity);
        }
        for (GiftEntity entity : entities) {
            // The installed flag is recomputed for every fetched gift, stored or new.
            entity.setInstalled(AppUtils.isPackageInstalled(getContext(), entity.getPackageName()));
            GiftEntity old = stored.get(entity.getPackageName());
            if (old != null) {
                entity.setClicked(old.getClicked());
                entity.setSubmitted(old.isSubmitted());
                entity.setRateCount(old.getRateCount());
                entity.setDialogCount(old.getDialogCount());
                entity.setListCount(old.getListCount());
                entity.setSidebarCount(old.getSidebarCount());
                entity.setInterstitialCount(old.getInterstitialCount());
                entity.setBannerCount(old.getBannerCount());
            } else {
                // A package not yet stored takes its clicked state, 1 or 0, and its update flag
                // from the package sets kept in SettingsStore.
                entity.setClicked(SettingsStore.getClickedPackages().contains(entity.getPackageName()) ? 1 : 0);
                entity.setNeedUpdate(SettingsStore.getUpdatePackages().contains(entity.getPackageName()));
            }
        }
    }

    /**
     * The ad config the list carries: a giftVersion element with the click and gift dialog limits
     * and one classifyInterval element for each classification, their values as attributes.
     */
    private static GiftVersion parseAdConfig(String xml) {
        GiftVersion config = new GiftVersion();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Only start tags are examined, and their attributes are read without a namespace.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("giftVersion".equals(parser.getName())) {
                    // Each attribute is read with the config's current value as the fallback for
                    // PatternHelper.toInt.
                    config.setClassifyCount(intValue(parser, "classifyCount", config.getClassifyCount()));
                    config.setDisplayLimit(intValue(parser, "displayLimit", config.getDisplayLimit()));
                } else if ("classifyInterval".equals(parser.getName())) {
                    ClassifyInterval interval = new ClassifyInterval();
                    interval.setClassify(parser.getAttributeValue(null, "classify"));
                    interval.setMainCount(intValue(parser, "mainCount", interval.getMainCount()));
                    interval.setExtraCount(intValue(parser, "extraCount", interval.getExtraCount()));
                    interval.setBanner(parser.getAttributeValue(null, "banner"));
                    interval.setFlags(intValue(parser, "flags", interval.getFlags()));
                    interval.setEnterStageCount(intValue(parser, "enterStageCount", interval.getEnterStageCount()));
                    interval.setBannerStageCount(intValue(parser, "bannerStageCount", interval.getBannerStageCount()));
                    interval.setFeatureStageCount(intValue(parser, "featureStageCount", interval.getFeatureStageCount()));
                    config.addClassifyInterval(interval);
                }
            }
        } catch (Exception e) {
            // A parse error stops reading, but the config built so far is still returned and saved
            // by fetch.
            AppWallLog.error("GiftLoader", e);
        }
        return config;
    }

    private static int intValue(XmlPullParser parser, String name, int defaultValue) {
        return PatternHelper.toInt(parser.getAttributeValue(null, name), defaultValue);
    }

    /** The body of a 200 answer, or null; an HTML page (a portal or an error page) is no list. */
    private static String download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 15 seconds before failing, after which fetch
            // tries the next mirror.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode performs the request; any status other than 200 counts as no list.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String type = connection.getContentType();
            // A missing content type is accepted.
            if (type != null && type.contains("text/html")) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            AppWallLog.error("GiftLoader", e);
            return null;
        } finally {
            // Runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * All storage and package checks use the application context from AppContextHolder.
     */
    private static Context getContext() {
        return AppContextHolder.getInstance().getApplication();
    }
}
