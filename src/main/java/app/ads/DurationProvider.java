/*
 * Supplies growing repeat delays: 5, 10 and 20 seconds for indexes 0 to 2, then 40 seconds for
 * every other index.
 */
package app.ads;

import task.DelayedRepeater;

public class DurationProvider implements DelayedRepeater.IntervalFunction {
    @Override
    public long getIntervalFor(int index) {
        if (index == 0) {
            return 5000L;
        } else if (index == 1) {
            return 10000L;
        } else if (index == 2) {
            return 20000L;
        }
        return 40000L;
    }
}
