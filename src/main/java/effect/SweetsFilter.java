/*
 * Saturation 1.1 with contrast softened to 0.9, brightness 0.06, a 0.08 fade and a lift in red and
 * blue over green.
 */
package effect;

import android.content.Context;

/**
 * Pastel candy colours.
 */
public class SweetsFilter extends ToneFilter {

    public SweetsFilter(Context context, int resId) {
        super(resId, 1.1f, 0.9f, 0.06f, new float[]{1.06f, 0.97f, 1.05f}, 0.08f, 0.0f);
    }

    @Override
    public String getName() {
        return "Sweets";
    }
}
