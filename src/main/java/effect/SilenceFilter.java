package effect;

import android.content.Context;

/**
 * Nearly grey with a trace of warm colour.
 */
public class SilenceFilter extends ToneFilter {

    public SilenceFilter(Context context, int resId) {
        super(resId, 0.3f, 1.05f, 0.0f, new float[]{1.05f, 0.98f, 0.95f}, 0.0f, 0.1f);
    }

    @Override
    public String getName() {
        return "SelectiveColor";
    }
}
