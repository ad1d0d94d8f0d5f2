package app.work.constraint;

import android.content.Context;

import n1.p_2;

public class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(Context context, p1.a_2 taskExecutor) {
        super(l1.h_2.c(context, taskExecutor).a());
    }

    @Override
    boolean matchesConstraint(p_2 spec) {
        return spec.j.g();
    }

    @Override
    boolean isConstrained(Boolean value) {
        // Constrained while the value is false. The base class filters out null before calling
        // this.
        return !value;
    }
}
