/*
 * Yellowing preset: passes fixed numbers, including the colour triple 1.08, 1.0, 0.8, to
 * ToneFilter and names itself Yellowing.
 */
package effect;

import android.content.Context;

/**
 * Yellowed monochrome print.
 */
public class YellowingFilter extends ToneFilter {

    public YellowingFilter(Context context, int resId) {
        super(resId, 0.0f, 1.0f, 0.0f, new float[]{1.08f, 1.0f, 0.8f}, 0.05f, 0.15f);
    }

    @Override
    public String getName() {
        return "Yellowing";
    }
}
