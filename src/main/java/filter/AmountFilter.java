package filter;

import android.opengl.GLES20;

/**
 * An adjust filter with one uniform, "amount": the slider value runs from the neutral value, where
 * the image is left as it is, to 100, and reaches the shader as (value - neutral) / (100 - neutral).
 */
public abstract class AmountFilter extends ShaderValueFilter {

    /** Shader head: c is the source colour, v the mapped amount; the body changes c. */
    private static final String SHADER_HEAD = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float v = amount;\n";

    private static final String SHADER_TAIL = "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
            + "}";

    private final String name;
    private final int neutral;
    private int value;
    private int amountLocation = -1;

    protected AmountFilter(String name, String shaderBody, int neutral) {
        super(NO_FILTER_VERTEX_SHADER, SHADER_HEAD + shaderBody + SHADER_TAIL);
        this.name = name;
        this.neutral = neutral;
        this.value = neutral;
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
        return name;
    }

    @Override
    public boolean isDefault() {
        return value == neutral;
    }

    @Override
    public int getMinValue() {
        return neutral;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        setFloat(amountLocation, (value - neutral) / (float) (100 - neutral));
    }
}
