/*
 * Applies a shader effect from a raw resource whose "Time" uniform is driven by the progress value
 * rather than by a clock. applyProgress computes the value, and setProgress or onOutputSizeChanged
 * uploads it. Both use the location that onInit resolves first.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class ShakeFilter extends ProgressFilter {
    private final String name = "Shake";
    private int timeLocation;
    private float ratioValue;
    private final float baseStrength = 0.99f;

    public ShakeFilter(Context context, int filterType) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n " +
                "\n" +
                "varying vec2 textureCoordinate;\n " +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", ShaderUtils.readRawText(context, ResourceIdsSecondary.shaderShake));
        this.resId = filterType;
        // Stores the default value; the upload waits for the output size change after onInit.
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
        // Depends on timeLocation, which only onInit assigns.
        setFloat(timeLocation, ratioValue);
    }

    public void applyProgress(int progress) {
        super.progress = progress;
        // The default 30 gives 30 / 100.0 * 0.99 = 0.297, and progress 100 gives 0.99.
        ratioValue = progress / 100.0f * baseStrength;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform name here is capitalized "Time", so it must match the shader exactly.
        timeLocation = GLES20.glGetUniformLocation(programId, "Time");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(this.timeLocation, ratioValue);
    }
}
