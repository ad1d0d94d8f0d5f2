/*
 * Greyscale at saturation 0 with strong contrast 1.3 and a 0.2 vignette, with no brightness shift
 * or fade.
 */
package effect;

import android.content.Context;

/**
 * High-contrast black and white.
 */
public class VastFilter extends ToneFilter {

    public VastFilter(Context context, int resId) {
        super(resId, 0.0f, 1.3f, 0.0f, new float[]{1.0f, 1.0f, 1.0f}, 0.0f, 0.2f);
    }

    @Override
    public String getName() {
        return "BW1";
    }
}
