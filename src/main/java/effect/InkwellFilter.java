/*
 * Greyscale at saturation 0 with contrast 1.25 and a slight 0.05 fade in the shadows.
 */
package effect;

import android.content.Context;

/**
 * Inky monochrome.
 */
public class InkwellFilter extends ToneFilter {

    public InkwellFilter(Context context, int resId) {
        super(resId, 0.0f, 1.25f, 0.0f, new float[]{1.0f, 1.0f, 1.0f}, 0.05f, 0.0f);
    }

    @Override
    public String getName() {
        return "Inkwell";
    }
}
