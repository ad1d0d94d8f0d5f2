/*
 * Softens saturation and contrast to 0.85, brightens by 0.06, fades the blacks by 0.1 and warms
 * slightly with red 1.05.
 */
package effect;

import android.content.Context;

/**
 * Soft warm pastel.
 */
public class TenderFilter extends ToneFilter {

    public TenderFilter(Context context, int resId) {
        super(resId, 0.85f, 0.85f, 0.06f, new float[]{1.05f, 1.0f, 0.97f}, 0.1f, 0.0f);
    }

    @Override
    public String getName() {
        return "Tender";
    }
}
