package effect;

import android.content.Context;

/**
 * Contrast: shadows darker and highlights brighter.
 */
public class ContrastEffectFilter extends EffectFilter {

    public ContrastEffectFilter(Context context, int resId) {
        super(context, resId, shader("    c = (c - 0.5) * 1.8 + 0.5;\n"));
    }
}
