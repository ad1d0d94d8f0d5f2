/*
 * Blends each pixel between itself and an average of nearby samples. The blend weight rises from 0
 * at the radius from the centre to 1 at the radius plus 0.15, measured in texture units. The
 * sample count is fixed at init from isVideo. Radius and centre are kept in fields so
 * onInitialized can send them again once the program is set up.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import filter.ImageFilter;

/**
 * Focus blur: sharp within the radius of the centre (both as fractions of the image), blurred
 * outside it, with a soft edge. Video uses fewer samples to keep up with the frame rate.
 */
public class BlurFilter extends ImageFilter {

    /**
     * Samples a 7×7 grid at 0.004 steps and keeps only offsets where |x|·2 and |y|·2 are below
     * samples. A value of 7 keeps all 49 and a value of 4 keeps the inner 3×3 of 9. For both
     * values set here the centre sample passes, so count is at least 1.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 center;\n"
            + "uniform highp float radius;\n"
            + "uniform highp float samples;\n\n"
            + "void main() {\n"
            + "    vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec4 sum = vec4(0.0);\n"
            + "    float count = 0.0;\n"
            + "    for (float x = -3.0; x <= 3.0; x += 1.0) {\n"
            + "        for (float y = -3.0; y <= 3.0; y += 1.0) {\n"
            + "            if (abs(x) * 2.0 < samples && abs(y) * 2.0 < samples) {\n"
            + "                sum += texture2D(inputImageTexture, textureCoordinate + vec2(x, y) * 0.004);\n"
            + "                count += 1.0;\n"
            + "            }\n"
            + "        }\n"
            + "    }\n"
            + "    float blur = smoothstep(radius, radius + 0.15, distance(textureCoordinate, center));\n"
            + "    gl_FragColor = mix(source, sum / count, blur);\n"
            + "}";

    /**
     * Set at construction and read only in onInitialized to choose the sample count.
     */
    private final boolean isVideo;
    /**
     * The default focus is a circle of radius 0.3 round the image centre (0.5, 0.5).
     */
    private float radius = 0.3f;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    /**
     * Uniform handles stay at -1 until onInit looks them up in the built program.
     */
    private int centerLocation = -1;
    private int radiusLocation = -1;
    private int samplesLocation = -1;

    public BlurFilter(Context context) {
        this(context, false);
    }

    public BlurFilter(Context context, boolean isVideo) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.isVideo = isVideo;
    }

    @Override
    protected void onInit() {
        super.onInit();
        centerLocation = GLES20.glGetUniformLocation(getProgram(), "center");
        radiusLocation = GLES20.glGetUniformLocation(getProgram(), "radius");
        samplesLocation = GLES20.glGetUniformLocation(getProgram(), "samples");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // Video uses 4, which gives 9 samples per pixel; stills use 7, which gives 49.
        setFloat(samplesLocation, isVideo ? 4f : 7f);
        // Sends the stored focus values again, so values set before this point reach the program.
        setRadius(radius);
        setCenter(centerX, centerY);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        setFloat(radiusLocation, radius);
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;
        // Builds a new two-element array on each call. The centre is in texture coordinates, so
        // (0.5, 0.5) is the middle.
        setFloatVec2(centerLocation, new float[]{x, y});
    }
}
