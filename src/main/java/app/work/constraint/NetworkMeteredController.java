package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.Logger;
import androidx.work.NetworkType;

import n1.p_2;

/**
 * Description:连接蜂窝移动网络或者每月计费流量网络
 **/
public class NetworkMeteredController extends ConstraintController<j1.b_2> {
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, p1.a_2 taskExecutor) {
        super(l1.h_2.c(context, taskExecutor).d());
    }

    @Override
    boolean matchesConstraint(p_2 spec) {
        return spec.j.b() == NetworkType.METERED;
    }

    @Override
    boolean isConstrained(j1.b_2 value) {
        // Below API 26 the message goes to Logger on every check, and only value.a() decides.
        if (Build.VERSION.SDK_INT < 26) {
            Logger.get().a(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !value.a();
        }
        // From API 26 both value.a() and value.b() must hold.
        return !value.a() || !value.b();
    }
}
