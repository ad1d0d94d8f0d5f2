package effect;

/**
 * Turns the hue round the colour wheel: the value, 0..100, is centred on 50, which leaves the
 * colours as they are; 0 and 100 turn them half way round, one way or the other.
 */
public class GpuHueFilter extends UniformValueFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float hue;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float y = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    float i = dot(c, vec3(0.596, -0.274, -0.322));\n"
            + "    float q = dot(c, vec3(0.211, -0.523, 0.312));\n"
            + "    float i2 = i * cos(hue) - q * sin(hue);\n"
            + "    float q2 = i * sin(hue) + q * cos(hue);\n"
            + "    vec3 rgb = vec3(y + 0.956 * i2 + 0.621 * q2, y - 0.272 * i2 - 0.647 * q2, y - 1.106 * i2 + 1.703 * q2);\n"
            + "    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), source.a);\n"
            + "}";

    public GpuHueFilter() {
        super(FRAGMENT_SHADER, "hue", 50, 50);
    }

    @Override
    protected float map(int value) {
        return (float) Math.toRadians((value - 50) / 50f * 180f);
    }
}
