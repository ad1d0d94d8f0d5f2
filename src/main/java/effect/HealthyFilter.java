/*
 * Lifts red to 1.08 and trims blue to 0.95, and raises saturation to 1.15 and brightness by 0.03.
 */
package effect;

import android.content.Context;

/**
 * Rosy, warm skin tones.
 */
public class HealthyFilter extends ToneFilter {

    public HealthyFilter(Context context, int resId) {
        super(resId, 1.15f, 1.05f, 0.03f, new float[]{1.08f, 1.0f, 0.95f}, 0.0f, 0.0f);
    }

    @Override
    public String getName() {
        return "Healthy";
    }
}
