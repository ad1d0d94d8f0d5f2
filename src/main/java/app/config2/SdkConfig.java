/*
 * Holds process-wide settings for an SDK: context, cache directory, log level, a debug switch and
 * a ku config. The ku config is built lazily with 10000 ms values when none was set. init should
 * run before getCacheDir, because the default directory comes from the stored context.
 */
package app.config2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.component.ro.fm.ku;

import java.io.File;
import java.util.concurrent.TimeUnit;

public abstract class SdkConfig {
    private static Context context;
    private static String cacheDir;
    /**
     * Starts at 1 until setLogLevel changes it.
     */
    private static int logLevel = 1;
    private static ku config;
    public static boolean debug;

    public static Context getContext() {
        return context;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void init(Context context, String cacheDir) {
        SdkConfig.context = context;
        SdkConfig.cacheDir = cacheDir;
    }

    public static void setConfig(ku config) {
        SdkConfig.config = config;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    /**
     * Built once on first use, with each of the three chained calls given 10000 milliseconds. A
     * later setConfig replaces it.
     */
    public static ku getConfig() {
        if (config == null) {
            ku.fm builder = new ku.fm("v_config");
            config = builder.fm(10000L, TimeUnit.MILLISECONDS)
                    .ro(10000L, TimeUnit.MILLISECONDS)
                    .lb(10000L, TimeUnit.MILLISECONDS)
                    .fm();
        }
        return config;
    }

    /**
     * An empty or null directory falls back to "ttad_dir" under the context's files directory,
     * creating it if needed. Any Throwable, including a null context before init, leaves the
     * previous value, which may be null.
     */
    public static String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            try {
                File dir = new File(getContext().getFilesDir(), "ttad_dir");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                cacheDir = dir.getAbsolutePath();
            } catch (Throwable ignored) {
            }
        }
        return cacheDir;
    }

    public static boolean isDebug() {
        return debug;
    }
}
