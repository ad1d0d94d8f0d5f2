/*
 * Tints pink with red 1.1, green 0.95 and blue 1.02, softens saturation and contrast to 0.9 and
 * fades by 0.06.
 */
package effect;

import android.content.Context;

/**
 * Soft pink-rose tint.
 */
public class RomanceFilter extends ToneFilter {

    public RomanceFilter(Context context, int resId) {
        super(resId, 0.9f, 0.9f, 0.04f, new float[]{1.1f, 0.95f, 1.02f}, 0.06f, 0.1f);
    }

    @Override
    public String getName() {
        return "Romance";
    }
}
