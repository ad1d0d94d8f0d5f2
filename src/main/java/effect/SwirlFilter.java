/*
 * Swirl shader filter driven by a progress value, which maps to a signed swirl amount sent to the
 * "ratio" uniform. The output size supplies "iResolution" and a centred "iMouse" point. Uniform
 * locations are looked up in onInit, so uniforms are written only from setProgress and
 * onOutputSizeChanged after that.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class SwirlFilter extends ProgressFilter {
    private final String name = "Swirl1";
    private float swirlAngle;
    private final float angleScale = 4f;//越大角度越大
    private int resolutionLocation;
    private int mouseLocation;
    private int ratioLocation;

    public SwirlFilter(Context c, int type) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(c, ResourceIdsSecondary.swirlFragment));
        this.resId = type;
        // Computes the amount only, since no uniform location is known before onInit.
        updateIntensity(getDefaultProgress());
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
    public void setProgress(int value) {
        updateIntensity(value);
        setFloat(ratioLocation, swirlAngle);
    }

    public void updateIntensity(int value) {
        this.progress = value;
        // Progress 50 gives 0, the default 30 gives (30-50)/50*4 = -1.6, and 100 gives 4.
        swirlAngle = (float)(value - 50)/50f * angleScale;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
        mouseLocation = GLES20.glGetUniformLocation(programId, "iMouse");
        ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        setFloatVec3(resolutionLocation, new float[]{width, height, 1.0f});
        // The swirl centre is the middle of the output; for example, 1080x1920 gives (540, 960).
        setFloatVec4(mouseLocation, new float[]{width / 2f, height / 2f, 1f, 1f});
        setFloat(ratioLocation, swirlAngle);
    }
}
