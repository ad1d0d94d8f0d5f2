package core.app.editor.gpu.filter;

import android.opengl.GLES20;

import filter.ShaderValueFilter;

/**
 * Highlights: 50 leaves the bright tones as they are; lower darkens them, higher lightens them.
 */
public class HighlightFilter extends ShaderValueFilter {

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

    private int value = 50;
    private int amountLocation = -1;

    public HighlightFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        amountLocation = GLES20.glGetUniformLocation(getProgram(), "amount");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setValue(value);
    }

    @Override
    public String getName() {
        return "Highlight";
    }

    @Override
    public boolean isDefault() {
        return value == 50;
    }

    @Override
    public int getMinValue() {
        return 50;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        setFloat(amountLocation, (value - 50) / 50f);
    }
}
