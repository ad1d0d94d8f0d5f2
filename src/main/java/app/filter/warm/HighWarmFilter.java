package app.filter.warm;

import android.content.Context;

public class HighWarmFilter extends WarmFilter {

    public HighWarmFilter(Context context, int alpha) {
        super(context);
        this.alpha = alpha;

    }

    @Override
    public String getName() {
        return "HighWarm";
    }

    @Override
    public void apply() {
        // A lower warmth value than NormalWarmFilter's 0.6 (0.1 here). It is set before the base
        // apply.
        setFloat(warmthLocation, 0.1f);
        super.apply();
    }
}
