package app.work.constraint;

import android.content.Context;

import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * One set of constraint trackers for every controller, made on first use.
 */
final class SharedTrackers {
    private static Trackers instance;

    private SharedTrackers() {
    }

    static synchronized Trackers get(Context context, TaskExecutor taskExecutor) {
        if (instance == null) {
            instance = new Trackers(context.getApplicationContext(), taskExecutor);
        }
        return instance;
    }
}
