/*
 * Feeds one slider value into a fragment shader loaded from a raw resource through two uniforms,
 * iTime and offset, both derived in setValue. onOutputSizeChanged sends iResolution and re-sends
 * both, so the shader keeps the current values after a size change. Uniform locations come from
 * onInit.
 */
package filter;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

import java.util.Objects;

public class CollageTool extends ShaderValueFilter {
    /**
     * Constant tag compared in equals and combined into hashCode, alongside the superclass's own
     * equality.
     */
    private final String name = "EdgeGlow";
    private int resolutionLocation;
    private int timeLocation;
    private int offsetLocation;
    private float intensity = 0f;
    private float offsetValue = 0f;

    public CollageTool(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.edgeGlowShader));
    }

    @Override
    public int getMinValue() {
        return 0;
    }

    @Override
    public int getValue() {
        // Reverses setValue's division by 100, truncating toward zero.
        return (int) (intensity * 100);
    }

    @Override
    public boolean isDefault() {
        return intensity == 0;
    }

    @Override
    public void setValue(int value) {
        // Value 50 gives intensity 0.5 for iTime and, below, offset 0.015 * 50 = 0.75.
        intensity = value / 100f;
        setFloat(timeLocation, intensity);

        // Offset grows linearly with the value and is zero when the effect is off
        offsetValue = value == 0 ? 0 : 0.015f * value;
        setFloat(offsetLocation, offsetValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        CollageTool that = (CollageTool) o;

        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), name);
    }

    @Override
    public void onInit() {
        super.onInit();
        resolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
        timeLocation = GLES20.glGetUniformLocation(programId, "iTime");
        // glGetUniformLocation returns -1 for a name the linked program does not contain.
        offsetLocation = GLES20.glGetUniformLocation(programId, "offset");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // iResolution gets the output size, with 1.0 as its third component.
        setFloatVec3(resolutionLocation, new float[]{width, height, 1.0f});
        setFloat(timeLocation, intensity);
        setFloat(offsetLocation, offsetValue);
    }
}
