package effect;

import android.content.Context;

/**
 * Latte: a creamy warm fade whose strength, 0..1, sets the warmth; the same class serves both
 * latte looks, told apart by that strength.
 */
public class WarmthFilter extends ToneFilter {
    private final float warmth;

    public WarmthFilter(Context context, float warmth, int resId) {
        super(resId, 0.9f, 0.92f, 0.03f,
                new float[]{1f + 0.12f * warmth, 1f + 0.03f * warmth, 1f - 0.12f * warmth}, 0.06f, 0.0f);
        this.warmth = warmth;
    }

    @Override
    public String getName() {
        // The lighter of the two latte looks keeps the plain name.
        return warmth < 0.5f ? "Latte" : "Latte1";
    }
}
