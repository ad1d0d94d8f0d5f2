/*
 * Applies a fragment shader that receives the output size as an iResolution vec3 before each draw
 * and an intensity value that starts at 1.0 rather than 0.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

import java.nio.FloatBuffer;

public class LogefiedFilter extends ImageFilter {

    private int resolutionLocation;

    public LogefiedFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.logefiedFragmentShader));
        this.resId = intensity;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Maps 0..100 onto 1.0..1.98
        float value = 1 + (intensity * 98/10000f);
        // intensity * 98 is integer arithmetic before the float divide, so 50 gives 4900 / 10000 =
        // 0.49 and an uploaded value of 1.49.
        setFloat(intensityLocation, value);
    }

    @Override
    public String getName() {
        return "Logefied";
    }

    @Override
    protected void onDrawArraysPre() {
        // Sent as (outputWidth, outputHeight, 1.0) before each draw, so it always reflects the
        // current outputWidth and outputHeight fields.
        GLES20.glUniform3fv(resolutionLocation, 1, FloatBuffer.wrap(new float[] {outputWidth, outputHeight, 1.0f}));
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
}
