/*
 * Builds a GL image filter from a pass-through vertex shader and a fragment shader read from a raw
 * resource, with one intensity uniform.
 */
package app.filter2;

import android.content.Context;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class TrianglesFilter extends ImageFilter {
    public TrianglesFilter(Context context, int intensity) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", ShaderUtils.readRawText(context, ResourceIdsSecondary.trianglesFragmentShader));
        this.resId = intensity;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Divides by 100 before upload, so 20 reaches the shader as 0.2; onInitialized reapplies
        // the stored value.
        setFloat(this.intensityLocation, ((float) intensity) / 100.0f);
    }

    @Override
    public String getName() {
        return "Triangles";
    }

    @Override
    protected void onInitialized() {
        setIntensity(this.intensity);
    }
}
