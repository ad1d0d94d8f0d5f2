/*
 * Greyscale at saturation 0, with contrast softened to 0.9, a 0.12 fade that lifts the blacks and
 * a 0.2 vignette.
 */
package effect;

import android.content.Context;

/**
 * Faded, aged black and white.
 */
public class DecadeFilter extends ToneFilter {

    public DecadeFilter(Context context, int resId) {
        super(resId, 0.0f, 0.9f, 0.02f, new float[]{1.0f, 1.0f, 1.0f}, 0.12f, 0.2f);
    }

    @Override
    public String getName() {
        return "BW3";
    }
}
