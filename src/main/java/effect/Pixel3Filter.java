/*
 * Applies a shader effect from a raw resource whose strength comes from one progress value sent to
 * the "ratio" uniform. applyProgress only computes the value. setProgress and onOutputSizeChanged
 * upload it, both relying on the location that onInit looks up.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class Pixel3Filter extends ProgressFilter {

    private final String name = "Pixel3";
    private int ratioLocation;
    private float ratioValue;
    private final float baseStrength = 0.1f;

    public Pixel3Filter(Context context, int filterType) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n " +
                "\n" +
                "varying vec2 textureCoordinate;\n " +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", ShaderUtils.readRawText(context, ResourceIdsSecondary.shaderPixel3));
        this.resId = filterType;
        // Only stores the value here; the uniform location is not known until onInit.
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
        // Needs onInit to have run, because ratioLocation is only set there.
        setFloat(ratioLocation, ratioValue);
    }

    public void applyProgress(int progress) {
        super.progress = progress;
        // The default 30 gives 30 / 100.0 * 0.1 + 0.001 = 0.031. Progress 0..100 spans
        // 0.001..0.101, so the value never reaches zero.
        this.ratioValue = progress / 100.0f * baseStrength + 0.001f;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        this.ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(this.ratioLocation, ratioValue);
    }
}
