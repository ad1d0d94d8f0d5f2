package effect;

import android.content.Context;

/**
 * Antique sepia: the amount, 0..1, sets how far the colours go towards sepia; the same class
 * serves both antique looks, told apart by that amount.
 */
public class TintFilter extends ToneFilter {
    private final float amount;

    public TintFilter(Context context, float amount, int resId) {
        super(resId, 1f - amount, 1.05f, 0.02f,
                new float[]{1f + 0.12f * amount, 1f - 0.02f * amount, 1f - 0.2f * amount}, 0.05f * amount, 0.2f);
        this.amount = amount;
    }

    @Override
    public String getName() {
        // The stronger of the two antique looks keeps the plain name.
        return amount >= 0.5f ? "Antique" : "Antique1";
    }
}
