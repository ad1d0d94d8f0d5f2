/*
 * Applies a fragment shader with an intensity uniform and an iResolution vec3 holding the output
 * size. The resolution is pushed only when onOutputSizeChanged reports a new size, not before
 * every draw, so it needs resolutionLocation to have been found in onInit first.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class ThermalFilter extends ImageFilter {

    private int resolutionLocation;

    public ThermalFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.thermalFragmentShader));
        this.resId = intensity;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, ((float) intensity) / 100);
    }

    @Override
    public String getName() {
        return "Thermal";
    }

    @Override
    protected void onInit() {
        super.onInit();
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // For a 720x1280 output this sends (720, 1280, 1.0).
        setFloatVec3(resolutionLocation, new float[]{width, height, 1.0f});
    }
}
