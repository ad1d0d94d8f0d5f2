package effect;

import filter.ImageFilter;

import java.util.Locale;

/**
 * A colour grade in one pass: saturation, contrast and brightness, a colour balance multiplied in,
 * a fade that lifts the blacks and an edge vignette; the graded colour is mixed over the original
 * by the intensity. Each named look is a subclass with its own numbers.
 */
public abstract class ToneFilter extends ImageFilter {

    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 c = source.rgb;\n"
            + "    float luma = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    c = mix(vec3(luma), c, %1$s);\n"
            + "    c = (c - 0.5) * %2$s + 0.5 + %3$s;\n"
            + "    c *= vec3(%4$s, %5$s, %6$s);\n"
            + "    c = mix(c, vec3(1.0), %7$s * (1.0 - luma));\n"
            + "    c *= 1.0 - %8$s * distance(textureCoordinate, vec2(0.5)) * 1.4;\n"
            + "    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);\n"
            + "}";

    /**
     * @param balance red, green and blue multipliers
     * @param fade    0 keeps the blacks, 1 lifts them to white
     */
    protected ToneFilter(int resId, float saturation, float contrast, float brightness, float[] balance,
                         float fade, float vignette) {
        super(NO_FILTER_VERTEX_SHADER, String.format(Locale.US, FRAGMENT_SHADER,
                saturation, contrast, brightness, balance[0], balance[1], balance[2], fade, vignette));
        this.resId = resId;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, intensity / 100f);
    }
}
