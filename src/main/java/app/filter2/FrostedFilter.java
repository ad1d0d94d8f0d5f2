/*
 * Renders the Frosted effect with a pass-through vertex shader and a fragment shader read from a
 * raw resource. The intensity goes to the program as a fraction, and onInitialized pushes the
 * stored value once the program is ready.
 */
package app.filter2;

import android.content.Context;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class FrostedFilter extends ImageFilter {

	public FrostedFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.frostedShader));
		this.resId = resId;
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// A percentage of 25 reaches the shader as 0.25.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "Frosted";
	}

	@Override
	protected void onInitialized() {
		setIntensity(intensity);
	}
}
