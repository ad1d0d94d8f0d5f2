package core.app.editor.gpu.filter;

/**
 * Tint: 50 leaves the colours as they are; lower turns them green, higher magenta.
 */
public class TintFilter extends AmountFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float v = amount;\n"
            + "    c += vec3(0.1, -0.15, 0.1) * v;\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
            + "}";

    public TintFilter() {
        super("Tint", FRAGMENT_SHADER, 50);
    }
}
