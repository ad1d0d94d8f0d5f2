/*
 * A sine hash of the coordinate gives a value in −0.5..0.5, which is scaled to ±0.2 and added
 * equally to all channels. The grain depends only on position, so it is the same each time the
 * image is drawn.
 */
package effect;

import android.content.Context;

/**
 * Noise: film grain over the image.
 */
public class NoiseEffectFilter extends EffectFilter {

    public NoiseEffectFilter(Context context, int resId) {
        super(context, resId, shader("    float n = fract(sin(dot(textureCoordinate, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
                + "    c += n * 0.4;\n"));
    }
}
