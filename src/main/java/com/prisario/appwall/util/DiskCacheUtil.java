package com.prisario.appwall.util;

import com.mirezo.library.AppContextHolder;

import java.io.File;

/**
 * Where the wall's icons and posters are kept: one file a URL in the app's cache folder, named by
 * the URL's hash.
 */
public class DiskCacheUtil {

    public static File getCacheDir() {
        File dir = new File(AppContextHolder.getInstance().getApplication().getCacheDir(), "gift");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String getCachePath(String url) {
        if (url == null) {
            return null;
        }
        return new File(getCacheDir(), Integer.toHexString(url.hashCode()) + "_" + url.length()).getAbsolutePath();
    }
}
