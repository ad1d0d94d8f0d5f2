/*
 * Snaps each texture coordinate to the centre of its square cell and samples the image there. The
 * cell side, in texture units, comes from the inherited intensity and is sent to the shader at
 * init and on each setIntensity.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import filter.ImageFilter;

/**
 * Square pixels whose size grows with the intensity, up to 1/25 of the image width.
 */
public class PixelizeFilter extends ImageFilter {

    /**
     * max(pixel, 0.001) keeps the divisor positive, so intensity 0 gives cells one thousandth of
     * the image instead of dividing by zero.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float pixel;\n\n"
            + "void main() {\n"
            + "    vec2 size = vec2(max(pixel, 0.001));\n"
            + "    gl_FragColor = texture2D(inputImageTexture, (floor(textureCoordinate / size) + 0.5) * size);\n"
            + "}";

    /**
     * Stays at -1 until onInit looks the uniform up in the built program.
     */
    private int pixelLocation = -1;

    public PixelizeFilter(Context context, int resId) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.resId = resId;
    }

    @Override
    protected void onInit() {
        super.onInit();
        pixelLocation = GLES20.glGetUniformLocation(getProgram(), "pixel");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // Sends the stored intensity once the uniform location is known.
        setIntensity(intensity);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // 100 gives 0.04, which is 25 cells across; 50 gives 0.02, which is 50 cells.
        setFloat(pixelLocation, intensity / 100f * 0.04f);
    }

    @Override
    public String getName() {
        return "Pixelize";
    }
}
