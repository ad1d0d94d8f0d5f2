/*
 * Applies the unmetered network constraint: matching work runs only on a connected network that is
 * not metered.
 */
package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

/**
 * Description:只连接不计费网络，不消耗流量
 **/
public class NetworkUnmeteredController extends ConstraintController<NetworkState> {
    public NetworkUnmeteredController(Context context, TaskExecutor taskExecutor) {
        super(SharedTrackers.get(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesConstraint(WorkSpec spec) {
        // On API 30 and up, TEMPORARILY_UNMETERED specs also match and are judged by the same
        // unmetered test.
        return spec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && spec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isConstrained(NetworkState value) {
        // Unlike the metered controller, this test has no API-level branch.
        return !value.isConnected() || value.isMetered();
    }
}
