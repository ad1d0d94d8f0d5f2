/*
 * Shows the latest gallery image as a small thumbnail in a CircleImageView, falling back to the
 * default gallery icon for an empty path or a missing file. The path is stored in the static
 * imagePath before any check, so the field always holds the last requested value, even an empty
 * one.
 */
package app.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.camerapro.views.CircleImageView;

import java.io.File;

import photo.hd.video.beauty.camera.R;

public abstract class ThumbnailLoader {
    public static String imagePath;

    public static void loadImage(final Context context, final CircleImageView imageView, final String imagePath) {
        ThumbnailLoader.imagePath = imagePath;
        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageResource(R.drawable.ic_gallery_default);
            return;
        }
        final File file = new File(imagePath);
        if (file.exists()) {
            // The image is decoded at 100 by 100 pixels and signed with the file's modification
            // time, so a rewritten file at the same path gets a new cache key; the default icon is
            // used as both placeholder and error image.
            Glide.with(context).load(file).error(R.drawable.ic_gallery_default).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_gallery_default)
                    .signature(new LongKey(file.lastModified())).override(100, 100)
                    .into(new CustomTarget<Drawable>() {
                        // Each callback sets the view's drawable itself: the placeholder on start,
                        // the result when ready, the error drawable on failure and the given
                        // drawable when cleared.
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, Transition<? super Drawable> transition) {
                            imageView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            imageView.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            imageView.setImageDrawable(placeholder);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            imageView.setImageDrawable(errorDrawable);
                        }
                    });
        } else {
            imageView.setImageResource(R.drawable.ic_gallery_default);
        }
    }
}
