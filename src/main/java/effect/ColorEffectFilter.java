/*
 * Scales each channel's distance from luma by 1.8, so a channel 0.1 above luma ends 0.18 above.
 */
package effect;

import android.content.Context;

/**
 * Stronger colour: saturation raised.
 */
public class ColorEffectFilter extends EffectFilter {

    public ColorEffectFilter(Context context, int resId) {
        super(context, resId, shader("    c = mix(vec3(dot(c, vec3(0.299, 0.587, 0.114))), c, 1.8);\n"));
    }
}
