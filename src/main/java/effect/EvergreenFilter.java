/*
 * Boosts green to 1.08 over red 0.9 and blue 0.92, raises contrast to 1.15, darkens by 0.03 and
 * adds a 0.25 vignette.
 */
package effect;

import android.content.Context;

/**
 * Deep forest green.
 */
public class EvergreenFilter extends ToneFilter {

    public EvergreenFilter(Context context, int resId) {
        super(resId, 1.0f, 1.15f, -0.03f, new float[]{0.9f, 1.08f, 0.92f}, 0.0f, 0.25f);
    }

    @Override
    public String getName() {
        return "Evergreen";
    }
}
