/*
 * Multiplies colour by 1 − smoothstep(0.3, 0.8, distance from centre). Corners, 0.707 from the
 * centre, are darkened by about 91%.
 */
package effect;

import android.content.Context;

/**
 * Vignette: the corners darkened.
 */
public class VignetteEffectFilter extends EffectFilter {

    public VignetteEffectFilter(Context context, int resId) {
        super(context, resId, shader("    c *= 1.0 - smoothstep(0.3, 0.8, distance(textureCoordinate, vec2(0.5)));\n"));
    }
}
