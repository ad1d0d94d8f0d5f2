/*
 * Runs the second beauty fragment shader as an ImageFilter, with an integer level fixed at
 * construction and uploaded to its params uniform. Uniform locations are looked up in onInit,
 * after the program is built, and the level is sent right away. onInitialized then applies the
 * stored intensity, and size changes re-upload a two-texel step.
 */
package app.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import photo.hd.video.beauty.camera.R;
import app.resources.ShaderRes;
import filter.ImageFilter;

/**
 * Description:2、3
 **/
public class Beauty2Or3Filter extends ImageFilter {
    private final int beautyLevel;
    private int singleStepLocation;
    private int paramsLocation;

    public Beauty2Or3Filter(Context context, int level, int type) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ShaderRes.beauty2Fragment));
        this.beautyLevel = level;
        resId = type;
    }

    @Override
    protected void onInit() {
        super.onInit();
        singleStepLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        // Must follow the paramsLocation lookup above, or the level would be sent before its
        // location is known.
        uploadLevel(beautyLevel);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        updateStepOffset(width, height);
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // An intensity of 40 reaches the shader as 0.4f.
        setFloat(intensityLocation, (float) intensity / 100.0f);
    }

    // 纹理坐标归一化
    private void updateStepOffset(float width, float height) {
        // A 1080x1920 output gives a step of (2/1080, 2/1920), two texels in normalized
        // coordinates.
        setFloatVec2(singleStepLocation, new float[]{2.0f / width, 2.0f / height});
    }

    public void uploadLevel(int level) {
        setInteger(paramsLocation, level);
    }

    @Override
    public String getName() {
        // Only the filter_thumb_people2 id gives Beauty2; every other type value reports Beauty3.
        return resId == R.drawable.filter_thumb_people2 ? "Beauty2" : "Beauty3";
    }
}
