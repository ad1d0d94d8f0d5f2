/*
 * Runs the fourth beauty fragment shader as an ImageFilter, tuned by four float parameters fixed
 * at construction. onInit looks up the uniforms once the program exists and uploads the four
 * values together as the params vec4. onInitialized applies the stored intensity as a 0–1
 * fraction, and every output size change re-uploads a two-texel step offset. getName maps the
 * constructor's type value to a display name.
 */
package app.beauty;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import photo.hd.video.beauty.camera.R;
import app.resources.ShaderRes;
import filter.ImageFilter;

/**
 * Description:4-12
 **/
public class BeautyMultiFilter extends ImageFilter {
    /**
     * Kept until onInit, where the program and its params location first exist.
     */
    private final float paramA;
    private final float paramB;
    private final float paramC;
    private final float paramD;
    private int singleStepLocation;
    protected int paramsLocation;

    public BeautyMultiFilter(Context context, float a, float b, float c, float d, int type) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ShaderRes.beauty4Fragment));
        this.paramA = a;
        this.paramB = b;
        this.paramC = c;
        this.paramD = d;
        resId = type;
    }

    @Override
    protected void onInit() {
        super.onInit();
        singleStepLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        paramsLocation = GLES20.glGetUniformLocation(getProgram(), "params");
        // Order matters: a, b, c, d fill the vec4's x, y, z and w components.
        setFloatVec4(paramsLocation, new float[]{paramA, paramB, paramC, paramD});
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
        // An intensity of 50 is uploaded as 0.5f.
        setFloat(intensityLocation, (float) intensity / 100.0f);
    }

    private void updateStepOffset(float width, float height) {
        // For 720x1280 this uploads (2/720, 2/1280), roughly (0.00278, 0.00156).
        setFloatVec2(singleStepLocation, new float[]{2.0f / width, 2.0f / height});
    }

    @Override
    public String getName() {
        // Checked in order; the first matching thumbnail id decides the name.
        if (resId == R.drawable.filter_thumb_people4) {
            return "Beauty4";
        }
        if (resId == R.drawable.filter_thumb_people5) {
            return "Beauty5";
        }
        if (resId == R.drawable.filter_thumb_people6) {
            return "Beauty6";
        }
        if (resId == R.drawable.filter_thumb_people7) {
            return "Beauty7";
        }
        if (resId == R.drawable.filter_thumb_people8) {
            return "Beauty8";
        }
        if (resId == R.drawable.filter_thumb_people9) {
            return "Beauty9";
        }
        if (resId == R.drawable.filter_thumb_people10) {
            return "Beauty10";
        }
        if (resId == R.drawable.filter_thumb_people11) {
            return "Beauty11";
        }
        // Any type value matching none of the ids above falls through to this name.
        return "Beauty12";
    }
}
