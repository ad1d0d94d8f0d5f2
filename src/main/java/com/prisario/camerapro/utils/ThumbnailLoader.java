/*
 * Shows a small thumbnail of a file in a CircleImageView. It loads through Glide when the file
 * exists and falls back to the default gallery icon when it does not.
 */
package com.prisario.camerapro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.camerapro.views.CircleImageView;

import java.io.File;

import photo.hd.video.beauty.camera.R;

public class ThumbnailLoader {
    public static void loadThumbnail(Context context, CircleImageView imageView, String absolutePath) {
        File file = new File(absolutePath);
        if (file.exists()) {
            // FileModifiedKey ties the cache entry to the file's modification time, so a file
            // overwritten at the same path gets a new thumbnail instead of the cached one.
            // override asks for a 100x100 result.
            Glide.with(context).load(file).j(R.drawable.ic_gallery_default).diskCacheStrategy(DiskCacheStrategy.d).signature(new FileModifiedKey(file.lastModified())).override(100, 100).into(new com.bumptech.glide.request.target.g<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, com.bumptech.glide.q.l.b_2<? super Drawable> transition) {
                    imageView.setImageDrawable(drawable);
                }

                @Override
                public void e(Drawable errorDrawable) {
                    // On failure, Glide's error drawable is shown in place of the thumbnail.
                    imageView.setImageDrawable(errorDrawable);
                }
            });
        } else {
            // Missing path: the icon is set directly and no Glide request is started.
            imageView.setImageResource(R.drawable.ic_gallery_default);
        }
    }
}
