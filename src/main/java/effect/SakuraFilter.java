/*
 * Red 1.08, green 0.94 and blue 1.02 at contrast 0.95, brightness 0.05 and fade 0.06, with no
 * vignette.
 */
package effect;

import android.content.Context;

/**
 * Cherry-blossom pink.
 */
public class SakuraFilter extends ToneFilter {

    public SakuraFilter(Context context, int resId) {
        super(resId, 1.0f, 0.95f, 0.05f, new float[]{1.08f, 0.94f, 1.02f}, 0.06f, 0.0f);
    }

    @Override
    public String getName() {
        return "Sakura";
    }
}
