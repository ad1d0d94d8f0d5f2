package core.app.editor.gpu.filter;

import android.opengl.GLES20;

import filter.ShaderValueFilter;

/**
 * Sepia: 0 leaves the image as it is; 100 turns it fully brown-toned.
 */
public class SepiaFilter extends ShaderValueFilter {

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

    private int value = 0;
    private int amountLocation = -1;

    public SepiaFilter() {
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
        return "Sepia";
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
