/*
 * The sepia matrix sends white to (1.351, 1.203, 0.937), which EffectFilter clamps to (1, 1,
 * 0.937) before mixing.
 */
package effect;

import android.content.Context;

/**
 * Sepia: brown-toned monochrome.
 */
public class SepiaEffectFilter extends EffectFilter {

    public SepiaEffectFilter(Context context, int resId) {
        super(context, resId, shader("    c = vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131)));\n"));
    }
}
