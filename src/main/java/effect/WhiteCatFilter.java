/*
 * Brightens by 0.1 and fades by 0.1 at saturation 0.7 and contrast 0.9, tilting the balance
 * towards blue 1.06.
 */
package effect;

import android.content.Context;

/**
 * Airy, bright and cool.
 */
public class WhiteCatFilter extends ToneFilter {

    public WhiteCatFilter(Context context, int resId) {
        super(resId, 0.7f, 0.9f, 0.1f, new float[]{0.98f, 1.0f, 1.06f}, 0.1f, 0.0f);
    }

    @Override
    public String getName() {
        return "WhiteCat";
    }
}
