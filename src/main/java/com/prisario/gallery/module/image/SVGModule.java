package com.prisario.gallery.module.image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;

import java.io.InputStream;

import app.gallery.loader.StringStreamLoaderFactory;
import app.network.OkHttpHelper;

import m2.h_2;

import v2.a_2;

/**
 * Glide module hooks. The disk cache sits in the app cache directory under
 * "image_manager_disk_cache", capped at 2048 * 1024 * 1024 bytes = 2 GiB.
 */
public class SVGModule extends a_2 {
    @Override
    public void a(Context context, Glide glide, Registry registry) {
        registry.o(String.class, InputStream.class, new StringStreamLoaderFactory());
        // Loads h_2 models as streams through the shared OkHttp client, so they reuse its
        // connection settings.
        registry.s(h_2.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpHelper.getInstance().getClient()));
    }

    @Override
    public void b(Context context, GlideBuilder builder) {
        builder.d(l2.a_2.t().c(4).a());
        builder.b(l2.a_2.g().c(1).a());
        builder.c(new k2.d_2(context.getCacheDir().getAbsolutePath(),
                "image_manager_disk_cache", 2048L * 1024 * 1024));
    }

    @Override
    public boolean c() {
        return false;
    }
}
