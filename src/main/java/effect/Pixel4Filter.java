/*
 * Drives a shader effect from a raw resource through two uniforms found in onInit. "iResolution"
 * receives (width, height, 1) on every output size change, and "ratio" receives a progress-derived
 * value. The constructor precomputes ratioValue. setProgress and onOutputSizeChanged push it, and
 * both need onInit to have run first.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class Pixel4Filter extends ProgressFilter {

    private final String name = "Pixel4";
    private int resolutionLocation;
    private int ratioLocation;
    private float ratioValue;
    private final float baseStrength = 100f;

    public Pixel4Filter(Context context, int filterType) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n " +
                "\n" +
                "varying vec2 textureCoordinate;\n " +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", ShaderUtils.readRawText(context, ResourceIdsSecondary.shaderPixel4));
        this.resId = filterType;
        // Runs before the GL program is initialized, so the value waits for onOutputSizeChanged to
        // upload it.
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
        // Progress 0..100 maps onto 1..101: the default 30 gives 30 / 100.0 * 100 + 1 = 31.
        this.ratioValue = progress / 100.0f * baseStrength + 1.0f;
    }

    @Override
    public String getName() {
        return name;
    }


    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
        ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Width and height become floats, and the third component is always 1.0.
        setFloatVec3(this.resolutionLocation, new float[]{width, height, 1.0f});
        setFloat(this.ratioLocation, ratioValue);
    }
}
