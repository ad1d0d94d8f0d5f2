/*
 * Saturation 0 turns ToneFilter's grade grey, and contrast 1.4, brightness −0.08 and a 0.3
 * vignette then deepen it.
 */
package effect;

import android.content.Context;

/**
 * Dark, heavy black and white.
 */
public class BlackFilter extends ToneFilter {

    public BlackFilter(Context context, int resId) {
        super(resId, 0.0f, 1.4f, -0.08f, new float[]{1.0f, 1.0f, 1.0f}, 0.0f, 0.3f);
    }

    @Override
    public String getName() {
        return "BW4";
    }
}
