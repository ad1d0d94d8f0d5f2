/*
 * Warms with red 1.1 and blue 0.85, raises saturation to 1.1 and brightness by 0.04, and adds a
 * 0.15 vignette.
 */
package effect;

import android.content.Context;

/**
 * Golden morning warmth.
 */
public class SunriseFilter extends ToneFilter {

    public SunriseFilter(Context context, int resId) {
        super(resId, 1.1f, 1.05f, 0.04f, new float[]{1.1f, 1.0f, 0.85f}, 0.0f, 0.15f);
    }

    @Override
    public String getName() {
        return "Sunrise";
    }
}
