/*
 * Lowers saturation to 0.75 and contrast to 0.9, moves the balance from red towards blue and adds
 * a 0.05 fade.
 */
package effect;

import android.content.Context;

/**
 * Quiet, muted and cool.
 */
public class CalmFilter extends ToneFilter {

    public CalmFilter(Context context, int resId) {
        super(resId, 0.75f, 0.9f, 0.02f, new float[]{0.96f, 1.0f, 1.04f}, 0.05f, 0.1f);
    }

    @Override
    public String getName() {
        return "Calm";
    }
}
