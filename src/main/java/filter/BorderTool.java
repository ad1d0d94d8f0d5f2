/*
 * Drives a fragment shader loaded from a raw resource with one slider value. setValue turns the
 * int into an angle in radians and sends it to the shader's iTime uniform. onOutputSizeChanged
 * supplies iResolution and re-sends the angle. The uniform locations stay 0 until onInit has run.
 */
package filter;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

import java.util.Objects;

public class BorderTool extends ShaderValueFilter {
    /**
     * Constant tag compared in equals and mixed into hashCode.
     */
    private final String name = "ColorSeparation";
    private int resolutionLocation;
    private int timeLocation;

    private float angle = 0f;

    public BorderTool(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.colorSeparationShader));
    }

    @Override
    public int getMinValue() {
        return 0;
    }

    @Override
    public int getValue() {
        // Inverse of setValue: value 100 gives angle π/2, and π/2 * 200 / π maps back to 100; the
        // cast drops any fraction.
        return (int) (angle * 200 / Math.PI);
    }

    @Override
    public boolean isDefault() {
        return angle == 0;
    }

    @Override
    public void setValue(int value) {
        // The value is scaled by π/200, so 200 maps to π radians.
        angle = (float) (value * Math.PI / 200);
        setFloat(timeLocation, angle);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        BorderTool that = (BorderTool) o;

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
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec3(resolutionLocation, new float[]{width, height, 1.0f});
        setFloat(timeLocation, angle);
    }
}
