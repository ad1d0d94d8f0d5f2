package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import n1.p_2;

/**
 * Description:对于API 24以下，只检查是否已连接网络
 **/
public class NetworkNotRoamingController extends ConstraintController<j1.b_2> {
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, p1.a_2 taskExecutor) {
        super(l1.h_2.c(context, taskExecutor).d());
    }

    @Override
    boolean matchesConstraint(p_2 spec) {
        return spec.j.b() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(j1.b_2 value) {
        // Below API 24 the message goes to Logger on every check, and only value.a() decides.
        if (Build.VERSION.SDK_INT < 24) {
            Logger.get().a(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !value.a();
        }
        // From API 24 both value.a() and value.c() must hold.
        return (!value.a() || !value.c());
    }
}
