/*
 * Drops contrast to 0.75 and saturation to 0.7, brightens by 0.06, tints slightly blue and fades
 * the blacks by 0.2.
 */
package effect;

import android.content.Context;

/**
 * Low contrast, lifted haze.
 */
public class FogFilter extends ToneFilter {

    public FogFilter(Context context, int resId) {
        super(resId, 0.7f, 0.75f, 0.06f, new float[]{0.98f, 1.0f, 1.03f}, 0.2f, 0.0f);
    }

    @Override
    public String getName() {
        return "Fog";
    }
}
