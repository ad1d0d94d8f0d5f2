/*
 * Posterises colour and blacks out strong luma edges, then mixes the result over the source by
 * intensity. The inherited setIntensity stores the intensity, and this class also sends it to the
 * shader as a 0..1 fraction.
 */
package effect;

import filter.ImageFilter;

/**
 * Toon: colours posterised to a few levels with dark outlines where the brightness changes
 * sharply; mixed over the original by the intensity.
 */
public class ComicFilter extends ImageFilter {

    /**
     * Edges come from central luma differences one 512th of the texture apart; a gradient length
     * of 0.2 or more zeroes the colour. Levels are rounded to k/6, which gives seven steps; for
     * example, 0.4 becomes floor(2.9)/6 = 0.333.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float intensity;\n\n"
            + "float lum(vec2 p) { return dot(texture2D(inputImageTexture, p).rgb, vec3(0.299, 0.587, 0.114)); }\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec2 d = vec2(1.0 / 512.0);\n"
            + "    float gx = lum(textureCoordinate + vec2(d.x, 0.0)) - lum(textureCoordinate - vec2(d.x, 0.0));\n"
            + "    float gy = lum(textureCoordinate + vec2(0.0, d.y)) - lum(textureCoordinate - vec2(0.0, d.y));\n"
            + "    float edge = step(0.2, length(vec2(gx, gy)));\n"
            + "    vec3 c = floor(source.rgb * 6.0 + 0.5) / 6.0 * (1.0 - edge);\n"
            + "    gl_FragColor = vec4(mix(source.rgb, c, intensity), source.a);\n"
            + "}";

    public ComicFilter(int resId) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.resId = resId;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // Sends the stored intensity once the program and its uniform location exist.
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // For example, 75 reaches the shader as 0.75.
        setFloat(intensityLocation, intensity / 100f);
    }

    @Override
    public String getName() {
        return "Toon";
    }
}
