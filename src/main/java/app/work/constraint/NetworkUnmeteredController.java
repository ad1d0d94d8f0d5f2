package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import n1.p_2;

/**
 * Description:只连接不计费网络，不消耗流量
 **/
public class NetworkUnmeteredController extends ConstraintController<j1.b_2> {
    public NetworkUnmeteredController(Context context, p1.a_2 taskExecutor) {
        super(l1.h_2.c(context, taskExecutor).d());
    }

    @Override
    boolean matchesConstraint(p_2 spec) {
        // TEMPORARILY_UNMETERED specs count only from API 30. On older levels this controller does
        // not track them.
        return spec.j.b() == NetworkType.UNMETERED
                || (Build.VERSION.SDK_INT >= 30
                && spec.j.b() == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isConstrained(j1.b_2 value) {
        return !value.a() || value.b();
    }
}
