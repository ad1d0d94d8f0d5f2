/*
 * Applies the METERED network-type constraint using network-state readings. On API 26 and up work
 * runs only on a connected metered network; below that any connection will do.
 */
package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Description:连接蜂窝移动网络或者每月计费流量网络
 **/
public class NetworkMeteredController extends ConstraintController<NetworkState> {
    /**
     * Tag built with WorkManager's logger prefix for the debug message below.
     */
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(SharedTrackers.get(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec spec) {
        // Only specs requiring exactly METERED match.
        return spec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isConstrained(NetworkState value) {
        // Below API 26 the message goes to Logger on every check, and only value.isConnected() decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger.get().debug(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            // So on a pre-26 device a connected unmetered network still satisfies the constraint.
            return !value.isConnected();
        }
        // From API 26 both value.isConnected() and value.isMetered() must hold.
        return !value.isConnected() || !value.isMetered();
    }
}
