/*
 * Holds the single app-wall state for the process: its config, the pop.properties server settings,
 * the gift data source and the click recorder. init must run first. It fixes the application
 * context and feeds the config to logging, the migration and the data source. One
 * ListenerDispatcher is shared by the data source and by the listener methods here, so openGift
 * and the data source's loads reach the same listeners.
 */
package com.prisario.appwall;

import android.content.Context;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.AppUtils;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.util.AppWallLog;
import com.prisario.appwall.util.PopConfigReader;

import app.gift.GiftMigration;
import app.gift.GiftRecorder;
import app.gift.GiftUpdateCallback;
import appwall.AppInstalledListener;
import appwall.GiftDataSource;
import appwall.db.GiftDbManager;
import loader.ListenerDispatcher;
import task.ThreadPools;


/**
 * The app wall: the gift list of other apps, its screens and the market links they open. It is set
 * up at start and released once ads are removed.
 */
public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    private final ListenerDispatcher dispatcher = new ListenerDispatcher();
    private final GiftDataSource dataSource = new GiftDataSource(dispatcher);
    private final GiftRecorder giftRecorder = new GiftRecorder();
    private AppWallConfig config = new AppWallConfig();
    private PopConfig popConfig;
    private Context context;
    private boolean initialized;

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once. Later calls, even with another config, are ignored, and release does not reset
     * the flag, so calling init again cannot turn the wall back on.
     */
    public synchronized void init(Context context, AppWallConfig config) {
        if (initialized) {
            return;
        }
        initialized = true;
        // The application context is kept so the singleton holds no activity; openGift returns
        // early while this is still null.
        this.context = context.getApplicationContext();
        this.config = config;
        AppWallLog.setDebug(config.isTestMode());
        // Read after config is set. AppWallConfig.getImageBaseUrl and getMarketUrlSuffix read this
        // field and return an empty string until then.
        popConfig = PopConfigReader.read(this.context, config.getPropertiesName());
        GiftMigration.migrate(this.context, config);
        dataSource.setAppWallEnable(config.isEnabled());
        AppContextHolder.getInstance().addEventListener(AppInstalledListener.INSTANCE);
    }

    /** Turns the wall off: its queries answer nothing and its screens show no gift. */
    public void release() {
        // Both are cleared: the stored config seen by getConfig, and the data source that answers
        // the queries.
        config.setEnabled(false);
        dataSource.setAppWallEnable(false);
    }

    public AppWallConfig getConfig() {
        return config;
    }

    public PopConfig getPopConfig() {
        return popConfig;
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }

    public GiftRecorder getGiftRecorder() {
        return giftRecorder;
    }

    public boolean isLoading() {
        return dataSource.isNetTaskRunning();
    }

    public int getGiftCount() {
        return dataSource.getGiftCount();
    }

    public void openAppWall(Context context) {
        GiftActivity.start(context, 0);
    }

    /**
     * Opens the gift's market page and counts the click; the list is told so its "new" tag goes.
     */
    public void openGift(final GiftEntity entity) {
        if (entity == null || context == null) {
            return;
        }
        // Without a url, the market link is built from the package name.
        AppUtils.openPlayStoreUrl(context, entity.getUrl() != null ? entity.getUrl()
                : AppUtils.buildPlayStoreUrl(entity.getPackageName()));
        // The count is raised in memory and the listeners are told at once; the database write on
        // the IO executor finishes later.
        entity.setClicked(entity.getClicked() + 1);
        ThreadPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                GiftDbManager.getInstance().updateGift(entity, new GiftUpdateCallback());
            }
        });
        dispatcher.notifyDataChanged();
    }

    public void addDataChangeListener(GiftDataSource.DataChangeListener listener) {
        dispatcher.addDataChangeListener(listener);
    }

    public void removeDataChangeListener(GiftDataSource.DataChangeListener listener) {
        dispatcher.removeDataChangeListener(listener);
    }

    public void addLoadListener(GiftDataSource.LoadListener listener) {
        dispatcher.addLoadListener(listener);
    }

    public void removeLoadListener(GiftDataSource.LoadListener listener) {
        dispatcher.removeLoadListener(listener);
    }
}
