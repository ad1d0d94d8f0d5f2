package effect;

import android.opengl.GLES20;

import filter.ValueFilter;

/**
 * Darkens the corners: the value, 0..100, sets how far the dark edge reaches in; 0 leaves the
 * image as it is.
 */
public class VignetteFilter extends ValueFilter {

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

    private int value;
    private int vignetteLocation = -1;

    public VignetteFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        vignetteLocation = GLES20.glGetUniformLocation(getProgram(), "vignette");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setValue(value);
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
        setFloat(vignetteLocation, value / 100f);
    }
}
