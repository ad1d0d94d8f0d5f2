/*
 * Base for per-constraint controllers: it keeps the ids of work specs needing one constraint,
 * listens to a tracker only while that set is non-empty, and reports met or not met to one
 * callback. replaceWorkSpecs rebuilds the set and registers or unregisters the listener. Tracker
 * updates arrive in onConstraintChanged, which caches the value for later checks. Subclasses
 * decide which specs match and which tracked values block.
 */
package app.work.constraint;

import java.util.ArrayList;
import java.util.List;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.model.WorkSpec;

/**
 * Description:比较Constraints中的内容，下发callback给上层
 **/
public abstract class ConstraintController<T> implements ConstraintListener<T> {
    /**
     * Plain list, so an id appearing twice in the input is stored twice.
     */
    private final List matchingWorkSpecIds = new ArrayList();
    private ConstraintCallback callback;
    private ConstraintTracker<T> tracker;
    private T lastValue;

    ConstraintController(ConstraintTracker<T> tracker) {
        this.tracker = tracker;
    }

    /**
     * @param spec the {@link WorkSpec} to check
     * @return true if the {@link WorkSpec} requires the constraint handled here
     */
    abstract boolean matchesConstraint(WorkSpec spec);

    /**
     * Return true while the tracked value keeps the constraint from being met.
     */
    abstract boolean isConstrained(T value);

    @Override
    public void onConstraintChanged(T newValue) {
        lastValue = newValue;
        notifyCallback(callback, newValue);
    }

    public boolean isWorkSpecIdConstrained(String workSpecId) {
        // A null cached value, before any tracker update, counts as not constrained here.
        T constraintValue = lastValue;
        return constraintValue != null
                && isConstrained(constraintValue)
                && matchingWorkSpecIds.contains(workSpecId);
    }

    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        matchingWorkSpecIds.clear();
        for (WorkSpec spec : workSpecs) {
            if (matchesConstraint(spec)) {
                matchingWorkSpecIds.add(spec.id);
            }
        }
        if (matchingWorkSpecIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            tracker.addListener(this);
        }
        // Re-reports with the cached value so the callback sees the new id set at once.
        notifyCallback(callback, lastValue);
    }

    public void reset() {
        if (!matchingWorkSpecIds.isEmpty()) {
            matchingWorkSpecIds.clear();
            tracker.removeListener(this);
        }
    }

    public void setCallback(ConstraintCallback newCallback) {
        // Passing the same callback again does not re-notify.
        if (callback != newCallback) {
            callback = newCallback;
            notifyCallback(newCallback, lastValue);
        }
    }

    private void notifyCallback(ConstraintCallback callback, T value) {
        if (matchingWorkSpecIds.isEmpty() || callback == null) {
            return;
        }

        // Unlike isWorkSpecIdConstrained, a null value here counts as not met.
        if (value != null && !isConstrained(value)) {
            callback.onConstraintsMet(matchingWorkSpecIds);
        } else {
            callback.onConstraintsNotMet(matchingWorkSpecIds);
        }
    }

    public static interface ConstraintCallback {
        void onConstraintsMet(List workSpecIds);

        void onConstraintsNotMet(List workSpecIds);
    }
}
