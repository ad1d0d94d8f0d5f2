/*
 * Passes ToneFilter a fixed grade: saturation 0.8, contrast 1.3, brightness −0.08, blue gain 1.04
 * and a 0.35 vignette.
 */
package effect;

import android.content.Context;

/**
 * Dark, contrasty and cool.
 */
public class BlackCatFilter extends ToneFilter {

    public BlackCatFilter(Context context, int resId) {
        super(resId, 0.8f, 1.3f, -0.08f, new float[]{1.0f, 1.0f, 1.04f}, 0.0f, 0.35f);
    }

    @Override
    public String getName() {
        return "BlackCat";
    }
}
