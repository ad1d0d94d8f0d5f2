/*
 * Applies a fragment shader that is told the output size through an iResolution vec3 uniform and
 * is scaled by an intensity from 0 to 100 divided by 100.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

import java.nio.FloatBuffer;

public class ContractFilter extends ImageFilter {

    private int resolutionLocation;

    public ContractFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.contractFragmentShader));
        this.resId = intensity;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, ((float) intensity) / 100);
    }

    @Override
    public String getName() {
        return "Contract";
    }

    @Override
    protected void onDrawArraysPre() {
        // Uploaded before every draw as (width, height, 1.0), so a 1080x1920 output sends (1080,
        // 1920, 1); the location itself is looked up once in onInit.
        GLES20.glUniform3fv(resolutionLocation, 1, FloatBuffer.wrap(new float[] {outputWidth, outputHeight, 1.0f}));
    }

    @Override
    protected void onInit() {
        super.onInit();
        // If the shader has no iResolution uniform, GL returns -1 and the upload in
        // onDrawArraysPre has no effect.
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
    }

    @Override
    protected void onInitialized() {
        setIntensity(intensity);
    }
}
