package app.work.constraint;

import android.content.Context;
import android.os.Build;

import androidx.work.NetworkType;

import n1.p_2;

/**
 * Description:连接网络不受任何限制
 **/
public class NetworkConnectedController extends ConstraintController<j1.b_2> {
    public NetworkConnectedController(Context context, p1.a_2 taskExecutor) {
        super(l1.h_2.c(context, taskExecutor).d());
    }

    @Override
    boolean matchesConstraint(p_2 spec) {
        return spec.j.b() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(j1.b_2 value) {
        // From API 26 both value.a() and value.d() must hold. Below that only value.a() is
        // checked.
        if (Build.VERSION.SDK_INT >= 26) {
            return !value.a() || !value.d();
        } else {
            // On API < 26
            return !value.a();
        }
    }
}
