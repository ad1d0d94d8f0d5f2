/*
 * Red 1.15 over green 0.92 and blue 0.85, with saturation 1.2, contrast 1.1 and a heavy 0.3
 * vignette.
 */
package effect;

import android.content.Context;

/**
 * Deep orange evening light.
 */
public class SunsetFilter extends ToneFilter {

    public SunsetFilter(Context context, int resId) {
        super(resId, 1.2f, 1.1f, 0.0f, new float[]{1.15f, 0.92f, 0.85f}, 0.0f, 0.3f);
    }

    @Override
    public String getName() {
        return "Sunset";
    }
}
