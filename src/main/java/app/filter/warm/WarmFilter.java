package app.filter.warm;

import android.content.Context;
import android.opengl.GLES20;

import filter.ImageFilter;

/**
 * Warms the image: red is lifted and blue lowered by the warmth uniform, and the result is mixed
 * over the original by the intensity. Subclasses set the warmth before onInitialized.
 */
public abstract class WarmFilter extends ImageFilter {

    private static final String WARM_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float warmth;\n"
            + "uniform lowp float intensity;\n\n"
            + "void main()\n{\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 warm = vec3(color.r + 0.1 * warmth, color.g + 0.03 * warmth, color.b - 0.1 * warmth);\n"
            + "    gl_FragColor = vec4(mix(color.rgb, clamp(warm, 0.0, 1.0), intensity), color.a);\n}";

    protected int warmthLocation = -1;

    public WarmFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, WARM_FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        warmthLocation = GLES20.glGetUniformLocation(getProgram(), "warmth");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
