package core.app.editor.gpu.filter;

/**
 * Sepia: 0 leaves the image as it is; 100 turns it fully brown-toned.
 */
public class SepiaFilter extends AmountFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float v = amount;\n"
            + "    c = mix(c, vec3(dot(c, vec3(0.393, 0.769, 0.189)), dot(c, vec3(0.349, 0.686, 0.168)), dot(c, vec3(0.272, 0.534, 0.131))), v);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
            + "}";

    public SepiaFilter() {
        super("Sepia", FRAGMENT_SHADER, 0);
    }
}
