package effect;

/**
 * Darkens the corners: the value, 0..100, sets how far the dark edge reaches in; 0 leaves the
 * image as it is.
 */
public class VignetteFilter extends UniformValueFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float vignette;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float d = distance(textureCoordinate, vec2(0.5));\n"
            + "    float shade = smoothstep(0.75 - 0.45 * vignette, 0.75, d) * vignette;\n"
            + "    gl_FragColor = vec4(source.rgb * (1.0 - shade), source.a);\n"
            + "}";

    public VignetteFilter() {
        super(FRAGMENT_SHADER, "vignette", 0, 0);
    }

    /** The camera's vignette slider gives its value as the intensity. */
    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setValue(intensity);
    }

    @Override
    protected float map(int value) {
        return value / 100f;
    }
}
