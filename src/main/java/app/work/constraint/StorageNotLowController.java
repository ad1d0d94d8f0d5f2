/*
 * Applies the storage-not-low constraint, matching specs that require it against the
 * storage-not-low tracker from SharedTrackers.
 */
package app.work.constraint;

import android.content.Context;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class StorageNotLowController extends ConstraintController<Boolean> {

    public StorageNotLowController(Context context, TaskExecutor taskExecutor) {
        super(SharedTrackers.get(context, taskExecutor).getStorageNotLowTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec spec) {
        return spec.constraints.requiresStorageNotLow();
    }

    @Override
    boolean isConstrained(Boolean value) {
        // A false reading, storage low, holds matching work back.
        return !value;
    }
}
