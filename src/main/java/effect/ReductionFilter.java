/*
 * Smooths the image while keeping edges, at a fixed strength: the shader reads no uniform besides
 * the image texture.
 */
package effect;

import android.content.Context;

import filter.ImageFilter;

/**
 * Noise reduction: each pixel is averaged with the neighbours whose colour is close to its own,
 * so flat areas are smoothed and edges kept.
 */
public class ReductionFilter extends ImageFilter {

    /**
     * Each of the 25 neighbours at 0.0015 steps gets the weight exp(−40·|Δ|²). The centre's weight
     * is 1, so the weight sum is never zero. For example, a neighbour 0.1 off in every channel
     * gives 0.03·40 = 1.2, a weight of about 0.30.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    float weight = 0.0;\n"
            + "    for (float x = -2.0; x <= 2.0; x += 1.0) {\n"
            + "        for (float y = -2.0; y <= 2.0; y += 1.0) {\n"
            + "            vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(x, y) * 0.0015).rgb;\n"
            + "            float w = exp(-dot(c - source.rgb, c - source.rgb) * 40.0);\n"
            + "            sum += c * w;\n"
            + "            weight += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(sum / weight, source.a);\n"
            + "}";

    public ReductionFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
