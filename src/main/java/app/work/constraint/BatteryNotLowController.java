/*
 * Applies the battery-not-low constraint, matching specs that require it against the
 * battery-not-low tracker from SharedTrackers.
 */
package app.work.constraint;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(Context context, TaskExecutor taskExecutor) {
        super(SharedTrackers.get(context, taskExecutor).getBatteryNotLowTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec spec) {
        return spec.constraints.requiresBatteryNotLow();
    }

    @Override
    boolean isConstrained(Boolean value) {
        // A false reading, battery low, keeps matching work waiting.
        return !value;
    }
}
