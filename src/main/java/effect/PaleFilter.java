/*
 * Saturation 0 makes the image grey first, then red 0.95 and blue 1.08 tint it blue, with contrast
 * 1.1 and a 0.1 vignette.
 */
package effect;

import android.content.Context;

/**
 * Cold steel-blue monochrome.
 */
public class PaleFilter extends ToneFilter {

    public PaleFilter(Context context, int resId) {
        super(resId, 0.0f, 1.1f, 0.02f, new float[]{0.95f, 1.0f, 1.08f}, 0.0f, 0.1f);
    }

    @Override
    public String getName() {
        return "Steel";
    }
}
