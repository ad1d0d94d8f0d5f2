/*
 * Runs a fixed local-contrast pass. The shader reads no uniform besides the image texture, so the
 * look does not vary.
 */
package effect;

import android.content.Context;

import filter.ImageFilter;

/**
 * HDR look: lifts the shadows and holds back the highlights against a local average, then
 * restores contrast and a little saturation.
 */
public class HdrFilter extends ImageFilter {

    /**
     * Averages a 5×5 grid at 0.01 steps and adds 0.6 of each pixel's difference from that average.
     * It then nudges the colour towards mid-grey by 0.25·(0.5 − luma) and stretches saturation by
     * 1.15. For example, a channel at 0.6 against a local average of 0.5 first becomes 0.66.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 local = vec3(0.0);\n"
            + "    for (float x = -2.0; x <= 2.0; x += 1.0) {\n"
            + "        for (float y = -2.0; y <= 2.0; y += 1.0) {\n"
            + "            local += texture2D(inputImageTexture, textureCoordinate + vec2(x, y) * 0.01).rgb;\n"
            + "        }\n"
            + "    }\n"
            + "    local /= 25.0;\n"
            + "    vec3 c = source.rgb + (source.rgb - local) * 0.6;\n"
            + "    float luma = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    c += (0.5 - luma) * 0.25;\n"
            + "    c = mix(vec3(luma), c, 1.15);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
            + "}";

    public HdrFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
