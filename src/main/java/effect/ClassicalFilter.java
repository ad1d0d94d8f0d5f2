package effect;

import android.content.Context;

/**
 * Black and white with a little contrast.
 */
public class ClassicalFilter extends ToneFilter {

    public ClassicalFilter(Context context, int resId) {
        super(resId, 0.0f, 1.1f, 0.0f, new float[]{1.0f, 1.0f, 1.0f}, 0.0f, 0.1f);
    }

    @Override
    public String getName() {
        return "BW";
    }
}
