package app.filter.warm;

import android.content.Context;

public class HighWarmFilter extends WarmFilter {

    public HighWarmFilter(Context context, int alpha) {
        super(context);
        this.resId = alpha;

    }

    @Override
    public String getName() {
        return "HighWarm";
    }

    @Override
    public void onInitialized() {
        // A lower warmth value than NormalWarmFilter's 0.6 (0.1 here). It is set before the base
        // onInitialized.
        setFloat(warmthLocation, 0.1f);
        super.onInitialized();
    }
}
