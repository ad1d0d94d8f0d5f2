package effect;

import android.opengl.GLES20;

import filter.ValueFilter;

/**
 * White balance: the value, 0..100, runs from cool (0) through neutral (50) to warm (100).
 */
public class ColorTempAdjust extends ValueFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float temperature;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 shift = vec3(0.2, 0.05, -0.2) * temperature;\n"
            + "    gl_FragColor = vec4(clamp(source.rgb + shift * (1.0 - source.rgb * 0.5), 0.0, 1.0), source.a);\n"
            + "}";

    private int value = 50;
    private int temperatureLocation = -1;

    public ColorTempAdjust() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        temperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setValue(value);
    }

    @Override
    public boolean isDefault() {
        return value == 50;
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
        setFloat(temperatureLocation, (value - 50) / 50f);
    }
}
