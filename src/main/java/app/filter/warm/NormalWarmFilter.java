/*
 * A warm filter named NormalWarm that sets its warmth uniform to 0.6 on initialization, and whose
 * constructor stores the alpha argument in resId.
 */
package app.filter.warm;

import android.content.Context;

public class NormalWarmFilter extends WarmFilter {

    public NormalWarmFilter(Context context, int alpha) {
        super(context);
        this.resId = alpha;
    }

    @Override
    public String getName() {
        return "NormalWarm";
    }

    @Override
    public void onInitialized() {
        // Warmth of 0.6, set before the base onInitialized runs.
        setFloat(warmthLocation, 0.6f);
        super.onInitialized();
    }

}
