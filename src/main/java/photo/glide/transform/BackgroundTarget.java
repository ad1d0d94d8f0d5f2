package photo.glide.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import background.BackgroundImageCallback;
import com.bumptech.glide.request.target.CustomViewTarget;

/**
 * Delivers a loaded bitmap as the background of a view that implements BackgroundImageCallback.
 */
public class BackgroundTarget extends CustomViewTarget {
    public BackgroundTarget(View view) {
        super(view);
        // Fails at construction so a wrong view type is caught at once rather than when the bitmap
        // arrives.
        if (!(view instanceof BackgroundImageCallback)) {
            throw new RuntimeException("!(view instanceof IBackground)");
        }
    }

    /**
     * Failures and clears leave the current background unchanged.
     */
    @Override
    public void onLoadFailed(Drawable drawable) {
    }

    @Override
    public void onResourceReady(Object obj, y2.b_2 transition) {
        setBackgroundBitmap((Bitmap) obj, transition);
    }

    @Override
    protected void onResourceCleared(Drawable drawable) {
    }

    public void setBackgroundBitmap(Bitmap bitmap, y2.b_2 transition) {
        ((BackgroundImageCallback) e()).setImageBg(bitmap);
    }
}
