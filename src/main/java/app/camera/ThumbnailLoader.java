package app.camera;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.c_2;
import com.bumptech.glide.request.target.g_2;
import com.prisario.camerapro.views.CircleImageView;

import java.io.File;

import diskcache.CacheStrategy;

import photo.hd.video.beauty.camera.R;

import ads.noop.AdChecker;

public abstract class ThumbnailLoader {
    public static String imagePath;

    public static void loadImage(final Context context, final CircleImageView imageView, final String imagePath) {
        // Keeps the last requested path even when it is empty, so callers can see what was asked
        // for last.
        ThumbnailLoader.imagePath = imagePath;
        if (TextUtils.isEmpty(imagePath)) {
            imageView.setImageResource(R.drawable.ic_gallery_default);
            return;
        }
        final File file = new File(imagePath);
        if (file.exists()) {
            c_2.u(context).s(file).k(R.drawable.ic_gallery_default).g(CacheStrategy.DEFAULT)
                    .Y(R.drawable.ic_gallery_default)
                    .g0(new LongKey(file.lastModified())).X(100, 100)
                    .z0(new g_2() {
                        @Override
                        public void b(Object resource, AdChecker transition) {
                            this.applyDrawable((Drawable) resource, transition);
                        }

                        public void applyDrawable(Drawable resource, AdChecker adapter) {
                            imageView.setImageDrawable(resource);
                        }

                        @Override
                        public void f(Drawable drawable) {
                            imageView.setImageDrawable(drawable);
                        }
                    });
        } else {
            imageView.setImageResource(R.drawable.ic_gallery_default);
        }
    }
}
