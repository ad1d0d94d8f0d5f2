/*
 * Multiplies red by 0.9 and blue by 1.12, with contrast 1.05 and a light 0.1 vignette.
 */
package effect;

import android.content.Context;

/**
 * Blue, cool balance.
 */
public class CoolFilter extends ToneFilter {

    public CoolFilter(Context context, int resId) {
        super(resId, 1.0f, 1.05f, 0.0f, new float[]{0.9f, 1.0f, 1.12f}, 0.0f, 0.1f);
    }

    @Override
    public String getName() {
        return "Cool";
    }
}
