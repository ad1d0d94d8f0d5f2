package app.filter.warm;

import android.content.Context;

public class NormalWarmFilter extends WarmFilter {

    public NormalWarmFilter(Context context, int alpha) {
        super(context);
        this.alpha = alpha;
    }

    @Override
    public String getName() {
        return "NormalWarm";
    }

    @Override
    public void apply() {
        // Warmth of 0.6, set before the base apply runs.
        setFloat(warmthLocation, 0.6f);
        super.apply();
    }

}
