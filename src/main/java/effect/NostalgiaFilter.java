/*
 * Cuts saturation to 0.55, warms the image with red 1.08 and blue 0.82, fades the blacks by 0.08
 * and adds a 0.25 vignette.
 */
package effect;

import android.content.Context;

/**
 * Faded, yellowed old-photo look.
 */
public class NostalgiaFilter extends ToneFilter {

    public NostalgiaFilter(Context context, int resId) {
        super(resId, 0.55f, 0.9f, 0.02f, new float[]{1.08f, 1.0f, 0.82f}, 0.08f, 0.25f);
    }

    @Override
    public String getName() {
        return "NOSTALGIA";
    }
}
