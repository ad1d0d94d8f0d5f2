package core.app.editor.gpu.filter;

/**
 * Highlights: 50 leaves the bright tones as they are; lower darkens them, higher lightens them.
 */
public class HighlightFilter extends AmountFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float v = amount;\n"
            + "    float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    c += v * 0.5 * smoothstep(0.5, 1.0, l);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
            + "}";

    public HighlightFilter() {
        super("Highlight", FRAGMENT_SHADER, 50);
    }
}
