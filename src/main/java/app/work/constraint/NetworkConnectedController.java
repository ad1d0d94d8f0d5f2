/*
 * Applies the CONNECTED network-type constraint by judging readings from the network-state tracker
 * that SharedTrackers supplies; the API level decides how strict the test is.
 */
package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Description:连接网络不受任何限制
 **/
public class NetworkConnectedController extends ConstraintController<NetworkState> {
    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        super(SharedTrackers.get(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec spec) {
        // Only an exact CONNECTED requirement matches; METERED, UNMETERED and NOT_ROAMING are
        // matched by the sibling controllers.
        return spec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(NetworkState value) {
        // From API 26 both value.isConnected() and value.isValidated() must hold. Below that only value.isConnected() is
        // checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A connected but unvalidated network still blocks work on API 26 and up.
            return !value.isConnected() || !value.isValidated();
        } else {
            // On API < 26
            return !value.isConnected();
        }
    }
}
