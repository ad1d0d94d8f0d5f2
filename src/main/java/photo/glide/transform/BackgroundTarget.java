/*
 * Glide target that hands a loaded bitmap to a view implementing BackgroundImageCallback through
 * setImageBg. Load failures and clears are ignored, so the view keeps whatever background it
 * already had.
 */
package photo.glide.transform;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import callback.BackgroundImageCallback;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class BackgroundTarget extends CustomViewTarget {
    public BackgroundTarget(View view) {
        super(view);
        // Checked when the target is built so that the later cast of getView() in
        // setBackgroundBitmap cannot fail; any other view type throws at once.
        if (!(view instanceof BackgroundImageCallback)) {
            throw new RuntimeException("!(view instanceof IBackground)");
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        // The cast assumes the request decodes to a Bitmap, so this target only suits bitmap
        // loads.
        setBackgroundBitmap((Bitmap) resource, transition);
    }

    @Override
    protected void onResourceCleared(Drawable drawable) {
    }

    public void setBackgroundBitmap(Bitmap bitmap, Transition transition) {
        ((BackgroundImageCallback) getView()).setImageBg(bitmap);
    }
}
