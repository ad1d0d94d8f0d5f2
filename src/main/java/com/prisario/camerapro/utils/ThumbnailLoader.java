/*
 * Shows a small thumbnail of a file in a CircleImageView. It loads through Glide when the file
 * exists and falls back to the default gallery icon when it does not.
 */
package com.prisario.camerapro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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
            Glide.with(context).load(file).error(R.drawable.ic_gallery_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE).signature(new FileModifiedKey(file.lastModified())).override(100, 100).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(drawable);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    // When the request is cleared, the drawable Glide passes replaces the
                    // thumbnail.
                    imageView.setImageDrawable(placeholder);
                }
            });
        } else {
            // Missing path: the icon is set directly and no Glide request is started.
            imageView.setImageResource(R.drawable.ic_gallery_default);
        }
    }
}
