/*
 * Glide request listener for PictureDrawable loads that picks the target ImageView's layer type
 * from the outcome and then lets Glide display the result itself.
 */
package app.gallery.glide;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ViewTarget;

// Switches the target view to a software layer while a PictureDrawable is shown
public class PictureDrawableListener implements RequestListener<PictureDrawable> {
    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        // Assumes the target wraps an ImageView; any other target type makes this cast throw.
        ImageView imageView = (ImageView) ((ViewTarget<?, ?>) target).getView();
        imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        // Returning false leaves Glide to put the resource, or on failure the error drawable, on
        // the target.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException exception, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView imageView = (ImageView) ((ViewTarget<?, ?>) target).getView();
        imageView.setLayerType(ImageView.LAYER_TYPE_NONE, null);
        return false;
    }
}
