/*
 * Builds a GPU image filter from a pass-through vertex shader and a fragment shader read from a
 * raw resource. It drives the filter with an intensity uniform and a step-size uniform. onInit
 * looks up the step uniform, onInitialized pushes the stored intensity, and each output resize
 * re-sends the step so it tracks the current width and height.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

public class CrayonFilter extends ImageFilter {

    /**
     * Handle of the singleStepOffset uniform, valid only after onInit has queried the linked
     * program.
     */
    private int singleStepOffsetLocation;


    public CrayonFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.crayonShader));
        this.resId = source;
    }

    private void setTexelSize(final float w, final float h) {
        // Converts pixel dimensions to one texel in normalized coordinates, e.g. a 1080x1920
        // output sends (1/1080, 1/1920), about (0.000926, 0.000521).
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / w, 1.0f / h});
    }


    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Dividing by 100.0f forces float division, so an intensity of 75 reaches the shader as
        // 0.75 instead of truncating to 0.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        return "Crayon";
    }

    @Override
    protected void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Runs after the base class has handled the new size, so the step uniform always matches
        // the latest dimensions.
        setTexelSize(width, height);
    }
}
