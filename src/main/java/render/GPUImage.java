package render;

import android.content.Context;
import android.graphics.Bitmap;

import filter.AdjustFilter;
import filter.ImageFilter;
import filter.LutFilter;

/**
 * Stand-in for the GL renderer that draws an image through a filter into a bitmap: the host here
 * has no GL, so a bitmap is rendered on the CPU. Lookup filters (alone or inside a group) are
 * applied to the pixels for real; filters that only exist as shaders pass the image through.
 */
public class GPUImage {

    private Bitmap image;
    private ImageFilter filter = new ImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    public ImageFilter getFilter() {
        return filter;
    }

    /**
     * The image drawn through the filter, as a new bitmap; null when no image was set.
     */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null) {
            return null;
        }
        return render(filter, image);
    }

    private static Bitmap render(ImageFilter filter, Bitmap source) {
        if (filter instanceof LutFilter) {
            return ((LutFilter) filter).apply(source);
        }
        if (filter instanceof AdjustFilter) {
            Bitmap result = source;
            for (ImageFilter child : ((AdjustFilter) filter).getFilters()) {
                result = render(child, result);
            }
            return result == source ? source.copy(Bitmap.Config.ARGB_8888, true) : result;
        }
        return source.copy(Bitmap.Config.ARGB_8888, true);
    }
}
