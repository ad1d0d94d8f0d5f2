/*
 * Applies a shader effect from a raw resource whose strength is one progress value fed to the
 * "ratio" uniform. applyProgress turns progress into ratioValue, and setProgress or
 * onOutputSizeChanged uploads it. Both use the location that onInit looks up beforehand.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class RGFilter extends ProgressFilter {

    private final String name = "RG";
    private int ratioLocation;
    private float ratioValue;
    private final float baseStrength = 0.3f;

    public RGFilter(Context context, int filterType) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n " +
                "\n" +
                "varying vec2 textureCoordinate;\n " +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", ShaderUtils.readRawText(context, ResourceIdsSecondary.shaderRg));
        this.resId = filterType;
        // Only computes ratioValue, because the uniform cannot be located until onInit.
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
        // ratioLocation is assigned only in onInit, which must already have run.
        setFloat(ratioLocation, ratioValue);
    }

    public void applyProgress(int progress) {
        super.progress = progress;
        // The default 30 gives 30 / 100.0 * 0.3 = 0.09, and 100 gives 0.3.
        ratioValue = progress / 100.0f * baseStrength;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(ratioLocation, ratioValue);
    }
}
