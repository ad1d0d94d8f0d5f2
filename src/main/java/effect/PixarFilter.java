/*
 * Pushes saturation to 1.45 with contrast 1.1, brightness 0.03 and a small lift in red and green.
 */
package effect;

import android.content.Context;

/**
 * Vivid, saturated cartoon colour.
 */
public class PixarFilter extends ToneFilter {

    public PixarFilter(Context context, int resId) {
        super(resId, 1.45f, 1.1f, 0.03f, new float[]{1.02f, 1.02f, 1.0f}, 0.0f, 0.0f);
    }

    @Override
    public String getName() {
        return "Pixar";
    }
}
