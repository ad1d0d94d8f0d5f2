package filter;

import android.opengl.GLES20;

/**
 * Blur: 0 leaves the image sharp; higher values blur it further.
 */
public class BlurTool2 extends ShaderValueFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float v = amount;\n"
            + "    vec3 sum = vec3(0.0);\n"
            + "    for (float x = -2.0; x <= 2.0; x += 1.0) {\n"
            + "        for (float y = -2.0; y <= 2.0; y += 1.0) {\n"
            + "            sum += texture2D(inputImageTexture, textureCoordinate + vec2(x, y) * 0.004 * v).rgb;\n"
            + "        }\n"
            + "    }\n"
            + "    c = sum / 25.0;\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
            + "}";

    private int value = 0;
    private int amountLocation = -1;

    public BlurTool2() {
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
        return "Blur";
    }

    @Override
    public boolean isDefault() {
        return value == 0;
    }

    @Override
    public int getMinValue() {
        return 0;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public void setValue(int value) {
        this.value = value;
        setFloat(amountLocation, value / 100f);
    }
}
