package app.gallery.glide;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

import i2.q_2;

// Switches the target view to a software layer while a PictureDrawable is shown
public class PictureDrawableListener implements x2.g_2<PictureDrawable> {
    @Override
    public boolean d(PictureDrawable resource, Object model, Target<PictureDrawable> target, g2.a_2 dataSource, boolean isFirstResource) {
        // Assumes the target wraps an ImageView. Any other target type makes these casts throw.
        ImageView imageView = (ImageView) ((com.bumptech.glide.request.target.e_2) target).e();
        // A software layer is set so the Picture can be drawn at all, since hardware canvases may
        // not render it. Returning false lets Glide still set the drawable.
        imageView.setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
        return false;
    }

    @Override
    public boolean e(q_2 exception, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView imageView = (ImageView) ((com.bumptech.glide.request.target.e_2) target).e();
        // On failure the view goes back to no layer, so an error drawable renders normally.
        imageView.setLayerType(ImageView.LAYER_TYPE_NONE, null);
        return false;
    }
}
