/*
 * Swirl shader filter whose strength comes from a progress value mapped to a signed angle and sent
 * to the fragment shader's "ratio" uniform. The constructor only computes the angle. onInit looks
 * up the uniform location, and setProgress and every output size change then push the value.
 */
package effect;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

public class SwirlAltFilter extends ProgressFilter {
    private float angle;
    private final String name = "Swirl2";
    private final float angleScale = 360f;//越大角度越大
    private int ratioLocation;


    public SwirlAltFilter(Context c, int type) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(c, ResourceIdsSecondary.swirlAltFragment));
        this.resId = type;
        // Only stores the angle here, because ratioLocation is not looked up until onInit.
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
        setFloat(ratioLocation, angle);
    }

    public void updateIntensity(int value) {
        this.progress = value;
        // Progress 50 gives 0, the default 30 gives (30-50)/50*360 = -144, and 100 gives 360.
        angle = (float)(value - 50)/50f * angleScale;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void onInit() {
        super.onInit();
        ratioLocation = GLES20.glGetUniformLocation(programId, "ratio");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloat(ratioLocation, angle);
    }
}
