/*
 * Applies the requires-charging constraint, matching specs that ask for charging against the
 * charging tracker from SharedTrackers.
 */
package app.work.constraint;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Description:设备必须充电
 **/
public class BatteryChargingController extends ConstraintController<Boolean> {
    public BatteryChargingController(Context context, TaskExecutor taskExecutor) {
        super(SharedTrackers.get(context, taskExecutor).getBatteryChargingTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec spec) {
        return spec.constraints.requiresCharging();
    }

    @Override
    boolean isConstrained(Boolean value) {
        // A false reading, meaning not charging, keeps matching work blocked.
        return !value;
    }
}
