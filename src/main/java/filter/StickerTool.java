package filter;

import android.opengl.GLES20;

/**
 * Sharpen: 0 leaves the image as it is; higher values strengthen the edges.
 */
public class StickerTool extends ShaderValueFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float amount;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float v = amount;\n"
            + "    vec3 blur = (texture2D(inputImageTexture, textureCoordinate + vec2(0.002, 0.0)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.002, 0.0)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate + vec2(0.0, 0.002)).rgb\n"
            + "        + texture2D(inputImageTexture, textureCoordinate - vec2(0.0, 0.002)).rgb) * 0.25;\n"
            + "    c += (c - blur) * v * 2.0;\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), source.a);\n"
            + "}";

    private int value = 0;
    private int amountLocation = -1;

    public StickerTool() {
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
        return "Sharpen";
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
