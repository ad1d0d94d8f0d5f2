/*
 * Saturation 0 with every other grade number neutral, so only ToneFilter's luma is left, mixed in
 * by intensity.
 */
package effect;

import android.content.Context;

/**
 * Plain greyscale.
 */
public class GrayFilter extends ToneFilter {

    public GrayFilter(Context context, int resId) {
        super(resId, 0.0f, 1.0f, 0.0f, new float[]{1.0f, 1.0f, 1.0f}, 0.0f, 0.0f);
    }

    @Override
    public String getName() {
        return "BW2";
    }
}
