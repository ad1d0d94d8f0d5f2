// Decoding at a density: the platform decoder scales the pixels from inDensity to inTargetDensity (image loaders
// size a photo to their target that way), while Robolectric's legacy decoder makes the scaled size and leaves all
// but the unscaled corner empty. This shadow decodes unscaled and scales the pixels. Bound for every Robolectric
// run through robolectric.properties (see the README).
package photo.hd.video.beauty.camera.natives;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.FileDescriptor;
import java.io.InputStream;

@Implements(value = BitmapFactory.class, isInAndroidSdk = false)
public class ShadowDensityBitmapFactory extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        if (!scales(opts)) {
            return ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        }
        opts.inScaled = false;
        try {
            return scale(ShadowBitmapFactory.decodeStream(is, outPadding, opts), opts);
        } finally {
            opts.inScaled = true;
        }
    }

    @Implementation
    protected static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        if (!scales(opts)) {
            return ShadowBitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
        }
        opts.inScaled = false;
        try {
            return scale(ShadowBitmapFactory.decodeFileDescriptor(fd, outPadding, opts), opts);
        } finally {
            opts.inScaled = true;
        }
    }

    private static boolean scales(BitmapFactory.Options opts) {
        return opts != null && opts.inScaled && !opts.inJustDecodeBounds && opts.inDensity != 0
                && opts.inTargetDensity != 0 && opts.inDensity != opts.inTargetDensity;
    }

    /** The decoded bitmap at the target density, rounded as the platform rounds it. */
    private static Bitmap scale(Bitmap bitmap, BitmapFactory.Options opts) {
        if (bitmap == null) {
            return null;
        }
        float factor = opts.inTargetDensity / (float) opts.inDensity;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor + 0.5f),
                (int) (bitmap.getHeight() * factor + 0.5f), true);
        scaled.setDensity(opts.inTargetDensity);
        opts.outWidth = scaled.getWidth();
        opts.outHeight = scaled.getHeight();
        return scaled;
    }
}
