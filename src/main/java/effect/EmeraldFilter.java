/*
 * Boosts green to 1.1 and trims red to 0.92 and blue to 0.98, with saturation 1.1 and a 0.15
 * vignette.
 */
package effect;

import android.content.Context;

/**
 * Green-teal cast.
 */
public class EmeraldFilter extends ToneFilter {

    public EmeraldFilter(Context context, int resId) {
        super(resId, 1.1f, 1.05f, 0.0f, new float[]{0.92f, 1.1f, 0.98f}, 0.0f, 0.15f);
    }

    @Override
    public String getName() {
        return "Emerald";
    }
}
