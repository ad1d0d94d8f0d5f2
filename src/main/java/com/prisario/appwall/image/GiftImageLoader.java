/*
 * Fetches gift images over HTTP into a disk cache keyed by URL, one download at a time, and
 * decodes them from there. loadImage shows a cached image at once, or a placeholder. It then
 * downloads in the background and posts the result only if the view is still bound to that URL.
 */
package com.prisario.appwall.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.prisario.appwall.util.AppWallLog;
import com.prisario.appwall.util.DiskCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import task.ThreadPools;

/**
 * Icons and posters of the gift list: each is fetched once into the disk cache
 * ({@link DiskCacheUtil}) and read from there.
 */
public class GiftImageLoader {

    /**
     * The latest URL asked for each view; weak keys let dropped views go. The check before setting
     * a downloaded bitmap reads it.
     */
    private static final Map<ImageView, String> sBound = new WeakHashMap<>();

    public static void preload(final String url) {
        if (url == null || isCached(url)) {
            return;
        }
        ThreadPools.getNetImageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        });
    }

    public static boolean isCached(String url) {
        return url != null && new File(DiskCacheUtil.getCachePath(url)).exists();
    }

    /**
     * The cached image, or null while it is not fetched yet.
     */
    public static Bitmap loadBitmap(String url) {
        if (!isCached(url)) {
            return null;
        }
        return BitmapFactory.decodeFile(DiskCacheUtil.getCachePath(url));
    }

    public static void loadImage(ImageView view, String url) {
        loadImage(view, url, null);
    }

    /**
     * Shows the placeholder until the image is in the cache; a view bound again to another URL in
     * the meantime keeps its new image.
     */
    public static void loadImage(final ImageView view, final String url, Drawable placeholder) {
        // Recorded before anything else, so a download started for an earlier URL sees it has been
        // replaced.
        sBound.put(view, url);
        Bitmap bitmap = loadBitmap(url);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            return;
        }
        view.setImageDrawable(placeholder);
        if (url == null) {
            return;
        }
        ThreadPools.getNetImageExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (download(url)) {
                    // Decoded on the worker thread. A file that does not decode leaves loaded
                    // null, and the placeholder stays.
                    final Bitmap loaded = loadBitmap(url);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a view bound to A, then to B before A's download ends,
                            // keeps B, because sBound now maps it to B.
                            if (loaded != null && url.equals(sBound.get(view))) {
                                view.setImageBitmap(loaded);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes to a .tmp file first, so a broken transfer never stands in the cache.
     */
    static synchronized boolean download(String url) {
        // Checked again under the lock: two requests for the same URL queue here, and the second
        // finds the file.
        if (isCached(url)) {
            return true;
        }
        File target = new File(DiskCacheUtil.getCachePath(url));
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 fails before the temporary file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The image appears in the cache only through this rename; a failed rename reports
            // false.
            return tmp.renameTo(target);
        } catch (Exception e) {
            AppWallLog.error("GiftImageLoader", e);
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
