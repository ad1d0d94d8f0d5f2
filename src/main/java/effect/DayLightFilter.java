/*
 * Raises saturation to 1.1, contrast to 1.05 and brightness by 0.05, with a neutral balance and no
 * fade or vignette.
 */
package effect;

import android.content.Context;

/**
 * Clear midday light.
 */
public class DayLightFilter extends ToneFilter {

    public DayLightFilter(Context context, int resId) {
        super(resId, 1.1f, 1.05f, 0.05f, new float[]{1.0f, 1.0f, 1.0f}, 0.0f, 0.0f);
    }

    @Override
    public String getName() {
        return "DayLight";
    }
}
