/*
 * Configures the app-wide Glide instance. It puts a string-to-stream loader ahead of the built-in
 * ones and sends GlideUrl requests through the shared OkHttp client. It also sets the source and
 * disk-cache thread pools and sizes the disk cache under the app cache directory. Manifest parsing
 * is turned off, so Glide skips modules declared in the manifest.
 */
package com.prisario.gallery.module.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.StringLoader;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import app.network.OkHttpHelper;

public class SVGModule extends AppGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Prepend places this loader ahead of the loaders already registered for String models, so
        // it is tried first.
        registry.prepend(String.class, InputStream.class, new StringLoader.StreamFactory());
        // Loads GlideUrl models as streams through the shared OkHttp client, so they reuse its
        // connection settings.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpHelper.getInstance().getClient()));
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Four threads fetch source data in parallel, while one thread does all disk cache reads
        // and writes in turn.
        builder.setSourceExecutor(GlideExecutor.newSourceBuilder().setThreadCount(4).build());
        builder.setDiskCacheExecutor(GlideExecutor.newDiskCacheBuilder().setThreadCount(1).build());
        // The cap is 2048 × 1024 × 1024 bytes, or 2 GiB; the long literal keeps the product from
        // overflowing int, whose maximum is one below it.
        builder.setDiskCache(new DiskLruCacheFactory(context.getCacheDir().getAbsolutePath(),
                "image_manager_disk_cache", 2048L * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
