/*
 * Applies the NOT_ROAMING network-type constraint using network-state readings; from API 24 work
 * needs a connected, non-roaming network, while older devices settle for a connection.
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
 * Description:对于API 24以下，只检查是否已连接网络
 **/
public class NetworkNotRoamingController extends ConstraintController<NetworkState> {
    /**
     * Tag carrying WorkManager's logger prefix, used for the pre-API-24 debug message.
     */
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(SharedTrackers.get(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec spec) {
        // Only specs requiring exactly NOT_ROAMING match.
        return spec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(NetworkState value) {
        // Below API 24 the message goes to Logger on every check, and only value.isConnected() decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Logger.get().debug(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            // So on a pre-24 device a connected roaming network satisfies the constraint.
            return !value.isConnected();
        }
        // From API 24 both value.isConnected() and value.isNotRoaming() must hold.
        return (!value.isConnected() || !value.isNotRoaming());
    }
}
