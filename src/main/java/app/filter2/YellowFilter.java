/*
 * Pairs a pass-through vertex shader with a fragment shader from a raw resource and exposes one
 * intensity control, passed to the shader as the integer divided by 100.
 */
package app.filter2;

import android.content.Context;

import app.adjust.ShaderUtils;
import filter.ImageFilter;
import app.resources.ResourceIdsSecondary;

public class YellowFilter extends ImageFilter {

    public YellowFilter(Context context, int source) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                ShaderUtils.readRawText(context, ResourceIdsSecondary.yellowShader));
        this.resId = source;
    }

    @Override
    public void setIntensity(int intensity) {
        super.setIntensity(intensity);
        // Float division, so 35 arrives as 0.35 rather than 0.
        setFloat(intensityLocation, intensity / 100.0f);
    }

    @Override
    public String getName() {
        // The name is returned in upper case, unlike the other filters here.
        return "YELLOW";
    }

    @Override
    protected void onInitialized() {
        // Sends the stored intensity once the program has been initialized.
        setIntensity(intensity);
    }

}
