package app.work.constraint;

import android.content.Context;

import n1.p_2;

/**
 * Description:设备必须充电
 **/
public class BatteryChargingController extends ConstraintController<Boolean> {
    public BatteryChargingController(Context context, p1.a_2 taskExecutor) {
        super(l1.h_2.c(context, taskExecutor).e());
    }

    @Override
    boolean matchesConstraint(p_2 spec) {
        return spec.j.i();
    }

    @Override
    boolean isConstrained(Boolean value) {
        // Constrained while the value is false. The base class filters out null before calling
        // this.
        return !value;
    }
}
