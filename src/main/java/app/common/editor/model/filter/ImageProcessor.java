package app.common.editor.model.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs filters over a bitmap on the CPU, in the order they were applied; the source bitmap is
 * left as it is.
 */
public class ImageProcessor {

    private final List<AutoFixFilter> filters = new ArrayList<>();
    private Bitmap bitmap;

    public ImageProcessor(Context context) {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void applyFilter(AutoFixFilter filter) {
        filters.add(filter);
    }

    /**
     * The bitmap with every applied filter run over it, as a new bitmap; null when no bitmap was
     * set.
     */
    public Bitmap process() {
        if (bitmap == null) {
            return null;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        for (AutoFixFilter filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }
}
