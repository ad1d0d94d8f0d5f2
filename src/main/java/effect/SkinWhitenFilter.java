/*
 * Brightens by 0.08 and fades by 0.05, lowers saturation to 0.9 and contrast to 0.95, and sets
 * blue just above red and green.
 */
package effect;

import android.content.Context;

/**
 * Brightens and slightly cools, lightening skin.
 */
public class SkinWhitenFilter extends ToneFilter {

    public SkinWhitenFilter(Context context, int resId) {
        super(resId, 0.9f, 0.95f, 0.08f, new float[]{1.02f, 1.02f, 1.04f}, 0.05f, 0.0f);
    }

    @Override
    public String getName() {
        return "SkinWhiten";
    }
}
