/*
 * Applies an unsharp mask through EffectFilter: the difference from a four-neighbour average is
 * added back three times over.
 */
package effect;

import android.content.Context;

/**
 * Sharpen: edges strengthened against the average of the neighbours.
 */
public class SharpenEffectFilter extends EffectFilter {

    /**
     * The neighbours sit 0.002 away on each axis. A channel at 0.5 against an average of 0.45
     * becomes 0.65 before clamping.
     */
    public SharpenEffectFilter(Context context, int resId) {
        super(context, resId, shader("    vec3 blur = (texture2D(inputImageTexture, textureCoordinate + vec2(0.002, 0.0)).rgb\n"
                + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.002, 0.0)).rgb\n"
                + "        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, 0.002)).rgb\n"
                + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, 0.002)).rgb) * 0.25;\n"
                + "    c += (c - blur) * 3.0;\n"));
    }
}
