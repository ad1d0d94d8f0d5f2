/*
 * Controls a fragment shader loaded from a raw resource with one integer strength. setValue
 * divides it by 8 and sends it to the strength uniform. onOutputSizeChanged supplies iResolution
 * and re-sends strength. Uniform locations are found in onInit.
 */
package filter;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;

import java.util.Objects;

public class TextTool extends ShaderValueFilter {
    /**
     * Constant tag compared in equals and mixed into hashCode.
     */
    private final String name = "Grain";
    private int resolutionLocation;
    private int strengthLocation;


    private float strength = 0f;

    public TextTool(Context context) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.grainShader));
    }

    @Override
    public int getMinValue() {
        return 0;
    }

    @Override
    public int getValue() {
        // Inverse of setValue's division: strength 0.5 gives 4, and the cast truncates any
        // fraction.
        return (int) (strength * 8f);
    }

    @Override
    public boolean isDefault() {
        // Default is judged on the truncated value, so any strength below 1/8, such as 0.1, counts
        // as default.
        return getValue() == 0;
    }

    @Override
    public void setValue(int value) {
        // Value 4 gives strength 0.5.
        strength = value / 8f;
        setFloat(strengthLocation, strength);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        TextTool that = (TextTool) o;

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
        strengthLocation = GLES20.glGetUniformLocation(programId, "strength");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The third component of iResolution is fixed at 1.0.
        setFloatVec3(resolutionLocation, new float[]{width, height, 1.0f});
        setFloat(strengthLocation, strength);
    }
}
