/*
 * Drives a shader-based effect with two uniforms looked up in onInit. "iResolution" is set to
 * (width, height, 1) whenever the output size changes, and "ratio" is derived from progress. The
 * constructor only precomputes ratioValue, because uniform locations exist only after onInit, and
 * both setProgress and onOutputSizeChanged depend on those locations.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class Pixel1Filter extends ProgressFilter {
    private final String name = "Pixel1";
    private int resolutionLocation, ratioLocation;
    private float ratioValue;
    private final float baseStrength = 100f;

    public Pixel1Filter(Context context, int filterType) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n " +
                "\n" +
                "varying vec2 textureCoordinate;\n " +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", ShaderUtils.readRawText(context, ResourceIdsSecondary.shaderPixel1));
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
        // This expects onInit to have run, since ratioLocation is only assigned there.
        applyProgress(progress);
        setFloat(ratioLocation, ratioValue);
    }


    public void applyProgress(int progress) {
        super.progress = progress;
        // Maps progress 0..100 onto 1..101: the default 30 gives 30 / 100.0 * 100 + 1 = 31. The +1
        // keeps the value at least 1 even at progress 0.
        ratioValue = progress / 100.0f * baseStrength + 1.0f;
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
        // The int width and height widen to float, and the third component is fixed at 1.0.
        setFloatVec3(this.resolutionLocation, new float[]{width, height, 1.0f});
        setFloat(this.ratioLocation, ratioValue);
    }
}
