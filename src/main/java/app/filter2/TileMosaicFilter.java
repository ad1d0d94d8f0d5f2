/*
 * Applies a fragment shader with an intensity uniform and an iResolution vec3, shrinking the size
 * handed to the base class when it is larger than 720x1280 while keeping the aspect ratio.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

import java.nio.FloatBuffer;

public class TileMosaicFilter extends ImageFilter {

    private int resolutionLocation;

    public TileMosaicFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.tileMosaicFragmentShader));
        this.resId = intensity;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        setFloat(intensityLocation, ((float) intensity) / 100);
    }

    @Override
    public String getName() {
        return "TileMosaic";
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // Scale down so the size fits within 720x1280
        float scale = Math.max(width / 720f, height / 1280f);
        // The larger ratio picks the limiting side: 1440x2560 gives max(2, 2) = 2 and becomes
        // 720x1280, while 640x480 gives about 0.89 and passes through unchanged; the int casts
        // truncate.
        if (scale > 1f) {
            super.onOutputSizeChanged((int) (width / scale), (int) (height / scale));
        } else {
            super.onOutputSizeChanged(width, height);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // Sent before each draw as (outputWidth, outputHeight, 1.0).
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
