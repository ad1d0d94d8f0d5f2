/*
 * Wraps the first beauty fragment shader, read from a raw text resource, behind a pass-through
 * vertex shader as an ImageFilter. onInit looks up the texel-offset uniforms once the program
 * exists. onInitialized pushes the stored intensity. Each output size change re-uploads one-texel
 * offsets in normalized coordinates.
 */
package app.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ShaderRes;
import filter.ImageFilter;

public class Beauty1Filter extends ImageFilter {
    private int texelWidthLocation;
    private int texelHeightLocation;

    public Beauty1Filter(Context context, int type) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ShaderRes.beauty1Fragment));
        resId = type;
    }

    @Override
    protected void onInit() {
        super.onInit();
        texelWidthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        texelHeightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateTexelOffsets(width, height);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Intensity is a percentage, so 75 is uploaded as 0.75f.
        setFloat(intensityLocation, (float) intensity / 100.0f);
    }

    // 纹理坐标归一化
    private void updateTexelOffsets(float width, float height) {
        // For a 720-pixel-wide output this uploads 1/720, the width of one texel in normalized
        // coordinates.
        setFloat(texelWidthLocation, 1.0f / width);
        setFloat(texelHeightLocation, 1.0f / height);
    }

    @Override
    public String getName() {
        return "Beauty1";
    }
}
