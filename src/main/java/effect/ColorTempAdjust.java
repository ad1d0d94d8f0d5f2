/*
 * Adds a warm-or-cool shift to every pixel. UniformValueFilter passes the slider value through map
 * into the temperature uniform; 50 is neutral and 0 is the minimum.
 */
package effect;

/**
 * White balance: the value, 0..100, runs from cool (0) through neutral (50) to warm (100).
 */
public class ColorTempAdjust extends UniformValueFilter {

    /**
     * The shift (0.2, 0.05, −0.2)·temperature is scaled by 1 − 0.5·channel, so a channel at 1.0
     * moves half as far as one at 0.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float temperature;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 shift = vec3(0.2, 0.05, -0.2) * temperature;\n"
            + "    gl_FragColor = vec4(clamp(source.rgb + shift * (1.0 - source.rgb * 0.5), 0.0, 1.0), source.a);\n"
            + "}";

    public ColorTempAdjust() {
        super(FRAGMENT_SHADER, "temperature", 50, 0);
    }

    @Override
    protected float map(int value) {
        // 0 maps to −1 (cool), 50 to 0 (no shift) and 100 to 1 (warm).
        return (value - 50) / 50f;
    }
}
