/*
 * Feeds one progress-derived value to the "ratio" uniform of a shader loaded from a raw resource.
 * Unlike the sibling filters, it also uploads the value inside applyProgress and straight after
 * the uniform lookup in onInit. As a result, the value computed in the constructor reaches the
 * shader as soon as a location exists.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class Pixel2Filter extends ProgressFilter {

    private final String name = "Pixel2";
    /**
     * Starts at -1, the value glGetUniformLocation reports for an absent uniform, and holds it
     * until onInit assigns the real location.
     */
    private int ratioLocation = -1;
    private float ratioValue;
    private final float baseStrength = 0.05f;

    public Pixel2Filter(Context context, int filterType) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n " +
                "\n" +
                "varying vec2 textureCoordinate;\n " +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", ShaderUtils.readRawText(context, ResourceIdsSecondary.shaderPixel2));
        this.resId = filterType;
        applyProgress(getDefaultProgress());
    }


    @Override
    public int getDefaultProgress() {
        return 30;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        applyProgress(progress);
        setFloat(ratioLocation, ratioValue);
    }

    public void applyProgress(int progress) {
        super.progress = progress;
        // The default 30 gives 30 / 100.0 * 0.05 + 0.001 = 0.016. The range for 0..100 is
        // 0.001..0.051, so the offset keeps the ratio above zero.
        this.ratioValue = progress / 100.0f * baseStrength + 0.001f;
        // When reached from the constructor, ratioLocation is still -1.
        setFloat(this.ratioLocation, ratioValue);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        this.ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
        // Pushes the value precomputed in the constructor as soon as its location is known.
        setFloat(this.ratioLocation, ratioValue);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(this.ratioLocation, ratioValue);
    }
}
