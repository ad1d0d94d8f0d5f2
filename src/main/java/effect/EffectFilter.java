package effect;

import android.content.Context;

import filter.ImageFilter;

/**
 * An effect for the blurred background: one shader whose strength follows the intensity, 0..100,
 * with a thumbnail drawable shown in the effect strip.
 */
public abstract class EffectFilter extends ImageFilter {

    private final String packageName;

    protected EffectFilter(Context context, int resId, String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.resId = resId;
        this.packageName = context.getPackageName();
        intensity = 50;
    }

    /**
     * The thumbnail as a resource address that image loaders accept.
     */
    public String getThumbPath() {
        return "android.resource://" + packageName + "/" + resId;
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

    /**
     * A fragment shader whose body turns the colour c (read from the image) into the effect; the
     * result is mixed over the original by the intensity.
     */
    protected static String shader(String body) {
        return "precision mediump float;\n"
                + "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform lowp float intensity;\n\n"
                + "void main() {\n"
                + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    vec3 c = source.rgb;\n"
                + body
                + "    gl_FragColor = vec4(mix(source.rgb, clamp(c, 0.0, 1.0), intensity), source.a);\n"
                + "}";
    }
}
