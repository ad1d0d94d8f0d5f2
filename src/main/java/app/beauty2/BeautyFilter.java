/*
 * A GPU image filter that runs a fixed pass-through vertex shader with a fragment shader read from
 * a raw resource, feeding it smoothing, strength and per-pixel texel offsets as float uniforms.
 * Uniform locations are looked up in onInit, the stored smoothing and strength values are
 * re-applied in onInitialized, and texel offsets are recomputed whenever the output size changes.
 */
package app.beauty2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;

import filter.ImageFilter;

import photo.hd.video.beauty.camera.R;

public class BeautyFilter extends ImageFilter {

    private int texelWidthLocation, texelHeightLocation;
    private int strengthLocation;
    private int strength;

    public BeautyFilter(Context context, int thin) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", ShaderUtils.readRawText(context, R.raw.beauty_filter));
        this.resId = thin;
    }

    /**
     * Converts the output size to one-texel steps, e.g. a 1080x1920 output gives 1/1080 ≈ 0.000926
     * and 1/1920 ≈ 0.000521.
     */
    private void updateTexelSize(final float x, final float y) {
        setFloat(texelWidthLocation, 1.0f / x);
        setFloat(texelHeightLocation, 1.0f / y);
    }

    /**
     * Both setters divide the setting by 100 before uploading it, so 50 becomes 0.5.
     */
    public void setSmoothing(int smoothing) {
        super.setIntensity(smoothing);
        setFloat(intensityLocation, smoothing / 100.0f);
    }

    public void setStrength(int strength) {
        this.strength = strength;
        setFloat(strengthLocation, strength / 100.0f);
    }

    @Override
    public String getName() {
        return "Beauty1";
    }

    @Override
    protected void onInit() {
        super.onInit();
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        strengthLocation = GLES20.glGetUniformLocation(programId, "strength1");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setSmoothing(intensity);
        setStrength(strength);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        updateTexelSize(width, height);
    }
}
